/*
 * Wraps a DSFile as a StudioFile and passes each property query straight to the wrapped file.
 * Equality, hash code and ordering also defer to the DSFile, so two wrappers of equal files are
 * equal, hash alike and sort as their files do.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.studio.common.explorer.StudioFile;

public class WsdFile implements StudioFile {
    private final DSFile file;

    public WsdFile(DSFile file) {
        // The constructor checks the file with Assert.notNull; every method below delegates to
        // this field.
        Assert.notNull(file, "DSFile");
        this.file = file;
    }

    public FilePath getAbsoluteFilePath() {
        return file.getAbsoluteFilePath();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public String getName() {
        return file.getName();
    }

    public String getOwner() {
        return file.getOwner();
    }

    public long getCreated() {
        return file.getCreated();
    }

    public long getModified() {
        return file.getModified();
    }

    public String getCreator() {
        return file.getCreator();
    }

    public String getModifier() {
        return file.getModifier();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    /**
     * Anything that is not a WsdFile throws ClassCastException naming its class; a null argument
     * throws NullPointerException from getClass instead.
     */
    public int compareTo(Object o) {
        if (!(o instanceof WsdFile)) {
            throw new ClassCastException("Object to compare to was expected to be a type of WSD File, but was " + o.getClass().getName());
        }

        WsdFile expFile = (WsdFile) o;
        return file.compareTo(expFile.getDSFile());
    }

    public boolean isLocked() {
        return file.isLocked();
    }

    public Lock getLock() {
        return file.getLock();
    }

    public long getSize() {
        return file.getSize();
    }

    public int getType() {
        return file.getType();
    }

    public int getMode() {
        return file.getMode();
    }

    public DSFile getDSFile() {
        return file;
    }

    /**
     * Null and non-WsdFile objects are unequal; otherwise the wrapped DSFiles decide, matching
     * hashCode below.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (!(o instanceof WsdFile)) {
            return false;
        }

        WsdFile expFile = (WsdFile) o;
        return file.equals(expFile.getDSFile());
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return "WSD File{" + file.toString() + "}";
    }
}
