package com.zenlatix.ds.thunderbus;

import java.io.Serializable;

/**
 * The settings of a connection to a WebDAV server, as tested by
 * {@link ThunderbusManager#connectTest(WebdavConnectionInfo)}.
 */
public class WebdavConnectionInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
