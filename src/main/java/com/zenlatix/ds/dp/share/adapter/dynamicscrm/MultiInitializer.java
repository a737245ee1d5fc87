package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * 複数値項目の初期化に関するインターフェースです。
 *
 */
interface MultiInitializer {
    /**
     * SPI 項目の配列を返します。
     *
     * @return SPI 項目の配列
     */
    Item[] getItems();

    /**
     * 新しい値を返します。
     *
     * @param currentValue 現在の値
     * @return 新しい値
     */
    String getNewValue(String currentValue);
}
