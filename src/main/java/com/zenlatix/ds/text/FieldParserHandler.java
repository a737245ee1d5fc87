package com.zenlatix.ds.text;

/**
 * CSVParser calls startOfFile once, then startOfLine, column per field and endOfLine for each
 * record, and finally endOfFile. Column values arrive without enclosing quotes.
 */
public interface FieldParserHandler
{
    /**
     * ファイルの開始処理を行います。
     * @param delimiterChar Delimiter character.
     * @param enclosureChar Enclosure character.
     * @exception Exception
     */
    public void startOfFile(char delimiterChar, char enclosureChar)
            throws Exception;


    /**
     * ファイルの終了処理を行います。
     * @exception Exception
     */
    public void endOfFile()
            throws Exception;


    /**
     * 行の開始処理を行います。
     * @throws Exception
     */
    public void startOfLine()
            throws Exception;


    /**
     * 行の終了処理を行います。
     * @throws Exception
     */
    public void endOfLine()
            throws Exception;


    /**
     * 列の値を処理します。
     * @param value Field data.
     * @param quoted The value is enclosed by quotes.
     * @throws Exception
     */
    public void column(String value, boolean quoted)
            throws Exception;
}
