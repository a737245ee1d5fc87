/*
 * Creates the UniConX 9.2 connection resource. Its resource reports version 9.2 and builds the two
 * pieces of print logic that talk to the server, both through UCXSingleClient. For data printing,
 * doTransaction builds a client for each transaction from the resource's host and port and the
 * run's properties, runs it and returns its two result codes.
 */
package com.zenlatix.ds.dp.modules.adapter.ucx;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.ucx.TransactionResult;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterPrintByFileLogic;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterPutDataLogic;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterPutFileRuntimeParameters;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXAdapterRuntimeProperties;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXResource;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXResourceFactory;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXSingleWrapper;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXVersion;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Properties;

/**
 * The UniConX 9.2 print server connection.
 */
public class UCXServerResourceFactory extends UCXResourceFactory {

	protected String getLabel() {
		return "UniConX 9.2"; //$NON-NLS-1$
	}

	protected int getDefaultPort() {
		// The port the resource uses when its configuration gives none.
		return 20000;
	}

	protected UCXResource createUCXResource(String host, int port, int timeout, int keepAlive) {
		return new UCXResource(host, port, timeout, keepAlive) {
			// Fixes the version the shared UCX code sees for resources of this factory.
			public UCXVersion getUCXVersion() {
				return UCXVersion.UCX_VERSION_92;
			}

			public UCXAdapterPutDataLogic createUCXAdapterPutDataLogic(Properties props, LoggingContext log) {
				return new UCXAdapterPutDataLogic(props, log) {
					protected TransactionResult doTransaction(UCXAdapterRuntimeProperties p) throws Exception {
						// The run's temporary file is sent as the data file, so the client's
						// delete rules decide whether it survives the transaction.
						UCXSingleClient ucxs = new UCXSingleClient(getHost(), getPort(), p.getJobID(), p.getTempFileName());
						ucxs.setTimeoutValue(p.getTimeoutSec());
						// The keep-alive comes from the resource, not from the run's properties.
						ucxs.setKeepAliveValue(getKeepAlive());
						ucxs.setResultFileName(p.getResultFileName());
						// Both flags must be passed before doTransaction, because the client reads
						// them when it decides whether to delete the data file.
						ucxs.setUndeleteSourceFile(p.getUndeleteSourceFile());
						ucxs.setUndeleteSourceFileIfError(p.getUndeleteSourceFileIfError());
						ucxs.doTransaction();
						// The result carries the client's code and the server's code; the
						// management number is not passed on here.
						return new TransactionResult(ucxs.getUCXSingleResult(), ucxs.getUniConXResult());
					}
				};
			}

			public UCXAdapterPrintByFileLogic createUCXAdapterPutFileLogic(UCXAdapterPutFileRuntimeParameters params,
					OperationContext context) {
				return new UCXAdapterPrintByFileLogic(params, context) {
					protected UCXSingleWrapper createUCXSingleWrapper(String host, int port, String jobId, String dataFilePath,
							LoggingContext log) {
						// The client gets only host, port, job ID and data file path here; the log
						// passed in is not given to it.
						return new UCXSingleClient(host, port, jobId, dataFilePath);
					}
				};
			}
		};
	}
}
