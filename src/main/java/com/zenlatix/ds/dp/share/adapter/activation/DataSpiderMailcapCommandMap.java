/*
 * Installs one shared MailcapCommandMap subclass as the activation framework's default and sends
 * each mailcap call to a separate MailcapCommandMap chosen by the calling thread's context class
 * loader. initializeDefaultCommandMap must run before putCommandMap, which throws unless the
 * singleton is the default. Per-loader maps are created lazily and kept in a map guarded by the
 * singleton's lock.
 */
package com.zenlatix.ds.dp.share.adapter.activation;

import java.util.HashMap;
import java.util.Map;

import javax.activation.CommandInfo;
import javax.activation.CommandMap;
import javax.activation.DataContentHandler;
import javax.activation.MailcapCommandMap;

public class DataSpiderMailcapCommandMap extends MailcapCommandMap {
    
    private static final DataSpiderMailcapCommandMap COMMANDMAP = new DataSpiderMailcapCommandMap();
    
    /**
     * Keyed by context class loader; a null loader is a usable key because HashMap accepts null.
     */
    private final Map<ClassLoader, MailcapCommandMap> registeredMailcapCommadMap = new HashMap<ClassLoader, MailcapCommandMap>();
    
    private DataSpiderMailcapCommandMap(){
        
    }
    
    public static void initializeDefaultCommandMap(){
        CommandMap commandMap = CommandMap.getDefaultCommandMap();
        // Returns early so repeated calls leave an already installed default untouched.
        if(commandMap == COMMANDMAP){
            return;
        }
        
        CommandMap.setDefaultCommandMap(COMMANDMAP);
    }
    
    /**
     * For example, two threads with different context loaders get two separate maps, so a mailcap
     * entry added by one is not seen by the other.
     */
    private synchronized MailcapCommandMap getCurrentContextCommandMap(){
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        
        MailcapCommandMap commandMap = registeredMailcapCommadMap.get(loader);
        if(commandMap == null){
            commandMap = new MailcapCommandMap();
            registeredMailcapCommadMap.put(loader, commandMap);
        }
        return commandMap;
    }
    
    public static synchronized void putCommandMap(MailcapCommandMap newCommandMap){
        CommandMap defaultCommandMap = CommandMap.getDefaultCommandMap();
        if(defaultCommandMap == COMMANDMAP){
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            synchronized(COMMANDMAP){
                // Replaces any map already stored for this loader, including one created lazily;
                // locking COMMANDMAP matches the instance lock of getCurrentContextCommandMap.
                COMMANDMAP.registeredMailcapCommadMap.put(loader, newCommandMap);
            }
        }else{
            throw new IllegalStateException("Current default CommandMap is invallid:"+defaultCommandMap);
        }
    }
    
    @Override
    public void addMailcap(String mail_cap) {
        // Delegates to the map for the caller's context loader, so the new entry only affects that
        // loader.
        getCurrentContextCommandMap().addMailcap(mail_cap);
    }

    @Override
    public DataContentHandler createDataContentHandler(String mimeType) {
        return getCurrentContextCommandMap().createDataContentHandler(mimeType);
    }

    @Override
    public CommandInfo[] getAllCommands(String mimeType) {
        return getCurrentContextCommandMap().getAllCommands(mimeType);
    }

    @Override
    public CommandInfo getCommand(String mimeType, String cmdName) {
        return getCurrentContextCommandMap().getCommand(mimeType, cmdName);
    }
}
