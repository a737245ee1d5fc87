/*
 * Builds the built-in root user and root group, and keeps the root password as a digest paired
 * with a passphrase in the module attributes. The constructor fills the root group from the
 * database when it is available, then either reuses a stored digest or digests a raw password
 * (configured or generated) with a fresh timestamp passphrase. Password checks and updates lock
 * one mutex, so the passphrase and digest are read and replaced together. Description and umask
 * updates write both the attribute and the user object.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import java.security.SecureRandom;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.PasswordDigestException;
import com.zenlatix.ds.common.auth.PresetGroup;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Root user manager
 * <p>
 * The attribute key "rootUserPassword" has to encrypted password,
 * as encryption method using Digest.digest()
 * </p>
 */
class RootUserManager {
    private static final String KEY_RAW_PASSWORD = "rootUserRawPassword";
    private static final String KEY_STORED_PASSWORD = "rootUserPassword";
    private static final String KEY_PASSPHRASE = "rootUserPasswordCreated";
    private static final String KEY_DESCRIPTION = "rootUserDescription";
    private static final String KEY_UMASK = "rootUserUmask";
    /**
     * Length of the generated password used when no raw password is configured.
     */
    private static final int DEFAULT_PASSWORD_LENGTH = 16;
    private static final String DEFAULT_DESCRIPTION = "Default root user.";
    /**
     * Octal text; "022" parses to 18.
     */
    private static final String DEFAULT_UMASK = "022";
    /**
     * Lock guarding passphrase and password
     */
    private final Object mutex = new Object();
    /**
     * Context
     */
    private final ModuleContext context;
    /**
     * Root group
     */
    private final DSGroup group = PresetGroup.ROOT;
    private final DSUser user;
    /**
     * Password, encrypted
     */
    private String password;
    private String passphrase;

    /**
     * Create root user manager
     * 
     * @param context
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    RootUserManager(ModuleContext context) throws Exception {
        Assert.notNull(context, "ModuleContext");
        this.context = context;
        ModuleAttributes attr = context.getAttributes();
        DataSpiderDatabaseManager dbMgr = context.getModuleProxy(DataSpiderDatabaseManager.class);
        if (dbMgr.isAvailable()) {
            DS_GROUP cond = new DS_GROUP();
            cond.setGROUP_ID("root");
            DS_GROUP[] groups = (DS_GROUP[]) dbMgr.select(cond);
            // Exactly one row with group id "root" must exist, or the assertion fails and
            // construction stops.
            Assert.equals(1, groups.length, "Groups.Length");
            DS_GROUP rootGroup = groups[0];
            group.setDescription(rootGroup.getGROUP_DESCRIPTION());
            group.setCreated(rootGroup.getCREATED());
            group.setModified(rootGroup.getMODIFIED());
        } else {
            group.setDescription(Messages.getString("DataSpiderUserManagerImpl.Group.Description.Root")); //$NON-NLS-1$
        }
        user = new DSUser("root");
        user.addGroup(group, true, true);
        user.setDescription(attr.getString(KEY_DESCRIPTION, DEFAULT_DESCRIPTION));
        // The umask attribute is read as base 8, so "022" gives 18.
        user.setUmask(Integer.parseInt(attr.getString(KEY_UMASK, DEFAULT_UMASK), 8));

        String rawPassword = attr.getString(KEY_RAW_PASSWORD);
        String storedPassword = attr.getString(KEY_STORED_PASSWORD);
        String pass = attr.getString(KEY_PASSPHRASE);

        // A stored digest without a raw password is reused as is. Any raw password, or no password
        // at all, leads to a new digest.
        if ((rawPassword == null) && (storedPassword != null)) {
            /**
             * the case using root password manually
             */
            if (pass == null) {
                Res.log().warn(Messages.getString("root.user.invalid.password.configuration"));
                // Without a stored passphrase, a warning is logged and the digest is kept with an
                // empty passphrase.
                passphrase = "";
                password = storedPassword;
            } else {
                passphrase = pass;
                password = storedPassword;
            }
        } else {
            if (rawPassword == null) {
                // Sixteen characters drawn by SecureRandom from code points 32 to 126, which is
                // printable ASCII including space.
                rawPassword = RandomStringUtils.random(DEFAULT_PASSWORD_LENGTH, 32, 127, false, false, null, new SecureRandom());
            }

            // The passphrase is the current time in milliseconds as decimal text, so each new
            // digest gets a different passphrase.
            pass = String.valueOf(System.currentTimeMillis());
            attr.setString(KEY_PASSPHRASE, pass);
            passphrase = pass;
            password = Password.digest(passphrase, rawPassword);
            attr.setString(KEY_STORED_PASSWORD, password);
            // Only the digest and passphrase stay in the attributes, and the raw password is
            // cleared.
            attr.setNull(KEY_RAW_PASSWORD);
        }
    }

    /**
     * Return root user.
     * @return
     */
    DSUser getUser() {
        return user;
    }

    /**
     * Return root group.
     * @return
     */
    DSGroup getGroup() {
        return group;
    }

    /**
     * Check password.
     * @param rawPassword Password string
     * @return
     */
    boolean validatePassword(char[] rawPassword) {
        synchronized (mutex) {
            // The candidate is digested with the current passphrase and compared against the
            // stored digest.
            return Password.isEqual(passphrase, rawPassword, password);
        }
    }

    void updatePassword(char[] rawPassword) throws PasswordDigestException {
        /**
         * Synchronized
         */
        synchronized (mutex) {
            // A fresh passphrase is made on every update, so setting the same password again still
            // yields a different digest.
            String pass = String.valueOf(System.currentTimeMillis());
            context.getAttributes().setString(KEY_PASSPHRASE, pass);
            passphrase = pass;
            String val = Password.digest(passphrase, rawPassword);
            context.getAttributes().setString(KEY_STORED_PASSWORD, val);
            password = val;
        }
    }

    /**
     * The attribute and the live user are both updated, so the change shows at once and is also
     * used at the next construction.
     */
    void updateDescription(String description) {
        context.getAttributes().setString(KEY_DESCRIPTION, description);
        user.setDescription(description);
    }

    void updateUmask(int umask) {
        // Stored in base 8 without a leading zero. For example, 18 is written as "22", which the
        // constructor parses back to 18.
        context.getAttributes().setString(KEY_UMASK, Integer.toString(umask, 8));
        user.setUmask(umask);
    }

    /**
     * Return password
     * @return encrypted password
     */
    String getDigestedPassword() {
        // The digest is only meaningful together with getPassphrase, and updateDigestedPassword
        // takes the same pair back.
        return password;
    }

    /**
     * passphrase
     * @return
     */
    String getPassphrase() {
        return passphrase;
    }

    /**
     * Update encrypted password, importing password string directly.
     * @param passphrase
     * @param digestedPassword
     */
    void updateDigestedPassword(String passphrase, String digestedPassword) {
        // The imported pair is stored as given and is not digested again. The passphrase must be
        // the one that was used to produce the digest, or validatePassword will reject every
        // password.
        synchronized (mutex) {
            context.getAttributes().setString(KEY_PASSPHRASE, passphrase);
            this.passphrase = passphrase;
            context.getAttributes().setString(KEY_STORED_PASSWORD, digestedPassword);
            password = digestedPassword;
        }
    }
}
