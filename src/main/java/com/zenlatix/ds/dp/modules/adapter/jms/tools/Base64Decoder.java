package com.zenlatix.ds.dp.modules.adapter.jms.tools;

import com.zenlatix.ds.dp.modules.adapter.jms.exception.Base64FormatException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Writes the bytes of the Base64 text read from the input stream to the output stream; white
 * space in the text is skipped.
 */
public class Base64Decoder
{
	private final InputStream in;
	private final OutputStream out;

	public Base64Decoder(InputStream in, OutputStream out)
	{
		this.in = in;
		this.out = out;
	}

	public void process() throws IOException, Base64FormatException
	{
		String text = new String(in.readAllBytes(), "8859_1").replaceAll("\\s", "");
		try
		{
			out.write(Base64.getDecoder().decode(text));
		}
		catch (IllegalArgumentException e)
		{
			throw new Base64FormatException(e.getMessage());
		}
		out.flush();
	}
}
