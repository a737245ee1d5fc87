package com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary;

/**
 * Keys of the compatibility read of fixed-length files, whose format stands in the operation's
 * own settings.
 */
public interface FixedLengthCompatConstants {

	String KEY_COMPATIBILITY = "COMPATIBILITY";

	String KEY_SCHEMA_TYPE = "SCHEMA_TYPE";

	String KEY_DEFINITION = "DEFINITION";

	String KEY_ENCODING = "ENCODING";

	String KEY_NEWLINE = "NEWLINE";
}
