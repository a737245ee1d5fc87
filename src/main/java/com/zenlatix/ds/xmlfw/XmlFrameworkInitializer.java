/*
 * Deletes leftover temporary files matching a fixed pattern under /tmp/, using the given
 * FileManager both to find them and to remove them.
 */
package com.zenlatix.ds.xmlfw;

import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.FileNotFoundException;
import java.util.Map;

public class XmlFrameworkInitializer {

    /**
     * 初期化を行います。残っている一時ファイルを削除します。
     * 
     * @param mgr
     *            FileManager
     * @throws Exception
     *             例外発生時
     */
    public static void run(FileManager mgr) throws Exception {
        // Builds the pattern "/tmp/xmlfw.*.tmpfile*"; getFileForRegex decides how it is matched.
        StringBuilder sb = new StringBuilder();
        sb.append("/tmp/");
        sb.append("xmlfw.");
        sb.append("*");
        sb.append(".tmpfile");
        sb.append("*");
        String regex = sb.toString();
        try {
            // Only the map keys are used, taken as path strings; a FileNotFoundException means
            // nothing matched and ends the run quietly.
            Map map = mgr.getFileForRegex(regex);
            for (Object key : map.keySet()) {
                String path = (String) key;
                mgr.rm(path);
            }
        } catch (FileNotFoundException e) {
            // 該当ファイルが無い場合は何もしない
            return;
        }
    }
}
