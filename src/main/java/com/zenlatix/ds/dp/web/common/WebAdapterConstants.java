/*
 * Declares the property keys and resource names shared by the web adapter classes, among them
 * CompatWebContext, which implements this interface and so uses the constants without qualifying
 * them. Each value is a plain string used as a lookup key; nothing here is computed.
 */
package com.zenlatix.ds.dp.web.common;

/**
 * WebAdapter で使用される定数を格納するインターフェースです。
 */
public interface WebAdapterConstants
{

    /** プロパティファイルに登録された、テスト接続の状態を示すフラグ */
    public static final String KEY_CONNECT_TEST = "CONNECT_TEST";
    /** プロパティファイルに登録された、取り込むファイルのURLを示すフラグ */
    public static final String KEY_TARGET_URL = "TARGET_URL";

    /** プロパティファイルのキー値：データ取り込みルールファイルの保存先 */
    public static final String KEY_TARGET_RULE_FILE = "TARGET_RULE_FILE";

    /** プロパティファイルの設定：取り込むファイルのエンコーディングの設定値を示すフラグ */
    public static final String KEY_INPUT_HTML_ENCODING = "INPUT_HTML_ENCODING";

    /** プロパティファイルの設定：Web用ルールファイル作成ウィザードの情報を示すフラグ */
    public static final String KEY_WIZARD = "WIZARD";

    /** プロパティファイルのキー値：WEBルール定義書 */
    public static final String KEY_WEB_RULE_DEFINITION = "WEB_RULE_DEFINITION";
    
    /** ルール定義書のリソース名：WEBルール定義書 */
    public static final String WEB_RULE_DEFINITION_RESOURCE_NAME = "web_rule_definition";
    
    /**
     * The other constants here name property keys or resources, while this one names an operation.
     */
    final public static String DATA_SPECIFICATION_OPERATION_NAME = "data_specification";    //$NON-NLS-1$
}
