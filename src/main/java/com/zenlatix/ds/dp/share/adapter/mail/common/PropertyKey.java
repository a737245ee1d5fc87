package com.zenlatix.ds.dp.share.adapter.mail.common;

/**
 * Marks the classes that read and write the mail adapters' configuration keys (SMTP_SERVER,
 * POP3_SERVER, RECEIVE_AUTHENTICATION_MODE, ...), which they name as literals.
 */
public interface PropertyKey {
}
