/*
 * Declares one public static boolean that any code can read or set.
 */
package utils;

public class Utils
{
	public static boolean z;
}
