/*
 * Non-primary key made of one or more named fields. Its display string joins the field names with
 * commas, for example a and b show as "a,b".
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Collections;
import java.util.List;

/**
 * 代替キー
 */
public class AlternateKey implements KeyProperty {

    private final List<String> fieldNames;

    private final String displayString;

    /**
     * コンストラクタ
     * 
     * @param fieldNames 代替キーを構成するフィールド名
     */
    public AlternateKey(List<String> fieldNames) {
        // The list is wrapped as a read-only view, but the display string is computed once here.
        this.fieldNames = Collections.unmodifiableList(fieldNames);
        this.displayString = String.join(",", fieldNames);
    }

    @Override
    public List<String> getKeyFields() {
        return fieldNames;
    }

    @Override
    public boolean isPrimaryKey() {
        return false;
    }

    @Override
    public String toDisplayString() {
        return displayString;
    }

}
