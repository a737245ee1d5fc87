/*
 * Holds the string keys under which the data check's configuration values are stored and read.
 * These cover the resource switch and name, the condition table and its column keys, the output
 * record type and its labels, and the evaluation-type settings.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

/**
 * パラメータキークラス
 */
public class ParameterKeys {

    /**
     * Private so the class is used only for its constants.
     */
    private ParameterKeys() {

    }

    /** リソースを使用するかどうか */
    public static final String SWITCH_USE_RESOURCE = "SWITCH_USE_RESOURCE";
    /** リソース名 */
    public static final String RESOURCE_NAME = "RESOURCE_NAME";
    /** リソース利用時の条件テーブル */
    public static final String RESOURCE_CONDITION_TABLE = "REOSOURCE_CONDITION_TABLE";

    /** 条件テーブル */
    public static final String CONDITION_TABLE = "CONDITION_TABLE";
    /** 列番号 */
    public static final String CONDITION_TABLE_COLUMN_NUMBER = "CONDITION_TABLE_COLUMN_NUMBER";
    /** 必須かどうか */
    public static final String CONDITION_TABLE_REQUIRED = "CONDITION_TABLE_REQUIRED";
    /** チェックタイプ */
    public static final String CONDITION_TABLE_CHECK_TYPE = "CONDITION_TABLE_CHECK_TYPE";
    /** チェックタイプの最小値（文字数または数値） */
    public static final String CONDITION_TABLE_MIN = "CONDITION_TABLE_MIN";
    /** チェックタイプの最大値（文字数または数値） */
    public static final String CONDITION_TABLE_MAX = "CONDITION_TABLE_MAX";
    /** 有効チェックオプション */
    public static final String CONDITION_TABLE_OPTION = "CONDITION_TABLE_OPTION";
    /** 正規表現 */
    public static final String CONDITION_TABLE_REGEX = "CONDITION_TABLE_REGEX";
    /** 出力レコードタイプ */
    public static final String OUTPUT_RECORD_TYPE = "OUTPUT_RECORD_TYPE";
    /** マッチの場合の出力値(i18n) */
    public static final String OUTPUT_RECORD_TYPE_MATCH = "OUTPUT_RECORD_TYPE_MATCH";
    /** アンマッチの場合の出力値(i18n) */
    public static final String OUTPUT_RECORD_TYPE_UNMATCH = "OUTPUT_RECORD_TYPE_UNMATCH";
    /** チェック方式グループ */
    public static final String EVALUATION_TYPE_GROUP = "EVALUATION_TYPE_GROUP";
    /** カラムごとの方式を指定するかどうか */
    public static final String SWITCH_COLUMN_EVALUATION_TYPE = "SWITCH_COLUMN_EVALUATION_TYPE";
    /** カラム単位アドバンス時に適用されるデフォルトの評価方式 */
    public static final String ROW_EVALUATION_TYPE = "ROW_EVALUATION_TYPE";
    /** カラム単位で評価方式を指定するテーブル */
    public static final String COLUMN_EVALUATION_TYPE = "COLUMN_EVALUATION_TYPE";

}
