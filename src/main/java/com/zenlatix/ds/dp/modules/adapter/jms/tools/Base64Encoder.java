package com.zenlatix.ds.dp.modules.adapter.jms.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Writes the bytes of the input stream to the output stream as Base64 text (ISO-8859-1).
 */
public class Base64Encoder
{
	private final InputStream in;
	private final OutputStream out;

	public Base64Encoder(InputStream in, OutputStream out)
	{
		this.in = in;
		this.out = out;
	}

	public void process() throws IOException
	{
		out.write(Base64.getEncoder().encode(in.readAllBytes()));
		out.flush();
	}
}
