package com.zenlatix.ds.common.script.runner;

import java.io.StringWriter;

/**
 * Parsing variable into values
 *
 */
public class VariableParser {

	private static final char SYMBOL = '%';

	/**
	 * Substitutes placeholders of the form %{index} with the argument at
	 * that index. Pairs of '%' before '{' are written out as a single '%'.
	 *
	 * @param input text containing placeholders
	 * @param args parameters for substitution
	 * @return the resolved text, or null if input is null
	 */
	public static String resolve(String input, String[] args) {
		if (input == null)
			return null;
		if (input.indexOf(SYMBOL) < 0)
			return input;

		StringWriter sw = new StringWriter();
		char[]	buf	= input.toCharArray();
		int		blen	= buf.length;
		int		txtPos	= 0;

		for(int k = 0; k < blen; k++)
		{
			if (buf[k] != SYMBOL) continue;

			int symPos = k, symLen = 0;
			for(k++; k < blen; k++) {
				if(buf[k] == SYMBOL) {
					symLen++;
					continue;
				}
				if(buf[k] != '{') break;

				if(txtPos < symPos) {
					sw.write(buf, txtPos, symPos - txtPos);
					txtPos = symPos;
				}
				// An even total of '%' escapes the brace: "%%{" is kept as "%{", and "%%%%{" as
				// "%%{".
				if(symLen%2 == 1) {
					txtPos = k - symLen/2 - 1;
					break;
				}
				// An odd total leaves one '%' to start the placeholder: "%%%{0}" writes "%" and
				// then args[0].
				if(symLen > 0)
					sw.write(buf, txtPos, symLen/2);
				txtPos = k + 1;

				boolean missBrace = true;
				k++;
				while(k < blen) {
					switch(buf[k]) {
					// A '{' or '%' before the closing brace throws, with the text read so far.
					case '{':
						throw new IllegalArgumentException(
								new String(buf, txtPos, k - txtPos + 1));
					case '%':
						throw new IllegalArgumentException(
								new String(buf, txtPos, k - txtPos + 1));
					case '}':
						// Empty braces "%{}" throw IllegalArgumentException.
						if(k == txtPos) {
							sw.write(buf, txtPos - 2, 3);
							if(missBrace)
								throw new IllegalArgumentException(
										new String(buf, txtPos - 2, blen - txtPos + 2));
							break;
						}
						String idx = new String(buf, txtPos, k - txtPos);
						try {
							// A non-numeric or out-of-range index, or null args, writes nothing.
							sw.write(args[Integer.parseInt(idx)]);
						}
						catch(Exception e) {}
						txtPos = k + 1;

						missBrace = false;
						break;
					default:
						k++;
						continue;
					}
					break;
				}
				break;
			}
		}

		if(txtPos < blen)
			sw.write(buf, txtPos, blen - txtPos);
		sw.flush();
		return sw.toString();
	}

}
