/*
 * A plain value holder for whether an end condition is on and the list of per-column end rules it
 * carries.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi;

import java.util.ArrayList;
import java.util.List;

public class EndCondition {

    private final boolean endEnabled;
    private final List<EndConditionInfo> endConditionInfoList;

    public EndCondition(boolean endEnabled, List<EndConditionInfo> endConditionInfoList) {
        this.endEnabled = endEnabled;
        this.endConditionInfoList = endConditionInfoList;
    }

    /**
     * The empty condition is disabled and holds a fresh, modifiable empty list, so callers can
     * iterate without a null check.
     */
    public static EndCondition createEmptyCondition() {
        return new EndCondition(false, new ArrayList<EndConditionInfo>());
    }

    public boolean isEndEnabled() {
        return endEnabled;
    }

    public List<EndConditionInfo> getEndConditionInfoList() {
        return endConditionInfoList;
    }
}
