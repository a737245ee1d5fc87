/*
 * Converts between a LoggerConf and a flat Properties form, and builds log4j appenders from that
 * form. The key "appender" holds the appender class name and "appender.X" its bean properties.
 * "layout" and "layout.X" work the same way for the layout, and "threshold" holds an int. The
 * LoggerConf constructor produces the properties to store, while the (name, props) constructor
 * wraps stored properties so that loadConf and loadAppender can parse them back.
 */
package com.zenlatix.ds.kernel.modules.mgr.logging;

import com.zenlatix.ds.common.logging.LoggerConf;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.config.PropertySetter;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.OptionHandler;

class LoggerConfigurator {
	private static final String KEY_APPENDER = "appender";
	private static final String KEY_APPENDER_PREFIX = KEY_APPENDER + ".";
	private static final String KEY_LAYOUT = "layout";
	private static final String KEY_LAYOUT_PREFIX = KEY_LAYOUT + ".";
	private static final String KEY_THRESHOLD = "threshold";
	
	private final String name;
	private final Properties props;
	
	LoggerConfigurator(String name, Properties props) {
		this.name = name;
		this.props = props;
	}
	
	/**
	 * Each map entry gets a prefix on its key. For example, appender properties {File: a.log}
	 * become appender.File=a.log, and layout properties are handled the same way under "layout.".
	 */
	LoggerConfigurator(LoggerConf conf) {
		this.name = conf.getName();
		
		props = new Properties();
		// Properties extends Hashtable, so a null appender or layout type makes setProperty throw
		// NullPointerException.
		props.setProperty(KEY_APPENDER, conf.getAppenderType());
		
		for (Iterator i = conf.getAppenderProps().entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry)i.next();
			props.put(KEY_APPENDER_PREFIX + entry.getKey(), entry.getValue());
		}
		props.setProperty(KEY_LAYOUT, conf.getLayoutType());
		for (Iterator i = conf.getLayoutProps().entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry)i.next();
			props.put(KEY_LAYOUT_PREFIX + entry.getKey(), entry.getValue());
		}
		// The threshold is stored as a decimal string, which selectThreshold parses back.
		props.setProperty(KEY_THRESHOLD, String.valueOf(conf.getThreshold()));
	}
	
	String getName() {
		return name;
	}
	
	Properties getProperties() {
		return props;
	}

	Appender loadAppender() {
        // log4j's instantiateByKey reads the class name under "appender". It returns the null
        // default when the key is missing or the class cannot be created, which leads to the
        // exception below.
        Appender appender = (Appender) OptionConverter.instantiateByKey(
                props, KEY_APPENDER, 
                Appender.class, null
                );
        if(appender == null) {
        	throw new IllegalArgumentException("Could not instantiate appender");
        }
        appender.setName(name);
        // An appender that is not an OptionHandler gets only its name. No layout or properties are
        // applied to it.
        if (!(appender instanceof OptionHandler)) {
        	return appender;
        }

        if (appender.requiresLayout()) {
            Layout layout = (Layout) OptionConverter.instantiateByKey(
                    props, KEY_LAYOUT, 
                    Layout.class, null);
            // If the layout class is missing or cannot be created, the appender is left without a
            // layout.
            if (layout != null){
                appender.setLayout(layout);
                // log4j's PropertySetter sets each prefixed property through its matching setter
                // and then calls activateOptions. The layout is therefore activated before the
                // appender's own properties are applied.
                PropertySetter.setProperties(layout, props, KEY_LAYOUT_PREFIX);
            }
        }
        // For example, appender.File=a.log results in setFile("a.log") on the appender, followed
        // by activateOptions.
        PropertySetter.setProperties(appender, props, KEY_APPENDER_PREFIX);
        return appender;
    }

    LoggerConf loadConf() {
    	LoggerConf conf = new LoggerConf(name);
    	conf.setAppenderType(selectAppenderType());
    	conf.setAppenderProps(selectAppenderProperties());
    	conf.setLayoutType(selectLayoutType());
    	conf.setLayoutProps(selectLayoutProperties());
    	conf.setThreshold(selectThreshold());
    	return conf;
    }
    
    String selectAppenderType() {
    	return props.getProperty(KEY_APPENDER);
    }
    
    /**
     * Reverses the prefixing, so "appender.File" becomes "File". Keys without the prefix,
     * including "appender" itself, are skipped. selectLayoutProperties does the same for
     * "layout.".
     */
    Properties selectAppenderProperties() {
        Properties ret = new Properties();
        for (Iterator i = props.keySet().iterator(); i.hasNext();) {
        	String key = (String)i.next();
        	if (!key.startsWith(KEY_APPENDER_PREFIX)) {
        		continue;
        	}
        	ret.setProperty(key.substring(KEY_APPENDER_PREFIX.length()), props.getProperty(key));
        }
        return ret;
    }
    
    String selectLayoutType() {
    	return props.getProperty(KEY_LAYOUT);
    }
    
    Properties selectLayoutProperties() {
        Properties ret = new Properties();
        for (Iterator i = props.keySet().iterator(); i.hasNext();) {
        	String key = (String)i.next();
        	if (!key.startsWith(KEY_LAYOUT_PREFIX)) {
        		continue;
        	}
        	ret.setProperty(key.substring(KEY_LAYOUT_PREFIX.length()), props.getProperty(key));
        }
        return ret;
    }
    
    /**
     * A missing or non-numeric value yields 0 rather than an error.
     */
    int selectThreshold() {
    	String val = props.getProperty(KEY_THRESHOLD);
    	if (val == null) {
    		return 0;
    	}
    	try {
    		return Integer.parseInt(val);
    	} catch (Exception e) {
    	}
    	return 0;
    }
}
