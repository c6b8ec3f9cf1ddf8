/*
 * Queue item that appends its stored character sequence unchanged to the writer the background
 * thread supplies.
 */
package utils;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes a char sequence
 */
class AsyncFileWriterCharSeqItem implements AsyncFileWriterItem {

	private final CharSequence seq;

	public AsyncFileWriterCharSeqItem(CharSequence seq) {
		this.seq = seq;
	}
	
	
	public void write(Writer out) throws IOException {
		out.append(seq);
	}

}
