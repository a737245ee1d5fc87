package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.common.auth.PasswordDigestException;
import com.zenlatix.ds.common.fw.util.Digest;

class Password {
    /**
     * Check password.
     * 
     * @param userID User ID
     * @param rawPassword Raw password string
     * @param digest Encrypted password
     * @return true if the digest of the raw password matches, false otherwise or on digest failure
     */
    static boolean isEqual(String userID, char[] rawPassword, String digest) {
        // A digest failure is logged and reported as a mismatch, so callers only ever get true or
        // false.
        try {
            return digest.equals(digest(userID, rawPassword));
        } catch (PasswordDigestException e) {
            Res.log().warn("FAILED|PASSWORD_DIGEST", e);
            return false;
        }
    }

    static String digest(String userID, char[] rawPassword) throws PasswordDigestException {
        return digest(userID, new String(rawPassword));
    }

    static String digest(String userID, String rawPassword) throws PasswordDigestException {
        try {
            return Digest.digest(userID, rawPassword);
        } catch (Throwable t) {
            // Any Throwable from the digest, errors included, is wrapped so callers handle one
            // checked exception type.
            throw new PasswordDigestException(t);
        }
    }

}
