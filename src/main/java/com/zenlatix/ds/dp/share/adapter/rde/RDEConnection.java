package com.zenlatix.ds.dp.share.adapter.rde;

import java.util.List;

/**
 * <p>
 * An object to execute the operations to RDE server.
 * </p>
 * 
 */
public interface RDEConnection {
	
	/**
	 * Connect to RDE.
	 * 
	 * @throws Exception
	 *             if connection failed.
	 */
	public void login() throws Exception;

	/**
	 * Disconnect from RDE.
	 * 
	 * @throws Exception
	 *             if disconnection failed.
	 */
	public void logout() throws Exception;

	/**
	 * Returns Whether connection is logging in or not.
	 * 
	 * @return <code>true</code> if logging in. Otherwise <code>false</code>.
	 */
	public boolean isLoggingIn();

	/**
	 * Returns all of the {@link RDEDocument}s associated with the filter.
	 * 
	 * @param filter
	 *            the filter for getting document data.
	 * @return all of the {@link RDEDocument}s associated with the filter.
	 * @throws Exception
	 *             if getting RDEDocument data failed.
	 */
	RDEDocument[] getRDEDocuments(RDEDocumentFilter filter) throws Exception;
	
    /**
     * Returns the definitions of the user columns.
     * 
     * @return the definitions of the user columns.
     * @throws Exception
     *             if getting information failed.
     */
    RDEDefineColumnInfo[] getDefineColumnInfo() throws Exception;
	
	/**
	 * Returns all server printers.
	 * 
	 * @return all server printers.
	 * @throws Exception
	 *             if getting server printer data failed.
	 */
	public RDEServerPrinter[] getServerPrinters() throws Exception;

	/**
	 * Sends the specified documents to printerGroup.
	 * 
	 * @param printerGroupName
	 *            the name of printerGroup.
	 * @param docNums
	 *            the docNums to be printed.
	 * @param attributes
	 *            the attributes for printing.
	 * @return the printing results associated to documents.
	 * @throws Exception
	 *             if printing failed.
	 */
    public RDEPrintResult[] printToPrinterGroup(String printerGroupName, List<Integer> docNums, RDEPrintAttributes attributes) throws Exception;

	/**
	 * Sends the specified documents to serverPrinter.
	 * 
	 * @param serverPrinterName
	 *            the name of serverPrinter.
	 * @param docNums
	 *            the docNums to be printed.
	 * @param attributes
	 *            the attributes for printing.
	 * @throws Exception
	 *             if printing failed.
	 */
    public void printToServerPrinter(String serverPrinterName, List<Integer> docNums, RDEPrintAttributes attributes) throws Exception;

    /**
     * Returns the list of printer group names.
     * 
     * @return the list of printer group names.
     * @throws Exception
     *             if obtaining names of printer group failed.
     */
    public String[] getPrinterGroupNames() throws Exception;

    /**
     * Returns the list of server printer names.
     * 
     * @return the list of server printer names.
     * @throws Exception
     *             if obtaining names of server printer failed.
     */
    public String[] getServerPrinterNames() throws Exception;
}
