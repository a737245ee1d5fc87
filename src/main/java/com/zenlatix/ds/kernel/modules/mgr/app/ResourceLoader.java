/*
 * Indexes the files of an application's target directories. For each target it walks the directory
 * tree and keeps the files and subdirectories chosen by the target's dir. and file. settings. Each
 * kept file's last-modified time is recorded in a Properties, and the same name is mapped to the
 * File. get later reads a file's bytes by that name, and the Properties also carry a target entry
 * listing the targets comma-separated.
 */
package com.zenlatix.ds.kernel.modules.mgr.app;

import com.zenlatix.ds.common.fw.AlreadySetException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ResourceLoader {

    private final Properties props = new Properties();

    private final Map resources = new HashMap();

    ResourceLoader(ConfigElement config) throws IOException {
        StringBuffer targetsString = null;

        String[] targets = config.getTargets();
        for (int i = 0; i < targets.length; i++) {
            // Each target must resolve to an existing directory, or construction fails before any
            // later target is read.
            File targetDir = new File(LocalSystem.getDataSpiderDir(targets[i]));
            if (!targetDir.exists()) {
                throw new FileNotFoundException(targetDir.getAbsolutePath());
            }

            if (!targetDir.isDirectory()) {
                throw new FileIsNotDirectoryException(targetDir
                        .getAbsolutePath());
            }

            boolean defaultLoad = config.getDefaultLoadFor(targets[i]);
            setupEntries(config, targets[i], targetDir, defaultLoad, null);

            if (targetsString == null) {
                targetsString = new StringBuffer(targets[i]);
            } else {
                targetsString.append(",").append(targets[i]);
            }
        }

        props.setProperty("target", targetsString.toString());
    }

    private void setupEntries(ConfigElement config, String target, File dir,
            boolean defaultLoad, String parent) throws IOException {
        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            String path = null;
            // Paths are relative to the target directory with / separators; for example, file
            // a.jar in subdirectory lib becomes lib/a.jar.
            if (parent == null) {
                path = files[i].getName();
            } else {
                path = parent + "/" + files[i].getName();
            }

            if (files[i].isDirectory()) {
                // A directory's own dir.path setting overrides the inherited default and, when
                // true, becomes the default for everything below it; false skips the whole
                // subtree.
                boolean load = config.getBoolean(target, "dir." + path,
                        defaultLoad);
                if (load) {
                    setupEntries(config, target, files[i], load, path);
                }
            } else {
                boolean load = config.getBoolean(target, "file." + path,
                        defaultLoad);
                if (load) {
                    // For target conf and path lib/a.jar the name is conf!lib/a.jar, used both as
                    // the timestamp key and as the lookup key for get.
                    String name = target + "!" + path;

                    long lastModified = files[i].lastModified();
                    props.put(name, String.valueOf(lastModified));
                    addEntry(name, files[i]);
                }
            }
        }
    }

    void addEntry(String key, File file) {
        Assert.notNullNorBlank(key, "ResourceKey");
        Assert.notNull(file, "ResourceFile");

        synchronized (resources) {
            if (resources.containsKey(key)) {
                // A repeated name fails instead of replacing the earlier file.
                throw new AlreadySetException(key);
            }

            resources.put(key, file);
        }
    }

    Properties getProperties() {
        return props;
    }

    byte[] get(String name) throws IOException {
        Assert.notNullNorBlank(name, "resourceFileName");

        File file = null;
        synchronized (resources) {
            file = (File) resources.get(name);
        }

        if (file == null) {
            throw new FileNotFoundException(name);
        }

        // The file is read at request time, so its current content is returned even if it changed
        // after its timestamp was recorded.
        return FileUtil.read(file);
    }
}
