/*
 * Records nested session activations: currentSession is the top, and stack holds the earlier
 * sessions with the most recent one at index 0. Each push, and each pop that reveals an earlier
 * session, sets the thread locale to that session's locale. Pushing null does nothing.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

class SessionStack{

	private Session currentSession;
	private Session[] stack = null;
	Session peek(){
		return currentSession;
	}
	void push(Session session){
		if(session == null) return;
		ThreadLocaleManager.set(session.getLocale());
		if(this.currentSession == null){
			this.currentSession = session;
			return;
		}
		if(this.stack == null){
			this.stack = new Session[]{this.currentSession};
			this.currentSession = session;
			return;
		}
		Session[] newStack = new Session[this.stack.length + 1];
		newStack[0] = this.currentSession;
		System.arraycopy(this.stack, 0, newStack, 1, this.stack.length);
		this.stack = newStack;
		this.currentSession = session;
	}
	
	/**
	 * Popping the last session leaves the stack empty with a null current session and does not
	 * change the locale; popping an empty stack also just leaves it empty.
	 */
	void pop(){
		if(this.stack == null){
			this.currentSession = null;
			return;
		}
		this.currentSession = this.stack[0];
		ThreadLocaleManager.set(this.currentSession.getLocale());
		if(this.stack.length == 1){
			this.stack = null;
			return;
		}
		Session[] newStack = new Session[this.stack.length - 1];
		System.arraycopy(this.stack, 1, newStack, 0, newStack.length);
		this.stack = newStack;
	}
	
}
