/*
 * Defines the resource keys for the messages of the user and group manager, one ResourceKey
 * constant per message, each built from a dotted lookup string. LocalStrings implements this
 * interface so that its table can name these constants unqualified and pair each one with its
 * English text. Any key added here needs a matching row there, or a lookup for it finds no entry.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * The interface is package-private, so only classes in this package can reach the keys. As
 * interface fields, the constants are implicitly public, static and final, and each is created
 * once when the interface is initialized.
 */
interface LocalKeys {

    /**
     * The first three keys carry a warning and two group descriptions. The keys after them label
     * operations, and their texts in LocalStrings read as short action names.
     */
    ResourceKey ROOT_USER_INVALID_PASSWORD_CONFIGURATION = new ResourceKey(
            "root.user.invalid.password.configuration");

    ResourceKey DESCRIPTION_ROOT_GROUP = new ResourceKey(
            "description.root.group");

    ResourceKey DESCRIPTION_DEFAULT_USER_GROUP = new ResourceKey(
            "description.default.user.group");

    /**
     * Several operations appear twice, once with DEFAULT_ROOT_USER in the name and once without,
     * which gives the root user's case its own label. The OTHER_USER keys label actions taken on
     * another user.
     */
    ResourceKey OPERATION_ADD_USER = new ResourceKey("operation.add.user");

    ResourceKey OPERATION_DELETE_DEFAULT_ROOT_USER = new ResourceKey(
            "operation.delete.default.root.user");

    ResourceKey OPERATION_DELETE_USER = new ResourceKey(
            "operation.delete.user");

    ResourceKey OPERATION_UPDATE_OTHER_USER_PASSWORD = new ResourceKey(
            "operation.update.other.user.password");

    ResourceKey OPERATION_UPDATE_OTHER_USER_DESCRIPTION = new ResourceKey(
            "operation.update.other.user.description");

    ResourceKey OPERATION_UPDATE_OTHER_USER_UMASK = new ResourceKey(
            "operation.update.other.user.umask");

    ResourceKey OPERATION_ADD_DEFAULT_ROOT_USER_GROUP = new ResourceKey(
            "operation.add.default.root.user.group");

    ResourceKey OPERATION_ADD_USER_GROUP = new ResourceKey(
            "operation.add.user.group");

    ResourceKey OPERATION_DELETE_DEFAULT_ROOT_USER_GROUP = new ResourceKey(
            "operation.delete.default.root.user.group");

    ResourceKey OPERATION_DELETE_USER_GROUP = new ResourceKey(
            "operation.delete.user.group");

    ResourceKey OPERATION_DELETE_USER_PRIMARY_GROUP = new ResourceKey(
            "operation.delete.user.primary.group");

    ResourceKey OPERATION_DELETE_USER_GROUP_IN_CHARGE = new ResourceKey(
            "operation.delete.user.group.in.charge");

    ResourceKey OPERATION_UPDATE_DEFAULT_ROOT_USER_PRIMARY_GROUP = new ResourceKey(
            "operation.update.default.root.user.primary.group");

    ResourceKey OPERATION_UPDATE_OTHER_USER_PRIMARY_GROUP = new ResourceKey(
            "operation.update.other.user.primary.group");

    ResourceKey OPERATION_UPDATE_USER_PRIMARY_GROUP_TO_NON_MEMBER_GROUP = new ResourceKey(
            "operation.update.user.primary.group.to.non.member.group");

    ResourceKey OPERATION_UPDATE_DEFAULT_ROOT_USER_OWNER_GROUP = new ResourceKey(
            "operation.update.default.root.user.owner.group");

    ResourceKey OPERATION_UPDATE_USER_OWNER_GROUP = new ResourceKey(
            "operation.update.user.owner.group");

    /**
     * From here on, the keys label operations on groups themselves, with separate entries for
     * deleting the root group and the default users group.
     */
    ResourceKey OPERATION_ADD_GROUP = new ResourceKey("operation.add.group");

    ResourceKey OPERATION_DELETE_GROUP = new ResourceKey(
            "operation.delete.group");

    ResourceKey OPERATION_DELETE_ROOT_GROUP = new ResourceKey(
            "operation.delete.root.group");

    ResourceKey OPERATION_DELETE_DEFAULT_USERS_GROUP = new ResourceKey(
            "operation.delete.default.users.group");

    ResourceKey OPERATION_UPDATE_GROUP = new ResourceKey(
            "operation.update.group");

}
