/*
 * Walks the config events and, for each callback that is a DialogResponse carrying a throwable,
 * replaces that throwable in place with a RemoteDataProcessingException wrapping it. Other events,
 * and responses without a throwable, are left as they are.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;

class ExceptionConvertUtil {

    static void convert(ConfigEvent[] events) {
        for (ConfigEvent event : events) {
            if (event.getCallback() instanceof DialogResponse) {
                DialogResponse res = (DialogResponse)event.getCallback();
                if (res.getThrowable() != null) {
                    RemoteDataProcessingException e = new RemoteDataProcessingException(res.getThrowable());
                    res.setThrowable(e);
                }
            }
        }
    }
}
