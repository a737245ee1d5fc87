package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.ModuleName;

import java.io.IOException;

/**
 * Gives the class loader with which values of a module are read back.
 */
interface ClassLoaderManager {

    ClassLoader getClassLoaderFor(ModuleName name) throws IOException;
}
