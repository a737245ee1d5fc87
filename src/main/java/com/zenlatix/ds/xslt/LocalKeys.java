/*
 * Defines lookup keys for this package's user-facing text, one ResourceKey constant per message,
 * so callers name a message by constant rather than by a bare string. LocalStrings implements this
 * interface so it can use the same constants unqualified while pairing each one with its English
 * text. Each of the 44 constants here has exactly one row there. Adding a key means adding a
 * constant here and a matching row in LocalStrings, or the key has no text in that bundle.
 */
package com.zenlatix.ds.xslt;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Interface fields are implicitly public, static and final, so each key is created once when the
 * interface is initialized. The interface itself is visible only inside this package.
 */
interface LocalKeys {

    /**
     * The error keys come in pairs, a message key and a matching _TITLE key, such as
     * LICENSE_ERR_EXPIRED with LICENSE_ERR_EXPIRED_TITLE.
     */
    ResourceKey LICENSE_INFO = new ResourceKey("license.info");
    ResourceKey LICENSE_INVALID = new ResourceKey("license.invalid");
    ResourceKey LICENSECHECKER_TITLE = new ResourceKey("licensechecker.title");
    ResourceKey LICENSE_ERR_EXPIRED = new ResourceKey("license.err.expired");
    ResourceKey LICENSE_ERR_EXPIRED_TITLE = new ResourceKey("license.err.expired.title");
    ResourceKey LICENSE_ERR_INVALID = new ResourceKey("license.err.invalid");
    ResourceKey LICENSE_ERR_INVALID_TITLE = new ResourceKey("license.err.invalid.title");

    ResourceKey VERSION_INFO = new ResourceKey("version.info");

    /**
     * The key strings follow the constant names in lower case with dots for underscores. For
     * example, CONNECTIONMANAGER_ERR_PING becomes "connectionmanager.err.ping", which keeps rows
     * in LocalStrings easy to match to their constants.
     */
    ResourceKey CONNECTIONMANAGER_MESSAGE_FROM_SERVER = new ResourceKey("connectionmanager.message.from.server");
    ResourceKey CONNECTIONMANAGER_ERR_PING_TITLE = new ResourceKey("connectionmanager.err.ping.title");
    ResourceKey CONNECTIONMANAGER_ERR_PING = new ResourceKey("connectionmanager.err.ping");
    ResourceKey CONNECTIONMANAGER_ERR_RECONNECT_TITLE = new ResourceKey("connectionmanager.err.reconnect.title");
    ResourceKey CONNECTIONMANAGER_ERR_RECONNECT = new ResourceKey("connectionmanager.err.reconnect");
    ResourceKey CONNECTIONMANAGER_ERR_RELOGIN_TITLE = new ResourceKey("connectionmanager.err.relogin.title");
    ResourceKey CONNECTIONMANAGER_ERR_RELOGIN = new ResourceKey("connectionmanager.err.relogin");
    ResourceKey CONNECTIONMANAGER_RELOGIN_FAILED_MESSAGE = new ResourceKey("connectionmanager.relogin.failed.message");
    ResourceKey CONNECTIONMANAGER_RELOGIN_FAILED_TITLE = new ResourceKey("connectionmanager.relogin.failed.title");
    ResourceKey CONNECTIONMANAGER_RECONNECT_FAILED_MESSAGE = new ResourceKey("connectionmanager.reconnect.failed.message");
    ResourceKey CONNECTIONMANAGER_RECONNECT_FAILED_TITLE = new ResourceKey("connectionmanager.reconnect.failed.title");
    ResourceKey CONNECTIONMANAGER_RELOGIN_SUCCEEDED_MESSAGE = new ResourceKey("connectionmanager.relogin.succeeded.message");
    ResourceKey CONNECTIONMANAGER_RELOGIN_SUCCEEDED_TITLE = new ResourceKey("connectionmanager.relogin.succeeded.title");
    ResourceKey CONNECTIONMANAGER_RECONNECT_SUCCEEDED_MESSAGE = new ResourceKey("connectionmanager.reconnect.succeeded.message");
    ResourceKey CONNECTIONMANAGER_RECONNECT_SUCCEEDED_TITLE = new ResourceKey("connectionmanager.reconnect.succeeded.title");

    /**
     * FILECHOOSER_NEWFOLDER_NEXT differs from FILECHOOSER_NEWFOLDER only in that its text carries
     * a {0} placeholder, so whoever formats it must supply one argument.
     */
    ResourceKey FILECHOOSER_NEWFOLDER = new ResourceKey("filechooser.newfolder");
    ResourceKey FILECHOOSER_NEWFOLDER_NEXT = new ResourceKey("filechooser.newfolder.next");
    ResourceKey FILEINPUTFIELD_BROWSE = new ResourceKey("fileinputfield.browse");

    /**
     * Each lock message has a _TITLE partner. In LocalStrings, LOCKUTIL_RELEASELOCK takes one
     * argument and LOCKUTIL_LOCKED takes two.
     */
    ResourceKey LOCKUTIL_RELEASELOCK_TITLE = new ResourceKey("lockutil.releaselock.title");
    ResourceKey LOCKUTIL_RELEASELOCK = new ResourceKey("lockutil.releaselock");
    ResourceKey LOCKUTIL_LOCKED_TITLE = new ResourceKey("lockutil.locked.title");
    ResourceKey LOCKUTIL_LOCKED = new ResourceKey("lockutil.locked");
    
    ResourceKey GUIAPPLICATIONUTIL_EDIT_NEW = new ResourceKey("guiapplicationutil.edit.new");
    ResourceKey GUIAPPLICATIONUTIL_EDIT_MODIFIED = new ResourceKey("guiapplicationutil.edit.modified");    
    ResourceKey GUIAPPLICATIONUTIL_SERVER = new ResourceKey("guiapplicationutil.server"); 
    ResourceKey GUIAPPLICATIONUTIL_USER = new ResourceKey("guiapplicationutil.user"); 
    
    /**
     * Seven weekday keys run Sunday to Saturday, followed by three keys for the year, month and
     * today labels.
     */
    ResourceKey CALENDAR_SUNDAY = new ResourceKey("calendar.sunday");
    ResourceKey CALENDAR_MONDAY = new ResourceKey("calendar.monday");
    ResourceKey CALENDAR_TUESDAY = new ResourceKey("calendar.tuesday");
    ResourceKey CALENDAR_WEDNESDAY = new ResourceKey("calendar.wednesday");
    ResourceKey CALENDAR_THURSDAY = new ResourceKey("calendar.thursday");
    ResourceKey CALENDAR_FRIDAY = new ResourceKey("calendar.friday");
    ResourceKey CALENDAR_SATURDAY = new ResourceKey("calendar.saturday");
    ResourceKey CALENDAR_YEAR = new ResourceKey("calendar.year");
    ResourceKey CALENDAR_MONTH = new ResourceKey("calendar.month");
    ResourceKey CALENDAR_TODAY = new ResourceKey("calendar.today");

}
