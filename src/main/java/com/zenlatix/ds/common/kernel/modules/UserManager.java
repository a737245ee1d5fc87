/*
 * Splits into three kinds of call: getUser and updatePassword act on the logged-in user;
 * validatePassword, getUserFor and the two select methods look things up; and the rest change
 * users and groups. Passwords travel as char arrays, which callers can overwrite once a call
 * returns.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.GroupAlreadyExistedException;
import com.zenlatix.ds.common.auth.GroupIsNotEmptyException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.NoSuchGroupException;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.auth.UserAlreadyExistedException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;

/**
 * Users of the server as clients see them: the current user, look-ups and password checks, and
 * the administration of users and groups.
 */
public interface UserManager {

    /**
     * The user of the current login; LoginIsRequiredException is declared for a caller without
     * one.
     */
    DSUser getUser() throws LoginIsRequiredException;

    void updatePassword(char[] rawPassword) throws Exception;

    /**
     * A wrong password comes back as false; only an unknown user ID or a database failure surfaces
     * as an exception.
     */
    boolean validatePassword(String userID, char[] rawPassword) throws NoSuchUserException, SQLException;

    /**
     * RepositoryIsNotAvailableException is declared for a repository database that is not
     * configured or cannot be reached.
     */
    DSUser getUserFor(String userID) throws NoSuchUserException, RepositoryIsNotAvailableException, SQLException;

    /**
     * Returns IDs only; DataSpiderUserManager adds calls that return full user and group records.
     */
    String[] selectUsers() throws SQLException;

    String[] selectGroups() throws SQLException;

    /**
     * The primary group must name an existing group, since NoSuchGroupException is declared; an ID
     * already in use is reported through UserAlreadyExistedException.
     */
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

    /**
     * Besides an unknown group, GroupIsNotEmptyException is declared for a group that still has
     * members.
     */
    int deleteGroup(String groupID) throws DataSpiderSecurityException, NoSuchGroupException, GroupIsNotEmptyException, RepositoryIsNotAvailableException, SQLException;

    int updateGroupDescription(String groupID, String description) throws DataSpiderSecurityException, NoSuchGroupException, RepositoryIsNotAvailableException, SQLException;
}
