package com.zenlatix.ds.kernel.modules.mgr.license;

import java.io.OutputStream;

/**
 * Decrypts a licence file. The key material of the concrete ciphers is not part of this build.
 */
abstract class AbstractCipher {

    /**
     * Writes the clear text of the file to output and returns the number of bytes read.
     */
    abstract int decrypt(String path, OutputStream output) throws Exception;
}
