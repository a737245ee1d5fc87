/*
 * Chooses the key property used for the primary entity and, by field name, for each related
 * entity. ALL_PRIMARY_KEY answers the primary key in both cases, whatever field name is passed.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

/**
 * 参照、更新、削除する主データ及び紐づくリレーションの主キーのプロパティーです。
 *
 */
public interface KeyProperties {
    /**
     * すべて主キーを使用することを表すインスタンスです。
     */
    static KeyProperties ALL_PRIMARY_KEY = new KeyProperties() {
        @Override
        public KeyProperty forPrimaryEntity() {
            return KeyProperty.PRIMARY_KEY;
        }

        @Override
        public KeyProperty forRelatedEntity(String fieldName) {
            return KeyProperty.PRIMARY_KEY;
        }
    };

    /**
     * 主データのプロパティーを返します。
     *
     * @return 主データのプロパティー
     */
    KeyProperty forPrimaryEntity();

    /**
     * 紐づくリレーションのプロパティーを返します。
     *
     * @param fieldName フィールド名
     * @return 紐づくリレーションのプロパティー
     */
    KeyProperty forRelatedEntity(String fieldName);
}
