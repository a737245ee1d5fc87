/*
 * String keys under which HTTP trigger settings are stored in wizard properties; configureTask
 * reads them and toProperties writes them, so each key's text must match on both sides and in any
 * saved properties.
 */
package com.zenlatix.ds.trigger.http;

/**
 * Http Triggerのプロパティ定数群<BR />
 */
public interface HttpTriggerPropertyKey {
    /** アクセスURLキー */
    String KEY_ACCESSURL = "accessURL";
    /** 転送先URLキー */
    String KEY_FORWARDNORMAL = "forwarNormal";
    /**
     * configureTask reads each forward URL only when its matching flag key is true.
     */
    String KEY_FORWARDNORMALURL = "forwardNormalURL";
    String KEY_FORWARDERROR = "forwardError";
    String KEY_FORWARDERRORURL = "forwardErrorURL";
    /** 応答メッセージキー */
    String KEY_MESSAGE = "message";
    /** HTTPのリクエスト・レスポンスキー */
    String KEY_REQUESTSETTINGS = "requestSettings";
    String KEY_REQUESTCHARACTORENCODING = "requestCharactorEncoding";
    String KEY_RESPONSESETTINGS = "responseSettings";
    String KEY_RESPONSECHARACTORENCODING = "responseCharactorEncoding";
    String KEY_RESPONSECONTENTTYPE = "responseContentType";
    String KEY_RESPONSEFILEOUTPUTENABLED = "responseFileOutputEnabled";
    String KEY_RESPONSEFILENAME_SPECIFIED_BY_TRIGGER_VARIABLE = "responseFileNameSpecifiedByTriggerVariable";
    String KEY_RESPONSEFILENAME = "responseFileName";
    /** サーバーアクセスURL */
    String KEY_SERVER_ACCESS_URL = "serverAccessURL";
}
