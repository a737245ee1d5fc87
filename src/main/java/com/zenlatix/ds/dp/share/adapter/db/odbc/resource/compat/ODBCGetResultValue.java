/*
 * Turns one column of the current row into a string chosen by its JDBC type code. Text and
 * date/time values come back in the driver's string form, numbers via String.valueOf or
 * BigDecimal.toString, and BIT as "1" or "0". Binary data comes back as encoded text. SQL NULL
 * becomes a Java null, and any stream or reader it opens is closed before it returns.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.UnsupportedJDBCDataTypeException;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Converts ODBC result column values to strings; binary values are Base64 encoded.
 */
public final class ODBCGetResultValue implements Actions.GetResultValue {

    /**
     * Of the arguments, only result, index, columnType and nativeSQLType are read; the others
     * belong to the Actions.GetResultValue signature. Early returns inside the try still pass
     * through the finally block.
     */
    public String run(ResultSet result, ResultSetMetaData meta, long rowID, int index, int columnType,
            String nativeSQLType, int scale, long precision, int nullable,
            ActionHolder actionHolder, ResourceConfiguration resourceConf, Connection con) throws Exception {

    	String returnString = null;
        InputStream in = null;
        Reader reader = null;

        try{
            switch (columnType) {
            case Types.CHAR :
            case Types.VARCHAR :
                returnString = result.getString(index);
                break;
            // LONGVARCHAR is read through a character stream and drained fully by reader2String; a
            // null reader stands for SQL NULL.
            case Types.LONGVARCHAR :
                {
                    reader = result.getCharacterStream(index);
                    if (reader == null) {
                        return null;
                    }
                    returnString = reader2String(reader);
                    break;
                }
            case Types.BIT :
                {
                    // getBoolean returns false for SQL NULL, so wasNull must be checked after the
                    // read to tell NULL from a real 0 bit.
                    boolean bool = result.getBoolean(index);
                    return (result.wasNull()) ? null : (bool ? "1" : "0");
                }
            case Types.INTEGER :
                {
                    // Primitive getters return 0 for SQL NULL. wasNull is what separates NULL from
                    // a stored 0, here and in the short, long, float and double branches.
                    int intValue = result.getInt(index);
                    return (result.wasNull()) ? null : String.valueOf(intValue);
                }
            case Types.TINYINT :
            case Types.SMALLINT :
                {
                    // TINYINT shares the short read, which holds any value from -32768 to 32767.
                    short shortValue = result.getShort(index);
                    return (result.wasNull()) ? null : String.valueOf(shortValue);
                }
            case Types.BIGINT :
                {
                    long longValue = result.getLong(index);
                    return (result.wasNull()) ? null : String.valueOf(longValue);
                }
            case Types.DECIMAL :
            case Types.NUMERIC :
                {
                    BigDecimal bigDecimal = result.getBigDecimal(index);

                    // Object getters return null for SQL NULL, so no wasNull check is needed.
                    // toString can use exponent form; for example, unscaled 1 with scale -3 gives
                    // "1E+3".
                    return (bigDecimal == null) ? null : bigDecimal.toString();
                }
            case Types.REAL : 
                {
                    float floatVal = result.getFloat(index);
                    
                    return (result.wasNull()) ? null : String.valueOf(floatVal);
                }
            case Types.DOUBLE :
            case Types.FLOAT :
                {
                    double doubleValue = result.getDouble(index);
                    return (result.wasNull()) ? null : String.valueOf(doubleValue);
                }
            
            case Types.DATE :
                {
                    Date date = result.getDate(index);
                    return (date == null) ? null : date.toString();
                }
            case Types.TIME :
                {
                    Time time = result.getTime(index);
                    return (time == null) ? null : time.toString();
                }
            case Types.TIMESTAMP :
                {
                    Timestamp timestamp = result.getTimestamp(index);
                    return (timestamp == null) ? null : timestamp.toString();
                }
            case Types.CLOB :
                {
                    Clob clobData = result.getClob(index);
                    if (clobData == null) {
                        return null;
                    }
                    // The CLOB's reader is stored in the shared reader variable so that the
                    // finally block closes it.
                    reader = clobData.getCharacterStream();
                    if (reader == null) {
                        return null;
                    }
                    returnString = reader2String(reader);
                    break;
                }
            case Types.BLOB :
                {
                    // The blob's binary stream is stored in in so that finally closes it, and
                    // inputStream2String encodes its whole content.
                    Blob value = result.getBlob(index);
                    if (value == null) {
                        return null;
                    }
                    in = value.getBinaryStream();
                    if (in == null) {
                        return null;
                    }
                    returnString = inputStream2String(in);
                    break;
                }
            case Types.BINARY :
            case Types.VARBINARY :
                {
                    byte[] byteValue = result.getBytes(index);
                    if (byteValue == null) {
                        return null;
                    }
                    returnString = byteArray2String(byteValue);
                    break;
                }
            // LONGVARBINARY is read whole into memory with getBytes, exactly like BINARY and
            // VARBINARY.
            case Types.LONGVARBINARY :
                {
                    byte[] byteValue = result.getBytes(index);
                    if (byteValue == null) {
                        return null;
                    }
                    returnString = byteArray2String(byteValue);
                    break;
                }
            // These type codes fall back to whatever the driver's getString returns for them.
            case Types.DATALINK :
            case Types.DISTINCT :
            case Types.BOOLEAN :
            case Types.NULL :
            case Types.OTHER :
            case Types.STRUCT :
            case Types.ARRAY :
            case Types.REF :
                returnString = result.getString(index);
                break;
            default :
                // Any code not listed, such as NCHAR or NVARCHAR, ends here with both the type
                // code and the native type in the message.
                throw new UnsupportedJDBCDataTypeException(
                                                        "Unsupported JDBC type. The type code is: "
                                                        + columnType
                                                        + " Underlaying native sql type is: "
                                                        + nativeSQLType);
            }

            return returnString;
        } finally {
            // Close failures are swallowed, so they cannot replace the value being returned or an
            // exception already thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException doNothing) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException doNothing) {
                }
            }
        }

    }

    private String byteArray2String(byte[] value) throws Exception {
        // The bytes are wrapped in a stream so that one encoding helper serves both arrays and
        // blob streams. The encoded bytes become a String using the platform default charset.
        byte[] byteArray = DBAdapterUtility.base64Encode(new ByteArrayInputStream(value));
        return new String(byteArray);
    }

    private String inputStream2String(InputStream in) throws Exception {
        byte[] value = DBAdapterUtility.base64Encode(in);
        return new String(value);
    }

    private String reader2String(Reader reader) throws IOException {
        // Reads in chunks of 1024 chars until -1. If each read fills the buffer, a 2500-char value
        // is appended as 1024, 1024 and 452 chars.
        final char[] buff = new char[1024];
        int i = 0;
        final StringBuffer strBuffer = new StringBuffer();

        while ((i = reader.read(buff, 0, buff.length)) != -1) {
            strBuffer.append(buff, 0, i);
        }

        return strBuffer.toString();
    }
}
