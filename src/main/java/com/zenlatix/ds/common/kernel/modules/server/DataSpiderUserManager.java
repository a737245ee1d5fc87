package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.auth.DSPassword;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.GroupAlreadyExistedException;
import com.zenlatix.ds.common.auth.GroupIsNotEmptyException;
import com.zenlatix.ds.common.auth.NoSuchGroupException;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.auth.UserAlreadyExistedException;
import com.zenlatix.ds.common.auth.UserRole;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.RepositoryIsNotAvailableException;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;

/**
 * The server's user and group administration.
 */
public interface DataSpiderUserManager extends UserManager, ServerModule {

    DSUser[] selectDSUsers() throws SQLException;

    String[] selectUsersInGroup(String group) throws SQLException;

    DSGroup[] selectGroupDetails() throws SQLException;

    DSGroup selectGroupDetail(String name) throws SQLException;

    void addUser(String userID, char[] rawPassword, String primaryGroup) throws UserAlreadyExistedException, NoSuchGroupException, RepositoryIsNotAvailableException, IOException, SQLException, GeneralSecurityException;

    void deleteUser(String userID) throws DataSpiderSecurityException, NoSuchUserException, RepositoryIsNotAvailableException, SQLException;

    void updateUserPassword(String userID, char[] rawPassword) throws DataSpiderSecurityException, NoSuchUserException, SQLException;

    void updateUserDescription(String userID, String description) throws DataSpiderSecurityException, NoSuchUserException, SQLException;

    void updateUserUmask(String userID, int umask) throws DataSpiderSecurityException, NoSuchUserException, SQLException;

    void addUserGroup(String userID, String groupID) throws DataSpiderSecurityException, NoSuchUserException, NoSuchGroupException, GroupAlreadyExistedException, RepositoryIsNotAvailableException, SQLException;

    void deleteUserGroup(String userID, String groupID) throws DataSpiderSecurityException, NoSuchUserException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException;

    void updateUserPrimaryGroup(String userID, String primaryGroup) throws DataSpiderSecurityException, NoSuchUserException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException;

    void updateUserOwnerGroup(String userID, String groupID, boolean inCharge) throws DataSpiderSecurityException, NoSuchUserException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException;

    int addGroup(String groupID, String description) throws DataSpiderSecurityException, GroupAlreadyExistedException, RepositoryIsNotAvailableException, SQLException;

    int deleteGroup(String groupID) throws DataSpiderSecurityException, NoSuchGroupException, GroupIsNotEmptyException, RepositoryIsNotAvailableException, SQLException;

    int updateGroupDescription(String groupID, String description) throws DataSpiderSecurityException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException;

    int updateGroupRole(String groupID, UserRole role) throws DataSpiderSecurityException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException;

    DSPassword getPassword(String userID) throws NoSuchUserException, SQLException;

    void updatePassword(String userID, DSPassword password) throws Exception;
}
