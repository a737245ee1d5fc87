package com.zenlatix.ds.kernel;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class loader of one module folder: the folder itself (for META-INF resources), its classes/
 * folder and the jars in its lib/ folder, after the parent (parent first, so classes shared
 * between modules keep one identity).
 */
class ModuleClassLoader extends URLClassLoader {

    ModuleClassLoader(File dir, ClassLoader parent) {
        super(toURLs(dir), parent);
    }

    static URL[] toURLs(File dir) {
        List<URL> urls = new ArrayList<URL>();
        try {
            if (dir.isDirectory()) {
                urls.add(dir.toURI().toURL());
            }
            File classes = new File(dir, "classes");
            if (classes.isDirectory()) {
                urls.add(classes.toURI().toURL());
            }
            File[] jars = new File(dir, "lib").listFiles((d, name) -> name.endsWith(".jar"));
            if (jars != null) {
                Arrays.sort(jars);
                for (File jar : jars) {
                    urls.add(jar.toURI().toURL());
                }
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(dir.getPath(), e);
        }
        return urls.toArray(new URL[0]);
    }
}
