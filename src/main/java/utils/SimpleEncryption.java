/*
 * Turns a string into a text token keyed by a password, and back again. encrypt reorders the
 * characters, appends check values of the text and the password, reorders again, XORs, rotates,
 * Base64-encodes, rotates and reorders once more. decrypt runs these steps in reverse and verifies
 * both check values. Password length parity picks which member of each inverse pair runs at each
 * step: joinSplit or splitJoin, shiftLeft or shiftRight. A change to one step in encrypt therefore
 * needs the mirrored change in decrypt.
 */
package utils;

import java.io.IOException;
import java.io.Serializable;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class SimpleEncryption implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Undoes encrypt's steps in the opposite order. A trailing block that does not match the
	 * password's check value raises IllegalAccessException in decodeStr.
	 */
	public String decrypt(String stringToDecrypt, String password) throws IOException, IllegalAccessException
	{		
		// splitJoin undoes the final joinSplit used for an even-length password, and joinSplit
		// undoes the splitJoin used for an odd one.
		String decrypted = joinSplit(stringToDecrypt, password);
		if(password.length() % 2 == 0)
		{
			decrypted = splitJoin(stringToDecrypt, password);
		}
		if(password.length() % 2 == 0)
		{
			decrypted = shiftRight(decrypted, password);
		} else
		{
			decrypted = shiftLeft(decrypted, password);
		}
		// new String(bytes) here and getBytes in encrypt both use the platform default charset, so
		// both sides must run with the same one.
		decrypted = new String((new BASE64Decoder()).decodeBuffer(decrypted));
		String shifted = shiftRight(decrypted, password);
		if(password.length() % 2 == 0)
		{
			shifted = shiftLeft(decrypted, password);
		}
		decrypted = shifted;
		// Successive XORs with each of these characters equal one XOR with their combined value.
		// XOR is its own inverse, so this loop reverses the matching loop in encrypt.
		String passwordWithCRC = password + makeCRC(password);
		for(int i = 0; i < passwordWithCRC.length(); i++)
		{
			decrypted = encDecString(decrypted, passwordWithCRC.charAt(i));
		}
		return decodeStr(decrypted, password);
	}
	
	/**
	 * Applying it twice with the same character returns the input.
	 */
	public String encDecString(String stringToEnc, char passwordchar)
	  {
	    StringBuilder encString = new StringBuilder();
	    for (int i = 0; i < stringToEnc.length(); i++)
	    {
	      encString.append((char) (stringToEnc.charAt(i) ^ passwordchar));
	    }
	    return encString.toString();
	  }
	
	/**
	 * Expects text that ends with the content check value followed by the password check value, as
	 * encrypt builds it. Both blocks are cut using the length of the password's check value.
	 */
	private String decodeStr(String stringToDecrypt, String password) throws IllegalAccessException
	{
		if(password.length() % 2 == 0)
		{
			stringToDecrypt = joinSplit(stringToDecrypt, password);
		} else
		{
			stringToDecrypt = splitJoin(stringToDecrypt, password);
		}
		String passwordCRC = makeCRC(password);
		int iLengthPwPwCRC = passwordCRC.length();
		String tail = stringToDecrypt.substring(stringToDecrypt.length() - iLengthPwPwCRC, stringToDecrypt.length());
		String decoded;
		if(passwordCRC.equals(tail))
		{
			tail = stringToDecrypt.substring(0, stringToDecrypt.length() - iLengthPwPwCRC);
			decoded = tail.substring(0, tail.length() - iLengthPwPwCRC);
			String decodedCRC = tail.substring(tail.length() - iLengthPwPwCRC, tail.length());
			if(password.length() % 2 == 0)
			{
				decoded = splitJoin(decoded, password);
			} else
			{
				decoded = joinSplit(decoded, password);
			}
			// Verifies the restored text against its stored check value, so altered content fails
			// even when the password block matches.
			if(!makeCRC(decoded).equals(decodedCRC))
			{
				throw new IllegalAccessException(strings[0]);
			}
		} else
		{
			throw new IllegalAccessException(strings[1]);
		}
		return decoded;
	}
	
	/**
	 * Reads the string down the columns of a grid with ceil(n / r) rows, where r = password length
	 * % n. For example, "abcdef" with a 2-char password gives r = 2, 3 rows and "adbecf". When r
	 * does not divide n, a per-row offset starting at n % r adjusts the picked index, and the
	 * length guard stops at n characters. When r is 0, the input is returned unchanged.
	 */
	public String joinSplit(String stringToSplit, String password)
	  {
	    StringBuilder stringManipulated = new StringBuilder();
	    if ((stringToSplit.length() > 0) && (password.length() > 0) && (password.length() != stringToSplit.length()))
	    {
	      int iRestLengthPwPwLength = password.length() % stringToSplit.length();
	      if (iRestLengthPwPwLength > 0)
	      {
	        int iMaxRows = (int) Math.ceil((double) stringToSplit.length() / iRestLengthPwPwLength);
	        int iDeltaCountEachRowIncr = stringToSplit.length() % iRestLengthPwPwLength;
	        for (int i = 0; i < iMaxRows; i++)
	        {
	          int iDeltaCountThisRow = iDeltaCountEachRowIncr;
	          for (int j = 0; j < iRestLengthPwPwLength; j++)
	          {
	            int iCount = i + iMaxRows * j;
	            if ((iCount + iDeltaCountThisRow < stringToSplit.length()) && (stringManipulated.length() < stringToSplit.length()))
	            {
	              if (iDeltaCountThisRow < 0)
	              {
	                stringManipulated.append(stringToSplit.charAt(iCount + iDeltaCountThisRow));
	              }
	              else
	              {
	                stringManipulated.append(stringToSplit.charAt(iCount));
	              }
	            }
	            if (iDeltaCountEachRowIncr > 0) {
	              iDeltaCountThisRow--;
	            }
	          }
	        }
	        return stringManipulated.toString();
	      }
	    }
	    return stringToSplit;
	  }

	  /**
	   * Rotates left by k = password length % n, so "abcdef" with an 8-char password gives k = 2
	   * and "cdefab". shiftRight undoes it.
	   */
	  private String shiftLeft(String stringToShiftLeft, String password)
	  {
	    return stringToShiftLeft.substring(password.length() % stringToShiftLeft.length(), stringToShiftLeft.length()) + stringToShiftLeft.substring(0, password.length() % stringToShiftLeft.length());
	  }

	/**
	 * Rotates right by the same k, so the same example gives "efabcd".
	 */
	private String shiftRight(String stringToShiftRight, String password)
	{
		return stringToShiftRight.substring(stringToShiftRight.length() - password.length() % stringToShiftRight.length(), stringToShiftRight.length()) + stringToShiftRight.substring(0, stringToShiftRight.length() - password.length() % stringToShiftRight.length());
	}
	
	/**
	 * Collects every r-th character starting at each offset from 0 to r-1, where r = password
	 * length % n. For example, "adbecf" with r = 2 gives "abcdef", undoing the joinSplit example.
	 * The n / r + 1 row bound can overshoot, and the index check drops positions past the end.
	 */
	public String splitJoin(String stringToSplit, String password)
	  {
	    if ((stringToSplit.length() > 0) && (password.length() > 0))
	    {
	      int iRestLengthStringPwLength = password.length() % stringToSplit.length();
	      if (iRestLengthStringPwLength > 0)
	      {
	        int iMaxRows = stringToSplit.length() / iRestLengthStringPwLength + 1;
	        StringBuilder stringManipulated = new StringBuilder();
	        if (iMaxRows > 0)
	        {
	          for (int i = 0; i < iRestLengthStringPwLength; i++)
	          {
	            for (int j = 0; j < iMaxRows; j++) {
	              if (i + j * iRestLengthStringPwLength < stringToSplit.length()) {
	                stringManipulated.append(stringToSplit.charAt(i + j * iRestLengthStringPwLength));
	              }
	            }
	          }
	          return stringManipulated.toString();
	        }
	      }
	    }
	    return stringToSplit;
	  }

	  /**
	   * Adds each char, weighted by its 1-based position, onto a fixed seed: "ab" adds 97 + 2*98 =
	   * 293. The int wraps on overflow, and the sum is formatted by the pattern in strings[2].
	   */
	  public String makeCRC(String stringToCRC)
	  {
	    int crc = 1814663304;
	    char[] chars = stringToCRC.toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	      crc += chars[i] * (i + 1);
	    }
	    return String.format(strings[2], crc);
	  }
	
	  public String encrypt(String stringToIncript, String password)
	  {
	    String thisString = stringToIncript;
	    String encStr = "";
	    if (password.length() % 2 == 0) {
	      thisString = joinSplit(stringToIncript, password);
	    } else {
	      thisString = splitJoin(stringToIncript, password);
	    }
	    // The check values are appended after the first reordering and before the second, so
	    // decodeStr finds them only once decrypt has undone every later step.
	    thisString = thisString + makeCRC(stringToIncript) + makeCRC(password);
	    String encStrPw = thisString;
	    if (password.length() % 2 == 0) {
	      encStrPw = splitJoin(thisString, password);
	    } else {
	      encStrPw = joinSplit(thisString, password);
	    }
	    encStr = encStrPw;
	    for (int i = 0; i < (password + makeCRC(password)).toCharArray().length; i++) {
	      encStr = encDecString(encStr, (password + makeCRC(password)).charAt(i));
	    }
	    if (password.length() % 2 == 0) {
	      encStrPw = shiftRight(encStr, password);
	    } else {
	      encStrPw = shiftLeft(encStr, password);
	    }
	    // Removes the line breaks the encoder inserts into long output, so the token stays on one
	    // line.
	    encStrPw = new BASE64Encoder().encode(encStrPw.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
	    if (password.length() % 2 == 0) {
	      encStrPw = shiftLeft(encStrPw, password);
	    } else {
	      encStrPw = shiftRight(encStrPw, password);
	    }
	    if (password.length() % 2 == 0) {
	      encStrPw = joinSplit(encStrPw, password);
	    } else {
	      encStrPw = splitJoin(encStrPw, password);
	    }
	    return encStrPw;
	  }

	private static final String[] strings;

	// strings are stored XOR-masked and unmasked once at class load
	static 
	{
		String[] encoded = {
			"P3\017Cbw:\036A)g'\026\002&{7\010\002,{&[O#`1\023", "D3\010Q5{ \037\002!|7\030I1a?[F-q![L-`r\026C6w:", "1bCZ"
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int mask;
				// As in the other classes, the mask depends on j % 5, so character 6 is XORed with
				// 82.
				switch (j % 5)
				{
				case 0:
					mask = 20;
					break;

				case 1:
					mask = 82;
					break;

				case 2:
					mask = 123;
					break;

				case 3:
					mask = 34;
					break;

				default:
					mask = 66;
					break;
				}
				chars[j] = (char)(chars[j] ^ mask);
			}
			strings[i] = new String(chars).intern();
		}
	}

}
