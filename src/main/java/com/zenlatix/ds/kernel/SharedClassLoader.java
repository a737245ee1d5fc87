package com.zenlatix.ds.kernel;

import java.io.File;
import java.net.URLClassLoader;

/**
 * Class loader of the classes and jars that all modules of one folder (the kernel, or a
 * container) share; its parent is the loader of the kernel itself.
 */
class SharedClassLoader extends URLClassLoader {

    SharedClassLoader(File dir) {
        super(ModuleClassLoader.toURLs(dir), SharedClassLoader.class.getClassLoader());
    }
}
