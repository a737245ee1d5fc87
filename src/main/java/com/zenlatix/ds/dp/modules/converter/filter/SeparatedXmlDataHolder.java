/*
 * Passes one value at a time from a producing thread to a consuming thread through a single
 * guarded slot. The producer blocks until the last value is taken, the consumer blocks until a new
 * one is stored, and dispose releases both.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

class SeparatedXmlDataHolder {

	private final Object mutex = new Object();
	/**
	 * Starts as consumed so the first store does not wait.
	 */
	private boolean dataConsumed = true;
	private boolean disposed;
	private Object data;
	private Throwable exception;

	void setCurerntContent(Object data) {
		synchronized (mutex) {
			while (!dataConsumed && !disposed) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
				}
			}
			this.data = data;
			dataConsumed = false;
			mutex.notifyAll();
		}
	}

	Object getCurrentContent() throws Exception {
		synchronized (mutex) {
			while (dataConsumed && !disposed) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
				}
			}
			dataConsumed = true;
			mutex.notifyAll();
			if (exception != null) {
				// A recorded failure is rethrown to the consumer, with non-Exception throwables
				// wrapped in Exception.
				if (exception instanceof Exception) {
					throw (Exception) exception;
				} else {
					throw new Exception(exception);
				}
			}
			return data;
		}
	}

	boolean hasMoreData() {
		synchronized (mutex) {
			while (dataConsumed && !disposed) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
				}
			}
			// A null slot marks the end of the data unless a failure was recorded.
			return data != null || exception != null;
		}
	}

	void setException(Throwable t) {
		synchronized (mutex) {
			exception = t;
		}
	}
	void dispose() {
		synchronized (mutex) {
			this.disposed = true;
			mutex.notifyAll();
		}
	}
	boolean isDisposed() {
		return this.disposed;
	}
}
