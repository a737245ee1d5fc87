/*
 * Acts as a shared registry through which the wizard panels reach each other and the services they
 * use. Each component is stored in a synchronized map under a Class key and looked up by that key.
 * A lookup returns null until a matching component has registered.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.web.common.io.DocumentLoadManager;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * WizardClass, WebComponent(Button,List,Dropdownlist....)
 * 
 */

class AdpWizardMediator {

	private Map medMap;

	private DocumentLoadManager manager;

	private StudioManager sm;

	private FileManager fm;

	private StudioService service;

	AdpWizardMediator() {
		medMap = Collections.synchronizedMap(new HashMap());
	}

	void setWizardClass(Class c, Object obj) {
		medMap.put(c, obj);
	}

	Object getWizardClass(Class c) {
		return medMap.get(c);
	}

	DocumentLoadManager getDocumentLoadManager() {
		return manager;
	}

	StudioManager getStudioManager() {
		return sm;
	}

	void setStudioManager(StudioManager sm) {
		this.sm = sm;
	}

	
	FileManager getFileManager() {
		return fm;
	}

	
	void setFileManager(FileManager fm) {
		this.fm = fm;
	}
	
	
	void setDocumentLoadManager(DocumentLoadManager manager) {
		// Clears the old manager only when it is replaced by null; swapping in another non-null
		// manager leaves the old one uncleared.
		if (manager == null && this.manager != null) {
			this.manager.clear();
		}
		this.manager = manager;
	}
	
	void setStuioService(StudioService service) {
		this.service = service;
	}

	StudioService getStudioService() {
		return this.service;
	}
}
