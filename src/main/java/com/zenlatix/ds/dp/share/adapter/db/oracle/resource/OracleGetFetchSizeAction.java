/*
 * Supplies the fetch-size action by passing the module context and an initial fetch size of "100"
 * to DefaultGetFetchSizeAction, which does the actual work.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetFetchSizeAction;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

public class OracleGetFetchSizeAction extends DefaultGetFetchSizeAction {

   /**
    * 初期fetchSize。
    */
   private static final String DEFAULT_FETCH_SIZE = "100";

   /**
    * コンストラクタ。
    * 
    * @param context context
    */
   public OracleGetFetchSizeAction(DataProcessingModuleContext context) {
      super(context, DEFAULT_FETCH_SIZE);
   }
}
