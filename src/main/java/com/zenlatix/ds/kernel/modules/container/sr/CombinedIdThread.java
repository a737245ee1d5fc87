/*
 * Builds a thread whose id records its ancestry: the parent's combined id plus this thread's own
 * id, joined by "/". A chain of such threads gets ids like "5/12/19".
 */
package com.zenlatix.ds.kernel.modules.container.sr;

class CombinedIdThread extends Thread {
	private static final String DELIMITER = "/";
	
	private final String combinedId;
	
	CombinedIdThread(Thread parentThread, Runnable target) {
		super( target );
		String id = String.valueOf( getId() );
		String parentCombinedId = getCombinedId( parentThread );
		// If the parent is not a CombinedIdThread, getCombinedId returns null, so the chain starts
		// again with only this thread's id.
		this.combinedId = ( parentCombinedId != null ) ? String.join( DELIMITER, parentCombinedId, id ) : id;
	}
	
	String getCombinedId() {
		return this.combinedId;
	}
	
	static String getCombinedId( Thread thread ) {
		if ( thread instanceof CombinedIdThread ) {
			CombinedIdThread concurrentlyThread = (CombinedIdThread)thread;
			return concurrentlyThread.getCombinedId();
		}
		return null;
	}
}
