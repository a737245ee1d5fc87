package com.zenlatix.ds.studio.myapps.triggers.dialogs.http;

/**
 * The labels of the HTTP trigger variables, read from this package's bundle by key.
 */
final class Res {

	static final String VARIABLE_TITLE = "variable.title"; //$NON-NLS-1$
	static final String VARIABLE_EXITSTATUS = "variable.exitStatus"; //$NON-NLS-1$
	static final String VARIABLE_FAILUREMESSAGE = "variable.failureMessage"; //$NON-NLS-1$
	static final String VARIABLE_SERVICENAME = "variable.serviceName"; //$NON-NLS-1$
	static final String VARIABLE_SCRIPTNAME = "variable.scriptName"; //$NON-NLS-1$
	static final String VARIABLE_OUTPUTHTML = "variable.outputHtml"; //$NON-NLS-1$
	static final String VARIABLE_SESSIONID = "variable.sessionId"; //$NON-NLS-1$
	static final String VARIABLE_SESSIONVAR = "variable.sessionVar"; //$NON-NLS-1$

	private Res() {
	}

	static String getString(String key) {
		return Messages.getString(key);
	}
}
