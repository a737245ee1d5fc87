package com.zenlatix.ds.trigger.sapbc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps an in-memory record of TIDs and their status, shared by all requests. Entries are ordered
 * oldest first by last registration or update and capped at MAX_LIST_SIZE.
 */
public final class TIDManager {

	/** Single instance. */
	private static final TIDManager TID_MANAGER = new TIDManager();

	/** List of TID information. */
	private final List<TIDInfo> tidInfoList;

	/** Hold the maximum size of the current list */
	private static final int MAX_LIST_SIZE = 100000;

	/** Mutex */
	private final Object mutex;

	/**
	 * Constructor.
	 */
	public TIDManager() {
		// The constructor is public, so an instance created here has its own list, separate from
		// getInstance().
		super();
		this.tidInfoList = new ArrayList<TIDInfo>(MAX_LIST_SIZE);
		this.mutex = new Object();
	}

	/**
	 * Get the single instance.
	 *
	 * @return TIDManager
	 */
	public static TIDManager getInstance() {
		return TID_MANAGER;
	}

	/**
	 * If true, task execution.
	 * If not running and if (Error) status is to be overwritten state.
	 *
	 * @param tid TID
	 * @return boolean
	 */
	public boolean registerTID(String tid) {

		synchronized (mutex) {

			TIDInfo tidInfo = getTIDInfo(tid);

			// if none
			if (tidInfo == null) {

				// remove oldest TIDInfo if List size is MAX_LIST_SIZE
				if (tidInfoList.size() >= MAX_LIST_SIZE) {
					// The entry at the head is the least recently touched. Once evicted, its TID
					// can run again if re-sent, and if it was still Running, its later updateTID
					// throws IllegalStateException.
					TIDInfo removedTIDInfo = tidInfoList.remove(0);
					if (Res.log().isDebugEnabled()) {
						Res.log().debug("TIDManager#registerTID():removed:"
								+ removedTIDInfo.toString());
					}
				}

				// regist
				tidInfo = new TIDInfo(tid, TIDStatus.Running);
				tidInfoList.add(tidInfo);
				if (Res.log().isDebugEnabled()) {
					Res.log().debug("TIDManager#registerTID():added:"
							+ tidInfo.toString());
				}
				return true;
			}

			// get current state
			TIDStatus status = tidInfo.getTIDStatus();

			// update(As Error occurred, reprocessing)
			if (status == TIDStatus.Error) {
				// Moving the entry to the tail makes the retried TID the newest, furthest from
				// eviction.
				tidInfoList.remove(tidInfo);
				tidInfo.setTIDStatus(TIDStatus.Running);
				tidInfoList.add(tidInfo);
				if (Res.log().isDebugEnabled()) {
					Res.log().debug("TIDManager#registerTID():updated:"
							+ tidInfoList.toString());
				}
				return true;
			}
		}

		// This is reached when the TID is Running or Success, so the caller must not execute.
		return false;
	}

	/**
	 * Update the TID.
	 *
	 * @param tid TID
	 * @param succeeded true -> Success, false -> Error
	 */
	public void updateTID(String tid, boolean succeeded) {

		synchronized (mutex) {

			TIDInfo tidInfo = getTIDInfo(tid);

			// If not found throws IllegalStateException.
			if (tidInfo == null) {
				throw new IllegalStateException(tid + " not found.");
			}

			// Removing and re-adding moves the entry to the tail, so recently finished TIDs
			// survive eviction longest.
			tidInfoList.remove(tidInfo);

			// set status
			if (succeeded) {
				tidInfo.setTIDStatus(TIDStatus.Success);
			} else {
				tidInfo.setTIDStatus(TIDStatus.Error);
			}

			tidInfoList.add(tidInfo);

			if (Res.log().isDebugEnabled()) {
				Res.log().debug("TIDManager#updateTID():updated:" + tidInfoList.toString());
			}
		}
	}

	/**
	 * Get the information about the specified TID.
	 *
	 * @param tid TID
	 * @return TIDInfo(When not found, it returns null.)
	 */
	private TIDInfo getTIDInfo(String tid) {

		// This is a linear scan made under the caller's lock, up to 100000 comparisons per call.
		Iterator<TIDInfo> i = tidInfoList.iterator();
		while (i.hasNext()) {
			TIDInfo tidInfo = i.next();
			if (tidInfo.getTID().equals(tid)) {
				return tidInfo;
			}
		}

		return null;
	}

	/**
	 * TID inner class of information.
	 */
	private static class TIDInfo {
		private final String tid;
		private TIDStatus status;

		/**
		 * Constructor.
		 *
		 * @param tid TID
		 * @param status status
		 */
		TIDInfo(String tid, TIDStatus status) {
			this.tid = tid;
			this.status = status;
		}

		/**
		 * Get the TID.
		 *
		 * @return TID
		 */
		String getTID() {
			return this.tid;
		}

		/**
		 * Set the status of this TID.
		 *
		 * @param status status
		 */
		void setTIDStatus(TIDStatus status) {
			this.status = status;
		}

		/**
		 * Return the status of this TID.
		 *
		 * @return status
		 */
		TIDStatus getTIDStatus() {
			return this.status;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("[TID:")
			.append(tid)
			.append(",Status:")
			.append(status.toString())
			.append("]");

			return builder.toString();
		}
	}

	/**
	 * The inner class of enumeration type of available status's TID.
	 */
	private static enum TIDStatus {
		/**
		 * Success and Running block re-execution; only Error lets the same TID run again.
		 */
		Success,
		Error,
		Running
	}
}
