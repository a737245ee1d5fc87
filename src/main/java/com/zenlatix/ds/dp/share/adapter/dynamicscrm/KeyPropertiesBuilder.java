/*
 * Builds a KeyProperties from display strings chosen in configuration, resolving each one against
 * the key definitions passed to the constructor. primaryEntity and relatedEntity may be called in
 * any order and more than once; the last value set for a target wins. build then wraps the
 * collected choices, and any target never set falls back to the primary key.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;

import java.util.HashMap;
import java.util.Map;

/**
 * KeyProperties の構築クラスです。
 *
 */
class KeyPropertiesBuilder {
    private final EntityKeyDefinitions.PrimaryEntity primaryEntity;
    private final EntityKeyDefinitions.RelatedEntities relatedEntities;

    private final Map<String, KeyProperty> relatedEntityKeys = new HashMap<>();

    /**
     * Defaults to the primary key, so build works even if primaryEntity is never called.
     */
    private KeyProperty primaryEntityKey = KeyProperty.PRIMARY_KEY;

    /**
     * インスタンスを作成します。
     *
     * @param definitions エンティティー主キー定義
     */
    KeyPropertiesBuilder(EntityKeyDefinitions definitions) {
        this.primaryEntity = definitions.getPrimaryEntity();
        this.relatedEntities = definitions.getRelatedEntities();
    }

    /**
     * 主データの主キーを設定します。
     *
     * @param displayString 表示文字列
     * @throws Exception 主キーが見つからない場合
     */
    void primaryEntity(String displayString) throws Exception {
        // An unknown display string throws a configuration exception and leaves the earlier key
        // unchanged.
        primaryEntityKey = primaryEntity.findKeyByDisplayString(displayString)
                .orElseThrow(() -> new InvalidPropertyConfigurationException(
                        Messages.getString("KeyPropertiesBuilder.PrimaryEntity.KeyNotFound.Message", displayString))); //$NON-NLS-1$
    }

    /**
     * 紐づくリレーションの主キーを設定します。
     *
     * @param fieldName フィールド名
     * @param displayString 表示文字列
     * @throws Exception 主キーが見つからない場合
     */
    void relatedEntity(String fieldName, String displayString) throws Exception {
        EntityKeyDefinitions.RelatedEntity relatedEntity = relatedEntities.findByFieldName(fieldName);
        KeyProperty relatedEntityKey = relatedEntity.findKeyByDisplayString(displayString)
                .orElseThrow(() -> new InvalidPropertyConfigurationException(
                        Messages.getString("KeyPropertiesBuilder.RelatedEntity.KeyNotFound.Message", fieldName, displayString))); //$NON-NLS-1$
        // A repeated field name replaces the key stored for it earlier.
        relatedEntityKeys.put(fieldName, relatedEntityKey);
    }

    /**
     * 新しいインスタンスを生成して返します。
     *
     * @return 新しいインスタンス
     */
    KeyProperties build() {
        // The built instance keeps this builder's map itself, not a copy, so relatedEntity calls
        // made after build are also visible through it.
        return new KeyPropertiesImpl(primaryEntityKey, relatedEntityKeys);
    }

    private static class KeyPropertiesImpl implements KeyProperties {
        private final KeyProperty primaryEntityKey;
        private final Map<String, KeyProperty> relatedEntityKeys;

        KeyPropertiesImpl(KeyProperty primaryEntityKey, Map<String, KeyProperty> relatedEntityKeys) {
            this.primaryEntityKey = primaryEntityKey;
            this.relatedEntityKeys = relatedEntityKeys;
        }

        @Override
        public KeyProperty forPrimaryEntity() {
            return primaryEntityKey;
        }

        @Override
        public KeyProperty forRelatedEntity(String fieldName) {
            // A field name never configured through relatedEntity answers the primary key.
            return relatedEntityKeys.getOrDefault(fieldName, KeyProperty.PRIMARY_KEY);
        }
    }
}
