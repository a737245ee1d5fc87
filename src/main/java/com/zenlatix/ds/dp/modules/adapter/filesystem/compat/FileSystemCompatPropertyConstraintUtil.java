/*
 * Adds a compatibility group to an operation's settings, labelled with the migration tab name and
 * holding one checkbox under the key COMPATIBILITY. The group is registered first, then the
 * checkbox is placed in it by the group's key.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem.compat;

import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

/**
 * Adds the file system compatibility settings (shown only with the migration kit).
 */
public class FileSystemCompatPropertyConstraintUtil {
    public static final String KEY_GROUP_COMPATIBILITY = "GROUP_COMPATIBILITY";
    public static final String KEY_COMPATIBILITY = "COMPATIBILITY";

    public static void addGetCompatConstraints(OperationConfigurator configurator) {
        ParameterGroup compat = new ParameterGroup(KEY_GROUP_COMPATIBILITY);
        compat.setLabel(MigrationUtil.TAB_NAME_COMPATTIBILITY);
        configurator.addGroup(compat);

        CheckBox compatibility = new CheckBox();
        compatibility.setLabel(Messages.getString("FileSystemCompatPropertyConstraintUtil.compatibility.label"));
        compatibility.setShortcut("M");
        // The setting is stored under KEY_COMPATIBILITY, so renaming that constant changes the
        // name of the stored setting.
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY, new SimpleParameter(KEY_COMPATIBILITY, compatibility));
    }
}
