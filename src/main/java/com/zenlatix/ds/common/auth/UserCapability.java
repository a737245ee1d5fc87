package com.zenlatix.ds.common.auth;

/**
 * What a user may do beyond file permissions; granted through the roles of the user's groups.
 */
public enum UserCapability {
    CONSUME_LICENSE, CLI, WEB_CONSOLE, FTP_SFTP, MANAGE_SESSION, WRITE_GLOBAL_CUSTOM_LOGIC
}
