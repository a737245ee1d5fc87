/*
 * Supplies English text for the keys in LocalKeys as a ListResourceBundle, so the standard
 * ResourceBundle lookup can resolve any of those keys to a string. Each row pairs a key string
 * with its text, and getContents hands the whole table to ListResourceBundle.
 */
package com.zenlatix.ds.xslt;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * As the base bundle with no locale suffix, it is the fallback when no locale-specific bundle
 * supplies a key.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

    /**
     * Rows are {key, text}. A key listed twice would be stored by ListResourceBundle with the
     * later text winning, so each key appears once. Multi-line texts join lines with the
     * line.separator system property and fall back to "\n" when it is unset, so the breaks match
     * the host platform. Texts with {0} or {1} expect that many arguments, e.g. the
     * LOCKUTIL_LOCKED text takes a file name and then a user name.
     */
    public static final String[][] values = {{LICENSE_INFO.key, "License information"},
        {LICENSE_INVALID.key, "License information is not installed."},
        {LICENSECHECKER_TITLE.key, "License error"},
        {LICENSE_ERR_EXPIRED.key, "The license period has expired. Please contact your nearest DataSpider distributor."},
        {LICENSE_ERR_EXPIRED_TITLE.key, "The license period has expired."},
        {LICENSE_ERR_INVALID.key, "Could not read license or signature file properly. Please check if the .lic and .sig files are installed and are not broken."},
        {LICENSE_ERR_INVALID_TITLE.key, "Invalid license or signature file."},
        {VERSION_INFO.key, "Version information"},

        {CONNECTIONMANAGER_MESSAGE_FROM_SERVER.key, "Message from server"},
        {CONNECTIONMANAGER_ERR_PING_TITLE.key, "Server connection error."},
        {CONNECTIONMANAGER_ERR_PING.key, "Cannot confirm server connection is available." + System.getProperty("line.separator", "\n") + "Server connection maybe disconnected."},
        {CONNECTIONMANAGER_ERR_RECONNECT_TITLE.key, "Reconnect error"},
        {CONNECTIONMANAGER_ERR_RECONNECT.key, "Cannot reconnect to server."},
        {CONNECTIONMANAGER_ERR_RELOGIN_TITLE.key, "Reconnect error"},
        {CONNECTIONMANAGER_ERR_RELOGIN.key, "Cannot reconnect to server as another user."},
        {CONNECTIONMANAGER_RELOGIN_FAILED_MESSAGE.key, "Relogin failed. Try again?"},
        {CONNECTIONMANAGER_RELOGIN_FAILED_TITLE.key, "Relogin failed"},
        {CONNECTIONMANAGER_RECONNECT_FAILED_MESSAGE.key, "Reconnect failed. Try again?"},
        {CONNECTIONMANAGER_RECONNECT_FAILED_TITLE.key, "Reconnect failed."},
        {CONNECTIONMANAGER_RELOGIN_SUCCEEDED_MESSAGE.key, "Relogin succeeded."},
        {CONNECTIONMANAGER_RELOGIN_SUCCEEDED_TITLE.key, "Relogin succeeded."},
        {CONNECTIONMANAGER_RECONNECT_SUCCEEDED_MESSAGE.key, "Reconnect succeeded."},
        {CONNECTIONMANAGER_RECONNECT_SUCCEEDED_TITLE.key, "Reconnect succeeded."},

        {FILECHOOSER_NEWFOLDER.key, "NewFolder"},
        {FILECHOOSER_NEWFOLDER_NEXT.key, "NewFolder({0})"},
        {FILEINPUTFIELD_BROWSE.key, "Browse"},

        {LOCKUTIL_RELEASELOCK_TITLE.key, "Lock release notification"},
        {LOCKUTIL_RELEASELOCK.key, "Selected file \"{0}\" is locked but can be released as the login user is lock owner." + System.getProperty("line.separator", "\n") + "The file cannot be overwritten if the file is not released." + System.getProperty("line.separator", "\n") + "Release lock?"},
        {LOCKUTIL_LOCKED_TITLE.key, "File is locked"},
        {LOCKUTIL_LOCKED.key, "Selected file \"{0}\" is locked by user \"{1}\"." + System.getProperty("line.separator", "\n") + "The file can be opened but cannot be overwritten."},
        {GUIAPPLICATIONUTIL_EDIT_NEW.key, "(New)"},
        {GUIAPPLICATIONUTIL_EDIT_MODIFIED.key, "(Modified)"},
        {GUIAPPLICATIONUTIL_SERVER.key, "Server"},
        {GUIAPPLICATIONUTIL_USER.key, "User"},
        {CALENDAR_SUNDAY.key, "Sun"},
        {CALENDAR_MONDAY.key, "Mon"},
        {CALENDAR_TUESDAY.key, "Tue"},
        {CALENDAR_WEDNESDAY.key, "Wed"},
        {CALENDAR_THURSDAY.key, "Thu"},
        {CALENDAR_FRIDAY.key, "Fri"},
        {CALENDAR_SATURDAY.key, "Sat"},
        {CALENDAR_YEAR.key, "/"},
        {CALENDAR_MONTH.key, ""},
        {CALENDAR_TODAY.key, "Today"}};

    /**
     * ListResourceBundle calls this to build its key-to-value lookup. It returns the static values
     * array itself, so that table is exactly the bundle's contents.
     */
    @Override
    public Object[][] getContents() {
        return values;
    }
}
