package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * Runs the configured query and feeds its result to a {@link NeoXMLBuilder}.
 */
public interface QueryResultGenerator {

	String getDataQureyResult(OperationConfiguration conf, NeoXMLBuilder neoBuilder) throws Exception;

	void executeQuery(OperationConfiguration conf, NeoXMLBuilder neoBuilder) throws Exception;

	String getTreeOrFlatQueryResult(int queryType, OperationConfiguration conf, NeoXMLBuilder neoBuilder) throws Exception;
}
