/*
 * Holds static helpers for the file-system adapter: slash-aware path joining, the parameter
 * definitions for TARGET_DIR, DATA_MODE and RECURSIVE, and an absolute-path check.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

final class FileSystemUtil {

    /**
     * A blank base returns name unchanged, a blank name returns base without one trailing '/', and
     * otherwise exactly one '/' is placed between the two; for example ("/a/", "b") and ("/a",
     * "b") both give "/a/b", and ("/a/", "") gives "/a".
     */
    public static String concatPathName(String base, String name) {
	Assert.notNull(base, "base");
	Assert.notNull(name, "name");
	if (base.trim().equals(""))
	    return name;
	if (name.trim().equals("")) {
	    return base.endsWith(Character.toString('/')) ? base.substring(0,
		    base.length() - 1) : base;
	}
	StringBuilder concatName = new StringBuilder(base);
	if (!base.endsWith(Character.toString('/')))
	    concatName.append('/');
	concatName.append(name);
	return concatName.toString();
    }

    public static SimpleParameter createDataModeParameter() {
	return new SimpleParameter("DATA_MODE", new DataMode());
    }

    /**
     * The recursion choice is a required pick between "true" and "false", starting at "false", so
     * traversal stays at one level unless the user changes it.
     */
    public static SimpleParameter createRetrieveRecursiveParameter() {
	Multi co = new Multi();
	co.setLabel(Messages.getString("FileSystemUtil.7"));
	co.setShortcut("R");
	co.setRequired(true);
	co.setItems(new Item[] { new Item("true"), new Item("false") });
	co.setInitialValue("false");
	co.setDescription(Messages.getString("FileSystemUtil.12"));
	return new SimpleParameter("RECURSIVE", co);
    }

    public static SimpleParameter createTargerDirParameter() {
	return new SimpleParameter("TARGET_DIR", new TargetDirectoryFillin());
    }

    /**
     * Null input throws instead of returning false, so callers must resolve the target directory
     * first.
     */
    static boolean isAbsolutePath(String path) {
	if (path == null)
	    throw new IllegalArgumentException("path can not be null.");
	return path.startsWith(FilePath.SEPARATOR);
    }

    private FileSystemUtil() {
    }

}
