package com.zenlatix.ds.dp.modules.adapter.sedue;

/**
 * A field of the Sedue schema: its name and its Sedue type.
 */
class SedueColumnInfo {

    private final String name;
    private final String type;

    SedueColumnInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }

    String getName() {
        return name;
    }

    String getType() {
        return type;
    }
}
