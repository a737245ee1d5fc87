/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

class OracleOciConnectionResourceFactory$1 {
}
