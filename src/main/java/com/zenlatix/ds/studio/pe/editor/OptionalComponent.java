package com.zenlatix.ds.studio.pe.editor;

/**
 * A property editor that is a panel of its own (an editor with further controls, such as a link
 * to a wizard) rather than a single field.
 */
interface OptionalComponent {
}
