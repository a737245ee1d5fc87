/*
 * Defines the optional data connection mode choice shown in configuration forms. It offers the
 * PASSIVE and ACTIVE values of DataConnectionMode in their toString() forms and starts at PASSIVE.
 * Its label and description are looked up through Messages and PropertyConstants when the
 * constructor runs.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

class DataConnectionModeProperty
    extends Multi
{
    private static final long serialVersionUID = -3053985362419217073L;

    /**
     * コンストラクタ
     */
    DataConnectionModeProperty() {

        // スタイルの設定
        setStyle(1);
        // ラベルの設定
        setLabel(Messages.getString("label.data.connection.mode"));
        // 必須ではないことを設定
        setRequired(false);
        // 選択項目の設定
        setItems(new Item[]
            {
                new Item(DataConnectionMode.PASSIVE.toString()),
                new Item(DataConnectionMode.ACTIVE.toString()),
            });
        // DataConnectionModeの説明についての設定
        setDescription(PropertyConstants.getDescription(PropertyConstants.DATA_CONNECTION_MODE));
        // 初期値の設定
        setInitialValue(DataConnectionMode.PASSIVE.toString());
    }
}
