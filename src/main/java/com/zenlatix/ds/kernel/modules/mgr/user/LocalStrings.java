/*
 * Supplies the English text for the keys in LocalKeys as a ListResourceBundle, so ResourceBundle
 * lookups under the base name LocalStrings return these messages. The table holds one row per
 * constant, 25 in all. Each row's first cell is the constant's key field rather than a literal,
 * which keeps the strings in step with LocalKeys.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import java.io.Serializable;
import java.util.ListResourceBundle;

  /**
   * Implementing LocalKeys only brings the constants into scope unqualified. The class holds no
   * state beyond the static table.
   */
  public class LocalStrings extends ListResourceBundle implements LocalKeys,Serializable {

    /**
     * @see ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
      // Returns the shared static table itself. ListResourceBundle reads it on the first lookup
      // and builds its own map, throwing NullPointerException if any key or text is null.
      return values;
    }

    /**
     * Each inner array is a {key, text} pair. If a key were listed twice, only one of its texts
     * would be reachable.
     */
    public static final String[][] values = {

     { ROOT_USER_INVALID_PASSWORD_CONFIGURATION.key,
        "Default root user's password configuration is invalid. Please update the password, or initialize password." }

    , { DESCRIPTION_ROOT_GROUP.key,
        "All users who belong to this group have the authority of root user." }

    , { DESCRIPTION_DEFAULT_USER_GROUP.key,
        "All users belong to this group." }

    , { OPERATION_ADD_USER.key,
        "Add new user" }

    , { OPERATION_DELETE_DEFAULT_ROOT_USER.key,
        "Delete root user" }

    , { OPERATION_DELETE_USER.key,
        "Delete user" }

    , { OPERATION_UPDATE_OTHER_USER_PASSWORD.key,
        "Update another user's password" }

    , { OPERATION_UPDATE_OTHER_USER_DESCRIPTION.key,
        "Update another user's description" }

    , { OPERATION_UPDATE_OTHER_USER_UMASK.key,
        "Update another user's umask" }

    , { OPERATION_ADD_DEFAULT_ROOT_USER_GROUP.key,
        "Add group to root user" }

    , { OPERATION_ADD_USER_GROUP.key,
        "Add group to users" }

    , { OPERATION_DELETE_DEFAULT_ROOT_USER_GROUP.key,
        "Delete group from root user" }

    , { OPERATION_DELETE_USER_GROUP.key,
        "Delete group from user" }

    , { OPERATION_DELETE_USER_PRIMARY_GROUP.key,
        "Delete primary group" }

    , { OPERATION_DELETE_USER_GROUP_IN_CHARGE.key,
        "Delete group in charge of" }

    , { OPERATION_UPDATE_DEFAULT_ROOT_USER_PRIMARY_GROUP.key,
        "Update primary group for root user" }

    , { OPERATION_UPDATE_OTHER_USER_PRIMARY_GROUP.key,
        "Update primary group for another user" }

    , { OPERATION_UPDATE_USER_PRIMARY_GROUP_TO_NON_MEMBER_GROUP.key,
        "Update the primary group to unrelated groups" }

    , { OPERATION_UPDATE_DEFAULT_ROOT_USER_OWNER_GROUP.key,
        "Assign root user to group owner" }

    , { OPERATION_UPDATE_USER_OWNER_GROUP.key,
        "Assign users to group owner" }

    , { OPERATION_ADD_GROUP.key,
        "Add group" }

    , { OPERATION_DELETE_GROUP.key,
        "Delete group" }

    , { OPERATION_DELETE_ROOT_GROUP.key,
        "Delete root group" }

    , { OPERATION_DELETE_DEFAULT_USERS_GROUP.key,
        "Delete default users group" }

    , { OPERATION_UPDATE_GROUP.key,
        "Update group" }
     };
  }
