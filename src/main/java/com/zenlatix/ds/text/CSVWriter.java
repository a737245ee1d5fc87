/*
 * Writes delimited text rows to a stream through a BufferedWriter that encodes with the named
 * charset. For each row, callers must call startRow first, then the column methods, then endRow.
 * column writes the delimiter before every column except the first since the last startRow, and
 * endRow only appends the line-break string, so skipping startRow puts a leading delimiter on the
 * next row. Output reaches the stream only when the buffer fills or close is called.
 */
package com.zenlatix.ds.text;

import com.zenlatix.ds.common.fw.Assert;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * CSVファイルを書き込むための低水準な機能を提供します。
 */
public class CSVWriter implements AutoCloseable
{
    private final BufferedWriter writer;
    private final String charset;
    /**
     * Appended as given by endRow, so an empty string runs consecutive rows together on one line.
     */
    private final String newLineString;
    private final char delimiterChar;
    
    /**
     * Columns written since the last startRow; zero means the next column gets no leading
     * delimiter.
     */
    private int currentColumnIndex = 0;
    /**
     * Counts startRow calls; endRow does not change it.
     */
    private int numberOfLines = 0;


    /**
     * CSVWriter のコンストラクタです。
     * @param out   出力先
     * @param charset   文字セット
     * @param newLineString 行末文字列
     * @throws IOException
     */
    public CSVWriter(OutputStream out, String charset,
            String newLineString) throws IOException {
        super();
        Assert.notNull(out, "OutputStream");
        Assert.notNullNorBlank(charset, "Charset");
        Assert.notNull(newLineString, "NewLineString");
        this.writer = new BufferedWriter(
        		new OutputStreamWriter(out, charset));
        this.charset = charset;
        this.newLineString = newLineString;
        // This constructor always uses a comma as the delimiter.
        delimiterChar = ',';
    }


    /**
     * CSVWriter のコンストラクタです。
     * @param out   出力先
     * @param charset   文字セット
     * @param newLineString 行末文字列
     * @param delimiterChar 区切り文字
     * @throws IOException
     */
    public CSVWriter(OutputStream out, String charset,
            String newLineString, char delimiterChar) throws IOException {
        super();
        Assert.notNull(out, "OutputStream");
        Assert.notNullNorBlank(charset, "Charset");
        Assert.notNull(newLineString, "NewLineString");
        this.writer = new BufferedWriter(
        		new OutputStreamWriter(out, charset));
        this.charset = charset;
        this.newLineString = newLineString;
        this.delimiterChar = delimiterChar;
    }

    
    public int getNumberOfLines() {
    	return numberOfLines;
    }
    

    /**
     * <p>新しい行の出力を開始します。</p>
     * @exception Exception
     */
    public void startRow() throws Exception
    {
        numberOfLines++;
        currentColumnIndex = 0;
    }


    /**
     * <p>引用符で囲まないデータを列に書き出します。</p>
     * @param data Field data.
     * @exception Exception
     */
    public void column(String data) throws Exception
    {
        if (currentColumnIndex != 0) {
            writer.write(delimiterChar);
        }
        
        // Data is written as given, with no quoting or escaping, so a value containing the
        // delimiter or a line break reads back as several columns or rows.
        writer.write(data);
        currentColumnIndex++;
    }


    /**
     * <p>指定に応じて引用符で囲んだデータを列に書き出します。</p>
     * @param data Field data.
     * @param quoted 引用符で囲む場合にtrue
     * @exception Exception
     */
    public void column(String data, boolean quoted) throws Exception
    {
        if (currentColumnIndex != 0) {
            writer.write(delimiterChar);
        }
        // With quoted true, the value is wrapped by CSVUtil.toQuotedString, the same helper
        // CSVParser uses to restore quoted values.
        writer.write(quoted ? CSVUtil.toQuotedString(data) : data);
        currentColumnIndex++;
    }


    /**
     * <p>行の出力を完了します。</p>
     * @exception Exception
     */
    public void endRow() throws Exception
    {
        writer.write(newLineString);
    }


    /**
     * <p>出力ストリームを閉じます。</p>
     * @exception Exception
     */
    @Override
    public void close() throws Exception
    {
        // Closing the BufferedWriter flushes buffered rows and also closes the wrapped stream.
        writer.close();
    }
}
