/*
 * Extends UserManager with server-side calls: full user and group records instead of bare IDs, the
 * members of a group, group roles, and passwords read and written as DSPassword objects rather
 * than raw characters.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSPassword;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.NoSuchGroupException;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.auth.UserRole;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.RepositoryIsNotAvailableException;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.sql.SQLException;

/**
 * The server's user and group administration.
 */
public interface DataSpiderUserManager extends UserManager, ServerModule {

    DSUser[] selectDSUsers() throws SQLException;

    String[] selectUsersInGroup(String group) throws SQLException;

    DSGroup[] selectGroupDetails() throws SQLException;

    DSGroup selectGroupDetail(String name) throws SQLException;

    int updateGroupRole(String groupID, UserRole role) throws DataSpiderSecurityException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException;

    DSPassword getPassword(String userID) throws NoSuchUserException, SQLException;

    /**
     * Unlike the inherited updatePassword(char[]), which acts on the logged-in user, this one
     * names the user and takes an already built DSPassword.
     */
    void updatePassword(String userID, DSPassword password) throws Exception;
}
