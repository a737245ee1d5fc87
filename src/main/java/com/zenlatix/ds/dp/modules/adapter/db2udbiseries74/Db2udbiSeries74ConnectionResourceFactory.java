/*
 * Supplies the connection resource factory for the iSeries 7.4 adapter. It reuses the inherited
 * iSeries connection handling and swaps in the 7.4 column-listing action. Its metadata gives a
 * localized label, a global default type and pooling support.
 */
package com.zenlatix.ds.dp.modules.adapter.db2udbiseries74;

import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbiSeriesConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

/**
 * iSeriesコネクションを生成するリソースファクトリ
 * 
 * 
 */
public class Db2udbiSeries74ConnectionResourceFactory extends
                Db2udbiSeriesConnectionResourceFactory {

        public Db2udbiSeries74ConnectionResourceFactory(
                        DataProcessingModuleContext context) throws Exception {
                super(context);
                // Set in the constructor so that column lookups through this factory use the fixed
                // 7.4 type list.
                setGetColumnObjectsAction(new Db2udbiSeries74GetColumnObjectsAction());
        }

        public ResourceMetaData getResourceMetaData(ResourceContext context)
                        throws Exception {
                ResourceMetaData meta = new ResourceMetaData(this, context);
                meta.setLabel(Messages
                                .getString("Db2udbiSeries74ConnectionResourceFactory.resource.label"));
                // Resources of this kind are global by default and may be pooled.
                meta.setDefaultType("globalresource");
                meta.setPoolSupported(true);
                return meta;
        }

}
