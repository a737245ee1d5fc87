package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Transaction handling shared by operations and resources. A target that is
 * {@link XATransactional} takes part in global transactions through its XA resource; one that is
 * {@link Transactional} takes part through a local transaction resource (in a global transaction
 * too, where it is committed in one phase after the prepared ones). A local transaction resource
 * that several participants share is begun by the first and committed or rolled back by the first
 * to end it.
 */
abstract class AbstractDataProcessingComponent implements DataProcessingComponent {

	private static final Set<TransactionResource> BEGUN = Collections.synchronizedSet(
			Collections.newSetFromMap(new WeakHashMap<TransactionResource, Boolean>()));

	private TransactionResource transaction;
	private XAResource xaResource;
	private Xid xid;
	private boolean ended;
	private boolean prepared;

	/**
	 * The SPI object that may take part in transactions.
	 */
	abstract Object getTarget();

	public boolean supportsTransaction() {
		Object target = getTarget();
		return target instanceof Transactional || target instanceof XATransactional;
	}

	public boolean joinTransaction(List<DataProcessingComponent> participants) throws Exception {
		XAResource mine = getXAResource();
		if (mine == null) {
			return false;
		}
		for (DataProcessingComponent dpc : participants) {
			if (dpc instanceof AbstractDataProcessingComponent) {
				AbstractDataProcessingComponent other = (AbstractDataProcessingComponent) dpc;
				if (other.xaResource != null && other.xid != null && other.xaResource.isSameRM(mine)) {
					mine.start(other.xid, XAResource.TMJOIN);
					xaResource = mine;
					xid = other.xid;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * An XA target without an XA resource, and not transactional locally, stays out.
	 */
	public boolean ignoreTransaction() throws Exception {
		return !(getTarget() instanceof Transactional) && getXAResource() == null;
	}

	public void beginTransaction(Xid xid) throws Exception {
		XAResource xa = xid == null ? null : getXAResource();
		if (xa != null) {
			xa.start(xid, XAResource.TMNOFLAGS);
			this.xaResource = xa;
			this.xid = xid;
		} else if (getTarget() instanceof Transactional) {
			transaction = ((Transactional) getTarget()).initTransactionResource();
			if (transaction != null && BEGUN.add(transaction)) {
				transaction.begin();
			}
		}
	}

	public boolean end() throws Exception {
		if (xaResource != null) {
			if (!ended) {
				xaResource.end(xid, XAResource.TMSUCCESS);
				ended = true;
			}
			return true;
		}
		return transaction != null;
	}

	/**
	 * A local transaction votes XA_OK and is committed in the second phase.
	 */
	public int prepare() throws Exception {
		if (xaResource == null) {
			return XAResource.XA_OK;
		}
		int vote = xaResource.prepare(xid);
		prepared = vote == XAResource.XA_OK;
		return vote;
	}

	public boolean commit() throws Exception {
		try {
			if (xaResource != null) {
				end();
				xaResource.commit(xid, !prepared);
				return true;
			}
			return transaction != null && (!BEGUN.remove(transaction) || transaction.commit());
		} finally {
			clearTransaction();
		}
	}

	public boolean rollback() throws Exception {
		try {
			if (xaResource != null) {
				try {
					end();
				} catch (XAException e) {
					// the branch may already be rolled back by its resource manager
				}
				xaResource.rollback(xid);
				return true;
			}
			return transaction != null && (!BEGUN.remove(transaction) || transaction.rollback());
		} finally {
			clearTransaction();
		}
	}

	public void clearTransaction() {
		transaction = null;
		xaResource = null;
		xid = null;
		ended = false;
		prepared = false;
	}

	private XAResource getXAResource() throws Exception {
		if (getTarget() instanceof XATransactional) {
			return ((XATransactional) getTarget()).initXAResource();
		}
		return null;
	}
}
