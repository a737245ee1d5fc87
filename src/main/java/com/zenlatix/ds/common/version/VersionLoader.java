package com.zenlatix.ds.common.version;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the components installed under the system folder: every jar below it, described by the
 * main attributes of its manifest.
 */
public final class VersionLoader {

    private VersionLoader() {
    }

    public static ComponentInfoMap loadComponentInfo() {
        ComponentInfoMap map = new ComponentInfoMap();
        File system = new File(LocalSystem.getDataSpiderDir("system"));
        collect(system, system, map);
        return map;
    }

    private static void collect(File root, File dir, ComponentInfoMap map) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(root, file, map);
            } else if (file.getName().endsWith(".jar")) {
                String path = root.toURI().relativize(file.toURI()).getPath();
                try (JarFile jar = new JarFile(file)) {
                    Manifest manifest = jar.getManifest();
                    map.put(path, new ComponentInfo(new JarInfo(file.getName(), path,
                            manifest == null ? null : manifest.getMainAttributes())));
                } catch (IOException e) {
                    // not a readable jar: not a component
                }
            }
        }
    }
}
