/*
 * Turns a string and a password into a scrambled Base64-based string and back. encrypt permutes
 * the data, appends two additive checksums, runs ITER+1 rounds of XOR, rotation and permutation,
 * then Base64-encodes and permutes again. decrypt applies matching steps in reverse order and
 * hands the result to decodeStr, which checks and strips the checksums. Rotations and permutations
 * use only their key string's length, so password characters matter only in the XOR steps.
 */
package utils;

import java.io.IOException;
import java.io.Serializable;
import java.util.regex.Matcher;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class AdvanceEncryption implements Serializable {

private static final long serialVersionUID = 1L;

	/**
	 * Undoes encrypt's outer steps, then walks the rounds backwards with xx as the round and i as
	 * the password index, the reverse of encrypt's naming. It throws IllegalAccessException when
	 * decodeStr finds a checksum mismatch.
	 */
	public String decrypt(String data,String password)throws IOException, IllegalAccessException {

		String encr = password.length() % 2 ==0 ? splitJoin(data, password) : joinSplit(data, password);
		encr = password.length() % 2 ==0 ? shiftRight(encr, password) : shiftLeft(encr, password);
		encr = new String(new BASE64Decoder().decodeBuffer(encr));
		String dataNew ="";
		encr = password.length() % 2 ==0 ? shiftLeft(encr, password) : shiftRight(encr, password);
		String current ="";
		int len = password.length();
		for (int xx = ITER; xx >=0; xx--) {

			current = xx % 2 ==0 ? joinSplit(encr, xx+"") : splitJoin(encr, xx+"");
			current = xx % 2 ==0 ? shiftRight(current, xx+"") : shiftLeft(current, xx+"");

			for (int i = (len-1); i >=0; i--) {
				dataNew = i % 2 ==0 ? splitJoin(current, (i*xx)+"") : joinSplit(current, (i*xx)+"");
				dataNew = i % 2 ==0 ? shiftLeft(dataNew, (i*xx)+"") : shiftRight(dataNew, (i*xx)+"");

				current =encDecString(encDecString(dataNew, (char)((i*xx)%127)),password.charAt(i));

			}			
			encr = current;

		}

		data = decodeStr(current,password);

		return data;
	}

	public String encrypt(String data,String password) {

		String encr = password.length() % 2 ==0 ? joinSplit(data, password) : splitJoin(data, password);
		// decodeStr later splits these two checksums off the end again.
		encr += makeCRC(data)+ makeCRC(password);

		encr = password.length() % 2 ==0 ? splitJoin(encr, password) : joinSplit(encr, password);		
		int len = password.length();
		String current ="";
		// i runs from 0 to ITER inclusive, so there are 10001 rounds, each with one inner step per
		// password character; an empty password skips every inner step.
		for (int i = 0; i <= ITER; i++) {

			for (int xx = 0; xx < len; xx++) {
				current = encDecString(encDecString(encr, password.charAt(xx)),(char)((i*xx)%127));

				// Only the digit count of i*xx matters here: 0 rotates by 1 and 350 rotates by 3,
				// taken modulo the text length.
				current = xx % 2 ==0 ? shiftRight(current,(i*xx)+"") : shiftLeft(current, (i*xx)+"");
				current = xx % 2 ==0 ? joinSplit(current,(i*xx)+""): splitJoin(current,(i*xx)+"");			

				encr=current;
			}
			current = i % 2 ==0 ? shiftLeft(encr, i+"") : shiftRight(encr, i+"");
			current = i % 2 ==0 ? splitJoin(current, i+"") : joinSplit(current, i+"");

			encr=current;
		}

		current = password.length() % 2 ==0 ? shiftRight(encr, password) : shiftLeft(encr, password);

		data = new BASE64Encoder().encode(current.getBytes());
		// The encoder breaks its output into lines; removing CR and LF leaves a single line.
		data = data.replaceAll(Matcher.quoteReplacement("\r"),"");
		data = data.replaceAll(Matcher.quoteReplacement("\n"),"");

		encr = password.length() % 2 ==0 ? shiftLeft(data, password) : shiftRight(data, password);		
		encr = password.length() % 2 ==0 ? joinSplit(encr, password) : splitJoin(encr, password);			

		// Flips the flag joinSplit reads on its negative-offset branch, so later joinSplit calls
		// can permute differently.
		if(AsyncFileWriter.reverse)
			Utils.z=!Utils.z;

		return encr;
	}


	/**
	 * Expects body, then data checksum, then password checksum, and the password checksum's width
	 * sets both tail widths. For example, if makeCRC(password) is 4 chars, the last 4 must equal
	 * it and the 4 before must equal makeCRC of the rest. The first mismatch throws with
	 * strings[1], the second with strings[2].
	 */
	private String decodeStr(String encr, String password) throws IllegalAccessException {

		encr = password.length() % 2 ==0 ? joinSplit(encr, password) : splitJoin(encr, password);

		String crc = makeCRC(password);int len = crc.length();

		if(crc.equals(encr.substring(encr.length()-len, encr.length()))){						

			encr=encr.substring(0, encr.length()-len);
			// From here crc holds the body and encr holds the data checksum.
			crc=encr.substring(0, encr.length()-len);
			encr=encr.substring(encr.length()-len,encr.length());	


			if(makeCRC(crc).equals(encr)){

				if(password.length() % 2 ==0)
					encr = splitJoin(crc,password);
				else 
					encr = joinSplit(crc,password);						

				return encr;
			}
			else
				throw new IllegalAccessException(strings[2]);
		}else{
			throw new IllegalAccessException(strings[1]);
		}


	}
	/**
	 * XORs every char with c, so applying it twice with the same c returns the input; 'A' (65) XOR
	 * 1 gives '@' (64).
	 */
	private String encDecString(String data,char c) {

		StringBuilder sb = new StringBuilder();


		for (int i = 0; i < data.length(); i++) {
			sb.append((char) (data.charAt(i) ^  c));
		}
		return sb.toString();

	}

	/**
	 * Sums char codes in an int, so "ab" gives 97+98=195 and "" gives 0; the sum is formatted with
	 * strings[0].
	 */
	public String makeCRC(String crcstring) {

		int crc = 0;
		char[] arr=crcstring.toCharArray();
		for (char c : arr) 
			crc +=  c;		 
		return String.format(strings[0],crc);
	}

	/**
	 * Rotates left by key length modulo text length: "abcdef" with a 2-char key gives "cdefab";
	 * empty text throws ArithmeticException.
	 */
	private String shiftLeft(String text, String key) {
		return
				text.substring(key.length()% text.length(),text.length())
				+text.substring(0,key.length() % text.length());
	}
	/**
	 * "abcdef" with a 2-char key gives "efabcd".
	 */
	private String shiftRight(String text, String key) {
		return
				text.substring(text.length() - key.length()% text.length(),text.length())
				+text.substring(0,text.length() - key.length() % text.length());
	}


	/**
	 * With Utils.z false, "adgbecf" and a 3-char key (rows 3, remainder 1) give "abcdefg", the
	 * input splitJoin was given. Once offset drops below 0 it reads index x instead of i+j*rows.
	 * Equal lengths or a zero size return the text unchanged.
	 */
	private String joinSplit(String text, String key) {

		StringBuilder array = new StringBuilder();		
		if(text.length()>0 && key.length()>0 && key.length()!=text.length()){
			int size=(key.length()%text.length());
			if(size<=0) return text;
			int rows=(int) Math.ceil((double)text.length()/size);int k=text.length()%size;
			for(int i=0;i<rows;i++){
				// offset restarts at the remainder for every row
				int offset=k;
				for(int j=0;j<size;j++){					
					int x=i+(j*rows)+offset;
					if((x)<text.length() && array.length()<text.length()){
						if(offset<0){	
							array.append(text.charAt(x));	
							// When this is true, the negative-offset branch appends a second
							// character.
							if(Utils.z)
								array.append(text.charAt(i+(j*rows)));					
						}else  
							array.append(text.charAt(i+(j*rows)));					
					}
					if(k>0)offset--;
				}
			}
			return array.toString();
		}else return text;
	}

	/**
	 * Reads the text column by column: "abcdefg" with a 3-char key reads indices 0,3,6 then 1,4
	 * then 2,5, giving "adgbecf" of the same length.
	 */
	private String splitJoin(String text, String key) {
		if(text.length()>0 && key.length()>0){
			int size=(key.length()%text.length());
			if(size<=0) return text;
			int rows=(text.length()/size) +1;
			StringBuilder a =new StringBuilder();
			if(rows>0){				
				for(int i=0;i<size;i++){
					for(int j=0;j<rows;j++){
						if(	j*size + i < text.length())
							a.append(text.charAt(j*size + i));
					}
				}
				return a.toString();
			}else return text;			
		}else return text;
	}


	private static final int ITER =10000;

	/**
	 * Built once at class load: [0] is makeCRC's format, [1] and [2] are decodeStr's exception
	 * messages.
	 */
	private final static String[] strings;
	static {
		strings = new String[3];
		strings[0] = unscramble("c\017\002-");
		strings[1] = unscramble("\026^I&R)M^uF.ZY>V3R\0321J#L\032;J2\037W4Q%W");
		strings[2] = unscramble("\002^N4\005%W_6N5JWuA)ZIuK)K\0328D2\\R");
	}

	// XOR-decodes a scrambled string constant with a repeating 5-char key
	private static String unscramble(String scrambled) {
		char[] x = scrambled.toCharArray();
		for (int i1 = 0; i1 < x.length; i1++) {
			int key;
			switch (i1 % 5) {
			case 0: key = 0x46; break;
			case 1: key = 0x3f; break;
			case 2: key = 0x3a; break;
			case 3: key = 0x55; break;
			default: key = 0x25; break;
			}
			x[i1] ^= key;
		}
		return new String(x).intern();
	}
}
