package com.zenlatix.ds.dp.share.adapter.rde;

/**
 * <p>
 * An object to RD-E's define user column.
 * </p>
 * 
 */
public interface RDEDefineColumnInfo {

    /**
     * Gets Index
     * @return
     */
    int getFieldIndex();
  
    /**
     * Gets Name
     * @return
     */
    String getFieldName();
}
