package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Writes rows of column values to a table data builder, checking between rows that the operation
 * has not been interrupted.
 */
class DrsumTableXMLGenerator {

	private final TableDataBuilder builder;

	private final OperationContext context;

	DrsumTableXMLGenerator(TableDataBuilder builder, OperationContext context) {
		this.builder = builder;
		this.context = context;
	}

	void startConstruction() throws Exception {
		builder.startConstruction();
	}

	void buildRow(Object[] values) throws Exception {
		context.checkInterrupted();
		builder.startRow();
		for (Object value : values) {
			builder.column(value);
		}
		builder.endRow();
	}

	void endConstruction() throws Exception {
		builder.endConstruction();
	}

	/**
	 * Hands an error of the producing thread to the reader of a parallel stream.
	 */
	void setProducerThreadException(Throwable t) {
		builder.setProducerThreadException(t);
	}
}
