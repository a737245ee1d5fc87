/*
 * Works out, once at class load, which charsets to offer and which one is the default, based on
 * the operating system. It builds a property key prefix from the OS name and reads the list and
 * default entries through Messages. The results are cached in static fields.
 */
package com.zenlatix.ds.client.old;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class CharsetUtil {
    /**
     * OS毎のプロパティキーの選択に使用
     */
    private static final String[] os = {
            "windows",
            "aix",
            "solaris",
            "hpux",
            "linux",
            "sunos" };
    /**
     * プロパティの設定内容から取得したキャラクタセット一覧を格納
     */
    private static final List charsetList;
    private static final String defaultCharsetName;

    private static final String[] NULL_STRING_ARRAY = new String[]{};

    static {
        StringBuffer buf = new StringBuffer("charset.");
        String osName = System.getProperty("os.name").toLowerCase();
        // The first matching entry wins; e.g. "Windows 10" lowercases to "windows 10" and gives
        // "charset.windows.". An OS with no match keeps the plain prefix "charset.".
        for (int i = 0, length = os.length; i < length; i++) {
            if (osName.startsWith(os[i])) {
                buf.append(os[i]).append(".");
                break;
            }
        }
        String keyPrefix = buf.toString();

        // キャラクタセットのリストを取得
        StringTokenizer tokenizer = new StringTokenizer(Messages.getString(keyPrefix + "list"));

        List charsets = new ArrayList(tokenizer.countTokens());
        while (tokenizer.hasMoreTokens()) {
            charsets.add(tokenizer.nextToken());
        }
        charsetList = Collections.unmodifiableList(charsets);
        defaultCharsetName = Messages.getString(keyPrefix + "default");
    }

    /**
     * プロパティの設定内容からキャラクタセットを返す。
     * charsetList内のキャラクタセットは、変更不可。
     * @return キャラクタセット一覧
     */
    public static String[] getCharsetNames() {
        // toArray with the empty array allocates a String[] of the right size; the cast is needed
        // because the list is raw.
        return (String[])charsetList.toArray(NULL_STRING_ARRAY);
    }

    /**
     * プロパティの設定内容から、デフォルトキャラクタセットを返す。
     * @return デフォルトキャラクタ
     */
    public static String getDefaultCharsetName() {
        return defaultCharsetName;
    }

    /**
     * コンストラクタ
     */
    private CharsetUtil() {
        // インスタンス化不可
        super();
    }

    /**
     * Prints the OS name, the default charset and each listed charset, to check the properties by
     * hand.
     */
    public static void main(String[] args) {
        String[] charName = getCharsetNames();
        String defChar = getDefaultCharsetName();
        System.out.println("OS: " + System.getProperty("os.name").toLowerCase());
        System.out.println("Default: " + defChar);

        {
            int stop = charName.length;
            for (int i = 0;  i < stop; i++) {
                System.out.println("Charset: " + charName[i]);
            }
        }
    }

}
