/*
 * Reads back trigger definitions stored as XML files. searchTasksFromDirectory creates the
 * directory through FileManager if it is missing, then lists it. For each non-directory entry
 * whose name equals fileName, it parses the XML and collects the fileId, kindOfStartJob and jobId
 * values under the trigger element, the elements HulftTriggerSaveForFileSystemAction writes. Files
 * that fail to read or parse are logged and skipped.
 */
package com.zenlatix.ds.kernel.modules.cm.hulft;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * タスクの読み込み更新などのHelper
 * 
 */
public class HulftUtil {

    private static final Pattern triggerFilePattern = Pattern
            .compile(".+@.+$");

    /**
     * 指定されたディレクトリ下から指定された名前のトリガーファイルを検索し、
     * fileId、kindOfStartJob、jobId の値を取得する。<br>
     * 
     * @param context
     *            ModuleContext
     * @param loadDir
     *            検索するディレクトリ
     * @param fileName
     *            検索するファイル名
     *            
     * @return 取得した値の配列
     * 
     * @throws Exception
     *             処理中に例外が発生した場合
     */
    public static String[] searchTasksFromDirectory(ModuleContext context,
            String loadDir, String fileName) throws Exception {

    	Assert.notNull(context, "context");
        Assert.notNullNorBlank(loadDir, "loadDir");
        FileManager fileManager = context
                .getModuleProxy(FileManager.class);

        // ディレクトリの有無をチェック
        if (!fileManager.exists(loadDir)) {
            // A missing directory is created before it is listed.
            fileManager.mkdir(loadDir, true);
        }
        DSFile[] files = fileManager.listFiles(loadDir);

        // 条件に合うものをsearchResultに格納
        List<String> searchResult = new ArrayList<String>();
        for (DSFile file : files) {
            // A name must match fileName exactly, and directories are skipped by
            // isTriggerConfFile.
            if (fileName.equals(file.getName())) {
                if (!(isTriggerConfFile(file))) {
                    continue;
                }
                String filePath = file.getAbsolutePath();
                file.getOwner();
               InputStream inStream = null;
                try {
                    inStream = fileManager.getInputStream(filePath);
                    Document doc = XMLUtil.parseStream(inStream);
                    Element taskNode = doc.getDocumentElement();
                    // trigger 情報
                    Node triggerNode = TriggerUtil.searchNode(taskNode,
                            "trigger");
                    // Each parsed file appends its three values, in the order fileId,
                    // kindOfStartJob, jobId, to one flat list. When every earlier file added all
                    // three, the values of file n sit at positions 3n, 3n+1 and 3n+2.
                    searchResult.add(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                            "fileId")));
                    searchResult.add(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                            "kindOfStartJob")));
                    searchResult.add(TriggerUtil.getNodeValue(TriggerUtil.searchNode(triggerNode,
                            "jobId")));
                    
                } catch (Exception e) {
                    // A read or parse failure is logged as a warning, and the search continues
                    // with the next entry.
                    Res.log().warn(
                            "Failed trigger file read." + file.getAbsolutePath(),
                            e);
                } finally {
                    // The stream is closed after a failure too; an exception from close itself
                    // propagates out of the method.
                    if (inStream != null) {
                        inStream.close();
                    }
                }
            }
        }
        
        // An empty array means that no matching file was read successfully.
        return searchResult.toArray(new String[0]);
    }

    /**
     * isTriggerConfFile ディレクトリかどうか判断する
     * 
     * @param file
     *            DSFile ファイルかディレクトリか
     *            
     * @return boolean
     * 
     * @throws Exception
     *             判定中に例外が発生した場合
     */
    private static boolean isTriggerConfFile(DSFile file) throws Exception {
        // Only directories are rejected; any other entry counts as a trigger file.
        if (file.isDirectory()) {
            return false;
        }
        return true;
    }

}
