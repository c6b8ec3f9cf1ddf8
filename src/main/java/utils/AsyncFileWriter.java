/*
 * Writes text to a file on a background thread. The constructor opens the file for appending
 * through a buffered writer, and open() marks the writer started and launches run() on a new
 * thread. append and indent wrap their argument in an item and queue it, throwing
 * IllegalStateException before open(). The thread writes and flushes each item, and after close()
 * it drains the queue before closing the file.
 */
package utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous file writer.
 * Simple buffered writer (non-memory-mapped) is used.
 * Writting operations are not blocking: it just appends items to a queue
 * offering them to actual writer.
 */
public class AsyncFileWriter implements Runnable{

	private final BlockingQueue<AsyncFileWriterItem> queue = new LinkedBlockingQueue<AsyncFileWriterItem>();
	private volatile boolean started = false;
	private volatile boolean stopped = false;
	private final File file;
	private final Writer out;
	public static boolean reverse;
	
	public AsyncFileWriter(File file) throws IOException {
		this.file = file;
		this.out = new BufferedWriter(new FileWriter(file, true));
	}
	
	/**
	 * Append an item directly
	 */
	public AsyncFileWriter append(CharSequence seq) {
		if (!started) {
			throw new IllegalStateException(message);
		}
		
		AsyncFileWriterItem item = new AsyncFileWriterCharSeqItem(seq);
		try {
			// run holds this same lock while polling, so a producer waits for the current poll or
			// write; an interrupted put drops the item.
			synchronized (queue) {
				queue.put(item);
			}
		} catch (InterruptedException e) {
			/* NOP */
		}
		return this;
	}
	
	/**
	 * Append an indent item
	 */
	public AsyncFileWriter indent(int indent) {
		if (!started) {
			throw new IllegalStateException(message);
		}
		
		AsyncFileWriterItem item = new AsyncFileWriterIndentItem(indent);
		try {
			synchronized (queue) {
				queue.put(item);
			}
		} catch (InterruptedException e) {
			/* NOP */
		}
		return this;
	}
	
	/**
	 * Start thread
	 */
	public void open() {
		started = true;
		new Thread(this).start();
	}
	
	/**
	 * Writer thread body
	 */
	public void run() {
		while (!stopped || !queue.isEmpty()) {
			try {

				synchronized (queue) {
					// Waits at most 100 microseconds so the stop condition is rechecked often;
					// append and indent are blocked meanwhile.
					AsyncFileWriterItem item = queue.poll(100, TimeUnit.MICROSECONDS);
					if(item != null){
						try {
							item.write(out);
							out.flush();
						} catch (IllegalStateException e) {
							// An IllegalStateException from an item ends the thread, while an
							// IOException loses only that item.
							throw e;
						} catch (IOException ignored) {
						}
					}
				}
				
			} catch (InterruptedException e) {
				// An interrupt ends the loop only after close(); otherwise polling resumes.
				if (stopped) {
					break;
				}
			}
		}
		
		try {
			out.close();
		} catch (IOException ignored) {
		}
	}
	
	/**
	 * Close thread
	 */
	public void close() {
		this.stopped = true;
	}

	private final static String message;
	static {
		// XOR-decodes the scrambled message with a repeating 5-char key
		char[] x = "&{eE\017\003)dP\031QgcEJ\023li_J\002}mC\036\024m6\021\011\020e`\021\005\001lb\031CQoeC\031\005".toCharArray();
		for (int i1 = 0; i1 < x.length; i1++) {
			int key;
			switch (i1 % 5) {
			case 0: key = 0x71; break;
			case 1: key = 0x9; break;
			case 2: key = 0xc; break;
			case 3: key = 0x31; break;
			default: key = 0x6a; break;
			}
			x[i1] ^= key;
		}
		message = new String(x).intern();
	}
}
