/*
 * Reads an NCLOB column of the current result row into a Java String; the Oracle 12c resource
 * factory picks it for NCLOB columns, and SQL NULL yields null.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle12c;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

import java.io.Reader;
import java.sql.NClob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class Oracle12cGetResultValueAction_NCLOB implements
        Actions.GetResultValue {

    @Override
    public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index,
                      int jdbcType, String nativeType,
                      int precision, int scale, int nullable, DBResourceImpl resource)
            throws Exception {

        NClob nclobData = result.getNClob(index);
        if (nclobData == null) {
            return null;
        } else {
            // Try-with-resources closes the character stream even when reading fails. The whole
            // value is buffered in memory as a char array before the String is built.
            try (Reader reader = nclobData.getCharacterStream()) {
                char[] chars = StreamUtil.toCharArray(reader);
                return new String(chars);
            }
        }
    }

}
