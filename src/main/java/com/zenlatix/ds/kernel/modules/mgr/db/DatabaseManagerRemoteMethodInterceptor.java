/*
 * Sends SQLExceptions thrown by an invoked remote method back as MarshalledSQLException, leaving
 * every other target exception to the default interceptor.
 */
package com.zenlatix.ds.kernel.modules.mgr.db;

import com.zenlatix.ds.common.fw.MarshalledSQLException;
import com.zenlatix.ds.common.kernel.DefaultRemoteMethodInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

public class DatabaseManagerRemoteMethodInterceptor extends DefaultRemoteMethodInterceptor {

    @Override
    protected Throwable handleInvocationTargetException(InvocationTargetException e) {
        // Tests the exception the invoked method threw, not its reflective wrapper.
        if (!(e.getTargetException() instanceof SQLException)) {
            return super.handleInvocationTargetException(e);
        }
        return new MarshalledSQLException(e.getTargetException());
    }
}
