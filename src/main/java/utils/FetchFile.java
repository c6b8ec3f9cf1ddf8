/*
 * Downloads one HTTP resource into a folder, resuming a partial copy left by an earlier run, and
 * computes a hex digest of a file. fetchFileWithResume appends to a working file named with the
 * suffix in strings[9], then renames it to the bare name once its length reaches the reported
 * content length. main downloads the URL in strings[15] into the folder in strings[16]. All
 * messages come from the strings table, which is filled at class load.
 */
package utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import sun.misc.IOUtils;

public class FetchFile
{

	public static void main(String[] args) throws Exception
	{
		FetchFile fetchFile = new FetchFile();
		fetchFile.fetchFileWithResume(strings[15], strings[16]);
	}
	
	/**
	 * Returns true only after the file is complete and renamed. It returns false on a non-OK
	 * status, on a content type not matching the pattern in strings[3], or on a short transfer.
	 * The folder is joined to the name by plain concatenation, so it must end with a path
	 * separator.
	 */
	public boolean fetchFileWithResume(String __webURL, String __rootFolder) throws Exception
	{
		URL aURL = new URL(__webURL);
		HttpURLConnection aHttpURLConnection = (HttpURLConnection)aURL.openConnection();
		int iServerResponse = aHttpURLConnection.getResponseCode();
		String type = aHttpURLConnection.getContentType();
		int filesize = aHttpURLConnection.getContentLength();
		if(iServerResponse != HttpURLConnection.HTTP_OK || !type.matches(strings[3]))
		{
			System.out.println(strings[11] + iServerResponse + strings[2] + type + strings[12] + aURL.getFile());
			return false;
		}
		else
		{
			// Keeps the text after the last slash, e.g. /dl/app.zip gives app.zip. Without a
			// slash, lastIndexOf gives -1 and the whole path is kept.
			String sFileName = aURL.getFile().substring(aURL.getFile().lastIndexOf("/") + 1);
			System.out.println(strings[14] + sFileName + strings[10]);
			File fDestination = new File(__rootFolder + sFileName + strings[9]);
			InputStream oInputStream = aHttpURLConnection.getInputStream();
			// getContentLength is -1 when the server sends no length, which selects the 8192-byte
			// fallback.
			byte buff[] = new byte[filesize > 0 ? filesize : 8192];
			// No byte range is requested, so resuming reads the response from its start and
			// discards as many bytes as the partial file already holds.
			if(fDestination.exists())
			{
				// resume: skip the part that is already on disk
				System.out.println(strings[13] + fDestination.getName() + " " + (int)fDestination.length() / 1024 + strings[5]);
				oInputStream.skipNBytes(fDestination.length());
			} else
			{
				System.out.println(strings[4] + filesize / 1024 + strings[5]);
			}
			// Append mode keeps the partial content and writes after it.
			FileOutputStream fOutputStream = new FileOutputStream(fDestination, true);
			int iReadBytesCount = 0;
			while((iReadBytesCount = oInputStream.read(buff)) != -1) 
			{
				System.out.println(strings[7] + fDestination.length() / 1024L + strings[5]);
				fOutputStream.write(buff, 0, iReadBytesCount);
			}
			fOutputStream.flush();
			fOutputStream.close();
			oInputStream.close();
			if(fDestination.length() < filesize)
			{
				// cut off before the end: keep the partial file for the next run
				return false;
			}
			File fDestinationNew = new File(__rootFolder + sFileName);
			// renameTo may not replace an existing target on every platform, so an older complete
			// copy is deleted first.
			if(fDestinationNew.exists())
			{
				fDestinationNew.delete();
			}
			fDestination.renameTo(fDestinationNew);
			System.out.println(strings[8] + fDestinationNew.length() / 1024L + strings[6]);
			return true;
		}
	}
	
	/**
	 * Reads the whole file into memory and digests it with the algorithm named in strings[0]. When
	 * the file is missing it prints strings[1] and returns null.
	 */
	public String generateFileMD5(String fileName) throws Exception 
	{
		String md5Digest = null;
		File targetFile = new File(fileName);
		if (targetFile.exists()) {
		    MessageDigest md = MessageDigest.getInstance(strings[0]);
		    InputStream toChecksumStream = new FileInputStream(fileName);
		    byte[] b = md.digest(IOUtils.readFully(toChecksumStream, -1, true));
		    // BigInteger(1, b) reads the bytes as a positive number, and %032x pads with leading
		    // zeros, so a 16-byte digest always gives 32 digits.
		    md5Digest = String.format("%032x", new BigInteger(1, b));
		    toChecksumStream.close();
		} else {
		    System.out.println(strings[1]);
		}
		return md5Digest;
	}
	
	private static final String[] strings;

	// strings are stored XOR-masked and unmasked once at class load
	static 
	{
		String[] encoded = {
			"\037Wt", "\024z-3\016&|a>O!{a2A7`a8A&3$.G!g", "~3\"9@&v/\"\016&j13\016", "3c1:G1r5?A<<o|", "\024z-3\016!z;3\024r", "rX\003", "rX\003vG<359Z3\177", "\026|68B=r%3Jr`.vH3a{v", "\026|68B=r%vM=~1:K&v{v", "|c $Z", "r=ox", "\026|68B=r%v\\7u4%K6)a$K!c.8]73\"9J73", "~3'?B73", "\000v2#C;}&v", "\026|68B=r%?@53", ":g5&\024}<-9M3\177)9]&)yf\036b<27C\"\177$xL;}", "|<"
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int mask;
				// The mask repeats every five characters: character 7 has j % 5 = 2 and is XORed
				// with 65.
				switch (j % 5)
				{
				case 0:
					mask = 82;
					break;

				case 1:
					mask = 19;
					break;

				case 2:
					mask = 65;
					break;

				case 3:
					mask = 86;
					break;

				default:
					mask = 46;
					break;
				}
				chars[j] = (char)(chars[j] ^ mask);
			}
			strings[i] = new String(chars).intern();
		}
	}

}
