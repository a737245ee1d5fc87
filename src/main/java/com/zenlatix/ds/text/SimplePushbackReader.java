/*
 * Adds one-character pushback to a Reader: unread stores a value, and the next read() returns it
 * before touching the wrapped reader again.
 */
package com.zenlatix.ds.text;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

public class SimplePushbackReader extends FilterReader
{
	private boolean pushbackExists = false;
	private int pushback;
	
	
	public SimplePushbackReader(Reader reader)
	{
		super(reader);
	}


	/**
	 * A second unread before a read replaces the first value.
	 */
	public void unread(int ch)
	{
		pushbackExists = true;
		pushback = ch;
	}
	
	
	public int read() throws IOException
	{
		if (pushbackExists) {
			pushbackExists = false;
			return pushback;
		}
		return super.read();
	}
	
	
	protected void resetPushbackState()
	{
		pushbackExists = false;
		pushback = 0;
	}


	protected boolean hasPushback()
	{
		return pushbackExists;
	}
}
