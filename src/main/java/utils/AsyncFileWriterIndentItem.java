/*
 * Queue item that writes its count of single spaces to the writer; a count of zero or less writes
 * nothing.
 */
package utils;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes indent
 */
class AsyncFileWriterIndentItem implements AsyncFileWriterItem {

	private final int indent;

	public AsyncFileWriterIndentItem(int indent) {
		this.indent = indent;
	}

	
	public void write(Writer out) throws IOException {
		for(int i=0;i<indent;i++)
			out.append(" ");
	}
}
