/*
 * Runs NeoCore queries through a NeoCoreGetQuery and feeds the returned XML text into a SAX
 * XMLReader whose content, DTD and lexical handlers are all set to the caller's NeoXMLBuilder.
 * Because the reader is shared, every method re-registers the builder before use. The last query
 * text and raw result are kept in fields that each call overwrites.
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * 検索結果を取得する。
 * 
 */
public class QueryResultGeneratorImpl implements QueryResultGenerator {
	
	/**
	 * XMLの構文解析をするリーダクラス。
	 */
	private final XMLReader reader;
	
	private final NeoCoreGetQuery neoquery;

	/** クエリで取得された文字列  */
	private String queryResult;
	
	/** クエリー  */
	private String query;
	
	public QueryResultGeneratorImpl(XMLReader reader, NeoCoreGetQuery neoquery){
		this.reader = reader;
		this.neoquery = neoquery;
	}
	
	/**
	 * データ検索の結果を取得し、ビルダーで構文解析する。
	 * 
	 * 結果が空の場合は空文字を返す。SAXParseException は QueryResultTooLargeException に変換する。
	 * 
	 */
	public String getDataQureyResult(OperationConfiguration conf,NeoXMLBuilder neoBuilder) throws Exception {

		Reader queryReader = null;
		try {
			String data = conf.getValue("XQUERY_TARGET").toString();
			
			// The raw result is what gets parsed; the value from getResultString only decides
			// whether parsing happens. A null or empty value returns "" and leaves the builder
			// untouched.
			queryResult = neoquery.getDataQueryResult(data);
			String result = neoquery.getResultString(queryResult);
			
			if (result==null || result.equals("")) {
				return "";
			} else {
				queryReader = new BufferedReader(new StringReader(queryResult));
				reader.setProperty("http://xml.org/sax/properties/lexical-handler", neoBuilder);
				reader.setDTDHandler(neoBuilder);
				reader.setContentHandler(neoBuilder);
				reader.parse(new InputSource(queryReader));
			}
			
		} catch(SAXParseException e){
			// Only SAXParseException is converted, with the original kept as the cause. Other
			// exceptions pass through unchanged.
			throw new QueryResultTooLargeException(NeoCoreConstants.getSaxParseExceptionMsg(),e);
			
		} finally {
			if (queryReader!=null){
				queryReader.close();
			}
		}
		return queryResult;
	}
	
	
	/**
	 * ビルダーをハンドラに設定してクエリを実行する。
	 */
	public void executeQuery(OperationConfiguration conf, NeoXMLBuilder neoBuilder) throws Exception{
		reader.setProperty("http://xml.org/sax/properties/lexical-handler", neoBuilder);
		reader.setDTDHandler(neoBuilder);
		reader.setContentHandler(neoBuilder);
		
		query = conf.getValue("XQUERY_TARGET").toString();
		// The reader, with the builder already attached, is handed to neoquery, and nothing is
		// returned here.
		neoquery.executeQuery(conf, query, reader);
	}
	
	/**
	 * ツリー、フラット形式の出力のためのクエリ
	 */
	public String getTreeOrFlatQueryResult(int queryType, OperationConfiguration conf,NeoXMLBuilder neoBuilder) throws Exception {
		Reader queryReader = null;
		query = conf.getValue("XQUERY_TARGET").toString();
		queryResult = neoquery.getTreeOrFlatQueryResult(queryType, query);
		
		// A null result skips parsing and is returned as null. An empty string is still parsed,
		// and any SAXParseException from this method is not wrapped.
		if(queryResult == null) {
			return queryResult;
		}
		
		queryReader = new BufferedReader(new StringReader(queryResult));
		reader.setProperty("http://xml.org/sax/properties/lexical-handler", neoBuilder);
		reader.setDTDHandler(neoBuilder);
		reader.setContentHandler(neoBuilder);
		reader.parse(new InputSource(queryReader));
		
		return queryResult;
	}
}
