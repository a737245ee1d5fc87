/*
 * Keeps DataSpider users and groups in four repository tables: passwords, groups, per-user
 * attributes and per-group attributes. The built-in root user and root group are answered by
 * RootUserManager rather than the tables. A user's description, umask and group memberships are
 * rows in DS_USER_ATTR, and each membership row carries a bit mask telling whether that group is
 * the primary one and whether the user is in charge of it. Callers must call setModuleContext,
 * then init, before any public method. Most writes check that the repository is available, check
 * that the target exists, and check the session's rights before touching the database.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSPassword;
import com.zenlatix.ds.common.auth.DSRootPassword;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.GroupAlreadyExistedException;
import com.zenlatix.ds.common.auth.GroupIsNotEmptyException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.NoSuchGroupException;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.auth.Umask;
import com.zenlatix.ds.common.auth.UserAlreadyExistedException;
import com.zenlatix.ds.common.auth.UserRole;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.NotInitializedException;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.RepositoryIsNotAvailableException;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * DataSpiderのユーザ管理用マネージャです。DataSpiderのユーザ管理機能を公開します。
 */
public class DataSpiderUserManagerImpl implements DataSpiderUserManager, ModuleComponent {
    /**
     * The four KEY_ values are the ATTR_KEY strings stored in the attribute tables. getUserFor
     * switches on the first three, and groups use only KEY_ROLE.
     */
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_UMASK = "umask";
    private static final String KEY_GROUPS = "groups";
    private static final String KEY_ROLE = "role";

    /**
     * The modifiers are bit flags in ATTR_MODIFIER of a groups row and are combined by addition.
     * For example, 1 + 2 = 3 means a primary group the user is also in charge of.
     */
    private static final int MODIFIER_DEFAULT = 0;
    private static final int MODIFIER_PRIMARY = 1;
    private static final int MODIFIER_IN_CHARGE = 2;

    /**
     * Set by setModuleContext, and init reads it at once, so the context must be supplied first.
     */
    private ModuleContext context = null;
    private RootUserManager rootUserManager = null;
    /**
     * Stays null until init runs, and checkInitialized relies on that. It is assigned even when
     * the repository is unavailable, so methods then pass checkInitialized and test isAvailable on
     * their own.
     */
    private DataSpiderDatabaseManager dbMgr = null;

    private FileManager fileManager = null;

    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    /**
     * Creates the four tables only when the repository is up. createTable returns true only when
     * it made a new table, so the log line marks a first start. It then seeds the root and users
     * groups. The root manager, file manager and root home are set up whether or not the database
     * is available.
     */
    public void init() throws Exception {
        dbMgr = context.getModuleProxy(DataSpiderDatabaseManager.class);
        if (dbMgr.isAvailable()) {
            if (dbMgr.createTable(new DS_PASSWD_TABLE(), true)) {
                Res.log().info("CREATED|TABLE|NAME=DS_PASSWD");
            }
            if (dbMgr.createTable(new DS_GROUP_TABLE(), true)) {
                Res.log().info("CREATED|TABLE|NAME=DS_GROUP");
            }
            if (dbMgr.createTable(new DS_USER_ATTR_TABLE(), true)) {
                Res.log().info("CREATED|TABLE|NAME=DS_USER_ATTR");
            }
            if (dbMgr.createTable(new DS_GROUP_ATTR_TABLE(), true)) {
                Res.log().info("CREATED|TABLE|NAME=DS_GROUP_ATTR");
            }

            // Runs on every start, so the built-in roles are rewritten to ADMINISTRATOR and
            // DEVELOPER even if they were changed through updateGroupRole.
            initGroup("root", UserRole.ADMINISTRATOR, Messages.getString("DataSpiderUserManagerImpl.Group.Description.Root"));
            initGroup("users", UserRole.DEVELOPER, Messages.getString("DataSpiderUserManagerImpl.Group.Description.Users"));
        }

        rootUserManager = new RootUserManager(context);
        fileManager = context.getModuleProxy(FileManager.class);
        // root never goes through addUser, so a fresh server gives root its home here.
        (context.getModuleProxy(DataSpiderSessionManager.class)).doAsRoot(() -> {
            createHome("root", "root");
            return null;
        });
    }

    /**
     * Idempotent. The group row is inserted only when none has this id, so an existing description
     * and timestamps are kept. The role attribute is stored every time.
     */
    private void initGroup(String id, UserRole role, String description) throws SQLException {
        // create common group if not exists
        {
            DS_GROUP cond = new DS_GROUP();
            cond.setGROUP_ID(id);
            // A select whose condition has only GROUP_ID set. An empty result means the group is
            // new.
            DS_GROUP[] groups = (DS_GROUP[]) dbMgr.select(cond);
            if (groups.length == 0) {
                DS_GROUP group = new DS_GROUP();
                group.setGROUP_ID(id);
                group.setGROUP_DESCRIPTION(description);
                long now = System.currentTimeMillis();
                group.setCREATED(now);
                group.setMODIFIED(now);

                dbMgr.insert(group);
            }
        }

        // update role
        {
            DS_GROUP_ATTR attr = new DS_GROUP_ATTR();
            attr.setGROUP_ID(id);
            attr.setATTR_KEY(KEY_ROLE);
            attr.setATTR_VALUE(role.toValue());
            // Flags columns 0 and 1 as key columns before store, the same pair
            // updateUserDescription passes through setKeyColumns, so one role row per group is
            // kept up to date.
            attr.setKey(0);
            attr.setKey(1);
            dbMgr.store(attr);
        }
    }

    public void destroy() throws Exception {
    }

    /**
     * dbMgr is the only field tested, because init assigns it first.
     */
    private void checkInitialized() {
        if (dbMgr == null) {
            throw new NotInitializedException("DataSpiderUserManager");
        }
    }

    /**
     * Throws LoginIsRequiredException when there is no session. Permission checks all go through
     * this session, so calling without a login fails before any write.
     */
    private Session getSession() throws LoginIsRequiredException {
        return context.getSessionRequired("UserManagement");
    }

    /**
     * The default root needs no row and is reported present even without a database. A null dbMgr
     * answers false rather than throwing. Availability is not tested here, so callers that need it
     * test it first.
     */
    private boolean userExists(String userID) throws SQLException {
        if (DSUser.isDefaultRoot(userID)) {
            // 'root' always exists.
            return true;
        }
        if (dbMgr == null) {
            return false;
        }
        DS_PASSWD cond = new DS_PASSWD();
        cond.setUSER_ID(userID);
        return dbMgr.selectCount(cond) > 0;
    }

    /**
     * The root and users groups are reported as existing before any table is read, so checks pass
     * for them even when their rows are absent.
     */
    private boolean groupExists(String groupID) throws SQLException {
        if (DSUser.isRootGroup(groupID)) {
            // root_group always exists.
            return true;
        }
        if (DSUser.isDefaultUsersGroup(groupID)) {
            // users_group always exists.
            return true;
        }
        if (dbMgr == null) {
            return false;
        }
        DS_GROUP cond = new DS_GROUP();
        cond.setGROUP_ID(groupID);
        return dbMgr.selectCount(cond) > 0;
    }

    // -----------------------------------
    // 自分のユーザ情報を参照
    // -----------------------------------

    public DSUser getUser() throws LoginIsRequiredException {
        checkInitialized();
        return getSession().getDSUser();
    }

    /**
     * Changes the password of the logged-in user. The same-user rule in updateUserPassword always
     * passes here.
     */
    public void updatePassword(char[] rawPassword) throws Exception {
        checkInitialized();
        updateUserPassword(getSession().getUserName(), rawPassword);
    }

    /**
     * Root is checked by RootUserManager even when the database is down. Any other user is unknown
     * when the repository is unavailable or has no password row. The stored digest is compared by
     * Password.isEqual, with the same userID that Password.digest receives when the password is
     * written.
     */
    public boolean validatePassword(String userID, char[] rawPassword) throws NoSuchUserException, SQLException {
        checkInitialized();
        if (DSUser.isDefaultRoot(userID)) {
            return rootUserManager.validatePassword(rawPassword);
        }
        if (!dbMgr.isAvailable()) {
            throw new NoSuchUserException(userID);
        }
        DS_PASSWD cond = new DS_PASSWD();
        cond.setUSER_ID(userID);
        DS_PASSWD[] user = (DS_PASSWD[]) dbMgr.select(cond);
        if (user.length == 0) {
            throw new NoSuchUserException(userID);
        }
        return Password.isEqual(userID, rawPassword, user[0].getUSER_PASSWORD());
    }

    // -----------------------------------
    // 指定したユーザ情報を参照
    // -----------------------------------

    public DSUser getUserFor(String userID) throws NoSuchUserException, RepositoryIsNotAvailableException, SQLException {
        checkInitialized();
        if (DSUser.isDefaultRoot(userID)) {
            return rootUserManager.getUser();
        }
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        DS_USER_ATTR cond = new DS_USER_ATTR();
        cond.setUSER_ID(userID);
        DS_USER_ATTR[] userAttrs = (DS_USER_ATTR[]) dbMgr.select(cond);
        if (userAttrs.length == 0) {
            //ユーザが存在する場合はResultSetの長さは0にはならない(新規ユーザもデフォルトグループに所属する)
            DS_PASSWD passwd = new DS_PASSWD();
            passwd.setUSER_ID(userID);
            if (dbMgr.selectCount(passwd) == 0) {
                throw new NoSuchUserException(userID);
            }
        }

        DSUser dsUser = new DSUser(userID);
        for (DS_USER_ATTR userAttr : userAttrs) {
            String key = userAttr.getATTR_KEY();
            String value = userAttr.getATTR_VALUE();
            // The catch covers one row at a time, so a bad row is logged and skipped and the other
            // attributes still load.
            try {
                switch (key) {
                    case KEY_UMASK:
                        // Umask is stored as an octal string. For example "22" is parsed with
                        // radix 8 to 18, which is 0022.
                        dsUser.setUmask(Integer.parseInt(value, 8));
                        break;
                    case KEY_GROUPS:
                        int modifier = userAttr.getATTR_MODIFIER();
                        // Both flags are read from one mask. A modifier of 3 gives primary and in
                        // charge, 2 gives in charge only, and 0 gives a plain member.
                        boolean primary = ((modifier & MODIFIER_PRIMARY) != 0);
                        boolean inCharge = ((modifier & MODIFIER_IN_CHARGE) != 0);
                        // Each membership reads the group row and role again, one select per
                        // group, so the DSGroup carries its current description and role.
                        DSGroup dsGroup = selectGroupDetail(value);
                        dsUser.addGroup(dsGroup, primary, inCharge);
                        break;
                    case KEY_DESCRIPTION:
                        dsUser.setDescription(value);
                        break;
                    default:
                        Res.log().warn("UNKNOWN_ATTR_DETECTED|KEY=" + key);
                        break;
                }
            } catch (Exception e) {
                Res.log().warn("FAILED|LOAD_ATTR|KEY=" + key + "|VALUE=" + value, e);
            }
        }
        return dsUser;
    }

    /**
     * Collects the root name and every id in the password table into a HashSet. A root row in the
     * table does not appear twice, and the array order is not fixed. With the repository down,
     * only the root name is returned.
     */
    public String[] selectUsers() throws SQLException {
        checkInitialized();

        Set                              set   = new HashSet<>();
        String                           rootID = rootUserManager.getUser().getName();
        set.add(rootID);

        if (dbMgr.isAvailable()) {
            DS_PASSWD cond = new DS_PASSWD();
            DS_PASSWD[] users = (DS_PASSWD[]) dbMgr.select(cond);
            for (int i = 0; i < users.length; i++) {
                String id = users[i].getUSER_ID();
                set.add(id);
            }
        }

        String[] result = new String[0];
        return (String[]) set.toArray(result);
    }

    /**
     * Loads every listed user fully. An id that selectUsers just returned but getUserFor cannot
     * find is treated as broken state through Assert.fail rather than rethrown.
     */
    public DSUser[] selectDSUsers() throws SQLException {
        String[] users = selectUsers();
        DSUser[] dsUsers = new DSUser[users.length];
        for (int i = 0; i < users.length; i++) {
            try {
                dsUsers[i] = getUserFor(users[i]);
            } catch (NoSuchUserException e) {
                Assert.fail("user must be existed.:" + e.toString());
            } catch (RepositoryIsNotAvailableException e) {
                Assert.fail("Repository must be available.:" + e.toString());
            }
        }
        return dsUsers;
    }

    /**
     * The users group is answered before checkInitialized as every user, because every user is
     * treated as belonging to it.
     */
    public String[] selectUsersInGroup(String group) throws SQLException {
        if (DSUser.isDefaultUsersGroup(group)) {
            // 'users' group is default group.
            return selectUsers();
        }
        checkInitialized();

        Set set = new HashSet();
        // Root is added by hand because the default root has no attribute rows.
        if (DSUser.isRootGroup(group)) {
            String rootID = rootUserManager.getUser().getName();
            set.add(rootID);
        }

        if (dbMgr.isAvailable()) {
            DS_USER_ATTR cond = new DS_USER_ATTR();
            // The select matches on value only, so description or umask rows that happen to equal
            // the group name also come back. The key test below keeps only membership rows,
            // primary or not.
            cond.setATTR_VALUE(group);
            DS_USER_ATTR[] users = (DS_USER_ATTR[]) dbMgr.select(cond);
            for (int i = 0; i < users.length; i++) {
                String key = users[i].getATTR_KEY();
                if (key.equals(KEY_GROUPS)) {
                    String id = users[i].getUSER_ID();
                    set.add(id);
                }
            }
        }

        String[] result = new String[0];
        return (String[]) set.toArray(result);
    }

    /**
     * root is added literally because it may be served without a table row. users is not added, so
     * with the repository down only root is listed.
     */
    public String[] selectGroups() throws SQLException {
        // root, users is BUILT_IN default group
        checkInitialized();

        Set set = new HashSet();
        set.add("root");

        if (dbMgr.isAvailable()) {
            DS_GROUP cond = new DS_GROUP();
            DS_GROUP[] groups = (DS_GROUP[]) dbMgr.select(cond);
            for (int i = 0; i < groups.length; i++) {
                String id = groups[i].getGROUP_ID();
                set.add(id);
            }
        }

        String[] result = new String[0];
        return (String[]) set.toArray(result);
    }

    /**
     * Reads all groups and all role rows in two queries and joins them in memory. A group with no
     * role row gets UserRole.NONE.
     */
    public DSGroup[] selectGroupDetails() throws SQLException {
        checkInitialized();

        Set<DSGroup> set = new HashSet<>();

        if (!dbMgr.isAvailable()) {
            // If repository is down, Returns default root group only.
            set.add(rootUserManager.getGroup());
        } else {
            DS_GROUP cond = new DS_GROUP();
            DS_GROUP[] groups = (DS_GROUP[]) dbMgr.select(cond);

            DS_GROUP_ATTR attrCond = new DS_GROUP_ATTR();
            attrCond.setATTR_KEY(KEY_ROLE);

            DS_GROUP_ATTR[] roles = (DS_GROUP_ATTR[]) dbMgr.select(attrCond);
            // Collectors.toMap throws IllegalStateException if two role rows share a group id, so
            // this expects one role row per group.
            Map<String, UserRole> roleMap = Stream.of(roles).collect(Collectors.toMap(r -> r.getGROUP_ID(), r -> UserRole.fromValue(r.getATTR_VALUE())));

            for (DS_GROUP dsGroup : groups) {
                String groupId = dsGroup.getGROUP_ID();
                DSGroup group = new DSGroup(groupId);
                group.setDescription(dsGroup.getGROUP_DESCRIPTION());
                group.setCreated(dsGroup.getCREATED());
                group.setModified(dsGroup.getMODIFIED());
                group.setRole(roleMap.getOrDefault(groupId, UserRole.NONE));

                set.add(group);
            }
        }
        return set.toArray(new DSGroup[0]);
    }

    /**
     * Answers root from RootUserManager before checkInitialized. Other groups return null when no
     * row exists, and IllegalStateException is thrown when the repository is down. The role is
     * left unset when the group has no role row.
     */
    public DSGroup selectGroupDetail(String name) throws SQLException {
        if ("root".equals(name)) {
            return rootUserManager.getGroup();
        }
        checkInitialized();

        if (dbMgr.isAvailable()) {
            DS_GROUP cond = new DS_GROUP();
            cond.setGROUP_ID(name);
            DS_GROUP groups[] = (DS_GROUP[]) dbMgr.select(cond);
            if (groups.length == 0) {
                return null;
            }

            DS_GROUP dsGroup = groups[0];

            DSGroup group = new DSGroup(dsGroup.getGROUP_ID());
            group.setDescription(dsGroup.getGROUP_DESCRIPTION());
            group.setCreated(dsGroup.getCREATED());
            group.setModified(dsGroup.getMODIFIED());

            DS_GROUP_ATTR attrCond = new DS_GROUP_ATTR();
            attrCond.setGROUP_ID(name);
            attrCond.setATTR_KEY(KEY_ROLE);
            DS_GROUP_ATTR[] roles = (DS_GROUP_ATTR[]) dbMgr.select(attrCond);
            if (roles.length != 0) {
                DS_GROUP_ATTR group_attr = roles[0];
                group.setRole(UserRole.fromValue(group_attr.getATTR_VALUE()));
            }

            return group;
        }
        throw new IllegalStateException();
    }

    /**
     * Guards run in order: arguments, initialization, repository, duplicate user, known group,
     * root session. A caller with bad input therefore gets those errors before a rights failure.
     * Only a root session may add users.
     */
    public void addUser(String userID, char[] rawPassword, String primaryGroup)
            throws UserAlreadyExistedException, NoSuchGroupException, RepositoryIsNotAvailableException, IOException, SQLException, GeneralSecurityException {
        Assert.notNullNorBlank(userID, "UserID");
        Assert.notNull(rawPassword, "rawPassword");
        Assert.notNullNorBlank(primaryGroup, "PrimaryGroup");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (userExists(userID)) {
            throw new UserAlreadyExistedException(userID);
        }
        if (!groupExists(primaryGroup)) {
            throw new NoSuchGroupException(primaryGroup);
        }
        if (!getSession().isRoot()) {
            throw new ProhibitedOperationException(Messages.getString("operation.add.user")); //$NON-NLS-1$
        }

        // The password row and primary-group row go in one DBOperation and one execute call, so
        // both are written together.
        DBOperation operation = new DBOperation();

        // add password
        {
            DS_PASSWD passwd = new DS_PASSWD();
            passwd.setUSER_ID(userID);
            // Only the digest of userID and password is kept, and validatePassword compares
            // against it.
            passwd.setUSER_PASSWORD(Password.digest(userID, rawPassword));
            operation.insert(passwd);
        }

        // add primary group attribute
        {
            DS_USER_ATTR user = new DS_USER_ATTR();
            user.setUSER_ID(userID);
            user.setATTR_KEY(KEY_GROUPS);
            // A new user starts with only this membership, marked primary and not in charge.
            user.setATTR_MODIFIER(MODIFIER_PRIMARY);
            user.setATTR_VALUE(primaryGroup);
            operation.insert(user);
        }
        dbMgr.execute(operation);

        // Runs after the database write. If the file operations throw, the account rows are
        // already stored.
        createHome(userID, primaryGroup);
    }

    /**
     * Makes the user's home and default project directory, owned by the user and the group.
     */
    private void createHome(String userID, String primaryGroup) throws GeneralSecurityException, IOException {
        // create /home/$USER_ID directory if not existed.
        String userDir = "/home" + DataSpiderSystem.SEPARATOR + userID;
        // Each directory is created only if missing, but owner, group and mode are set every time,
        // so a repeat call also repairs them.
        if (!fileManager.exists(userDir)) {
            fileManager.mkdir(userDir, false);
        }
        fileManager.chown(userDir, userID);
        fileManager.chgrp(userDir, primaryGroup);
        // 0700 leaves the home directory open to its owner alone.
        fileManager.chmod(userDir, 0700);

        // create default project directory if not exists.
        String userProjectDir = DataSpiderSystem.getDefaultProjectDirectory(userID);
        if (!fileManager.exists(userProjectDir)) {
            fileManager.mkdir(userProjectDir, false);
        }
        fileManager.chown(userProjectDir, userID);
        fileManager.chgrp(userProjectDir, primaryGroup);
        // The project directory gets the directory mode for umask 0022, a value fixed here rather
        // than the user's own umask.
        fileManager.chmod(userProjectDir, Umask.toDirMode(0022));
    }

    /**
     * Only a root session may delete, and the default root can never be deleted. The existence
     * check comes first, so an unknown id gets NoSuchUserException even from a non-root caller.
     */
    public void deleteUser(String userID) throws DataSpiderSecurityException, NoSuchUserException, RepositoryIsNotAvailableException, SQLException {
        Assert.notNullNorBlank(userID, "UserID");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (!userExists(userID)) {
            throw new NoSuchUserException(userID);
        }
        if (DSUser.isDefaultRoot(userID)) {
            throw new ProhibitedOperationException(Messages.getString("operation.delete.default.root.user")); //$NON-NLS-1$
        }
        if (!getSession().isRoot()) {
            throw new ProhibitedOperationException(Messages.getString("operation.delete.user")); //$NON-NLS-1$
        }

        // Attribute rows and the password row go in one DBOperation. Only database rows are
        // removed here, and the home directory is left in place.
        DBOperation operation = new DBOperation();

        // delete user attribute
        {
            DS_USER_ATTR user = new DS_USER_ATTR();
            user.setUSER_ID(userID);
            operation.delete(user);
        }

        // delete password
        {
            DS_PASSWD passwd = new DS_PASSWD();
            passwd.setUSER_ID(userID);
            operation.delete(passwd);
        }
        dbMgr.execute(operation);
    }

    /**
     * Allowed to root sessions and to the user themselves. The default root's password goes to
     * RootUserManager. Others get a new digest written to the existing password row.
     */
    public void updateUserPassword(String userID, char[] rawPassword) throws DataSpiderSecurityException, NoSuchUserException, SQLException {
        Assert.notNullNorBlank(userID, "UserID");
        Assert.notNull(rawPassword, "rawPassword");

        checkInitialized();
        if (!userExists(userID)) {
            throw new NoSuchUserException(userID);
        }

        DSUser user = getSession().getDSUser();
        if (!user.isRoot() && !user.isSameUser(userID)) {
            throw new ProhibitedOperationException(Messages.getString("operation.update.other.user.password")); //$NON-NLS-1$
        }

        if (DSUser.isDefaultRoot(userID)) {
            rootUserManager.updatePassword(rawPassword);
            return;
        }

        DS_PASSWD passwd = new DS_PASSWD();
        passwd.setUSER_ID(userID);
        passwd.setUSER_PASSWORD(Password.digest(userID, rawPassword));
        // Flags column 0 as the key for the update, so the row with this USER_ID is the one
        // changed.
        passwd.setKey(0);
        dbMgr.update(passwd);
    }

    /**
     * Same rights rule as the password change. A blank description is rejected. Non-root users get
     * one description row, stored with columns 0 and 1 as the key.
     */
    public void updateUserDescription(String userID, String description) throws DataSpiderSecurityException, NoSuchUserException, SQLException {
        Assert.notNullNorBlank(userID, "UserID");
        Assert.notNullNorBlank(description, "description");

        checkInitialized();
        if (!userExists(userID)) {
            throw new NoSuchUserException(userID);
        }

        DSUser user = getSession().getDSUser();
        if (!user.isRoot() && !user.isSameUser(userID)) {
            throw new ProhibitedOperationException(Messages.getString("operation.update.other.user.description")); //$NON-NLS-1$
        }

        if (DSUser.isDefaultRoot(userID)) {
            rootUserManager.updateDescription(description);
            return;
        }

        DS_USER_ATTR data = new DS_USER_ATTR();
        data.setUSER_ID(userID);
        data.setATTR_KEY(KEY_DESCRIPTION);
        data.setATTR_VALUE(description);
        data.setKeyColumns(new int[]{0, 1});
        dbMgr.store(data);
    }

    /**
     * Negative values are rejected. The value is written as an octal string, for example 18
     * becomes "22", which getUserFor parses back with radix 8.
     */
    public void updateUserUmask(String userID, int umask) throws DataSpiderSecurityException, NoSuchUserException, SQLException {
        Assert.notNullNorBlank(userID, "UserID");
        Assert.notLessThan(0, umask, "umask");

        checkInitialized();
        if (!userExists(userID)) {
            throw new NoSuchUserException(userID);
        }

        DSUser user = getSession().getDSUser();
        if (!user.isRoot() && !user.isSameUser(userID)) {
            throw new ProhibitedOperationException(Messages.getString("operation.update.other.user.umask")); //$NON-NLS-1$
        }

        if (DSUser.isDefaultRoot(userID)) {
            rootUserManager.updateUmask(umask);
            return;
        }

        DS_USER_ATTR data = new DS_USER_ATTR();
        data.setUSER_ID(userID);
        data.setATTR_KEY(KEY_UMASK);
        data.setATTR_VALUE(Integer.toString(umask, 8));
        data.setKeyColumns(new int[]{0, 1});
        dbMgr.store(data);
    }

    // ------------------------------
    // User group management methods
    // ------------------------------

    public void addUserGroup(String userID, String groupID) throws DataSpiderSecurityException, NoSuchUserException, NoSuchGroupException, GroupAlreadyExistedException, RepositoryIsNotAvailableException, SQLException {
        Assert.notNullNorBlank(userID, "UserID");
        Assert.notNull(groupID, "groupID");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (!groupExists(groupID)) {
            throw new NoSuchGroupException(groupID);
        }
        if (DSUser.isDefaultRoot(userID)) {
            //defaultのrootユーザの場合はaddUserGroupが実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.add.default.root.user.group")); //$NON-NLS-1$
        }
        DSUser user = getSession().getDSUser();
        if (!user.isRoot() && !user.isOwnerOf(groupID)) {
            //currentUserが対象のgroupのrootではないの場合はaddUserGroupが実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.add.user.group")); //$NON-NLS-1$
        }

        DSUser targetUser = getUserFor(userID);
        if (targetUser.containsGroup(groupID)) {
            throw new GroupAlreadyExistedException(groupID);
        }
        DS_USER_ATTR ug = new DS_USER_ATTR();
        ug.setUSER_ID(userID);
        ug.setATTR_KEY(KEY_GROUPS);
        ug.setATTR_VALUE(groupID);
        //断定的にinsertする
        dbMgr.insert(ug);

    }

    /**
     * Removes a secondary membership. The users group, the target's primary group and a group the
     * target is in charge of cannot be removed, and neither can memberships of the default root.
     * The caller needs a root session or charge of the group.
     */
    public void deleteUserGroup(String userID, String groupID) throws DataSpiderSecurityException, NoSuchUserException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException {

        Assert.notNullNorBlank(userID, "UserID");
        Assert.notNull(groupID, "groupID");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (!groupExists(groupID)) {
            throw new NoSuchGroupException(groupID);
        }
        if (DSUser.isDefaultRoot(userID)) {
            //defaultのrootユーザの場合はdeleteUserGroupが実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.delete.default.root.user.group")); //$NON-NLS-1$
        }
        if (DSUser.isDefaultUsersGroup(groupID)) {
            //defaultのusersグループの場合はdeleteUserGroupが実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.delete.default.users.group")); //$NON-NLS-1$
        }
        DSUser user = getSession().getDSUser();
        if (!user.isRoot() && !user.isOwnerOf(groupID)) {
            //currentUserが対象のgroupIDのrootではない場合
            throw new ProhibitedOperationException(Messages.getString("operation.delete.user.group")); //$NON-NLS-1$
        }

        DSUser targetUser = getUserFor(userID);
        if (!targetUser.containsGroup(groupID)) {
            //対象のgroupIDに所属していない場合はdeleteUserGroupが実行できない
            throw new NoSuchGroupException(groupID);
        }
        if (targetUser.isPrimaryGroup(groupID)) {
            //対象のgroupIDがprimaryGroupである場合はdeleteUserGroupが実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.delete.user.primary.group")); //$NON-NLS-1$
        }
        if (targetUser.isOwnerOf(groupID)) {
            //対象に削除するgroupIDをrootに持っている場合はdeleteUserGroupが実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.delete.user.group.in.charge")); //$NON-NLS-1$
        }


        // The delete condition holds user, key and group value, so only this one membership row is
        // removed.
        DS_USER_ATTR ug = new DS_USER_ATTR();
        ug.setUSER_ID(userID);
        ug.setATTR_KEY(KEY_GROUPS);
        ug.setATTR_VALUE(groupID);
        //対象のgroupIDのデータを削除する
        dbMgr.delete(ug);

    }

    /**
     * Moves the primary mark between two memberships the user already has. Setting the current
     * primary again returns without writing. Only root or the user themselves may do it.
     */
    public void updateUserPrimaryGroup(String userID, String primaryGroup) throws DataSpiderSecurityException, NoSuchUserException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException {
        Assert.notNullNorBlank(userID, "UserID");
        Assert.notNullNorBlank(primaryGroup, "primaryGroup");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (!groupExists(primaryGroup)) {
            throw new NoSuchGroupException(primaryGroup);
        }
        if (DSUser.isDefaultRoot(userID)) {
            //defaultのrootユーザの場合はupdatePrimaryGroupが実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.update.default.root.user.primary.group")); //$NON-NLS-1$
        }
        DSUser user = getSession().getDSUser();
        if (!user.isRoot() && !user.isSameUser(userID)) {
            //currentUserが対象ではないの場合はupdatePrimaryGroupが実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.update.other.user.primary.group")); //$NON-NLS-1$
        }
        DSUser targetUser = getUserFor(userID);
        if (!targetUser.containsGroup(primaryGroup)) {
            //変更しようとしたprimaryGroupが所属するgroup以外の場合(newPrimaryGroupのroleが未設定の場合もこちらで例外発生)
            throw new ProhibitedOperationException(Messages.getString("operation.update.user.primary.group.to.non.member.group")); //$NON-NLS-1$
        }
        if (targetUser.isPrimaryGroup(primaryGroup)) {
            //primaryGroupの更新なし
            return;
        }
        // Keeps the in-charge bit and drops the primary bit on both rows. For example, a user in
        // charge of the new group but not the old one gets old row 0 and new row 1 + 2 = 3.
        int oldPGModifier = 0;
        if (targetUser.isOwnerOf(targetUser.getPrimaryGroup())) {
            oldPGModifier = MODIFIER_IN_CHARGE;
        }
        int newPGModifier = MODIFIER_PRIMARY;
        if (targetUser.isOwnerOf(primaryGroup)) {
            newPGModifier += MODIFIER_IN_CHARGE;
        }
        DBOperation operation = new DBOperation();

        // Update role of old primary group attribute
        {
            DS_USER_ATTR oldPrimaryGroup = new DS_USER_ATTR();
            oldPrimaryGroup.setUSER_ID(userID);
            oldPrimaryGroup.setATTR_KEY(KEY_GROUPS);
            oldPrimaryGroup.setATTR_MODIFIER(oldPGModifier);
            oldPrimaryGroup.setATTR_VALUE(targetUser.getPrimaryGroup());
            // Columns 0, 1 and 3 are flagged as the key, which singles out the one groups row for
            // this user and group value while the modifier is rewritten.
            oldPrimaryGroup.setKey(0);
            oldPrimaryGroup.setKey(1);
            oldPrimaryGroup.setKey(3);
            operation.update(oldPrimaryGroup);
        }

        // Update role of new primary group attribute
        {
            DS_USER_ATTR newPrimaryGroup = new DS_USER_ATTR();
            newPrimaryGroup.setUSER_ID(userID);
            newPrimaryGroup.setATTR_KEY(KEY_GROUPS);
            newPrimaryGroup.setATTR_MODIFIER(newPGModifier);
            newPrimaryGroup.setATTR_VALUE(primaryGroup);
            newPrimaryGroup.setKey(0);
            newPrimaryGroup.setKey(1);
            newPrimaryGroup.setKey(3);
            operation.update(newPrimaryGroup);
        }
        // Both updates run in one execute, so the user is not left with two primary rows or none.
        dbMgr.execute(operation);

    }

    /**
     * Root sessions only. When the requested state already holds, the method returns before the
     * membership check, so asking to clear charge of a group the user is not in succeeds silently.
     */
    public void updateUserOwnerGroup(String userID, String groupID, boolean inCharge) throws DataSpiderSecurityException, NoSuchUserException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException {

        Assert.notNullNorBlank(userID, "UserID");
        Assert.notNullNorBlank(groupID, "GroupID");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (!groupExists(groupID)) {
            throw new NoSuchGroupException(groupID);
        }
        if (DSUser.isDefaultRoot(userID)) {
            //defaultのrootユーザの場合はupdateGroupRootが実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.update.default.root.user.owner.group")); //$NON-NLS-1$
        }
        DSUser user = getSession().getDSUser();
        if (!user.isRoot()) {
            //currentUserが対象のgroupのrootではないの場合に実行できない
            throw new ProhibitedOperationException(Messages.getString("operation.update.user.owner.group")); //$NON-NLS-1$
        }
        DSUser targetUser = getUserFor(userID);
        if (inCharge && targetUser.isOwnerOf(groupID) || !inCharge && !targetUser.isOwnerOf(groupID)) {
            //設定値が現状地と同じであれば処理をしない
            return;
        }
        if (!targetUser.containsGroup(groupID)) {
            //groupに所属していない場合はupdateGroupRootが実行できない
            throw new NoSuchGroupException(groupID);
        }
        // Rebuilds the full mask, so the primary bit survives. Charge of the primary group gives 2
        // + 1 = 3, and clearing it gives 1.
        int newModifier = inCharge ? MODIFIER_IN_CHARGE : 0;
        if (targetUser.isPrimaryGroup(groupID)) {
            //primaryGroupの場合はMODIFIER_PRIMARYのbitを設定する
            newModifier += MODIFIER_PRIMARY;
        }
        DS_USER_ATTR group = new DS_USER_ATTR();
        group.setUSER_ID(userID);
        group.setATTR_KEY(KEY_GROUPS);
        group.setATTR_MODIFIER(newModifier);
        group.setATTR_VALUE(groupID);
        group.setKey(0);
        group.setKey(1);
        group.setKey(3);
        dbMgr.update(group);

    }


    // -----------------------------------
    // Group management methods
    // -----------------------------------

    public int addGroup(String groupID, String description) throws DataSpiderSecurityException, GroupAlreadyExistedException, RepositoryIsNotAvailableException, SQLException {
        Assert.notNullNorBlank(groupID, "GroupID");
        Assert.notNullNorBlank(description, "Description");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (!getSession().isRoot()) {
            throw new ProhibitedOperationException(Messages.getString("operation.add.group")); //$NON-NLS-1$
        }
        if (groupExists(groupID)) {
            throw new GroupAlreadyExistedException(groupID);
        }

        DS_GROUP group = new DS_GROUP();
        group.setGROUP_ID(groupID);
        group.setGROUP_DESCRIPTION(description);
        long now = System.currentTimeMillis();
        group.setCREATED(now);
        group.setMODIFIED(now);

        return dbMgr.insert(group);
    }

    /**
     * The root and users groups are rejected after the existence and rights checks. Any membership
     * row, primary or secondary, makes the group non-empty.
     */
    public int deleteGroup(String groupID) throws DataSpiderSecurityException, NoSuchGroupException, GroupIsNotEmptyException, RepositoryIsNotAvailableException, SQLException {
        Assert.notNullNorBlank(groupID, "GroupID");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (!groupExists(groupID)) {
            throw new NoSuchGroupException(groupID);
        }
        if (!getSession().isRoot()) {
            throw new ProhibitedOperationException(Messages.getString("operation.delete.group")); //$NON-NLS-1$
        }
        if (DSUser.isRootGroup(groupID)) {
            throw new ProhibitedOperationException(Messages.getString("operation.delete.root.group")); //$NON-NLS-1$
        }
        if (DSUser.isDefaultUsersGroup(groupID)) {
            throw new ProhibitedOperationException(Messages.getString("operation.delete.default.users.group")); //$NON-NLS-1$
        }

        // check secondary group members
        String[] users = selectUsersInGroup(groupID);
        if (users != null && users.length > 0) {
            throw new GroupIsNotEmptyException(groupID);
        }

        // delete group attribute
        {
            DS_GROUP_ATTR attr = new DS_GROUP_ATTR();
            attr.setGROUP_ID(groupID);
            dbMgr.delete(attr);
        }

        // delete group
        DS_GROUP group = new DS_GROUP();
        group.setGROUP_ID(groupID);
        return dbMgr.delete(group);
    }

    /**
     * Root sessions only. For the root group, the DSGroup from RootUserManager is also changed. It
     * is the object selectGroupDetail returns for root. The table row is then updated too, and the
     * update count is returned.
     */
    public int updateGroupDescription(String groupID, String description) throws DataSpiderSecurityException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException {
        Assert.notNullNorBlank(groupID, "GroupID");
        Assert.notNullNorBlank(description, "Description");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (!groupExists(groupID)) {
            throw new NoSuchGroupException(groupID);
        }
        if (!getSession().isRoot()) {
            throw new ProhibitedOperationException(Messages.getString("operation.update.group")); //$NON-NLS-1$
        }

        DSUser user = getSession().getDSUser();
        if (!user.isRoot() && !user.isOwnerOf(groupID)) {
            throw new ProhibitedOperationException(Messages.getString("operation.update.group")); //$NON-NLS-1$
        }

        // One timestamp is shared by the in-memory root group and the row, so both report the same
        // modified time.
        long modified = System.currentTimeMillis();
        if (DSUser.isRootGroup(groupID)) {
            DSGroup group = rootUserManager.getGroup();
            group.setDescription(description);
            group.setModified(modified);
        }

        DS_GROUP group = new DS_GROUP();
        group.setGROUP_ID(groupID);
        group.setGROUP_DESCRIPTION(description);
        group.setMODIFIED(modified);
        group.setKey(0);
        return dbMgr.update(group);
    }

    /**
     * Root sessions only. The role row is stored with only column 0, the group id, flagged as the
     * key, and the store count is returned.
     */
    public int updateGroupRole(String groupID, UserRole role) throws DataSpiderSecurityException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException {
        Assert.notNullNorBlank(groupID, "GroupID");
        Assert.notNull(role, "Role");
        checkInitialized();
        if (!dbMgr.isAvailable()) {
            throw new RepositoryIsNotAvailableException();
        }
        if (!groupExists(groupID)) {
            throw new NoSuchGroupException(groupID);
        }
        if (!getSession().isRoot()) {
            throw new ProhibitedOperationException(Messages.getString("operation.update.group")); //$NON-NLS-1$
        }

        DSUser user = getSession().getDSUser();
        if (!user.isRoot() && !user.isOwnerOf(groupID)) {
            throw new ProhibitedOperationException(Messages.getString("operation.update.group")); //$NON-NLS-1$
        }

        DS_GROUP_ATTR group = new DS_GROUP_ATTR();
        group.setGROUP_ID(groupID);
        group.setATTR_KEY(KEY_ROLE);
        group.setATTR_VALUE(role.toValue());
        group.setKey(0);
        return dbMgr.store(group);
    }

    /**
     * Returns the stored digest, not the raw password. For the default root it also carries
     * RootUserManager's passphrase. Other users are unknown when the repository is down.
     */
    public DSPassword getPassword(String userID) throws NoSuchUserException, SQLException {
        Assert.notNullNorBlank(userID, "UserID");

        checkInitialized();

        if (DSUser.isDefaultRoot(userID)) {
            return new DSRootPassword(rootUserManager.getDigestedPassword(), rootUserManager.getPassphrase());
        }

        if (!dbMgr.isAvailable()) {
            throw new NoSuchUserException(userID);
        }
        DS_PASSWD cond = new DS_PASSWD();
        cond.setUSER_ID(userID);
        DS_PASSWD[] user = (DS_PASSWD[]) dbMgr.select(cond);
        if (user.length == 0) {
            throw new NoSuchUserException(userID);
        }

        return new DSPassword(user[0].getUSER_PASSWORD());
    }

    /**
     * Writes a value that is already digested, for example one read by getPassword, with no
     * hashing here. For the default root the argument must be a DSRootPassword, or the cast throws
     * ClassCastException. The rights rule is the same as for updateUserPassword.
     */
    public void updatePassword(String userID, DSPassword password) throws Exception {
        Assert.notNullNorBlank(userID, "UserID");
        Assert.notNull(password, "password");

        checkInitialized();

        if (!userExists(userID)) {
            throw new NoSuchUserException(userID);
        }

        DSUser user = getSession().getDSUser();
        if (!user.isRoot() && !user.isSameUser(userID)) {
            throw new ProhibitedOperationException(Messages.getString("operation.update.other.user.password")); //$NON-NLS-1$
        }

        if (DSUser.isDefaultRoot(userID)) {
            DSRootPassword rootPassword = (DSRootPassword) password;
            rootUserManager.updateDigestedPassword(rootPassword.getPassphrase(), rootPassword.getDigestedPassword());
            return;
        }

        DS_PASSWD passwd = new DS_PASSWD();
        passwd.setUSER_ID(userID);
        passwd.setUSER_PASSWORD(password.getDigestedPassword());
        passwd.setKey(0);
        dbMgr.update(passwd);
    }
}
