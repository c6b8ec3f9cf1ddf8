package utils;

import java.io.IOException;
import java.io.Serializable;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

/**
 * <pre>
 * Two way encryption for simple strings, driven by a seed string:
 *  Encrypt String (scramble the string, append checksums, XOR with the seed, BASE64 encode and scramble again)
 *  Decrypt String (undo those steps and verify the checksums)
 * </pre>
 */
public class SimpleEncryptionOLD implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String[] strings = new String[] { reveal("CS?c=|@(0){W/{9f_lt%vAl~%g\022!q>pZ"), reveal("WS8qjpZ)s!`G!0.|W?0$|Fl}+gQ$"), reveal("6\002th") };
    
    
    /**
     * Undoes the XOR masking of the stored string literals.
     * @param masked The masked literal
     * @return The plain literal
     */
    private static String reveal(String masked) {
        char[] chars = masked.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    
    /**
     * <pre>
     * Reverse the encrypt function.
     * The string is first unscrambled and rotated, depending on the seed length being even or odd.
     * Next, the string is base64 decoded and rotated back, after which each character is XOR-ed with every
     * character of the seed, starting from the last one.
     * Finally the checksums are verified and the original string is unscrambled.
     * See the encrypt function for the forward steps.
     * </pre>
     * @param input The encrypted string
     * @param seed The seed used for encryption
     * @return The decrypted string
     * @throws IOException If the BASE64 data can't be decoded
     * @throws IllegalAccessException If a checksum doesn't match
     */
    public String decrypt(String input, String seed) throws IOException, IllegalAccessException{
        String newStr = seed.length() % 2 == 0 ? splitJoin(input, seed) : joinSplit(input, seed);
        newStr = seed.length() % 2 == 0 ? shiftRight(newStr, seed) : shiftLeft(newStr, seed);
        newStr = new String(new BASE64Decoder().decodeBuffer(newStr));
        newStr = seed.length() % 2 == 0 ? shiftLeft(newStr, seed) : shiftRight(newStr, seed);
        for(int i = seed.length() - 1; i >= 0; i--) {
            newStr = encDecString(newStr, seed.charAt(i));
        }
        return decodeStr(newStr, seed);
    }
    
    /**
     * <pre>
     * Take a string, and seed it.
     * The string is scrambled (the method depends on the seed length being even or odd), then the CRC of the
     * string and the CRC of the seed are appended, and the result is scrambled again.
     * After that, each character is XOR-ed with every character of the seed.
     * Then the string is rotated, BASE64 encoded, rotated again and scrambled once more.
     * </pre>
     * @param str The string to encrypt
     * @param seed The seed to encrypt with
     * @return The encrypted string
     */
    public String encrypt(String str, String seed) {
        String newStr = seed.length() % 2 == 0 ? joinSplit(str, seed) : splitJoin(str, seed);
        newStr += makeCRC(str) + makeCRC(seed);
        newStr = seed.length() % 2 == 0 ? splitJoin(newStr, seed) : joinSplit(newStr, seed);
        for(int i = 0, size = seed.length(); i < size; i++) {
            newStr = encDecString(newStr, seed.charAt(i));
        }
        newStr = seed.length() % 2 == 0 ? shiftRight(newStr, seed) : shiftLeft(newStr, seed);
        
        newStr = new BASE64Encoder().encode(newStr.getBytes()).replaceAll("\r", "").replaceAll("\n", "");
            
        newStr = seed.length() % 2 == 0 ? shiftLeft(newStr, seed) : shiftRight(newStr, seed);
            
        return seed.length() % 2 == 0 ? joinSplit(newStr, seed) : splitJoin(newStr, seed);
    }
    
        
    /**
     * Sums the character values of the string and formats the sum as a checksum.
     * @param str The input string
     * @return The checksum
     */
    public String makeCRC(String str) {
        int result = 0;
        for(char c : str.toCharArray()) {
            result += c;
        }
        return String.format(strings[2], result);
    }
    
    
    /**
     * This function will do the following: 
     * - match the seed CRC
     * - split off the seed CRC
     * - split off the string CRC
     * - match the string CRC
     * - unsplit
     * 
     * @param str The string to parse
     * @param seed The seed used for encryption
     * @return The original string
     * @throws IllegalAccessException If a checksum doesn't match
     */
    private String decodeStr(String str, String seed) throws IllegalAccessException {
        String newStr = seed.length() % 2 == 0 ? joinSplit(str, seed) : splitJoin(str, seed);
        String seedHash = makeCRC(seed);
        int seedHashLen = seedHash.length();
        if(seedHash.equals(newStr.substring(newStr.length() - seedHashLen, newStr.length()))) {
            newStr = newStr.substring(0, newStr.length() - seedHashLen);
            String functionHash = makeCRC(newStr.substring(0, newStr.length() - seedHashLen));
            String callingFunctionHash = newStr.substring(newStr.length() - seedHashLen, newStr.length());
            newStr = newStr.substring(0, newStr.length() - seedHashLen); //clip crc
            if(functionHash.equals(callingFunctionHash)) {
                newStr = seed.length() % 2 == 0 ? splitJoin(newStr, seed) : joinSplit(newStr, seed);
                return newStr;
            } else {
                throw new IllegalAccessException(strings[1]);
            }
        }
        throw new IllegalAccessException(strings[0]);
    }
    
    
    /**
     * Encrypt and Decrypt a string by XOR-ing every character with the seed character
     * @param str The input String you wish to process
     * @param seed The character to XOR with
     * @return The string
     */
    private String encDecString(String str, char seed) {
        StringBuilder newStr = new StringBuilder();
        for(int i = 0; i < str.length(); i++) {
            newStr.append((char) (str.charAt(i) ^ seed));
        }
        return newStr.toString();
    }
    
    
    /**
     * Reorder the string by cutting it into partitions (seed length modulo string length) and taking one
     * character from each partition in turn. A leftover length shifts the read position within each row.
     * The string is returned unchanged if no partitions can be made.
     * @param str The input String
     * @param seed The String used to calculate the partition count
     * @return The reordered string
     */
    private String joinSplit(String str, String seed) {
        StringBuilder newStr = new StringBuilder();
        if(str.length() > 0 && seed.length() > 0 && seed.length() != str.length()) {
            int partitions = seed.length() % str.length();
            if(partitions > 0) {
                int rows = (int)Math.ceil((double)str.length() / partitions);
                int cursor = str.length() % partitions;
                for(int i = 0; i < rows; i++) {
                    int offset = cursor;
                    for(int j = 0; j < partitions; j++) {
                        int index = i + (rows * j); 
                        if(index + offset < str.length()) {
                            if(newStr.length() < str.length()) {
                                if(offset < 0) {
                                    newStr.append(str.charAt(index + offset));
                                } else {
                                    newStr.append(str.charAt(index));
                                }
                            }
                        }
                        if(cursor > 0) {
                            offset--;
                        }
                    }
                }
                str = newStr.toString();
            }
        }
        return str;
    }
    
    
    /**
     * Rotate a string to the left by the seed length modulo the string length.
     * @param str The input String
     * @param seed The String used to calculate the offset
     * @return The rotated string
     */
    private String shiftLeft(String str, String seed) {
        return str.substring(seed.length() % str.length(), str.length()) + str.substring(0, seed.length() % str.length());
    }
    
    
    
    /**
     * Rotate a string to the right by the seed length modulo the string length.
     * 
     * @param str The input String
     * @param seed The String used to calculate the offset
     * @return The rotated string
     */
    private String shiftRight(String str, String seed) {
        return str.substring(str.length() - seed.length() % str.length(), str.length()) + str.substring(0, str.length() - seed.length() % str.length());
    }
    
    
    
    /**
     * Split the string and put the segments next to each other to make it not readable.
     * The seed length modulo the string length gives the number of columns; the string is laid out in rows of
     * that width and read back column by column.
     * The string is returned unchanged if no columns can be made.
     * @param str The input String
     * @param seed The String used to calculate the column count
     * @return The reordered string
     */
    private String splitJoin(String str, String seed) {
        if(str.length() > 0 && seed.length() > 0) {
            int partitions = seed.length() % str.length();
            if(partitions > 0) {
                int rows = (str.length() / partitions) + 1;
                StringBuilder newStr = new StringBuilder();
                if(rows > 0) {
                    for(int i = 0; i < partitions; i++) {
                        for(int j = 0; j < rows; j++) {
                            int index = i + (partitions * j);
                            if(index < str.length()) {
                                newStr.append(str.charAt(index));
                            }
                        }
                    }
                    str = newStr.toString();
                }
            }
        }
        return str;
    }
}
