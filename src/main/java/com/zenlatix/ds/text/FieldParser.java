package com.zenlatix.ds.text;

/**
 * CSVParser implements this and reports each record through the handler's callbacks.
 */
public interface FieldParser
{
    /**
     * フィールドを読み込んで分析をおこないます。
     * @param handler 分析したデータの処理を行います。
     * @exception Exception
     */
    public void parse(FieldParserHandler handler)
            throws Exception;
}
