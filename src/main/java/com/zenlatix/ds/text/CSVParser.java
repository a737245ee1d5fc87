/*
 * Splits decoded character input into CSV records with a small state machine and hands them to a
 * FieldParserHandler. A constructor decodes the stream with the named charset and wraps it in a
 * one-character pushback reader, which is a counting SkipPushbackReader when positions are wanted.
 * For UTF-8 and UTF-16 names it also drops a leading U+FEFF. next() reads one record, and parse()
 * loops over next(): it calls startOfFile, then startOfLine, column for each value and endOfLine
 * for each record, then endOfFile. next(), isEOF() and getPosition() all share the one pushback
 * reader, so their calls interleave on a single read position.
 */
package com.zenlatix.ds.text;

import com.zenlatix.ds.common.dp.InvalidFormatException;
import com.zenlatix.ds.common.fw.Assert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

/**
 * <p>この解析クラスは、エスケープやシングルクォートをサポートしていません。ダブルクォート("")のみサポートしています。
 * エスケープなど複雑な文法は、解析できません。</p>
*/
public class CSVParser implements FieldParser, AutoCloseable
{
    /**
     * Values of the state variable in next(). A record moves from START_ROW to START_COLUMN, then
     * into QUOTED or NON_QUOTED, through END_QUOTED after a closing quote, to END_COLUMN, and ends
     * at END_ROW.
     */
    private static interface State
    {
        public static final int START_ROW = 0;
        public static final int END_ROW = 1;
        public static final int START_COLUMN = 2;
        public static final int END_COLUMN = 3;
        public static final int QUOTED = 4;
        public static final int END_QUOTED = 5;
        public static final int NON_QUOTED = 6;
    }


    /**
     * Holds at most one pushed-back character, so a state can look at a character and leave it for
     * the next state to read.
     */
    private final SimplePushbackReader pushbackReader;
    private final char delimiterChar;
    
    /**
     * Number of records parse() has passed to the handler; reset at the start of each parse() and
     * untouched by direct next() calls.
     */
    private int rowCount = 0;
    
    /**
     * Returns the counting reader's position, or throws UnsupportedOperationException when the
     * parser was built without position support.
     */
    private final LongSupplier positionSupplier;


    /**
     * <em>CSVParser</em> のコンストラクタです。
     * @param in
     * @param charsetName
     * @exception IOException
     */
    public CSVParser(InputStream in, String charsetName)
    	throws UnsupportedEncodingException, IOException
    {
    	// Comma-delimited, without position tracking.
    	this(in, charsetName, ',', false);
    }


    /**
     * <em>CSVParser</em> のコンストラクタです。
     * @param in
     * @param charsetName
     * @param delimiterChar
     * @exception IOException
     */
    public CSVParser(InputStream in, String charsetName, char delimiterChar)
    	throws UnsupportedEncodingException, IOException
    {
    	this(in, charsetName, delimiterChar, false);
    }
    
    
    public CSVParser(InputStream in, String charsetName, char delimiterChar,
    		boolean supportsPosition)
    				throws UnsupportedEncodingException, IOException
    {
    	super();
    	
    	Assert.notNull(in, "InputStream");
    	Assert.notNull(charsetName, "CharsetName");
    	
    	this.pushbackReader = createPushbackReader(in, charsetName, supportsPosition);
    	// Only these exact charset names get the byte-order mark check; any other name leaves a
    	// leading U+FEFF in the first value.
    	if (charsetName.equals("UTF-8") || charsetName.equals("UTF-16")
    			|| charsetName.equals("UTF-16BE") || charsetName.equals("UTF-16LE")) {
    		// Runs at most once: reads the first character, keeps it consumed only if it is
    		// U+FEFF, and otherwise pushes it back so the first column still sees it; with a
    		// counting reader that unread also takes the position back to zero.
    		for (int ch = pushbackReader.read(); true;) {
    			if (ch == -1) {
    				break;	//EOF
    			}
    			if ((ch & 0xFFFF) != 0xFEFF) {
    				pushbackReader.unread(ch);	// 他の文字
    				break;
    			}
    			break;
    		}
    	}
    	
    	this.delimiterChar = delimiterChar;
    	this.positionSupplier = getPositionSupplier(this.pushbackReader);
    }
    
    
    /**
     * Builds a position-tracking parser, then hands position to the reader's skip so parsing
     * continues further into the stream instead of at its start.
     */
    public CSVParser(InputStream in, String charsetName, char delimiterChar,
    		long position)
    				throws UnsupportedEncodingException, IOException
    {
    	this(in, charsetName, delimiterChar, true);
    	
    	pushbackReader.skip(position);
    }


    @Override
    public void parse(FieldParserHandler handler) throws Exception
    {
        Assert.notNull(handler, "handler");
        
        // A record is counted only after it has been reported, so getRowCount() inside a handler
        // callback gives the number of earlier records.
        rowCount = 0;
        handler.startOfFile(delimiterChar, '"');
        String[] columnValues = next();
        
        // next() returns an empty array only when input is already exhausted at the start of a
        // record; a blank line yields one empty column, so it is still reported as a row.
        while (columnValues.length > 0) {
            handler.startOfLine();
            
            int nRow = columnValues.length;
            for (int i = 0; i < nRow; i++) {
            	// The raw value may still carry its quotes from next(); the handler gets the
            	// unquoted text plus the flag CSVUtil.isQuoteNeeded gives for the raw value.
            	String columnValue = getUnquoteString(columnValues[i]);
                handler.column(columnValue,
                		CSVUtil.isQuoteNeeded(columnValues[i], delimiterChar));
            }

            handler.endOfLine();
            columnValues = next();
            
            rowCount++;
        }
        handler.endOfFile();
    }


    /**
     * CSVファイルから１レコードを読み込んで配列に入れます。
     * なお、二重引用符でエンクオートされていた値は引用符付きで返します。
     * @throws IOException ストリームでの入出力例外
     * @throws InvalidFormatException エンクオートの不整合
     */
    public String[] next() throws InvalidFormatException, IOException
    {
    	return next(true);
    }


    /**
     * CSVファイルから１レコードを読み込んで配列に入れます。
     * @param quoted 二重引用符でエンクオートされていた値を引用符付きで返す場合にtrueを指定
     * @throws IOException ストリームでの入出力例外
     * @throws InvalidFormatException エンクオートの不整合
     */
    public String[] next(boolean quoted) throws InvalidFormatException, IOException
    {
        // Collects the column strings of this record; colVal buffers the current column and
        // isQuoted tells whether it ended as a quoted value.
        List columns = new ArrayList();
        StringBuilder colVal = null;
        boolean isQuoted = false;
        int state = State.START_ROW;
        int ch = -1;
        // Trace for a,"b""c" followed by CRLF: 'a' goes NON_QUOTED, the comma ends the column as
        // a, the quote opens QUOTED, the doubled quote inside is kept as one quote, CR ends the
        // column and the row, and skipLFAndEOF eats the LF, giving a and the quoted form of b"c.
        while (state != State.END_ROW) {
            ch = pushbackReader.read();
            switch (state) {
            case State.START_ROW:
                // Nothing left at the start of a record, so the loop ends with no columns, which
                // callers take as end of input.
                if (ch == -1) {
                    state = State.END_ROW;
                    break;
                }
                state = State.START_COLUMN;
                pushbackReader.unread(ch);
                break;
            case State.START_COLUMN:
                colVal = new StringBuilder();
                // End of input right after a delimiter gives a final empty column: a, at end gives
                // a and an empty value. END_COLUMN then reads again, and a finished Reader keeps
                // returning -1.
                if (ch == -1) {
                    state = State.END_COLUMN;
                    isQuoted = false;
                } else if (ch == '"') {
                    state = State.QUOTED;
                    isQuoted = true;
                } else {
                    state = State.NON_QUOTED;
                    isQuoted = false;
                    pushbackReader.unread(ch);
                }
                break;
                
            case State.QUOTED:
                if (ch == -1) {
                    // 引用符が閉じられないままEOFに達した
                    throw new InvalidFormatException(TextCommonI18N.getString(
                            TextCommonLocalKeys.INVALID_FORMAT_EXCEPTION_UNMATCHED_QUOTE));
                }

                if (ch == '"') {
                    state = State.END_QUOTED;
                } else {
                    colVal.append((char) ch);
                }
                break;
            
            case State.END_QUOTED:
            case State.NON_QUOTED:
                if ((state == State.END_QUOTED) && ch == '"') {
                    // 連続したダブルクォートは1文字のダブルクォートとして扱う
                    state = State.QUOTED;
                    colVal.append((char) ch);
                    break;
                }
                // A terminator is pushed back, not consumed, so that END_COLUMN can choose between
                // a new column and a new row; -1 is not pushed back because reading again returns
                // it anyway.
                if (ch == -1 || ch == '\n' || ch == '\r' || ch == delimiterChar) {
                    state = State.END_COLUMN;
                    if (ch != -1)
                    {
                    	pushbackReader.unread(ch);
                    }
                    break;
                }
                // Example: "ab"c ends as abc with isQuoted false, so the value comes back with no
                // quotes at all.
                if (state == State.END_QUOTED) {
                    // 閉じ引用符の後に文字が続く場合は引用符なしの値として扱う
                    state = State.NON_QUOTED;
                    isQuoted = false;
                }
                colVal.append((char) ch);
                break;
            
            case State.END_COLUMN:
            	// Only a value that ended in a quoted state, and only when quoted is true, goes
            	// back through CSVUtil.toQuotedString; every other value is returned as bare text.
            	columns.add(isQuoted && quoted ? CSVUtil.toQuotedString(colVal.toString()) : colVal.toString());
            	// CR, LF and end of input all end the record; after a CR, a following LF is
            	// swallowed so that CRLF counts as one break.
            	if (ch == -1 || ch == '\n' || ch == '\r') {
                    state = State.END_ROW;
                    skipLFAndEOF(ch);
                } else if (ch == delimiterChar) {
                    state = State.START_COLUMN;
                } else {
                	// END_COLUMN is entered only after a delimiter or line break was pushed back,
                	// or at end of input, so any other character means the state machine broke its
                	// own rule.
                	throw new IllegalStateException("Parse Failed");
                }
                break;
                
            }
        }
        return (String[]) columns.toArray(new String[0]);
    }


    /**
     * @return すでに処理した行数を返します。
     */
    public int getRowCount()
    {
        return rowCount;
    }
    
    
    /**
     * @return すでに処理したポジションを返します。
     */
    public long getPosition()
    {
    	// Counts decoded characters, not bytes, and throws UnsupportedOperationException unless a
    	// position-aware constructor was used.
    	return positionSupplier.getAsLong();
    }
    
    
    public boolean isEOF() throws Exception
    {
        // Peeks one character and pushes it back so the next read still sees it; at end of input
        // -1 is pushed back and returned again.
        int ch = pushbackReader.read();
        pushbackReader.unread(ch);
        return ch == -1;
    }


    @Override
    public void close() throws IOException
    {
    	if (pushbackReader != null) {
    		pushbackReader.close();
    	}
    }
    
    
	private void skipLFAndEOF(int ch) throws IOException
	{
		// Only a CR can start a CRLF, so after LF or end of input nothing more is read. The
		// character after a CR is pushed back unless it is LF or -1, so a lone CR also ends a
		// record.
		if (ch == '\r') {
			ch = pushbackReader.read();
			if (ch != '\n' && ch != -1) {
				pushbackReader.unread(ch);
			}
		}
	}


    private static SimplePushbackReader createPushbackReader(InputStream in, String charsetName,
    		boolean positionSupported) throws UnsupportedEncodingException
    {
    	if (positionSupported) {
    		// Both readers sit on a BufferedReader over an InputStreamReader; an unknown charset
    		// name makes InputStreamReader throw UnsupportedEncodingException.
    		return new SkipPushbackReader(new BufferedReader(new InputStreamReader(in, charsetName)));
    	} else {
    		return new SimplePushbackReader(new BufferedReader(new InputStreamReader(in, charsetName)));
    	}
    }
    
    
    private static LongSupplier getPositionSupplier(SimplePushbackReader reader)
    {
    	if (reader instanceof SkipPushbackReader) {
    		SkipPushbackReader countingReader = (SkipPushbackReader) reader;
    		return countingReader::getPosition;
    	}
    	return () -> {throw new UnsupportedOperationException();};
    }
    
    
    /**
     * java.lang.String に入っている二重引用符を外します。
     * @param str 対象の文字列
     * @return 二重引用符を外した文字列
     */
    public static String getUnquoteString(String str)
    {
    	// Strips one pair of outer quotes and turns each doubled quote inside into one. A value
    	// shorter than two characters, or one that does not both start and end with a quote, comes
    	// back as it is. Example: "a""b" gives a"b.
    	Assert.notNull(str, "str");
    	
    	if ((str.length() < 2) || (str.charAt(0) != '"') ||
    			(str.charAt(str.length() - 1) != '"')) {
    		return str;
    	}
    	
    	StringBuilder result = new StringBuilder();
    	for (int i = 1; i < str.length() - 1; i++) {
    		result.append(str.charAt(i));
    		// The bound i < length-2 keeps the pair check inside the outer quotes, so the closing
    		// quote is never taken as the second half of a pair; in "a""b" index 2 is appended and
    		// index 3 skipped.
    		if (i < str.length() - 2 && str.charAt(i) == '"' &&
    				str.charAt(i+1) == '"') {
    			// ダブルクォートが続いていたらインクリメントして読み飛ばす
    			i++;
    		}
    	}
    	
    	return result.toString();
    }
}
