/*
 * Declares the resource-bundle keys for the Oracle adapter's setup texts as ResourceKey constants.
 * The interface is package-private and is implemented by LocalStrings, so the constant names can
 * be used there unqualified to pair each key with its text. The key string inside each ResourceKey
 * must match the entry in LocalStrings exactly for a lookup to find it.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys  {

    /**
     * Keys for the thin-driver setup step: title, step heading, host and port labels.
     */
    ResourceKey THIN_DRIVER_TITLE = new ResourceKey("THIN.DRIVER.TITLE");

    ResourceKey ORA_ADAPTER_SET_STEP2_THIN = new ResourceKey("ORA.ADAPTER.SET.STEP2.THIN");

    ResourceKey ORA_ADAPTER_SET_STEP3 = new ResourceKey("ORA.ADAPTER.SET.STEP3");

    ResourceKey HOST = new ResourceKey("HOST");

    ResourceKey PORT = new ResourceKey("PORT");

    /**
     * The key text itself contains PASWORD, so the LocalStrings entry and any lookup must use this
     * exact spelling.
     */
    ResourceKey USER_AND_PASWORD_SET = new ResourceKey("USER.AND.PASWORD.SET");

    ResourceKey USER_TITLE = new ResourceKey("USER.TITLE");

    ResourceKey PASSWORD_TITLE = new ResourceKey("PASSWORD.TITLE");

    ResourceKey THIN_DRIVER_DESCRIPTION = new ResourceKey("THIN.DRIVER.DESCRIPTION");

    ResourceKey OCI8_DRIVER_DESCRIPTION = new ResourceKey("OCI8.DRIVER.DESCRIPTION");

    /**
     * Keys for the first setup step, where the JDBC driver type is chosen.
     */
    ResourceKey ORA_ADAPTER_SET_STEP1 = new ResourceKey("ORA.ADAPTER.SET.STEP1");

    ResourceKey PLEASE_SELECT_DRIVER = new ResourceKey("PLEASE.SELECT.DRIVER");

    ResourceKey PLEASE_JDBC_TYPE = new ResourceKey("PLEASE.JDBC.TYPE");

    ResourceKey EXPLAINATION_TITLE = new ResourceKey("EXPLAINATION.TITLE");

    ResourceKey JDBC_DESCRIPTION = new ResourceKey("JDBC.DESCRIPTION");

    ResourceKey XA_DESCRIPTION = new ResourceKey("XA.DESCRIPTION");

    /**
     * Keys for choosing between a JDBC and an XA connection.
     */
    ResourceKey ORA_ADAPTER_SET_STEP0 = new ResourceKey("ORA.ADAPTER.SET.STEP0");

    ResourceKey PLEASE_SELECT_CONNECTION_TYPE = new ResourceKey("PLEASE.SELECT.CONNECTION.TYPE");

    ResourceKey PLEASE_SELECT_CONNECTION_TYPE_TITLE = new ResourceKey("PLEASE.SELECT.CONNECTION.TYPE.TITLE");

    ResourceKey DATA_SOURCE_DESCRIPTION = new ResourceKey("DATA.SOURCE.DESCRIPTION");

    /**
     * Keys for the ODBC and OCI8 setup steps.
     */
    ResourceKey ORA_ADAPTER_SET_STEP2_ODBC = new ResourceKey("ORA.ADAPTER.SET.STEP2.ODBC");

    ResourceKey PLEASE_ODBC = new ResourceKey("PLEASE.ODBC");

    ResourceKey ODBC_DRIVER = new ResourceKey("ODBC.DRIVER");

    ResourceKey DB_SERVICE_DESCRIPTION = new ResourceKey("DB.SERVICE.DESCRIPTION");

    ResourceKey ORA_ADAPTER_SET_STEP2_OCI8 = new ResourceKey("ORA.ADAPTER.SET.STEP2.OCI8");

    ResourceKey PLEASE_SERVICE = new ResourceKey("PLEASE.SERVICE");

    ResourceKey OCI_DRIVER = new ResourceKey("OCI.DRIVER");

    /**
     * These keys are lowercase, unlike the others, and lookups must use them as written.
     */
    ResourceKey ORACLE1010 = new ResourceKey("oracle1010");

    ResourceKey ORACLE816 = new ResourceKey("oracle816");

    ResourceKey ORACLE817 = new ResourceKey("oracle817");

    ResourceKey ORACLE901 = new ResourceKey("oracle901");

    ResourceKey ORACLE920 = new ResourceKey("oracle920");


}
