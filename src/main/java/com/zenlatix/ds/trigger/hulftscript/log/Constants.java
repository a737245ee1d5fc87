/*
 * Shared names for the trigger log directory layout under the logs directory, and for the
 * pipe-separated start and end record format.
 */
package com.zenlatix.ds.trigger.hulftscript.log;

interface Constants {

    String LOG_DIR = "hstrigger";

    String SEND_LOG_DIR = "send";

    String RECEIVE_LOG_DIR = "receive";

    String LOG_EXTENSION = ".log";

    String INDEX_EXTENSION = ".index";

    String START_CHAR = "S";

    String END_CHAR = "E";

    String SEPARATOR_CHAR = "|";

}
