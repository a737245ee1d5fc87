/*
 * Returns a fixed catalogue of column types for this adapter, pairing each type name with a
 * java.sql.Types code through the inherited createColumn. The connection, resource and
 * configuration are not read, so every call yields the same twenty entries in the same order.
 */
package com.zenlatix.ds.dp.modules.adapter.db2udbiseries74;

import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbiSeriesGetColumnObjectsAction;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class Db2udbiSeries74GetColumnObjectsAction extends
                Db2udbiSeriesGetColumnObjectsAction {

        @Override
        public ColumnObject[] run(Connection con, DBResourceImpl resource,
                        ResourceConfiguration conf) throws Exception {
                // Entries are added in a set order and the returned array keeps that order.
                List<ColumnObject> columnList = new ArrayList<ColumnObject>();
                columnList.add(createColumn("CLOB", Types.CLOB));
                columnList.add(createColumn("LONG VARCHAR", Types.LONGVARCHAR));
                columnList.add(createColumn("CHAR", Types.CHAR));
                // Names are not one-to-one with codes: NUMERIC and DECIMAL share Types.DECIMAL,
                // and FLOAT shares Types.REAL with REAL, so a code alone cannot pick out a name.
                columnList.add(createColumn("NUMERIC", Types.DECIMAL));
                columnList.add(createColumn("DECIMAL", Types.DECIMAL));
                columnList.add(createColumn("INTEGER", Types.INTEGER));
                columnList.add(createColumn("SMALLINT", Types.SMALLINT));
                columnList.add(createColumn("FLOAT", Types.REAL));
                columnList.add(createColumn("REAL", Types.REAL));
                columnList.add(createColumn("DOUBLE", Types.DOUBLE));
                columnList.add(createColumn("DATE", Types.DATE));
                columnList.add(createColumn("TIME", Types.TIME));
                columnList.add(createColumn("TIMESTAMP", Types.TIMESTAMP));
                columnList.add(createColumn("VARCHAR", Types.VARCHAR));
                columnList.add(createColumn("BIGINT", Types.BIGINT));
                // The graphic types reuse character codes: DBCLOB as CLOB, GRAPHIC as CHAR, and
                // both VAR GRAPHIC and LONG VAR GRAPHIC as VARCHAR.
                columnList.add(createColumn("DBCLOB", Types.CLOB));
                columnList.add(createColumn("GRAPHIC", Types.CHAR));
                columnList.add(createColumn("VAR GRAPHIC", Types.VARCHAR));
                columnList.add(createColumn("LONG VAR GRAPHIC", Types.VARCHAR));
                // XML has no dedicated code here and is reported as Types.OTHER.
                columnList.add(createColumn("XML", Types.OTHER));

                // The array is sized to the list, so toArray fills it and returns exactly twenty
                // elements.
                return columnList
                                .toArray(new ColumnObject[columnList.size()]);
        }

}
