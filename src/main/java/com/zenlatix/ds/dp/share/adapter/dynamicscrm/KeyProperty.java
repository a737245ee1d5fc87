/*
 * Describes which entity attributes or relation names make up the key used to identify a record,
 * with a flag for the plain primary key and a display string. PRIMARY_KEY has no key fields and
 * reports true for isPrimaryKey. Callers must check isPrimaryKey before asking for its display
 * string, because that call throws.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Collections;
import java.util.List;

/**
 * 主キーを実装するエンティティー属性のプロパティーです。
 *
 */
public interface KeyProperty {
    /**
     * 主キーの場合を表すインスタンスです。
     */
    static KeyProperty PRIMARY_KEY = new KeyProperty() {
        @Override
        public List<String> getKeyFields() {
            return Collections.emptyList();
        }

        @Override
        public boolean isPrimaryKey() {
            return true;
        }

        @Override
        public String toDisplayString() {
            throw new UnsupportedOperationException("toDisplayString"); //$NON-NLS-1$
        }
    };

    /**
     * 主キーを構成するエンティティー属性名またはリレーション名を返します。
     *
     * @return 主キーを構成するエンティティー属性名またはリレーション名
     */
    List<String> getKeyFields();

    /**
     * このオブジェクトが主キーの場合を表す場合は <code>true</code>、そうでない場合は <code>false</code> を返します。
     *
     * @return 主キーの場合を表す場合は <code>true</code>、そうでない場合は <code>false</code>
     */
    boolean isPrimaryKey();

    /**
     * このオブジェクトの表示文字列を返します。
     *
     * @return 表示文字列
     */
    String toDisplayString();
}
