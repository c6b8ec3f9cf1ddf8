/*
 * Checks that AsyncFileWriter writes everything appended, with indentation, to its file once
 * closed, and that append and indent throw IllegalStateException before open.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AsyncFileWriterTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesEverythingAppendedBeforeClose() throws Exception
	{
		File file = tmp.newFile();
		AsyncFileWriter writer = new AsyncFileWriter(file);
		writer.open();
		// As the expected string shows, indent(4) becomes four spaces ahead of the next appended
		// text.
		writer.append("line1\n").indent(4).append("indented\n");
		StringBuilder expected = new StringBuilder("line1\n    indented\n");
		for (int i = 0; i < 100; i++)
		{
			writer.append("line " + i + "\n");
			expected.append("line " + i + "\n");
		}
		writer.close();
		String written = "";
		// The file is written off the calling thread, so it is polled every 10 ms, at most 500
		// times, until it reaches the expected length.
		for (int i = 0; i < 500 && written.length() < expected.length(); i++)
		{
			Thread.sleep(10);
			written = new String(Files.readAllBytes(file.toPath()));
		}
		assertEquals(expected.toString(), written);
	}

	@Test
	public void refusesWritesBeforeOpen() throws Exception
	{
		AsyncFileWriter writer = new AsyncFileWriter(tmp.newFile());
		try
		{
			writer.append("x");
			fail("append before open");
		} catch (IllegalStateException expected)
		{
		}
		try
		{
			writer.indent(1);
			fail("indent before open");
		} catch (IllegalStateException expected)
		{
		}
	}
}
