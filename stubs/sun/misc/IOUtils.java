/*
 * Stand-in for the JDK 8 internal class sun.misc.IOUtils, which JDK 9 and later no longer have.
 * Only the member this project calls; the reading is handed on to java.io.InputStream.
 */
package sun.misc;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils
{
	/**
	 * Reads length bytes, or the whole stream when length is -1.
	 * Where readAll is true and the stream ends before length bytes, EOFException.
	 */
	public static byte[] readFully(InputStream is, int length, boolean readAll) throws IOException
	{
		if (length == -1)
		{
			return is.readAllBytes();
		}
		byte[] bytes = is.readNBytes(length);
		if (readAll && bytes.length < length)
		{
			throw new EOFException();
		}
		return bytes;
	}
}
