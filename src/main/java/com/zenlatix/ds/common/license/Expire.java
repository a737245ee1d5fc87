package com.zenlatix.ds.common.license;

/**
 * Period in which a licence is valid (dates as yyyy/MM/dd).
 */
public interface Expire extends java.io.Serializable {

    String getStart();

    String getEnd();
}
