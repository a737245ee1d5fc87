/*
 * Decides whether a JarInfo describes a plugin module or a system module. It checks the path
 * prefix, the vendor strings and the manifest titles. Both public checks share the vendor test and
 * isInvalid, which rejects a Spec-Title starting with "$" and logs it at debug level. The system
 * check is stricter: it also rejects a placeholder Implementation-Title, an "N/A" version, and
 * Spec-Titles that start with a fixed prefix or are blank.
 */
package com.zenlatix.ds.client.common.version;

import com.zenlatix.ds.common.version.JarInfo;

public class JarInfoUtil {
    private static final String VENDOR_ZENLATIX = "ZENLATIX K.K.";
    private static final String PLUGIN_PATH = "plugin";
    private static final String SYSTEM_PATH = "system";

    /**
     * jarファイルのpackage情報で内容が正しく設定されていない場合用に、どの文字列で始まっている場合
     * は正しくpackage情報が取得できていなと判断し、そのモジュールはありえないバージョン、パッケージ名を持っているので
     * 無視するためのものです
     */
    private static final String IMPLE_NAME_EMPTY = "${Implementation-Title}";
    private static final String IMPLE_VERSION_NA = "N/A";

    private JarInfoUtil() {

    }

    /**
     * 指定されたJarInfoが仕様プラグインのモジュールを表しているかどうか
     * @param jarInfo 判定対象
     * @return trueの場合は、プラグインモジュール、falseの場合は不明なモジュール
     */
    public static boolean isPluginModule(JarInfo jarInfo) {
        // The path must start with "plugin", so "plugin/a.jar" passes and "system/a.jar" fails; a
        // null path throws here.
        if (!jarInfo.getPath().startsWith(PLUGIN_PATH)
            || !isZenlatixComponent(jarInfo)) {
            return false;
        }

        if (isInvalid(jarInfo)) {
            return false;
        }

        return true;
    }

    /**
     * 指定されたJarInfoが仕様システムのモジュールを表しているかどうか
     * @param jarInfo 判定対象
     * @return trueの場合は、システムモジュール、falseの場合は不明なモジュール
     */
    public static boolean isSystemModule(JarInfo jarInfo) {
        // equals is called on the JarInfo values, so a null implementation title or version throws
        // rather than returning false.
        if (!jarInfo.getPath().startsWith(SYSTEM_PATH)
            || !isZenlatixComponent(jarInfo)
            || jarInfo.getImplTitle().equals(IMPLE_NAME_EMPTY) || jarInfo.getImplVersion().equals(IMPLE_VERSION_NA)) {
            return false;
        }

        if (isInvalid(jarInfo)) {
            return false;
        }
        if (jarInfo.getSpecTitle().startsWith("DataSpider")) {
            return false;
        }
        // trim makes a whitespace-only title such as "  " count as blank.
        if (jarInfo.getSpecTitle().trim().equals("")) {
            return false;
        }

        return true;
    }

    /**
     * 指定されたJarInfoが、標準モジュールが持っているべきベンダ文字列を持っているかどうか
     * @param jarInfo 判定対象
     * @return trueの場合は、標準のモジュール、falseの場合は不明なモジュール
     */
    private static boolean isZenlatixComponent(JarInfo jarInfo) {
        // The constant is the receiver, so null vendors yield false; a case-insensitive match in
        // either vendor field is enough.
        if (VENDOR_ZENLATIX.equalsIgnoreCase(jarInfo.getImplVendor())
            || VENDOR_ZENLATIX.equalsIgnoreCase(jarInfo.getSpecVendor())) {
            return true;
        }
        return false;
    }

    /**
     * Spec-Titleが"$"で始まる場合は無効なモジュールと判定する
     * @param jarInfo 判定対象
     * @return trueの場合は無効なモジュール、それ以外は有効なモジュール
     */
    private static boolean isInvalid(JarInfo jarInfo) {
        if (jarInfo.getSpecTitle().startsWith("$")) {
            Res.clientcommon().debug("Invalid Spec-Title: path=" + jarInfo.getPath() + ", name=" + jarInfo.getName());
            return true;
        }
        return false;
    }
}
