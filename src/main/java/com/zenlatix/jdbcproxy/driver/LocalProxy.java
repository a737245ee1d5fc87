/*
 * Turns a remote object into a local JDBC interface with java.lang.reflect.Proxy, and also
 * supplies the call and run helpers that the other Local classes use to turn RemoteException into
 * SQLRemoteException. invoke dispatches by method name and exact parameter types against the
 * remote interface, so local and remote signatures must match. Result sets returned from a
 * forwarded call are wrapped again, with the proxy as their owner.
 */
package com.zenlatix.jdbcproxy.driver;

import com.zenlatix.jdbcproxy.remote.RemoteResultSet;
import com.zenlatix.jdbcproxy.remote.SQLRemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Client side of the result sets and callable statements: each JDBC call goes to the method of
 * the same name and parameters on the remote object. A call the remote interface does not offer
 * throws SQLFeatureNotSupportedException; RemoteException becomes SQLRemoteException.
 */
final class LocalProxy implements InvocationHandler {

    /** A RemoteException-throwing call, used by the Local* classes. */
    interface RemoteCall<T> {
        T call() throws SQLException, RemoteException;
    }

    /** A RemoteException-throwing call without a result. */
    interface RemoteRun {
        void run() throws SQLException, RemoteException;
    }

    /**
     * Interface searched for a public method matching each local call.
     */
    private final Class<?> remoteType;
    private final Object remote;
    /** What getStatement or getConnection returns. */
    private final Object owner;

    private LocalProxy(Class<?> remoteType, Object remote, Object owner) {
        this.remoteType = remoteType;
        this.remote = remote;
        this.owner = owner;
    }

    static <T> T create(Class<T> type, Class<?> remoteType, Object remote, Object owner) {
        // A null remote yields null instead of a proxy, so an absent result set stays null for the
        // caller.
        if (remote == null) {
            return null;
        }
        return type.cast(Proxy.newProxyInstance(LocalProxy.class.getClassLoader(), new Class<?>[] {type},
                new LocalProxy(remoteType, remote, owner)));
    }

    static ResultSet resultSet(RemoteResultSet remoteResultSet, Object statement) {
        return create(ResultSet.class, RemoteResultSet.class, remoteResultSet, statement);
    }

    static <T> T call(RemoteCall<T> call) throws SQLException {
        try {
            return call.call();
        } catch (RemoteException e) {
            throw new SQLRemoteException(e);
        }
    }

    static void run(RemoteRun run) throws SQLException {
        try {
            run.run();
        } catch (RemoteException e) {
            throw new SQLRemoteException(e);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            // Object methods such as toString run on the handler itself, not on the remote object.
            return method.invoke(this, args);
        } else if (name.equals("getStatement") || name.equals("getConnection")) {
            return owner;
        } else if (name.equals("isWrapperFor")) {
            return ((Class<?>) args[0]).isInstance(proxy);
        } else if (name.equals("unwrap")) {
            if (((Class<?>) args[0]).isInstance(proxy)) {
                return proxy;
            }
            throw new SQLException("Not a wrapper for " + args[0]);
        }
        Method target;
        try {
            // getMethod needs the same name and parameter types: ResultSet.getString(int) maps
            // only to a getString(int) declared on the remote type.
            target = remoteType.getMethod(name, method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            throw new SQLFeatureNotSupportedException(name);
        }
        Object result;
        try {
            result = target.invoke(remote, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Only RemoteException is converted; a SQLException from the server and any other
            // cause is rethrown unwrapped.
            throw cause instanceof RemoteException ? new SQLRemoteException((RemoteException) cause) : cause;
        }
        // A RemoteResultSet result, for example from a callable statement, is proxied with this
        // proxy as its statement.
        return result instanceof RemoteResultSet ? resultSet((RemoteResultSet) result, proxy) : result;
    }

    @Override
    public String toString() {
        return String.valueOf(remote);
    }
}
