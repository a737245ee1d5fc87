package com.zenlatix.ds.gui.comp.wizard;

import com.jidesoft.dialog.PageList;

/**
 * The pages of a wizard in the order they are shown.
 */
public class BasicPageList extends PageList {
}
