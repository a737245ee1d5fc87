/*
 * Reads one database type's settings from a properties file named META-INF/<type>.properties and
 * hands them to callers: the driver name, column type names under type.<n> keys, queries resolved
 * through PropertiesUtil, and get/set action objects built from class names under get.<n> and
 * set.<n>. The public constructor loads the file as a resource through the module class loader.
 * getAvailableTypes instead scans the META-INF directory under the module base directory on disk.
 * The map methods turn each key's numeric suffix into an Integer key.
 */
package com.zenlatix.ds.kernel.modules.mgr.db;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.util.PropertiesUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class DBProperties {
    /**
     * Returns the base names of readable .properties files in META-INF that set a driver property.
     */
    static String[] getAvailableTypes(ModuleContext context) {
        Assert.notNull(context, "ModuleContext");

        File baseDir = context.getBaseDir();
        // The filter keeps only regular files ending in .properties, so subdirectories are never
        // listed.
        File[] files = new File(baseDir, "META-INF").listFiles(new FileFilter() {
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return false;
                }
                if (!file.getName().endsWith(".properties")) {
                    return false;
                }
                return true;
            }
        });

        List types = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            try {
                DBProperties props = new DBProperties(files[i]);
                if (props.getDriver() != null) {
                    String name = files[i].getName();
                    // Strips the extension, so h2.properties is reported as type h2, the name the
                    // public constructor turns back into META-INF/h2.properties.
                    types.add(name.substring(0, name.length() - ".properties".length()));
                }
            } catch (IOException e) { }
        }
        return (String[])types.toArray(new String[0]);
    }

    
    /**
     * Every getter reads from this; only the constructors load it.
     */
    private final Properties props = new Properties();
    
    DBProperties(ModuleContext context, String type) throws SQLException {
        Assert.notNull(context, "ModuleContext");
        Assert.notNullNorBlank(type, "DBType");
        
        InputStream in = null;
        try {
            try {
                String resource = 
                    "META-INF/" + type + ".properties";
                in = context.getModuleClassLoader().getResourceAsStream(resource);
                if (in == null) {
                    throw new ResourceNotFoundException(resource);
                }
                props.load(in);            
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException e) {
            // An IOException from loading or closing becomes an SQLException with a localized
            // message and the original as its cause.
            SQLException sql = new SQLException(Res.getString(Res.DRIVERS_RESOURCE_LOAD_FAILED));
            sql.initCause(e);
            throw sql;
        }
    }

    private DBProperties(File file) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }
    
    String getDriver() {
        return props.getProperty("driver");
    }

    String getColumnType(String key) {
        return props.getProperty("type." + key);        
    }

    String resolveQuery(String key) {
        return PropertiesUtil.resolveString(key, props);
    }
    
    /**
     * Maps each type.<n> entry to an Integer n, e.g. type.4=INTEGER gives 4 -> INTEGER; blank
     * values are skipped, and a non-numeric suffix is logged and left out.
     */
    Map getColumnTypes() {
        Properties typeProps = PropertiesUtil.select(props, "type.");
        Map map = new HashMap();
        
        String key;
        String val;
        for (Iterator i = typeProps.keySet().iterator(); i.hasNext();) {
            key = ((String)i.next()).trim();
            val = typeProps.getProperty(key, "").trim();
            if (val.equals("")) {
                continue;
            }
            try {
                map.put(Integer.valueOf(key.substring("type.".length())), val);
            } catch (Exception e) {
                Res.log().warn("FAILED|LOAD_COLUMN_TYPE|KEY=" + key + "|VAL=" + val, e);
            }
        }
        return map;
    }

    Map getGetActions(ClassLoader classLoader) {
        return getActions("get.", classLoader);
    }
    
    Map getSetActions(ClassLoader classLoader) {
        return getActions("set.", classLoader);        
    }

    /**
     * Each value is a class name loaded and initialized through the given class loader and built
     * with its no-argument constructor. Any failure, including a bad index suffix, is logged and
     * that entry is dropped, so the map may be partial.
     */
    private Map getActions(String prefix, ClassLoader classLoader) {
        Properties actionProps = PropertiesUtil.select(props, prefix);
        Map map = new HashMap();
        
        String key;
        String val;
        for (Iterator i = actionProps.keySet().iterator(); i.hasNext();) {
            key = ((String)i.next()).trim();
            val = actionProps.getProperty(key, "").trim();
            if (val.equals("")) {
                continue;
            }
            try {
                map.put(Integer.valueOf(key.substring(prefix.length())), 
                        Class.forName(val, true, classLoader).newInstance());
            } catch (Exception e) {
                Res.log().warn("FAILED|LOAD_ACTION|KEY=" + key + "|VAL=" + val, e);
            }
        }
        return map;
    }
}
