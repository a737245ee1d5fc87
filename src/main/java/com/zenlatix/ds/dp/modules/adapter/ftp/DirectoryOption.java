/*
 * Translates directory option strings stored in configurations to int codes and back, and builds
 * the selectable items for directory option forms. The strings IGNORE, SPECIFIED_ONLY and
 * RECURSIVE are the same ones ConfigrationConverterForI18N writes when it replaces localized
 * labels. For the three known codes, getOptionString is the inverse of getDirectoryOption.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * ディレクトリオプション
 *
 */
public class DirectoryOption {
    /** 不明オプション */
    public static final int UNKNOWN = -1;
    /** 無視 */
    public static final int IGNORE = 1;
    /** 指定階層のみ */
    public static final int SPECIFIED_ONLY = 2;
    /** 再帰的 */
    public static final int RECURSIVE = 3;

    /**
     * コンストラクタ
     */
    private DirectoryOption() {
    }

    /**
     * 指定された文字列に対応するオプション値を取得する。 もし未定義の値を指定された場合は例外が発生する。
     *
     * @param directoryOption
     *            オプション文字列
     * @return オプション値
     * @exception IllegalStateException
     *            不正なオプション文字列が指定された場合
     */
    public static int getDirectoryOption(String directoryOption) {

        // Null or empty means no option was set and yields UNKNOWN (-1) instead of an exception.
        // Any other unmatched string throws IllegalStateException, including a display label that
        // was never converted.
        if (directoryOption == null || directoryOption.equals("")) {
            return UNKNOWN;
        }
        if ("IGNORE".equals(directoryOption)) {
            return IGNORE;
        } else if ("SPECIFIED_ONLY".equals(directoryOption)) {
            return SPECIFIED_ONLY;
        } else if ("RECURSIVE".equals(directoryOption)) {
            return RECURSIVE;
        }

        throw new IllegalStateException( "not support directory option value : " + directoryOption );
    }

    /**
     * オプション値に対応するオプション文字列を取得する。
     *
     * @param value
     *            オプション値
     * @return オプション文字列
     */
    static String getOptionString(int value) {
        // UNKNOWN and any other unlisted code throw, so an UNKNOWN returned by getDirectoryOption
        // cannot be passed back here.
        switch (value) {
        case IGNORE:
            return "IGNORE";
        case SPECIFIED_ONLY:
            return "SPECIFIED_ONLY";
        case RECURSIVE:
            return "RECURSIVE";
        default:
            throw new IllegalStateException( "not support directory option : " + value );
        }
    }

    /**
     * ディレクトリオプションにより処理の動作が変化する操作共通の Item を作成する。
     *
     * @param needIgnoreOption 無視オプションが必要か
     * @param needSpecifiedOnlyOption 指定階層のみオプションが必要か
     * @param needRecursiveOption 再帰的オプションが必要か
     * @return Item
     */
    static Item[] createOptionStrings(boolean needIgnoreOption,boolean needSpecifiedOnlyOption,boolean needRecursiveOption) {
        // Items keep the fixed order IGNORE, SPECIFIED_ONLY, RECURSIVE whichever flags are set. If
        // all three flags are false, the result is an empty array.
        List<Item> option = new ArrayList<Item>(3);

        if(needIgnoreOption){
            option.add(new Item("IGNORE", PropertyConstants.IGNORE_DISPLAY_STRING_SUPPLIER.get()));
        }
        if(needSpecifiedOnlyOption){
            option.add(new Item("SPECIFIED_ONLY", PropertyConstants.SPECIFIED_ONLY_DISPLAY_STRING_SUPPLIER.get()));
        }
        if(needRecursiveOption){
            option.add(new Item("RECURSIVE", PropertyConstants.RECURSIVE_DISPLAY_STRING_SUPPLIER.get()));
        }

        return option.toArray( new Item[ 0 ] );
    }
}
