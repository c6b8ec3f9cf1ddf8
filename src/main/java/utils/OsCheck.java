/*
 * Detects the host operating system once from a system property and caches the result for later
 * calls. The property value is lower-cased and tested by substring against entries of the strings
 * table in a fixed order, and the first match wins.
 */
package utils;

import java.util.Locale;

public final class OsCheck
{

	public static enum OSType
	{
		Windows, MacOS, Linux, Other, Solaris
	}

	public static OSType getOperatingSystemType()
	{
		// Detection runs only while the cache is null, so a value assigned to detectedOS
		// beforehand from this package is returned as is.
		if(detectedOS == null)
		{
			String osName = System.getProperty(strings[7], strings[6]).toLowerCase(Locale.ENGLISH);
			if(osName.contains(strings[5]) || osName.contains(strings[8]))
			{
				detectedOS = OSType.MacOS;
				return detectedOS;
			}
			if(osName.contains(strings[4]))
			{
				detectedOS = OSType.Windows;
				return detectedOS;
			}
			if(osName.contains(strings[2]) || osName.contains(strings[1]) || osName.contains(strings[0]))
			{
				detectedOS = OSType.Linux;
				return detectedOS;
			}
			if(osName.contains(strings[3]))
			{
				detectedOS = OSType.Solaris;
			} else
			{
				detectedOS = OSType.Other;
			}
		}
		return detectedOS;
	}

	protected static OSType detectedOS;
	
	private static final String[] strings;

	// strings are stored XOR-masked and unmasked once at class load
	static 
	{
		String[] encoded = {
			"bqS", "bmS", "mqS", "\177mEmy", "{qE", "ayH", "k}Egxe{", "ck\005lka}", "hyYucb"
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int mask;
				switch (j % 5)
				{
				case 0:
					mask = 12;
					break;

				case 1:
					mask = 24;
					break;

				case 2:
					mask = 43;
					break;

				case 3:
					mask = 2;
					break;

				default:
					mask = 10;
					break;
				}
				chars[j] = (char)(chars[j] ^ mask);
			}
			strings[i] = new String(chars).intern();
		}
	}

}
