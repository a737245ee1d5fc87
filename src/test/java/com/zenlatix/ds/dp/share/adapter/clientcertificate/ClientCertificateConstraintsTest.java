/*
 * Checks how ClientCertificateConstraints turns client certificate settings into a loaded key
 * store. getClientCertificateStoreFile reads USE_CLIENTCERT and the STORE_FILE_* settings, and its
 * result is not present when USE_CLIENTCERT is false. loadKeyStore opens the store that result
 * names. The test writes an empty PKCS12 file first, then tries the right password, a wrong one
 * and a missing path.
 */
package com.zenlatix.ds.dp.share.adapter.clientcertificate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.dp.mgr.ConfigurationImpl;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The key store the client certificate settings name. */
class ClientCertificateConstraintsTest {

    @TempDir
    File root;

    /**
     * Wraps key=value strings in the ConfigurationImpl form that ClientCertificateConstraints
     * reads.
     */
    private static ConfigurationImpl conf(String... settings) {
        return new ConfigurationImpl(AdapterTestSupport.properties(settings));
    }

    @Test
    void loadsTheStoreAndRefusesAWrongPasswordOrAMissingFile() throws Exception {
        File file = new File(root, "client.p12");
        KeyStore store = KeyStore.getInstance("pkcs12");
        // load(null, null) initializes an empty store; KeyStore needs a load before store() can be
        // called.
        store.load(null, null);
        try (OutputStream out = new FileOutputStream(file)) {
            // s3cret is the only password below that opens this file.
            store.store(out, "s3cret".toCharArray());
        }
        assertEquals("pkcs12", ClientCertificateConstraints.loadKeyStore(ClientCertificateConstraints.getClientCertificateStoreFile(
                conf("USE_CLIENTCERT=true", "STORE_FILE_PATH=" + file, "STORE_FILE_PASSWORD=s3cret",
                        "STORE_FILE_TYPE=pkcs12"))).getType());
        // With a wrong password, KeyStore.load fails with IOException.
        assertThrows(IOException.class, () -> ClientCertificateConstraints.loadKeyStore(ClientCertificateConstraints
                .getClientCertificateStoreFile(conf("USE_CLIENTCERT=true", "STORE_FILE_PATH=" + file, "STORE_FILE_PASSWORD=guess",
                        "STORE_FILE_TYPE=pkcs12"))));
        // FileNotFoundException is a narrower IOException, so this case is told apart from the
        // wrong password by its type.
        assertThrows(FileNotFoundException.class, () -> ClientCertificateConstraints.loadKeyStore(ClientCertificateConstraints
                .getClientCertificateStoreFile(conf("USE_CLIENTCERT=true", "STORE_FILE_PATH=" + root + "/none.p12",
                        "STORE_FILE_PASSWORD=x", "STORE_FILE_TYPE=pkcs12"))));
        // With USE_CLIENTCERT=false nothing is present even though STORE_FILE_PATH names a real
        // file, and no password or type is given.
        assertFalse(ClientCertificateConstraints.getClientCertificateStoreFile(conf("USE_CLIENTCERT=false",
                "STORE_FILE_PATH=" + file)).isPresent());
    }
}
