/*
 * Keeps, for each thread, its own stack of sessions, so that the session pushed last on a thread
 * is the one peek returns there and pop removes it again.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import com.zenlatix.ds.common.kernel.Session;

class ActiveSessions {

    /**
     * initialValue gives each thread a fresh SessionStack on its first get, so peek, push and pop
     * always find a stack for the calling thread.
     */
    private final ThreadLocal threadLocal = new ThreadLocal() {
        protected Object initialValue() {
            return new SessionStack();
        }
    };

    Session peek() {
        SessionStack stack = (SessionStack) threadLocal.get();
        return stack.peek();
    }

    void push(Session session) {
        SessionStack stack = (SessionStack) threadLocal.get();
        stack.push(session);
    }

    void pop() {
        SessionStack stack = (SessionStack) threadLocal.get();
        stack.pop();
    }
}
