/*
 * Builds the input field for the target directory. Its required flag and description come from the
 * TARGET_DIR property key, so the field and the key agree.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * Input field of the target directory (TARGET_DIR).
 */
class TargetDirectoryFillin extends Fillin {

    private static final long serialVersionUID = 1L;

    TargetDirectoryFillin() {
        setLabel(Messages.getString("TargetDirectoryFillin.label"));
        setShortcut("D");
        setRequired(FileSystemPropertyKey.TARGET_DIR.isRequired());
        setDescription(FileSystemPropertyKey.TARGET_DIR.getDescription());
    }
}
