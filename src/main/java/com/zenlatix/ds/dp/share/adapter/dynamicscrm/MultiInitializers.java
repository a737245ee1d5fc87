/*
 * Creates initializers that choose a value from a list of choice items. overwrite always takes the
 * first item. preserve keeps the current value while it still matches one of the items, and
 * otherwise falls back to the first item.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.spi.constraint.Item;

import java.util.Arrays;

/**
 * MultiInitializer を作成するクラスです。
 *
 */
class MultiInitializers {
    /**
     * Holds only static factories, so no instances are created.
     */
    private MultiInitializers() {}

    /**
     * 現在の値を上書きする初期化処理を生成します。
     *
     * @param items SPI 項目の配列
     * @return 初期化処理
     */
    static MultiInitializer overwrite(Item[] items) {
        return new MultiInitializerImpl(items, true);
    }

    /**
     * 現在の値を維持する初期化処理を生成します。
     *
     * @param items SPI 項目の配列
     * @return 初期化処理
     */
    static MultiInitializer preserve(Item[] items) {
        return new MultiInitializerImpl(items, false);
    }

    private static class MultiInitializerImpl implements MultiInitializer {
        private final Item[] items;
        private final boolean overwrite;

        /**
         * インスタンスを作成します。
         *
         * @param items SPI 項目の配列
         * @param overwrite 上書きする場合は <code>true</code>
         */
        MultiInitializerImpl(Item[] items, boolean overwrite) {
            this.items = items;
            this.overwrite = overwrite;
        }

        @Override
        public Item[] getItems() {
            return items;
        }

        @Override
        public String getNewValue(String currentValue) {
            // Example: with items A and B and a current value of B, overwrite gives A and preserve
            // keeps B. A current value of C gives A in both modes. An empty array always returns
            // the current value unchanged.
            if (items.length > 0 && (overwrite || noneMatch(currentValue))) {
                return items[0].getValue();
            } else {
                return currentValue;
            }
        }

        private boolean noneMatch(String value) {
            // Uses exact string equality on each item's value.
            return Arrays.stream(items).noneMatch(i -> i.getValue().equals(value));
        }
    }
}
