package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.dp.spi.OperationConfiguration;

import org.xml.sax.XMLReader;

/**
 * The read queries of a NeoCore server session.
 */
public interface NeoCoreGetQuery {

	/** Runs a data query on the given target and returns the server's XML answer. */
	String getDataQueryResult(String data) throws Exception;

	/** The result part of a data query answer; empty when nothing matched. */
	String getResultString(String queryResult) throws Exception;

	/** Runs a query and parses its results with the reader; {@link #getCount()} then gives their number. */
	void executeQuery(OperationConfiguration conf, String query, XMLReader reader) throws Exception;

	/** Runs a tree (1) or flat (3) query and returns its XML answer, or null when there is none. */
	String getTreeOrFlatQueryResult(int queryType, String query) throws Exception;

	int getCount();
}
