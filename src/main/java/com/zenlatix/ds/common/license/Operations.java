package com.zenlatix.ds.common.license;

/**
 * The operations a licence permits for a component.
 */
public interface Operations extends java.io.Serializable {

    Operation[] getOperations();

    Operation search(String name);
}
