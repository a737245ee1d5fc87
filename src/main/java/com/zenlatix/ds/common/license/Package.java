package com.zenlatix.ds.common.license;

/**
 * The licensed product package.
 */
public interface Package extends java.io.Serializable {

    int getType();

    String getTypeName();
}
