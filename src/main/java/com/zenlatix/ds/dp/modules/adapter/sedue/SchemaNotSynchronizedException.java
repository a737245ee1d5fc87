/*
 * Checked exception for an unsynchronized schema, with a fixed message from Messages.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

class SchemaNotSynchronizedException extends Exception {
	

	SchemaNotSynchronizedException() {
		super(Messages.getString("SchemaNotSynchronizedException.exception.schema.is.not.synchronized.msg")); //$NON-NLS-1$
	}
	
}
