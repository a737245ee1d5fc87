/*
 * Specializes the shared Oracle thin-connection resource factory for Oracle 12c. Its metadata has
 * a label from Messages, a default type of globalresource and pooling enabled. NCLOB columns are
 * routed to a dedicated reader, and every other JDBC type is left to the parent's value readers.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle12c;

import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleThinConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class Oracle12cThinConnectionResourceFactory extends OracleThinConnectionResourceFactory {

    public Oracle12cThinConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
        super(context);
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context)
            throws Exception {
        ResourceMetaData info = new ResourceMetaData(this, context);
        info.setLabel(Messages.getString("Oracle12cThinConnectionResourceFactory.connection.setting"));
        info.setDefaultType("globalresource");
        info.setPoolSupported(true);
        return info;
    }

    @Override
    public Actions.GetResultValue getGetResultValueActionFor(int jdbcType){
        // A new reader instance is returned on each call; any type other than java.sql.Types.NCLOB
        // falls through to the inherited choice.
        if(java.sql.Types.NCLOB == jdbcType){
            return new Oracle12cGetResultValueAction_NCLOB();
        }else{
            return super.getGetResultValueActionFor(jdbcType);
        }
    }

}
