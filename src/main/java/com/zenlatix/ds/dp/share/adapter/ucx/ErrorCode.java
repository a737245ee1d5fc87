/*
 * Classifies integer result codes as known or unknown by fixed numeric ranges, and builds a
 * two-line report for a pair of results that adds message text only when asked.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

/**
 * エラーコードユーティリティ
 */
public final class ErrorCode {

    private ErrorCode() {
    }

    /**
     * UCXSingleResultとuniConXResultの値が既知のエラーコードであるかどうかを確認します。
     * @param ucxSingleResult ucxSingleResultの値
     * @param uniConXResult uniConXResultの値
     * @return それぞれの値が既知のエラーコードである場合は<code>true</code>
     */
    public static boolean isKnownErrorCode(int ucxSingleResult, int uniConXResult) {
        // Both codes must be known; for example (-4005, -4101) is true but (-4005, 0) is false.
        return isKnownErrorCode(ucxSingleResult) && isKnownErrorCode(uniConXResult);
    }

    /**
     * 指定された値が既知のエラーコードであるかどうかを確認します。
     * @param errorCode コード
     * @return 既知のエラーコードである場合は<code>true</code>
     */
    public static boolean isKnownErrorCode(int errorCode) {
        // Known codes are -4026 to -4001 inclusive, -4111 to -4101 inclusive, and -4971 alone, 38
        // values in all; -4050 lies between the ranges and is unknown.
        if (errorCode <= -4001 && errorCode >= -4026) {
            return true;
        }
        if (errorCode <= -4101 && errorCode >= -4111) {
            return true;
        }
        if (errorCode == -4971) {
            return true;
        }
        return false;

    }

    /**
     * エラーメッセージを生成します。
     * @param ucxSingleResult ucxSingleResultの値
     * @param uniConXResult uniConXResultの値
     * @param knownErrorCode knownErrorCodeの値
     * @return エラーメッセージ
     */
    public static String createErrorMessage(int ucxSingleResult, int uniConXResult, boolean knownErrorCode) {

        StringBuilder buff = new StringBuilder();
        buff.append("\n    ucxSingleResult: ");
        buff.append(ucxSingleResult);
        if (knownErrorCode) {
            buff.append("    ");
            // The message key is the code's decimal text, such as "-4005"; lookups run only when
            // knownErrorCode is set, otherwise both codes print as bare numbers.
            buff.append(Messages.getString(String.valueOf(ucxSingleResult)));
        }
        buff.append("\n    uniConXResult: ");
        buff.append(uniConXResult);
        if (knownErrorCode) {
            buff.append("    ");
            buff.append(Messages.getString(String.valueOf(uniConXResult)));
        }
        return buff.toString();
    }
}
