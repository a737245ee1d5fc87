/*
 * A fixed set of three sending-authentication modes with a private constructor, so modes can be
 * compared with ==. Each mode pairs the key saved in the settings with a bundle key for its label.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common;

import com.zenlatix.ds.common.spi.param.Configuration;

/**
 * 送信認証方法です。SMTP_AUTHENTICATION_MODE に保存されたキー（または表示名）から決まります。
 */
public final class SMTPAuthMode implements PropertyKey {

    /** 送信認証方法:なし */
    public static final SMTPAuthMode NONE = new SMTPAuthMode("SMTP_AUTH_MODE_NONE", "SMTPAuthMode.auth.mode.none");

    /** 送信認証方法:POP before SMTP */
    public static final SMTPAuthMode POP_BEFORE_SMTP = new SMTPAuthMode("SMTP_AUTH_MODE_POP_BEFORE_SMTP",
            "SMTPAuthMode.auth.mode.pop.before.smtp");

    /** 送信認証方法:SMTP認証 */
    public static final SMTPAuthMode SMTP_AUTH_LOGIN = new SMTPAuthMode("SMTP_AUTH_MODE_SMTP_AUTH_LOGIN",
            "SMTPAuthMode.auth.mode.smtp.auth.login");

    private final String key;
    private final String displayKey;

    private SMTPAuthMode(String key, String displayKey) {
        this.key = key;
        this.displayKey = displayKey;
    }

    /**
     * Stored keys are matched first, then display strings; any other value, null included, gives
     * NONE.
     */
    public static SMTPAuthMode getSMTPAuthMode(Configuration conf) {
        String value = ConfigurationUtil.getStringValue(conf, MailConstants.KEY_SMTP_AUTHENTICATION_MODE, false);
        // NONE is not tried, because its key and label, like null or any unknown text, fall
        // through to NONE. For example, "SMTP_AUTH_MODE_SMTP_AUTH_LOGIN" and the label of
        // SMTP_AUTH_LOGIN both give SMTP_AUTH_LOGIN.
        for (SMTPAuthMode mode : new SMTPAuthMode[] { POP_BEFORE_SMTP, SMTP_AUTH_LOGIN }) {
            if (mode.getKey().equals(value) || mode.getDisplayString().equals(value)) {
                return mode;
            }
        }
        return NONE;
    }

    /** true when the mode needs the user and password. */
    public static boolean isSMTPAuthModeEnabled(SMTPAuthMode mode) {
        return mode == POP_BEFORE_SMTP || mode == SMTP_AUTH_LOGIN;
    }

    public String getKey() {
        return key;
    }

    /**
     * The label is resolved from the bundle on each call; a missing text gives the key between
     * exclamation marks.
     */
    public String getDisplayString() {
        return Messages.getString(displayKey);
    }
}
