/*
 * Pushback reader that also counts characters: read adds one, unread takes one back, and skip adds
 * what the wrapped reader skipped, giving CSVParser its position.
 */
package com.zenlatix.ds.text;

import java.io.IOException;
import java.io.Reader;

public class SkipPushbackReader extends SimplePushbackReader
{
	private final Reader reader;
	private long pos = 0;
	
	
	public SkipPushbackReader(Reader reader)
	{
		super(reader);
		
		this.reader = reader;
	}


	public void unread(int ch)
	{
		// Only the first unread of a pending character is kept, so the count drops at most once
		// per read.
		if (hasPushback()) {
			return;
		}

		if (pos == 0) {
			throw new IllegalStateException("not read yet");
		}
		pos--;
		super.unread(ch);
	}
	
	
	public int read() throws IOException
	{
		pos++;
		return super.read();
	}


	public long skip(long n) throws IOException
	{
		if (n < 0) {
			throw new IllegalArgumentException("skip value is negative");
		}
		if (n == 0) {
			return 0;
		}
		
		resetPushbackState();
		long skipped = reader.skip(n);
		pos += skipped;

		return skipped;
	}
	
	
	public long getPosition()
	{
		return pos;
	}
}
