package utils;

import java.io.IOException;
import java.io.Writer;

/**
 * An interface representing item to be written to asynchronous file writer
 */
interface AsyncFileWriterItem {
	
	/**
	 * Write item
	 * @param out
	 * @throws IOException
	 */
	void write(Writer out) throws IOException ;

}
