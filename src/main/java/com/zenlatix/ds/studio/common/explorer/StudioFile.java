package com.zenlatix.ds.studio.common.explorer;

/**
 * A file or folder of the server file system as the Studio lists it: its absolute path ("/"
 * separated), its name, its owner and whether it is a folder.
 */
public interface StudioFile extends Comparable {

	String getAbsolutePath();

	String getName();

	String getOwner();

	boolean isDirectory();
}
