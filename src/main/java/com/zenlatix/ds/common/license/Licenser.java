package com.zenlatix.ds.common.license;

/**
 * Who issued a licence.
 */
public interface Licenser extends java.io.Serializable {

    String getCompany();

    String getDivision();

    String getName();
}
