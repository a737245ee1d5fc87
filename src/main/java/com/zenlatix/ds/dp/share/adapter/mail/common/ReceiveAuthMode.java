/*
 * Maps the stored receive-authentication setting onto one of three shared singleton modes.
 * getReceiveAuthMode reads RECEIVE_AUTHENTICATION_MODE and compares it first with each mode's key,
 * then with each mode's display string. If nothing matches it returns UNDEFINED. Callers can
 * compare results by identity with the constants. Both accessors of UNDEFINED throw
 * IllegalStateException, so a result must be checked against UNDEFINED before calling either one.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common;

import com.zenlatix.ds.common.spi.param.Configuration;

public abstract class ReceiveAuthMode implements PropertyKey {

    /**
     * 受信ー認証方法:不定
     */
    public static final ReceiveAuthMode UNDEFINED   = new Undefined();

    /**
     * 受信認証方法:パスワード認証
     */
    public static final ReceiveAuthMode PASSWORD_AUTH   = new PasswordAuth();

    /**
     * 受信認証方法:OAuth2.0
     */
    public static final ReceiveAuthMode OAUTH2_AUTH   = new OAuth2Auth();

    /**
     * キーが受信認証方法に一致する場合、当該実装クラス{@link ReceiveAuthMode}を
     * 返す､一致しない場合、{@link ReceiveAuthMode.Undefined}を返す。
     * {@link com.zenlatix.ds.common.spi.param.Configuration}のキーは以下。
     *
     * @see com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey#RECEIVE_AUTHENTICATION_MODE
     * @param conf 設定値
     * @return 受信ー認証方法
     */
    public static ReceiveAuthMode getReceiveAuthMode(Configuration conf) {
        // An unset value reaches the comparisons below as-is. Because equals is called on the
        // constants' strings, a null value matches nothing and ends at UNDEFINED.
        String value = ConfigurationUtil.getStringValue(conf, "RECEIVE_AUTHENTICATION_MODE", false);
        if(PASSWORD_AUTH.getKey().equals(value)) {
            return PASSWORD_AUTH;
        }
        if(OAUTH2_AUTH.getKey().equals(value)) {
            return OAUTH2_AUTH;
        }
        // 表示名で保存された値にも対応する
        if(PASSWORD_AUTH.getDisplayString().equals(value)) {
            return PASSWORD_AUTH;
        }
        if(OAUTH2_AUTH.getDisplayString().equals(value)) {
            return OAUTH2_AUTH;
        }
        return UNDEFINED;
    }

    public abstract String getKey();
    public abstract String getDisplayString();

    /**
     * 受信認証方法が決定されていない場合
     *
     */
    private static class Undefined extends ReceiveAuthMode {


        @Override
        public String getKey() {
            // getReceiveAuthMode only calls these accessors on PASSWORD_AUTH and OAUTH2_AUTH, so
            // this throw is reached only when a caller uses an UNDEFINED result directly.
            throw new IllegalStateException("Exception in ReceiveAuthMode.Undefined#getKey");
        }

        @Override
        public String getDisplayString() {
            throw new IllegalStateException("Exception in ReceiveAuthMode.Undefined#getDisplayString");
        }

    }

    private static class PasswordAuth extends ReceiveAuthMode {
        @Override
        public String getDisplayString() {
            return Messages.getString("ReceiveAuthMode.auth.mode.password");
        }

        @Override
        public String getKey() {
            // This is the exact stored value that getReceiveAuthMode maps to PASSWORD_AUTH.
            return "SMTP_AUTH_MODE_SMTP_AUTH_LOGIN";
        }
    }

    private static class OAuth2Auth extends ReceiveAuthMode {
        @Override
        public String getDisplayString() {
            return Messages.getString("ReceiveAuthMode.auth.mode.oauth2");
        }

        @Override
        public String getKey() {
            // This is the exact stored value that getReceiveAuthMode maps to OAUTH2_AUTH.
            return "SMTP_AUTH_MODE_OAUTH2_AUTH";
        }
    }
}
