/*
 * Tests FetchFile against a local HttpServer, which is started before each test and stopped after
 * it. The data is 200000 bytes from a Random seeded with 7, so every run serves the same content.
 * The data.bin handler sends half the body and waits until a file appears in the download folder.
 * It records that file's name, so the tests can later plant content under the name the download
 * writes to. Other contexts serve plain text, a body without Content-Length, an empty body, and a
 * body cut short of its announced length.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FetchFileTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final byte[] data = new byte[200000];
	private HttpServer server;
	private File folder;
	// name of the partial file, seen in the folder while the first download is under way
	private volatile String partialName;

	@Before
	public void startServer() throws Exception
	{
		new Random(7).nextBytes(data);
		folder = tmp.newFolder();
		// Port 0 lets the system pick a free port, which url reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/data.bin", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				// Flushing half the body gives the client bytes to write, so its partial file can
				// appear while the handler waits.
				out.write(data, 0, data.length / 2);
				out.flush();
				// The server thread sets partialName and the test thread reads it. The loop ends
				// once the name is known, so later requests skip the wait, and it gives up after
				// 500 waits of 10 ms.
				for (int i = 0; i < 500 && partialName == null; i++)
				{
					String[] names = folder.list();
					// The folder starts empty, so its only entry during the first download is the
					// file being written.
					if (names.length == 1)
						partialName = names[0];
					else
						sleep();
				}
				out.write(data, data.length / 2, data.length - data.length / 2);
			}
		});
		server.createContext("/page.txt", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, 4);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write("text".getBytes());
			}
		});
		server.createContext("/chunked.bin", exchange -> answer(exchange, 0, data.length));
		server.createContext("/empty.bin", exchange -> answer(exchange, -1, 0));
		// cut.bin announces all 200000 bytes but closes after 100000, so the body ends early.
		server.createContext("/cut.bin", exchange -> answer(exchange, data.length, data.length / 2));
		server.start();
	}

	// answers with the first bytes of data; length 0 sends no Content-Length, -1 an empty body
	private void answer(HttpExchange exchange, long length, int sent) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(data, 0, sent);
		}
	}

	private static void sleep()
	{
		try
		{
			Thread.sleep(10);
		} catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private String url(String name)
	{
		return "http://localhost:" + server.getAddress().getPort() + "/" + name;
	}

	@Test
	public void downloadsAndResumes() throws Exception
	{
		FetchFile fetchFile = new FetchFile();
		File target = new File(folder, "data.bin");
		// The target is the folder path with a trailing separator, and the file is named after the
		// last part of the URL.
		assertTrue(fetchFile.fetchFileWithResume(url("data.bin"), folder + File.separator));
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
		assertNotNull(partialName);
		// The partial file must be named differently from the finished one.
		assertFalse(partialName.equals("data.bin"));

		// a download cut off earlier left its first part behind
		Files.delete(target.toPath());
		// The first 70000 correct bytes stand for an interrupted download. The result must still
		// equal data, and afterwards only data.bin may remain.
		Files.write(new File(folder, partialName).toPath(), Arrays.copyOf(data, 70000));
		assertTrue(fetchFile.fetchFileWithResume(url("data.bin"), folder + File.separator));
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
		assertArrayEquals(new String[] { "data.bin" }, folder.list());

		// a partial file longer than the file on the server is not passed off as the download
		Files.write(new File(folder, partialName).toPath(), Arrays.copyOf(data, data.length + 100));
		// A partial file of 200100 bytes, longer than the file served, must end in EOFException
		// and leave the earlier data.bin untouched.
		try
		{
			fetchFile.fetchFileWithResume(url("data.bin"), folder + File.separator);
			fail("partial file longer than the download");
		} catch (EOFException expected)
		{
		}
		assertArrayEquals(data, Files.readAllBytes(target.toPath()));
	}

	@Test(timeout = 20000)
	public void downloadsWithoutLengthOrBodyAndKeepsCutOffPart() throws Exception
	{
		FetchFile fetchFile = new FetchFile();
		assertTrue(fetchFile.fetchFileWithResume(url("chunked.bin"), folder + File.separator));
		assertArrayEquals(data, Files.readAllBytes(new File(folder, "chunked.bin").toPath()));
		assertTrue(fetchFile.fetchFileWithResume(url("empty.bin"), folder + File.separator));
		assertEquals(0, new File(folder, "empty.bin").length());

		assertFalse(fetchFile.fetchFileWithResume(url("cut.bin"), folder + File.separator));
		assertFalse(new File(folder, "cut.bin").exists());
		// The three entries are chunked.bin, empty.bin and the partial file of cut.bin, which is
		// kept while cut.bin itself never appears.
		assertEquals(3, folder.list().length);
	}

	@Test
	public void refusesErrorsAndTextAnswers() throws Exception
	{
		FetchFile fetchFile = new FetchFile();
		// An unregistered context answers 404, and page.txt is text/plain; both give false and
		// create nothing.
		assertFalse(fetchFile.fetchFileWithResume(url("missing.bin"), folder + File.separator));
		assertFalse(fetchFile.fetchFileWithResume(url("page.txt"), folder + File.separator));
		assertEquals(0, folder.list().length);
	}

	@Test
	public void md5OfFile() throws Exception
	{
		FetchFile fetchFile = new FetchFile();
		byte[] content;
		byte[] digest;
		int i = 0;
		// Tries contents until the first digest byte is negative (hex 80 to ff), so the expected
		// lowercase hex includes a byte with its sign bit set.
		do
		{
			content = ("content " + i++).getBytes();
			digest = MessageDigest.getInstance("MD5").digest(content);
		} while (digest[0] >= 0);
		File file = tmp.newFile();
		Files.write(file.toPath(), content);
		assertEquals(HexFormat.of().formatHex(digest), fetchFile.generateFileMD5(file.getPath()));
		// A missing file gives null, not an exception.
		assertNull(fetchFile.generateFileMD5(new File(folder, "none").getPath()));
	}
}
