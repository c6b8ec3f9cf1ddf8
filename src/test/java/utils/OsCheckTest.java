/*
 * Checks OsCheck.getOperatingSystemType against several os.name values. Each check clears the
 * cached detectedOS so the property is read again, and both are restored after every test.
 */
package utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import utils.OsCheck.OSType;

public class OsCheckTest
{
	private final String osName = System.getProperty("os.name");

	@After
	public void restore()
	{
		System.setProperty("os.name", osName);
		OsCheck.detectedOS = null;
	}

	private static OSType typeOf(String name)
	{
		System.setProperty("os.name", name);
		OsCheck.detectedOS = null;
		return OsCheck.getOperatingSystemType();
	}

	@Test
	public void linuxHere()
	{
		OsCheck.detectedOS = null;
		// Passes only when the tests run on Linux.
		assertEquals(OSType.Linux, OsCheck.getOperatingSystemType());
	}

	@Test
	public void otherSystems()
	{
		assertEquals(OSType.Windows, typeOf("Windows 10"));
		assertEquals(OSType.MacOS, typeOf("Mac OS X"));
		assertEquals(OSType.MacOS, typeOf("Darwin"));
		assertEquals(OSType.Solaris, typeOf("SunOS"));
		assertEquals(OSType.Other, typeOf("FreeBSD"));
	}
}
