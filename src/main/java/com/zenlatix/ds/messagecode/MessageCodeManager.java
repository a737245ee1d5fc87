/*
 * Reads a properties resource once, when the class initializes, and turns each entry into a
 * MessageCode keyed by fully qualified class name. The static lookups query that map by a Class
 * object's name.
 */
package com.zenlatix.ds.messagecode;

import com.zenlatix.ds.common.messagecode.MessageCode;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MessageCodeManager{
    private static final Map<String,MessageCode> map =
        new HashMap<String,MessageCode>();

    static{
        Properties properties;
        InputStream inputStream = null;

        properties = new Properties();
        try{
            // The name is relative, so the resource is looked up in this class's own package.
            inputStream = MessageCodeManager.class.
                getResourceAsStream("messagecode.properties");
            properties.load(inputStream);

        }catch(IOException e){
            // A read failure aborts class initialization, so later uses fail with
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }finally{
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(IOException ignored){
                }
            }
        }

        // each entry maps a class name to three comma-separated code parts
        for(Object className: properties.keySet()){
            String value = properties.getProperty((String) className);
            String[] values = value.split(",");

            // A value "A,B,C,D" yields MessageCode("A","B","C"), ignoring parts beyond the third.
            MessageCode mc =
                new MessageCode(values[0], values[1], values[2]);
            map.put((String) className, mc);
        }
    }

    public static boolean isThrowableDefined(Class clazz){
        // Matching is exact, so subclasses of a listed class are not found.
        return map.containsKey(clazz.getName());
    }

    public static MessageCode getMessageCode(Class clazz){
        return map.get(clazz.getName());
    }
}
