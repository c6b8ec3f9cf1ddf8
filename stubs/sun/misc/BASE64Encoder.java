/*
 * Stand-in for the JDK 8 internal class sun.misc.BASE64Encoder, which JDK 9 and later no longer have.
 * Only the member this project calls; the work is handed on to java.util.Base64.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder
{
	public String encode(byte[] bytes)
	{
		// Gives one unbroken line, unlike JDK 8, which wrapped at 76 characters.
		return Base64.getEncoder().encodeToString(bytes);
	}
}
