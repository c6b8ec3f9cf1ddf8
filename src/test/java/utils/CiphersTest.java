/*
 * Puts every cipher through one round trip. Each text is encrypted with a password and must
 * decrypt back to itself. It must then fail with IllegalAccessException under a wrong password of
 * the same length. The two interfaces let method references be passed to check, and Decrypt also
 * allows a checked exception.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CiphersTest
{
	interface Encrypt
	{
		String apply(String text, String password);
	}

	interface Decrypt
	{
		String apply(String encrypted, String password) throws Exception;
	}

	private static final String[] TEXTS = { "Hello, World!", "secret text 1234" };
	// odd and even length, each with a wrong password of the same length
	private static final String[][] PASSWORDS = { { "pw5", "pw6" }, { "key1", "kez1" } };

	private static void check(Encrypt encrypt, Decrypt decrypt) throws Exception
	{
		for (String[] passwords : PASSWORDS)
		{
			for (String text : TEXTS)
			{
				String encrypted = encrypt.apply(text, passwords[0]);
				assertEquals(text + " / " + passwords[0], text, decrypt.apply(encrypted, passwords[0]));
				try
				{
					decrypt.apply(encrypted, passwords[1]);
					// Any returned result, even garbled text, fails the test. Only
					// IllegalAccessException is caught, so any other exception fails it as well.
					fail("decrypted with wrong password " + passwords[1]);
				} catch (IllegalAccessException expected)
				{
				}
			}
		}
	}

	@Test
	public void simpleEncryption() throws Exception
	{
		SimpleEncryption c = new SimpleEncryption();
		check(c::encrypt, c::decrypt);
	}

	@Test
	public void simpleEncryptionOLD() throws Exception
	{
		SimpleEncryptionOLD c = new SimpleEncryptionOLD();
		check(c::encrypt, c::decrypt);
	}

	@Test
	public void advanceEncryption() throws Exception
	{
		AdvanceEncryption c = new AdvanceEncryption();
		check(c::encrypt, c::decrypt);
	}
}
