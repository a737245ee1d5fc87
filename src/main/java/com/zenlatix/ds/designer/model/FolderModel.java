package com.zenlatix.ds.designer.model;

/**
 * A folder of scripts in a project.
 */
public class FolderModel {
}
