/*
 * Supplies the encodings a user may pick for the FTP adapter and converts a picked display name
 * back to a Java charset name. A static initializer filters a fixed list down to the names the
 * running JVM supports. It stores them in two parallel arrays, ENC_NAMES and DISP_NAMES, where
 * index i of one matches index i of the other. getDisplayNameList exposes the display items and
 * getEncodingName searches them.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Item;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * エンコーディングプロパティクラス
 */
public class EncodingProperty {
    /**
     * 実行環境によって選択可能は文字コード
     */
    private enum EncodingName {
        SJIS("SJIS", Messages.getString( "encoding.SJIS", "SJIS" )), //$NON-NLS-1$ //$NON-NLS-2$
        ISO2022JP("ISO2022JP", Messages.getString( "encoding.ISO2022JP", "ISO2022JP" )), //$NON-NLS-1$ //$NON-NLS-2$
        EUC_JP("EUC-JP", Messages.getString( "encoding.EUC-JP", "EUC-JP" )), //$NON-NLS-1$ //$NON-NLS-2$
        ASCII("ASCII", Messages.getString( "encoding.ASCII", "ASCII" )), //$NON-NLS-1$ //$NON-NLS-2$
        UTF_8("UTF-8", Messages.getString( "encoding.UTF-8", "UTF-8" )), //$NON-NLS-1$ //$NON-NLS-2$
        UTF_16("UTF-16", Messages.getString( "encoding.UTF-16", "UTF-16" )), //$NON-NLS-1$ //$NON-NLS-2$
        ISO8859_1("ISO8859_1", Messages.getString( "encoding.ISO8859_1", "ISO8859_1" )); //$NON-NLS-1$ //$NON-NLS-2$

        /** エンコーディング名 */
        private final String encName;

        /** 表示用エンコーディング名 */
        private final String dispName;

        /** コンストラクタ */
        private EncodingName( String enc, String disp ) {
            this.encName = enc;
            this.dispName = disp;
        }

        /**
         * この EncodingName が有効かどうかを判定する。 エンコーディング名が正しくなければ、このメソッドは <code>false</code>
         * を返す。
         *
         * @return この EncodingName が有効かどうか
         */
        private boolean isValid() {
            // Decoding an empty byte array with encName makes the JVM look up the charset. An
            // unsupported name throws UnsupportedEncodingException, and the entry then counts as
            // invalid.
            try {
                new String( "".getBytes(), encName ); //$NON-NLS-1$
                return true;
            }
            catch ( UnsupportedEncodingException e ) {
                return false;
            }
        }
    }

    /** 実際実行時に選択可能なエンコーディング名 */
    private static final String[] ENC_NAMES;

    /** 表示用エンコーディング名 */
    private static final Item[] DISP_NAMES;

    // ENC_NAMES と DISP_NAMES を設定する。
    static {
        ArrayList<Item> dispNameList = new ArrayList<Item>();
        ArrayList<String> encNameList = new ArrayList<String>();
        for ( EncodingName encName : EncodingName.values() ) {
            String dispName = encName.dispName;
            // An entry is kept only if its charset is supported and its display label is
            // non-empty. Both lists grow together, which keeps the two arrays aligned.
            if ( encName.isValid() && dispName.length() > 0 ) {
                encNameList.add( encName.encName );
                dispNameList.add( new Item( dispName ) );
            }
        }
        ENC_NAMES = new String[ encNameList.size() ];
        encNameList.toArray( ENC_NAMES );
        DISP_NAMES = new Item[ dispNameList.size() ];
        dispNameList.toArray( DISP_NAMES );
    }

    /**
     * コンストラクタ
     */
    private EncodingProperty() {
    }

    /**
     * 実行環境中で使用できる表示用エンコーディング名を取得する。
     *
     * @return エンコーディング名
     */
    static Item[] getDisplayNameList() {
        // Returns the internal array itself rather than a copy; it is the same array that
        // getEncodingName indexes.
        return DISP_NAMES;
    }

    /**
     * dispName に該当する実際のエンコーディング名を取得する。 dispName に該当する実際のエンコーディング名がない場合は、dispName
     * をそのまま返す。
     * 
     * @param dispName
     *            表示用エンコーディング名
     * @return dispName に該当するエンコーディング名
     */
    public static String getEncodingName( String dispName ) {
        Assert.notNull(dispName, "dispName");

        // Searches linearly by item value, and the first match wins. A display name found at index
        // i returns ENC_NAMES[i]. A name not in the list comes back unchanged.
        for ( int i = 0; i < DISP_NAMES.length; i++ ) {
            if ( DISP_NAMES[ i ].getValue().equals( dispName ) ) {
                return ENC_NAMES[ i ];
            }
        }

        // 見つからなければそのまま返す。
        return dispName;
    }
}
