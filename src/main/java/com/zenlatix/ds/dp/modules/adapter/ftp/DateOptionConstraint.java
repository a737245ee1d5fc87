/*
 * Defines the optional date option choice for operation forms. It holds the stored values IGNORE
 * and INCLUDE, with localized display labels from PropertyConstants.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * 日付オプション(ON/OFF)
 *
 * 日付オプション
 * IGNORE:無視
 * INCLUDE:日時属性付
 */
class DateOptionConstraint
    extends Multi {
    private static final long serialVersionUID = -8995358119525356713L;

    DateOptionConstraint() {
        setLabel( Messages.getString( "label.date.option" ));
        setStyle( 1 );
        // 必須ではないことを設定.
        setRequired( false );
        // 選択項目の設定.
        setItems( new Item[] {
            new Item( "IGNORE", PropertyConstants.DATE_OPTION_IGNORE_DISPLAY_STRING_SUPPLIER.get()),
            new Item( "INCLUDE", PropertyConstants.DATE_OPTION_INCLUDE_DISPLAY_STRING_SUPPLIER.get())}
        );

        setDescription(PropertyConstants.DESC_DATE_OPTION_SUPPLIER.get());
        setShortcut("D");
        // IGNORE is the default. DateOption.needDateInfo returns true only for INCLUDE, so date
        // information is requested only when the user explicitly chooses it.
        setInitialValue( "IGNORE" );
    }

}
