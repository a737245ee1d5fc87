/*
 * Builds the optional data type choice for configuration forms and converts a stored data type
 * string back into a DataType constant.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

public class DataTypeProperty
    extends Multi {
    private static final long serialVersionUID = 8328147073617801370L;
    private static final String DEFAULT = DataType.BINARY.toString();

    DataTypeProperty( String name ) {
        setRequired( false );
        // Only ASCII and BINARY are offered, and BINARY is the initial value through DEFAULT.
        setItems( new Item[] { new Item( DataType.ASCII.toString() ),
            new Item( DataType.BINARY.toString() ) } );
        setDescription( PropertyConstants.getDescription( PropertyConstants.DATA_TYPE ) );
        setInitialValue( DEFAULT );
    }

    /**
     * Maps a name by exact equality with each constant's toString(). It accepts DBCS, EBCDIC and
     * UNICODE as well, although the form offers only two names. Any other string raises
     * IllegalArgumentException naming the rejected value.
     */
    public static DataType getValue( String dt ) {
        Assert.notNull( dt, "Data Type" );
        if ( dt.equals( DataType.ASCII.toString() ) ) {
            return DataType.ASCII;
        }
        else if ( dt.equals( DataType.BINARY.toString() ) ) {
            return DataType.BINARY;
        }
        else if ( dt.equals( DataType.DBCS.toString() ) ) {
            return DataType.DBCS;
        }
        else if ( dt.equals( DataType.EBCDIC.toString() ) ) {
            return DataType.EBCDIC;
        }
        else if ( dt.equals( DataType.UNICODE.toString() ) ) {
            return DataType.UNICODE;
        }
        throw new IllegalArgumentException( "dataType has an invalid value: " + dt );
    }
}
