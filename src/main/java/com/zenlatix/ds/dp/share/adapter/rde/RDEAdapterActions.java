/*
 * Callback interfaces that turn a list of documents or server printers into an operation's result
 * object.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import java.util.List;

public interface RDEAdapterActions {
  public interface GetDocumentResult{
    public Object run(List<RDEDocument> documents) throws Exception;
  }
  
  public interface GetPrinterResult{
    public Object run(List<RDEServerPrinter> documents, RDEResource resource) throws Exception;
  }
}
