/*
 * Runs each of the three ciphers on the first argument with the second as password and prints
 * every ciphertext beside its decryption. It then prints the MD5 of the file named by the third
 * argument and the detected operating system.
 */
import utils.AdvanceEncryption;
import utils.FetchFile;
import utils.OsCheck;
import utils.SimpleEncryption;
import utils.SimpleEncryptionOLD;

/**
 * Example of the library: java ... examples/Example.java TEXT PASSWORD FILE (see README.md)
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// With fewer than three arguments this throws ArrayIndexOutOfBoundsException; a missing
		// third one only fails after the ciphers have run.
		String text = args[0], password = args[1];

		String encrypted = new SimpleEncryption().encrypt(text, password);
		System.out.println("SimpleEncryption:    " + encrypted + " -> " + new SimpleEncryption().decrypt(encrypted, password));

		encrypted = new SimpleEncryptionOLD().encrypt(text, password);
		System.out.println("SimpleEncryptionOLD: " + encrypted + " -> " + new SimpleEncryptionOLD().decrypt(encrypted, password));

		encrypted = new AdvanceEncryption().encrypt(text, password);
		System.out.println("AdvanceEncryption:   " + encrypted + " -> " + new AdvanceEncryption().decrypt(encrypted, password));

		System.out.println("MD5 of " + args[2] + ": " + new FetchFile().generateFileMD5(args[2]));
		System.out.println("Operating system: " + OsCheck.getOperatingSystemType());
	}
}
