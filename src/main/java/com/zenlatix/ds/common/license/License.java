package com.zenlatix.ds.common.license;

/**
 * A licence: its ID, product package and components.
 */
public interface License extends java.io.Serializable {

    String getId();

    Package getPackage();

    Component[] getComponents();

    Component search(String componentName);
}
