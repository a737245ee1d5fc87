/*
 * Builds a map from each patch directory under META-INF/PATCH-INF in the module's base directory
 * to the date that patch was first loaded, and reports component versions through VersionLoader.
 * setModuleContext must run before init, because init reads the base directory from the context.
 * When a patch directory holds no files, init writes a new properties file stamped with the
 * directory's last-modified time. Later runs then read that stored date back instead of the
 * directory's current time.
 */
package com.zenlatix.ds.kernel.modules.mgr.version;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.VersionLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class DataSpiderVersionManagerImpl implements VersionManager, ModuleComponent {

    private final static SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private final static String PATCH_INF_FILE_PATH = "META-INF/PATCH-INF";

    private final static String KEY_INITIAL_LOAD_DATE = "initial.load.date";

    private ModuleContext context = null;

    /**
     * Stays null when the patch directory is missing or lists no entries, so callers of
     * getPatchInfoMap may receive null.
     */
    private Map<String, String> _patchInfoMap = null;

    /**
     * getters/setters
     */
    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    /**
     * implementation methods
     */
    public void init() throws Exception {

        File patchInfDir = new File(context.getBaseDir(), PATCH_INF_FILE_PATH);

        if (patchInfDir.exists()) {

            File[] patchInfs = patchInfDir.listFiles();

            Properties props = null;

            // The map is only created when the listing is non-empty, and a second init call reuses
            // the existing map.
            if (_patchInfoMap == null && patchInfs.length > 0) {
                _patchInfoMap = new LinkedHashMap<>();
            }

            for (File patchNameDir : patchInfs) {

                if (!patchNameDir.isDirectory()) {
                    continue;
                }

                String patchName = patchNameDir.getName();

                props = new Properties();

                File[] patchMetaFile = patchNameDir.listFiles();

                // Only the first listed file is read, so each patch directory is expected to hold
                // just its one metadata file.
                if (patchMetaFile != null && patchMetaFile.length > 0) {

                    FilterInputStream in = null;

                    try {

                        in = new BufferedInputStream(new FileInputStream(patchMetaFile[0]));
                        props.load(in);
                    } finally {

                        if (in != null) {
                            in.close();
                        }
                    }
                } else {

                    // 最終更新日時を取得
                    Date initialLoadDate = new Date(patchNameDir.lastModified());
                    // The date is stored in the shared format so that reading it back returns the
                    // same string.
                    props.setProperty(KEY_INITIAL_LOAD_DATE, DEFAULT_FORMAT.format(initialLoadDate));

                    FileOutputStream out = null;
                    try {
                        // パッチメタファイルを作成
                        File newPatchMetaFile = new File(patchNameDir, patchName + ".properties");

                        out = new FileOutputStream(newPatchMetaFile);
                        props.store(out, null);
                    } finally {

                        if (out != null) {
                            out.close();
                        }
                    }
                }

                // A metadata file without this key puts null into the map for that patch.
                String value = props.getProperty(KEY_INITIAL_LOAD_DATE);

                _patchInfoMap.put(patchName, value);

            }

        }

    }

    public void destroy() throws Exception {
    }

    public ComponentInfoMap loadComponentInfo() {
        // Works without init, because component information comes from VersionLoader rather than
        // from the patch map.
        return VersionLoader.loadComponentInfo();
    }

    public Map<String, String> getPatchInfoMap() {
        return _patchInfoMap;
    }
}
