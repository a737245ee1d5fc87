/*
 * Carries the display settings a trigger module reports: a fixed module name, labels, icon bytes,
 * the class name of its dialog launcher, and flags for which parts of the task dialog to show or
 * require. Apart from the name, every field is mutable and starts null or false, so a module must
 * switch on each part it wants. Because the class is serializable, all these fields travel with
 * it.
 */
package com.zenlatix.ds.common.trigger;

import java.io.Serializable;

/**
 * The module information of a trigger module that Studio shows: its name, labels, icons, the
 * dialog launcher and which parts of the task dialog apply.
 */
public class TriggerModuleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String moduleName;
	private String label;
	private String shortLabel;
	/**
	 * The icon arrays are stored and returned as given, without copying, so later changes by the
	 * caller show through.
	 */
	private byte[] icon;
	private byte[] smallIcon;
	/**
	 * Only the class name is kept; this class never loads or instantiates it.
	 */
	private String dialogLauncherClassName;
	/**
	 * Each show flag only records a choice, and this class enforces no link between any two flags.
	 */
	private boolean showScriptInputVariableMapping;
	private boolean showScriptOutputVariableMapping;
	private boolean showEnvironmentVariable;
	private boolean showScriptInputVariableInfo;
	private boolean showScriptOutputVariableInfo;
	/**
	 * The required flags are independent of the show flags, so nothing here forces a required part
	 * to be shown.
	 */
	private boolean scriptInputVaribleRequired;
	private boolean scriptOutputVaribleRequired;
	private boolean showManualExecuteButton;

	/**
	 * The module name is the only value fixed at construction, and it is not checked for null.
	 */
	public TriggerModuleInfo(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getShortLabel() {
		return shortLabel;
	}

	public void setShortLabel(String shortLabel) {
		this.shortLabel = shortLabel;
	}

	public byte[] getIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public byte[] getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(byte[] smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getDialogLauncherClassName() {
		return dialogLauncherClassName;
	}

	public void setDialogLauncherClassName(String dialogLauncherClassName) {
		this.dialogLauncherClassName = dialogLauncherClassName;
	}

	public boolean isShowScriptInputVariableMapping() {
		return showScriptInputVariableMapping;
	}

	public void setShowScriptInputVariableMapping(boolean show) {
		this.showScriptInputVariableMapping = show;
	}

	public boolean isShowScriptOutputVariableMapping() {
		return showScriptOutputVariableMapping;
	}

	public void setShowScriptOutputVariableMapping(boolean show) {
		this.showScriptOutputVariableMapping = show;
	}

	public boolean isShowEnvironmentVariable() {
		return showEnvironmentVariable;
	}

	public void setShowEnvironmentVariable(boolean show) {
		this.showEnvironmentVariable = show;
	}

	public boolean isShowScriptInputVariableInfo() {
		return showScriptInputVariableInfo;
	}

	public void setShowScriptInputVariableInfo(boolean value) {
		this.showScriptInputVariableInfo = value;
	}

	public boolean isShowScriptOutputVariableInfo() {
		return showScriptOutputVariableInfo;
	}

	public void setShowScriptOutputVariableInfo(boolean value) {
		this.showScriptOutputVariableInfo = value;
	}

	public boolean isScriptInputVaribleRequired() {
		return scriptInputVaribleRequired;
	}

	public void setScriptInputVaribleRequired(boolean value) {
		this.scriptInputVaribleRequired = value;
	}

	public boolean isScriptOutputVaribleRequired() {
		return scriptOutputVaribleRequired;
	}

	public void setScriptOutputVaribleRequired(boolean value) {
		this.scriptOutputVaribleRequired = value;
	}

	public boolean isShowManualExecuteButton() {
		return showManualExecuteButton;
	}

	public void setShowManualExecuteButton(boolean value) {
		this.showManualExecuteButton = value;
	}
}
