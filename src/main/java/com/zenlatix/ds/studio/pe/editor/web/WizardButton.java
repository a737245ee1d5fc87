/*
 * A push button that registers the given action listener and shows a hand cursor unless another
 * cursor is supplied. It also holds an InfCommand for the InfCommandHolder interface and a status
 * flag that starts true.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.Cursor;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * ボタン
 */
class WizardButton extends JButton implements InfCommandHolder{
	
	/**
	 * Null until setCommand is called.
	 */
	private InfCommand _infCommand ;
	
	private boolean _buttonStatus = true;
	
	private static final Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

	
	/**
	 * Button Class
	 *
	 * @param listener ボタンアクション用のリスナ
	 * @param name ボタンの名前
	 */
	WizardButton(ActionListener listener, String name){
		this(listener, name, null);
	}
	
	WizardButton(ActionListener listener, String name, Cursor cursor){
		super(name);
		
		addActionListener(listener);
		// A null cursor falls back to the shared hand cursor.
		if (cursor == null) {
			setCursor(defaultCursor);
		} else {
			setCursor(cursor);
		}
	
	}
	
	public void setImageIcon(Icon iconName){
		setIcon(iconName);
	}
		
	/**
	 * @param s ツールチップ文字列
	 */
	public void setToolTipText(String s){
	    super.setToolTipText(s);
	}
	

	public void setEnabled(boolean b) {
		super.setEnabled(b);
	}
	

	public void setCommand(InfCommand comd) {
		_infCommand = comd;
	}
	
	public InfCommand getCommand() {
		return _infCommand;
	}
	


	boolean getStatus() {
		return _buttonStatus;
	}
	
	

}
