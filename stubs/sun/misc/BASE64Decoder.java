/*
 * Stand-in for the JDK 8 internal class sun.misc.BASE64Decoder, which JDK 9 and later no longer have.
 * Only the member this project calls; the work is handed on to java.util.Base64.
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder
{
	public byte[] decodeBuffer(String text) throws IOException
	{
		try
		{
			// Line breaks in text make this throw IOException, whereas the JDK 8 decoder skipped
			// them.
			return Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}
}
