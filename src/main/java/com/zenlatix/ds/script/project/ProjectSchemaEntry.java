package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.memento.Attributes;

/**
 * One entry of a project file: its id, type, name, version and lock owner as attributes.
 */
public class ProjectSchemaEntry extends Attributes {

    private static final long serialVersionUID = 1L;
}
