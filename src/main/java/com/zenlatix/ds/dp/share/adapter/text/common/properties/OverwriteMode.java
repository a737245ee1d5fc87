/*
 * Checkbox for whether overwriting is allowed, checked by default, with shortcut W and a localized
 * description. The nested Mode class holds three fixed states: append, overwrite and forbidden.
 */
package com.zenlatix.ds.dp.share.adapter.text.common.properties;

import com.zenlatix.ds.common.spi.constraint.CheckBox;

/**
 * ユーザがOverwriteの可否を指定するためのクラス。
 *
 */
public class OverwriteMode extends CheckBox {
	public OverwriteMode(final String label) {
		setLabel(label);
		setInitialValue("true"); //$NON-NLS-1$
		setShortcut("W"); //$NON-NLS-1$
		setDescription(Messages.getString("OverwriteMode.2")); //$NON-NLS-1$
	}
	
	/** Overwriteの状態を表す。 */
	public static class Mode {
		private final String name;
		
		/**
		 * The constructor is private, so APPEND, OVERWRITE and FORBIDDEN are the only instances.
		 */
		private Mode(final String name) {
			this.name = name;
		}
		
		/** 追記 */
		public static final Mode APPEND = new Mode("append"); //$NON-NLS-1$
		/** 上書き有 */
		public static final Mode OVERWRITE = new Mode("overwrite"); //$NON-NLS-1$
		/** 上書き禁止 */
		public static final Mode FORBIDDEN = new Mode("forbidden"); //$NON-NLS-1$
	}
}
