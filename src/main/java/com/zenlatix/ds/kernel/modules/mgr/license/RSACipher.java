/*
 * Decrypts a license file with RSA, using the public key of the certificate stored under alias
 * "license" in a JKS keystore read from the KeyBox.keystore bytes with STORE_PASSWORD as its
 * password. The constructor loads the key and puts one Cipher into decrypt mode, and decrypt feeds
 * the file to it in 128-byte chunks, writing each decrypted chunk to the output. The returned
 * count is ciphertext bytes read, not plaintext bytes written.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

import com.zenlatix.ds.common.fw.Assert;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

/**
 * 라이선스 파일을 RSA 방식으로 복호화한다.
 */
class RSACipher extends AbstractCipher {

    private static final String TRANSFORMATION = "RSA";
    private static final String UTF_8 = "UTF-8";

    private final Cipher rsaCipher;

    RSACipher() throws Exception {
        KeyStore ks = loadKeyStore();
        PublicKey publicKey = getPublicKey(ks);
        Assert.notNull(publicKey, "PublicKey");
        // A bare "RSA" transformation leaves mode and padding to the security provider's defaults.
        rsaCipher = Cipher.getInstance(TRANSFORMATION);
        Assert.notNull(rsaCipher, "RSACipher");
        rsaCipher.init(Cipher.DECRYPT_MODE, publicKey);
    }

    @Override
    int decrypt(String path, OutputStream output) throws Exception {
        Assert.notNull(path, "path");
        Assert.notNull(output, "output");

        InputStream input = null;
        try {
            // 컨텐츠를 읽어 복호화 후 지정된 스트림에 기록함
            byte[] buffer = new byte[128];
            byte[] fragment = null;
            int count = 0;
            int n = 0;
            input = new FileInputStream(path);
            // Each chunk is decrypted on its own with doFinal, which also resets the cipher for
            // the next chunk; this assumes each read returns exactly one whole ciphertext block.
            while ((-1 != (n = input.read(buffer, 0, 128)))) {
                fragment = rsaCipher.doFinal(buffer, 0, n);
                output.write(fragment);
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
     * 공개키 저장소를 로딩한다.
     * 
     * @return
     * @exception Exception
     */
    private KeyStore loadKeyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        byte[] keystore = KeyBox.keystore;
        // The password bytes are decoded as UTF-8 to get the char array KeyStore.load requires.
        char[] password = new String(STORE_PASSWORD, "UTF-8").toCharArray();
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(keystore);
            ks.load(bis, password);
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
        return ks;
    }

    private PublicKey getPublicKey(KeyStore ks) throws Exception {
        Assert.notNull(ks, "KeyStore");
        // KeyStore.getCertificate returns null when the alias is absent, in which case
        // getPublicKey fails with a NullPointerException.
        Certificate cert = ks.getCertificate("license");
        PublicKey publicKey = cert.getPublicKey();
        Assert.notNull(publicKey, "publicKey");
        return publicKey;
    }
}
