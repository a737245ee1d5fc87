package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetColumnObjectsAction;

/**
 * The IBM i types as the toolbox driver reports them; the versions give their own lists.
 */
public class Db2udbiSeriesGetColumnObjectsAction extends DefaultGetColumnObjectsAction {
}
