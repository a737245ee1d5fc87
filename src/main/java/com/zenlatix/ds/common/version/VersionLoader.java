package com.zenlatix.ds.common.version;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the components installed under the system folder: every module descriptor below it
 * (META-INF/module.properties, the module named by its folder and titled by module.display) and
 * every jar, described by the main attributes of its manifest. Paths are relative to the
 * installation folder.
 */
public final class VersionLoader {

    private VersionLoader() {
    }

    public static ComponentInfoMap loadComponentInfo() {
        ComponentInfoMap map = new ComponentInfoMap();
        File system = new File(LocalSystem.getDataSpiderDir("system"));
        collect(system.getParentFile(), system, map);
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
            } else if (file.getName().equals("module.properties") && dir.getName().equals("META-INF")) {
                File module = dir.getParentFile();
                Properties props = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    props.load(in);
                } catch (IOException e) {
                    continue; // not a readable descriptor: not a component
                }
                Attributes attributes = new Attributes();
                attributes.put(Attributes.Name.IMPLEMENTATION_TITLE, module.getName());
                attributes.put(Attributes.Name.SPECIFICATION_TITLE, props.getProperty("module.display", module.getName()));
                String path = root.toPath().relativize(module.toPath()).toString().replace(File.separatorChar, '/');
                map.put(path, new ComponentInfo(new JarInfo(module.getName(), path, attributes)));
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
