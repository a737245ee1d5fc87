package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.NoSuchUserException;

import java.sql.SQLException;

/**
 * Users of the server as clients see them: the current user, look-ups and password checks.
 */
public interface UserManager {

    DSUser getUser() throws LoginIsRequiredException;

    void updatePassword(char[] rawPassword) throws Exception;

    boolean validatePassword(String userID, char[] rawPassword) throws NoSuchUserException, SQLException;

    DSUser getUserFor(String userID) throws NoSuchUserException, RepositoryIsNotAvailableException, SQLException;

    String[] selectUsers() throws SQLException;

    String[] selectGroups() throws SQLException;


}
