package com.zenlatix.ds.dp.share.adapter.listcreator;

/**
 * The user ID ListCreator writes to its log when none is given: the account that runs the server.
 */
class UserIdUtil {

    private UserIdUtil() {
    }

    static String getUserIdString(String name) {
        return name + "=" + System.getProperty("user.name"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
