/*
 * Wraps an RD-E client session for the shared RD-E resource. login stores the server handle
 * returned by connect. Every query and print method reads that handle, so each needs a prior
 * login; logout only drops it. Documents and printers arrive as property maps and are handed out
 * as interface views built by view, while column infos and print results are small anonymous
 * objects over copied values.
 */
package com.zenlatix.ds.dp.modules.adapter.rde;

import com.rde.standin.RdeServerStandIn;
import com.zenlatix.ds.dp.share.adapter.rde.RDEConnection;
import com.zenlatix.ds.dp.share.adapter.rde.RDEDefineColumnInfo;
import com.zenlatix.ds.dp.share.adapter.rde.RDEDocument;
import com.zenlatix.ds.dp.share.adapter.rde.RDEDocumentFilter;
import com.zenlatix.ds.dp.share.adapter.rde.RDEPrintAttributes;
import com.zenlatix.ds.dp.share.adapter.rde.RDEPrintResult;
import com.zenlatix.ds.dp.share.adapter.rde.RDEServerPrinter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A session on an RD-E server through its client API. Documents and printers are read as the
 * server reports them, property by property.
 */
class RDEServerConnection implements RDEConnection {

	private final String hostName;
	private final String userName;
	private final String password;
	/**
	 * Null before login and after logout, which is what isLoggingIn reports.
	 */
	private RdeServerStandIn server;

	RDEServerConnection(String hostName, String userName, String password) {
		this.hostName = hostName;
		this.userName = userName;
		this.password = password;
	}

	public void login() throws Exception {
		server = RdeServerStandIn.connect(hostName, userName, password);
	}

	public void logout() throws Exception {
		server = null;
	}

	public boolean isLoggingIn() {
		return server != null;
	}

	public RDEDocument[] getRDEDocuments(RDEDocumentFilter filter) throws Exception {
		List<RDEDocument> documents = new ArrayList<RDEDocument>();
		for (Map<String, Object> doc : server.queryDocuments(filter.getDocName(), filter.getSpoolFrom(), filter.getSpoolTo(),
				filter.getCondition(), filter.getSortField(), filter.getSortOrder())) {
			// Each document map becomes an RDEDocument view, in the order queryDocuments returns
			// them.
			documents.add(view(RDEDocument.class, doc));
		}
		return documents.toArray(new RDEDocument[0]);
	}

	public RDEDefineColumnInfo[] getDefineColumnInfo() throws Exception {
		RDEDefineColumnInfo[] columns = new RDEDefineColumnInfo[server.columns.size()];
		for (int i = 0; i < columns.length; i++) {
			// The field index is the column's position in the server's column list.
			final int index = i;
			final String name = server.columns.get(i);
			columns[i] = new RDEDefineColumnInfo() {
				public int getFieldIndex() {
					return index;
				}

				public String getFieldName() {
					return name;
				}
			};
		}
		return columns;
	}

	public RDEServerPrinter[] getServerPrinters() throws Exception {
		RDEServerPrinter[] printers = new RDEServerPrinter[server.printers.size()];
		for (int i = 0; i < printers.length; i++) {
			printers[i] = view(RDEServerPrinter.class, server.printers.get(i));
		}
		return printers;
	}

	public RDEPrintResult[] printToPrinterGroup(String printerGroupName, List<Integer> docNums, RDEPrintAttributes attributes)
			throws Exception {
		// An unknown or empty group fails before any document is printed.
		List<String> group = server.printerGroups.get(printerGroupName);
		if (group == null || group.isEmpty()) {
			throw new IllegalArgumentException("printer group not found: " + printerGroupName); //$NON-NLS-1$
		}
		RDEPrintResult[] results = new RDEPrintResult[docNums.size()];
		for (int i = 0; i < results.length; i++) {
			final int docNum = docNums.get(i);
			String error = null;
			try {
				// Every document goes to the group's first printer only. An
				// IllegalArgumentException from print becomes error code 1 with its message on
				// that document's result; any other exception stops the loop and leaves later
				// documents unprinted.
				server.print(group.get(0), docNum, attributes.getCopyCount());
			} catch (IllegalArgumentException e) {
				error = e.getMessage();
			}
			final String message = error;
			results[i] = new RDEPrintResult() {
				public int getDocNum() {
					return docNum;
				}

				public int getErrorCode() {
					return message == null ? 0 : 1;
				}

				public String getErrorMessage() {
					return message;
				}
			};
		}
		return results;
	}

	public void printToServerPrinter(String serverPrinterName, List<Integer> docNums, RDEPrintAttributes attributes)
			throws Exception {
		for (int docNum : docNums) {
			// No results are kept here, so the first failure ends the loop while earlier documents
			// stay printed.
			server.print(serverPrinterName, docNum, attributes.getCopyCount());
		}
	}

	public String[] getPrinterGroupNames() throws Exception {
		return server.printerGroups.keySet().toArray(new String[0]);
	}

	public String[] getServerPrinterNames() throws Exception {
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> printer : server.printers) {
			// A printer map without a Name entry gives the text "null" through String.valueOf.
			names.add(String.valueOf(printer.get("Name"))); //$NON-NLS-1$
		}
		return names.toArray(new String[0]);
	}

	/** An object of the interface whose getX() and isX() give the property X, or the type's empty value. */
	private static <T> T view(Class<T> type, final Map<String, Object> properties) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			// The property key is the method name minus a leading get or is: getDocName reads
			// "DocName", and isCollated reads "Collated".
			String name = method.getName().replaceFirst("^(get|is)", ""); //$NON-NLS-1$ //$NON-NLS-2$
			Object value = properties.get(name);
			if (value == null && method.getReturnType().isPrimitive()) {
				// A primitive return type cannot take null, so a missing value gives false for
				// boolean methods and Integer 0 for the rest.
				return method.getReturnType() == boolean.class ? Boolean.FALSE : Integer.valueOf(0);
			}
			return value;
		}));
	}
}
