/*
 * Lists the gzip and zlib compression choices, each with a fixed one-letter shortcut; no label
 * text is attached here.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

/**
 * 圧縮区分
 */
public enum DataFileCompression {
    /** gzip */
    GZIP("G"),
    /** zlib */
    ZLIB("Z");

    private final String shortcut;

    DataFileCompression(String shortcut) {
        this.shortcut = shortcut;
    }

    /**
     * ショートカットを取得します。
     * @return ショートカットを返します。
     */
    public String getShortcut() {
        return shortcut;
    }

}
