package com.zenlatix.ds.common.license;

/**
 * Who holds a licence.
 */
public interface Licensee extends java.io.Serializable {

    String getCompany();

    String getDivision();

    String getName();
}
