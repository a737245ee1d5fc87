/*
 * Decrypts a license file with Triple DES, using a key taken from the first 24 bytes of the
 * SHA-256 digest of STORE_PASSWORD. The key and cipher are set up once in the constructor, and
 * decrypt streams the file through a CipherInputStream, copying plaintext to the output in
 * 128-byte reads. The count returned is plaintext bytes written.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

import com.zenlatix.ds.common.fw.Assert;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 라이선스 파일에 대해 3DES 복호화를 수행한다.
 */
class TripleDesCipher extends AbstractCipher {

    private static final String ALGORITHM = "DESede"; // 3DES : Triple DES
    private static final String KEY_DIGEST_ALGORITHM = "SHA-256";
    private static final int BLOCK_SIZE_LIMITED = 24; // 3x8=24 byte

    private final Cipher desCipher;

    TripleDesCipher() throws Exception {
        // A bare "DESede" transformation leaves mode and padding to the provider's defaults.
        desCipher = Cipher.getInstance(ALGORITHM);
        Assert.notNull(desCipher, "3DESCipher");
        desCipher.init(Cipher.DECRYPT_MODE, generateSecretKey());
    }

    @Override
    int decrypt(String path, OutputStream output) throws Exception {
        InputStream input = null;
        try {
            // CipherInputStream finishes the cipher at end of stream, which resets it, so the same
            // instance can serve the next decrypt call.
            input = new CipherInputStream(new BufferedInputStream(new FileInputStream(path)), desCipher);
            byte[] buffer = new byte[128];
            int count = 0;
            int n = 0;
            while (-1 != (n = input.read(buffer, 0, 128))) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * SHA-256 yields 32 bytes and DESede needs 24, so bytes 0 to 23 are copied and the last 8 are
     * dropped.
     */
    private static SecretKey generateSecretKey() throws Exception {
        byte[] digestedKey = getDigestedKey();
        byte[] keys = new byte[BLOCK_SIZE_LIMITED]; // 192 bit
        for (int i = 0; i < keys.length; i++) {
            keys[i] = digestedKey[i];
        }
        SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
        return factory.generateSecret(new DESedeKeySpec(keys));
    }

    private static byte[] getDigestedKey() throws Exception {
        MessageDigest msgDigest = MessageDigest.getInstance(KEY_DIGEST_ALGORITHM);
        msgDigest.update(STORE_PASSWORD);
        return msgDigest.digest();
    }
}
