package com.zenlatix.ds.gui.comp.selection;

/**
 * The selection service of a client with no views to select in.
 */
public class SelectionServiceImpl implements SelectionService {
}
