package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

/**
 * OrderBy の方向を表します。
 *
 */
public enum OrderByDirection {
    /**
     * 昇順を表します。
     */
    ASC,
    /**
     * 降順を表します。
     */
    DESC;

    /**
     * OrderBy の方向の文字列表現を返します。
     *
     * @return OrderBy の方向の文字列表現
     */
    @Override
    public String toString() {
        // Lower case, so ASC prints as "asc" and DESC as "desc".
        return name().toLowerCase();
    }
}
