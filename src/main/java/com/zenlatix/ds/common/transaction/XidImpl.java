/*
 * Builds an Xid for a new global transaction from a freshly generated id, encoded as US-ASCII
 * bytes, with a fixed format id and an empty branch qualifier. Equality, hash code and text form
 * all come from the global transaction id bytes alone.
 */
package com.zenlatix.ds.common.transaction;

import com.zenlatix.ds.common.fw.GID;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * The Xid of a new global transaction: a unique global transaction id and an empty branch
 * qualifier.
 */
public class XidImpl implements Xid, Serializable {

	private static final long serialVersionUID = 1L;

	private static final int FORMAT_ID = 0x4453; // "DS"

	private final byte[] globalTransactionId;
	private final byte[] branchQualifier = new byte[0];

	public XidImpl() {
		globalTransactionId = GID.nextID().getBytes(StandardCharsets.US_ASCII);
	}

	public int getFormatId() {
		return FORMAT_ID;
	}

	public byte[] getGlobalTransactionId() {
		// Returns a clone, so a caller cannot change the bytes that equals and hashCode rely on.
		return globalTransactionId.clone();
	}

	public byte[] getBranchQualifier() {
		return branchQualifier.clone();
	}

	public boolean equals(Object o) {
		return o instanceof XidImpl && Arrays.equals(globalTransactionId, ((XidImpl) o).globalTransactionId);
	}

	public int hashCode() {
		return Arrays.hashCode(globalTransactionId);
	}

	public String toString() {
		return new String(globalTransactionId, StandardCharsets.US_ASCII);
	}
}
