package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * The default JDBC-to-native type mapping of the Dr.Sum resources.
 */
public class DefaultJdbc2NativeTypeAction implements Actions.Jdbc2NativeType {
}
