package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * Marks the factories whose operations give the component variables count, directory_count and
 * file_count.
 */
interface ComponentVariableKey {
}
