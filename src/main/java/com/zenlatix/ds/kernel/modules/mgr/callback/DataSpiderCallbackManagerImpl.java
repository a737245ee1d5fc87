/*
 * Fans out calls made on a listener interface to remote clients, delivering them asynchronously
 * through one worker thread and queue per client ID. startCallback registers and starts a thread
 * under an ID in threadMap, and endCallback removes it and signals it to stop. Each call on a
 * CallbackProxyImpl facade is marshalled once and queued for every client whose getVMID value has
 * a registered thread. A client receives events only while startCallback has been called for that
 * ID. Each thread delivers its queue in FIFO order until it is shut down or a delivery fails
 * unexpectedly, then removes its own map entry.
 */
package com.zenlatix.ds.kernel.modules.mgr.callback;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;
import com.zenlatix.ds.common.kernel.RemoteModuleEventListener;
import com.zenlatix.ds.common.kernel.RemoteModuleEventListenerImpl;
import com.zenlatix.ds.common.kernel.modules.server.CallbackProxy;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderCallbackManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DataSpiderCallbackManagerImpl implements DataSpiderCallbackManager, ModuleComponent {

    /**
     * Guards threadMap, which is read and written by the manager methods, by getCallbackQueue and
     * by exiting worker threads.
     */
    private final Object                  threadMutex  = new Object();
    private Map<String, CallbackThread>   threadMap = new HashMap<String, CallbackThread>();

    @Override 
    public void setModuleContext(final ModuleContext mctx) throws java.lang.Exception {
    }

    @Override 
    public void init() throws java.lang.Exception {
    }

    @Override 
    public void destroy() throws java.lang.Exception {
    }

    @Override 
    public void startCallback(String instanceID) {
        // The lookup and insert share one lock, so a repeated start for the same ID returns early
        // and keeps the existing thread rather than starting a second one.
        synchronized (threadMutex) {
            CallbackThread callbackThread = threadMap.get(instanceID);
            if (callbackThread != null) {
                return;
            }

            callbackThread = new CallbackThread(instanceID);
            callbackThread.start();
            threadMap.put(instanceID, callbackThread);
        }
    }

    @Override 
    public void endCallback(String instanceID) {
        CallbackThread callbackThread = null;
        // Only the map removal is locked; shutdown runs outside the lock because the exiting
        // thread itself needs threadMutex at the end of run.
        synchronized (threadMutex) {
            callbackThread = threadMap.remove(instanceID);
            if (callbackThread == null) {
                return;
            }
        }
        callbackThread.shutdown();
    }

    @Override 
    public CallbackProxy newCallbackProxy(Class listenerIFace, ClassLoader clLoader) {
        return new CallbackProxyImpl(listenerIFace, clLoader);
    }

    class CallbackProxyImpl implements CallbackProxy, InvocationHandler {

        private final Object             mutex        = new Object();
        private final List<ModuleEventListenerProxy> clients      = new ArrayList<ModuleEventListenerProxy>();
        private final Object             facade;

        CallbackProxyImpl(Class listenerIFace, ClassLoader clLoader) {
            // The facade is a JDK dynamic proxy implementing only listenerIFace, so every call on
            // it lands in invoke below.
            facade = Proxy.newProxyInstance(clLoader,
                    new Class[] { listenerIFace }, this);
        }

        @Override 
        public Object getListenerFacade() {
            return facade;
        }

        @Override 
        public void addClient(ModuleEventListenerProxy client) {
            synchronized (mutex) {
                clients.add(client);
            }
        }

        @Override 
        public void removeClient(ModuleEventListenerProxy client) {
            synchronized (mutex) {
                clients.remove(client);
            }
        }

        @Override 
        public Object invoke(Object proxy, Method method, Object[] args) throws java.lang.Throwable {
            String methodName = method.getName();
            // hashCode and equals are answered locally instead of being queued, so the facade can
            // be stored in collections without sending events.
            if (methodName.equals("hashCode")) {
                return new Integer(super.hashCode());
            }

            if (methodName.equals("equals") && args != null && args.length == 1) {
                return this == args[0];
            }

            String methodKey = RemoteModuleEventListenerImpl.toMethodKey(method);
            // The arguments are marshalled once, and the same object is shared by every client's
            // CallbackObject.
            RemoteKernelMarshalledObject param = new RemoteKernelMarshalledObject(args);

            ModuleEventListenerProxy[] clis = null;
            synchronized (mutex) {
                // Clients are copied under the lock so enqueuing happens outside it and removals
                // in the loop do not disturb the iteration.
                clis = clients.toArray(new ModuleEventListenerProxy[0]);
            }

            // Queue the call for every client; clients without a running callback thread are dropped
            for (int i = 0; i < clis.length; i++) {
                CallbackQueue queue = getCallbackQueue(clis[i].getVMID());
                if (queue == null) {
                    Res.log().debug("QUEUE_NOT_FOUND|CLIENT=" + clis[i].getVMID());
                    
                    synchronized (mutex) {
                        clients.remove(clis[i]);
                    }
                }
                else {
                    queue.enqueue(new CallbackObject(clis[i].getRemoteListener(), methodKey, param));
                }
            }

            // Delivery is asynchronous, so the caller always gets null and never sees a client's
            // result or failure.
            return null;
        }
    }

class CallbackQueue {

    private final Object       mutex = new Object();
    private final LinkedList<CallbackObject> queue = new LinkedList<CallbackObject>();

    CallbackQueue() {
    }

    /**
     * Blocks while the queue is empty; the loop re-checks after each wake-up, and an interrupt
     * surfaces as InterruptedException, which run uses to notice shutdown.
     */
    CallbackObject dequeue() throws InterruptedException {
        synchronized(mutex) {
            while (queue.isEmpty()) {
                mutex.wait();
            }
            return queue.removeFirst();
        }
    }

    void enqueue(CallbackObject callback) {
        synchronized (mutex) {
            queue.addLast(callback);
            mutex.notifyAll();
        }
    }
}

 /**
  * Binds one client's remote listener to one marshalled call, so the same event becomes separate
  * objects for separate clients.
  */
 class CallbackObject {

    private RemoteModuleEventListener listener;
    private String methodKey;
    private RemoteKernelMarshalledObject param;

    CallbackObject(RemoteModuleEventListener listener, String methodKey,
            RemoteKernelMarshalledObject param) {
        this.listener = listener;
        this.methodKey = methodKey;
        this.param = param;
    }

    void callback() throws Exception {
        listener.invoke(methodKey, param);
    }
}


/**
 * Returns null when no thread is registered under the ID; invoke then drops that client from its
 * list.
 */
CallbackQueue getCallbackQueue(String instanceID) {
    CallbackThread callbackThread = null;
    synchronized (threadMutex) {
        callbackThread = threadMap.get(instanceID);
    }

    if (callbackThread == null) {
        return null;
    }

    return callbackThread.getQueue();
}

class CallbackThread extends Thread {

    private final Object         mutex = new Object();
    private final CallbackQueue  queue = new CallbackQueue();
    /**
     * Guarded by mutex, because it is written by the caller of shutdown and read by this thread.
     */
    private boolean      shutdown = false;
    private String       instanceID;

    CallbackThread(String instanceID) {
        super("CallbackThread[" + instanceID + "]");
        this.instanceID = instanceID;
    }

    CallbackQueue getQueue() {
        return queue;
    }

    /**
     * Setting the flag before interrupting means a thread woken from dequeue always sees shutdown
     * set; callbacks still queued are never delivered.
     */
    void shutdown() {
        synchronized (mutex) {
            shutdown = true;
            interrupt();
        }
    }

    @Override 
    public void run() {
    	Res.log().info("START|CALLBACK_THREAD|CLIENT="+instanceID);

        // The flag is checked both before blocking and after dequeuing, so a callback taken after
        // shutdown is discarded rather than delivered.
        while (true) {
            CallbackObject callback = null;
            synchronized (mutex) {
                if (shutdown) {
                    break;
                }
            }

            try {
                callback = queue.dequeue();
            }
            catch (InterruptedException ignored) {
                // An interrupt goes back to the top of the loop, where the flag check ends the
                // thread.
                continue;
            }

            synchronized (mutex) {
                if (shutdown) {
                    break;
                }
            }

            try {
               callback.callback();
            } 
            catch (NoSuchMethodException e) {         
            	Res.log().fwarn("FAILED|CALLBACK|CLIENT="+instanceID, e);
            }
            catch (RemoteKernelInternalException e) {
            	Res.log().fwarn("FAILED|CALLBACK|CLIENT="+instanceID, e.getCause());
            }
            catch (Throwable t) {
            	Res.log().info("NOT_AVAILABLE|CLIENT="+instanceID+"|REASON="+t);
                // client is no longer reachable; stop this thread
                break;
            }
        }
        synchronized(threadMutex) {
            // The entry is removed only if it still maps to this thread, since an endCallback
            // followed by a new startCallback may already have registered a replacement under the
            // same ID.
            if (threadMap.get(instanceID) == this) {
                threadMap.remove(instanceID);
            }
        }
        
        Res.log().info("END|CALLBACK_THREAD|CLIENT="+instanceID);
    }
}
}
