/*
 * Modes passed to the resource's upsert. Each mode is keyed by its constant name and shows a label
 * looked up from its message key. of maps a stored key back to a mode and falls back to UPSERT.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.spi.constraint.Item;

import java.util.Arrays;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

public enum PatchMode {
    UPSERT("PatchMode.Upsert"), //$NON-NLS-1$
    PREVENT_UPDATE_IN_UPSERT("PatchMode.PreventUpdateInUpsert"), //$NON-NLS-1$
    PREVENT_CREATE_IN_UPSERT("PatchMode.PreventCreateInUpsert"), //$NON-NLS-1$
    ;

    /**
     * Built from values(), which is safe because enum static fields are initialised after all the
     * constants.
     */
    private static final Map<String, PatchMode> VALUES = Arrays.stream(values())
            .collect(Collectors.toMap(PatchMode::getKey, UnaryOperator.identity()));

    private final String key = name();
    private final String labelKey;

    PatchMode(String labelKey) {
        this.labelKey = labelKey;
    }

    static PatchMode of(String key) {
        // Exact match on the constant name. Any other key, including null or a lower-case name
        // such as "upsert", gives UPSERT.
        return VALUES.getOrDefault(key, UPSERT);
    }

    String getKey() {
        return key;
    }

    Item newItem() {
        return new Item(key, Messages.getString(labelKey));
    }

    static Item[] createItems() {
        // Items follow declaration order, so UPSERT comes first.
        return Arrays.stream(values())
                .map(PatchMode::newItem)
                .toArray(Item[]::new);
    }

    @Override
    public String toString() {
        return key;
    }
}
