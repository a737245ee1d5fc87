/*
 * Reads a module's META-INF/module.properties from its base directory and builds a class loader
 * for that directory on top of the given parent. Construction fails unless module.type has a
 * non-blank value, and module.depends is split on commas into a fixed array of names. The other
 * accessors read their keys from the loaded Properties each time they are called. The module name
 * and the default display name both come from the base directory's own name.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleConfigurationException;
import com.zenlatix.ds.common.kernel.ModuleName;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

class KernelModuleConfiguration implements ModuleConfiguration {
	private static final String KEY_TYPE = "module.type";
	private static final String KEY_DISPLAY_NAME = "module.display";
	private static final String KEY_CLASS_NAME = "module.class";
	private static final String KEY_INTERFACE_NAME_PREFIX = "module.interface.";
	private static final String KEY_RMI = "module.rmi";
	private static final String KEY_REQUIRED = "module.required";
	private static final String KEY_DEPENDS = "module.depends";
	
    private final Properties props;                         // module.properties
	private final File baseDir;
	private final ClassLoader moduleClassLoader;
	private final String type;    
	private final String[] depends;
	
	/**
	 * Properties are loaded first, so a missing or unreadable file throws IOException before any
	 * class loader is built or any key is checked.
	 */
	KernelModuleConfiguration(File baseDirectory, ClassLoader parentClassLoader)  throws IOException, ModuleConfigurationException {
	    Assert.notNull(baseDirectory, "baseDirectory");
	    Assert.notNull(parentClassLoader, "ParentClassLoader");
	    
	    this.props = loadModuleProperties(baseDirectory);
		this.baseDir = baseDirectory;
		this.moduleClassLoader = new ModuleClassLoader(baseDirectory, parentClassLoader);
		this.type = props.getProperty(KEY_TYPE, "").trim();		
		
		// A missing key and a whitespace-only value are treated alike, because the default is ""
		// and the value is trimmed before this check; the exception carries the key name.
		if(type.equals("")) {
		    throw new ModuleConfigurationException(KEY_TYPE);
		}
		
		final String depends = props.getProperty(KEY_DEPENDS, "").trim();
		final List list = new ArrayList();			
		// StringTokenizer drops empty runs between commas, so "a,,b" yields two names, while "a,
		// ,b" yields a blank "" entry after trim; an absent key yields an empty array, never null.
		final StringTokenizer tokenizer = new StringTokenizer(depends, ",");		
		
		while(tokenizer.hasMoreTokens()) {
		    list.add(tokenizer.nextToken().trim());
		}

        this.depends = (String[])list.toArray(new String[0]);		
	}	
	
	public File getBaseDir() {
		return this.baseDir;
	}

	public ClassLoader getClassLoader() {
		return this.moduleClassLoader;		
	}

	/**
	 * The name is only the last path segment, so a base directory like mods/foo gives module name
	 * "foo".
	 */
	public ModuleName getModuleName() {
		return new ModuleName(baseDir.getName());
	}

	public String getDisplayName() {
		return props.getProperty(KEY_DISPLAY_NAME, baseDir.getName());
	}

	public String getClassName() {
		return props.getProperty(KEY_CLASS_NAME);
	}

	/**
	 * Every key starting with the prefix counts, and whatever follows the prefix is ignored. Order
	 * follows the Properties hash iteration rather than any numeric suffix, and keys with blank
	 * values are skipped.
	 */
	public String[] getModuleInterfaces() {
		final List list = new ArrayList();
		final Iterator keys = props.keySet().iterator();
		
		while(keys.hasNext()) {
			String key = (String)keys.next();
			
			if(!key.startsWith(KEY_INTERFACE_NAME_PREFIX)) {
				continue;
			}
			
			String val = props.getProperty(key).trim();
			if(!val.equals("")) {
				list.add(val);
			}
		}
		
		return (String[])list.toArray(new String[0]);
	}

	/**
	 * Returns null when the key is absent; otherwise it returns the trimmed value, which can be
	 * "".
	 */
	public String getRemoteMethodInterceptorClassName() {
		final String interceptor = props.getProperty(KEY_RMI);
		if(interceptor == null) {
			return null;
		}
		return interceptor.trim();
	}

	public boolean isRequired() {
		// Boolean.valueOf gives true only for "true" in any letter case, so "yes", "1" or a
		// missing key all mean not required.
		return Boolean.valueOf(props.getProperty(KEY_REQUIRED, "false")).booleanValue();
	}

	String getModuleType() {
	    return this.type;
	}
	
	String[] getDepends() {
	    return this.depends;
	}
	
	/**
	 * The stream is closed in finally, so a failed load still releases the file, and the load
	 * error still reaches the caller.
	 */
	private Properties loadModuleProperties(File baseDir) throws IOException {
	    Properties props = new Properties();
    	InputStream in = null;
    	
    	try {
    		in = new FileInputStream(new File(baseDir, "./META-INF/module.properties"));
        	props.load(in);    		
    	} finally{
    		if(in != null) {
    			in.close();
    		}
    	}
    	
    	return props;
	}
}
