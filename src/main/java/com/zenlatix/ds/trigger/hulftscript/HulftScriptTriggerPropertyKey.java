package com.zenlatix.ds.trigger.hulftscript;

/**
 * HULFTスクリプトトリガにおける種々のプロパティに対するキー
 */
public interface HulftScriptTriggerPropertyKey {
    /** HULFTリソース */
    public static final String KEY_HULFT_RESOURCE = "hulftResource";
    /** 転送監視対象 */
    public static final String KEY_TARGET_LOG_TYPE = "targetLogType";
    /** 条件判定方式 */
    public static final String KEY_CONDITION_CHECK_TYPE = "conditionCheckType";
    /** 条件設定一覧 */
    public static final String KEY_CONDITIONS = "conditions";
}
