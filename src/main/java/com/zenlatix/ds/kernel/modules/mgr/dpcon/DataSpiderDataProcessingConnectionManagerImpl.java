/*
 * Keeps the named connection pools of data processing modules and hands out resource components
 * from them; it can also build unpooled components through a child module's component manager.
 * Each pool is stored as an XML file at /etc/dpc/<global resource name>/<type>. init loads every
 * such file into poolMap, keyed "name/type", and into globalResourceMap, first migrating any plain
 * file into a directory, and then schedules a periodic GC of all pools. startService applies
 * per-component license limits, dropping pools over a limit from memory and starting the rest.
 * definePool, updatePool and undefinePool change the files, both maps and the license counts
 * together under one lock, and the listing methods hide types whose file fileManager.canRead
 * rejects.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContainer;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.license.Restriction;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolAlreadyDefinedException;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.PoolNotDefinedException;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.mgr.ResourceNotUsedException;
import com.zenlatix.ds.kernel.ModuleContainerHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DataSpiderデータ処理接続マネージャです．
 */
public class DataSpiderDataProcessingConnectionManagerImpl extends ModuleContainerHelper implements
        DataProcessingConnectionManager, ModuleContainer {

    /**
     * Root of the stored pool definitions: a global resource named ora with type default lives in
     * /etc/dpc/ora/default, the path built by storePool and getPoolConfFilePath.
     */
    private static final String DPC_DIRECTORY_PATH = "/etc/dpc/"; //$NON-NLS-1$

    /**
     * Lock taken by the methods that read or change poolMap and globalResourceMap, and by the GC
     * task, so pools aren't added or removed while another thread walks them.
     */
    private final Object mutex = new Object();

    /**
     * Live pools keyed by createGRKey, e.g. "ora/default"; being a LinkedHashMap, start, stop, GC
     * and destroy walk pools in the order they were loaded or defined.
     */
    private final Map<String, Pool> poolMap = new LinkedHashMap<String, Pool>();

    private ModuleContext context;

    private LicenseManager licenseManager;

    private DataSpiderSessionManager sessionManager;

    private FileManager fileManager;

    private EnvironmentManager envManager;

    /**
     * Delay and period of the GC timer in milliseconds: 3 * 60 * 1000 = 180000, so GC first runs
     * three minutes after init and then every three minutes.
     */
    private long gcInterval = 3 * 60 * 1000L;

    /**
     * Daemon timer (second argument true), so a pending GC run does not keep the JVM alive;
     * destroy cancels it.
     */
    private Timer gcTimer = new Timer("DataProcessingConnectionPoolGC", true); //$NON-NLS-1$

    /**
     * Global resources by name; each holds the PoolConf of every type loaded or defined for it,
     * plus the module and resource name all of its types share.
     */
    private Map<String, GlobalResource> globalResourceMap = new HashMap<String, GlobalResource>();

    /**
     * Per-license-component counters of defined pools, filled in startService only for components
     * that carry a Restriction; modules whose component has no entry here are not limited.
     */
    private Map<Component, ResourceCountManager> componentResourceCountManagerMap = new HashMap<Component, ResourceCountManager>();

    /**
     * @see com.zenlatix.ds.common.kernel.ModuleContext#setModuleContext(com.zenlatix.ds.common.kernel.ModuleContext)
     */
    public void setModuleContext(ModuleContext context) throws Exception {
        // Kept for init, which resolves the other manager modules through it.
        this.context = context;
    }

    /**
     * @see com.zenlatix.ds.common.kernel.ModuleContainer#getChildConfigurations()
     */
    public ModuleConfiguration[] getChildConfigurations() throws Exception {
        // Each subdirectory of the modules directory is one candidate child module; plain files
        // are ignored.
        File[] modules = DataProcessingModuleUtil.getModulesDir().listFiles();
        List<ModuleConfiguration> list = new ArrayList<ModuleConfiguration>();
        // listFiles returns null when the modules directory is missing or can't be listed, and
        // that case yields an empty array instead of an exception.
        if (modules != null) {
	        for (int i = 0; i < modules.length; i++) {
	            if (modules[i].isDirectory()) {
	                ModuleConfiguration conf = DataProcessingModuleConfiguration.load(modules[i]);
	                // Directories for which DataProcessingModuleConfiguration.load returns null
	                // are skipped rather than failing the whole scan.
	                if (conf == null) {
	                    continue;
	                }
	                list.add(conf);
	            }
	        }
        }
        return list.toArray(new ModuleConfiguration[0]);
    }

    /**
     * @see com.zenlatix.ds.common.kernel.ModuleContext#init()
     */
    public void init() throws Exception {
        // Resolve modules.
        licenseManager = (LicenseManager) context.getModuleProxy(LicenseManager.class);
        // The proxies must be resolved before loadPoolConfs, which runs through sessionManager and
        // reads through fileManager; licenseManager is needed later by startService and the
        // define/undefine paths.
        sessionManager = context
                .getModuleProxy(DataSpiderSessionManager.class);
        fileManager = context.getModuleProxy(FileManager.class);
        envManager = context.getModuleProxy(EnvironmentManager.class);

        // Load pool confs.
        loadPoolConfs();
        // GC is scheduled only after the pools exist; its first run comes gcInterval after this
        // call.
        scheduleGC();
    }

    private void loadPoolConfs() throws Exception {
        // Runs as root, so listing and reading the pool files does not depend on their owner and
        // mode.
        sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                DSFile dir = null;
                try {
                    // A missing directory is logged, created and looked up again, so a system
                    // without /etc/dpc starts with no pools instead of failing.
                    dir = fileManager.getFileFor(DPC_DIRECTORY_PATH);
                } catch (FileNotFoundException e) {
                    Res.mgr().info(Messages.getString("dpc.directory.not.found", DPC_DIRECTORY_PATH)); //$NON-NLS-1$
                    fileManager.mkdir(DPC_DIRECTORY_PATH, true);
                    dir = fileManager.getFileFor(DPC_DIRECTORY_PATH);
                }
                // An existing non-directory at that path aborts loading with
                // FileIsNotDirectoryException, which propagates out of init or reloadContent.
                if (!dir.isDirectory()) {
                    throw new FileIsNotDirectoryException(dir.getAbsolutePath());
                }
                DSFile[] grDirs = fileManager.listFiles(dir.getAbsolutePath());
                for (DSFile grDir : grDirs) {
                	// Skips the . and .. entries should the listing include them.
                	if (".".equals(grDir.getName()) || "..".equals(grDir.getName())) { //$NON-NLS-1$
                		continue;
                	}
                	/*
                	 * A plain file in place of a resource directory is moved
                	 * into a new directory as its "default" type.
                	 */ 
                	if (!grDir.isDirectory()) { 
                		try { 
                			
                			// Owner, group and mode are captured before the move so that the
                			// migrated file can get them back at its new path.
                			String owner = grDir.getOwner();
                            String group = grDir.getGroup();
                            int mode = grDir.getMode();
                            // The file is parked under /tmp, named by the current millisecond
                            // time, which frees its path for a new directory of the same name.
                            String tmpFilePath="/tmp/"+System.currentTimeMillis();
                			
            				fileManager.mv(grDir.getAbsolutePath(), tmpFilePath);                     
                			 
                		    String migrateGrDir = grDir.getAbsolutePath();
                		    fileManager.mkdir(migrateGrDir, false);
                		    fileManager.chmod(migrateGrDir, 511);                		    
                		    String migrateGrFile = migrateGrDir + "/default"; //$NON-NLS-1$ 

                		    // Example: a plain file /etc/dpc/ora ends up as /etc/dpc/ora/default,
                		    // which the loop below then loads as type default of global resource
                		    // ora.
                		    fileManager.mv(tmpFilePath,migrateGrFile); 
                		    
                		    fileManager.chown(migrateGrFile, owner);
                            fileManager.chgrp(migrateGrFile, group);
                		    fileManager.chmod(migrateGrFile, mode );

                		 }catch (Exception e) {    
                			 // skip entries that could not be migrated
                			 Res.boot().warn("Dpc migrate failed." + e.getMessage());  //$NON-NLS-1$  
                			// If any migration step throws, the entry is logged and skipped, so
                			// that global resource is not loaded in this pass.
                			continue;
                		}                		
                	}
                    String grName = grDir.getName();
                    // The directory name is the global resource name, and each file inside it is
                    // one type of that resource.
                    GlobalResource gr = new GlobalResource(grName);
                    for (DSFile grFile : fileManager.listFiles(grDir.getAbsolutePath())) {
                    	if (".".equals(grFile.getName()) || "..".equals(grFile.getName())) { //$NON-NLS-1$
                    		continue;
                    	}    
                        String type = grFile.getName();

                        InputStream in = null;
                        try {
                            in = fileManager.getInputStream(grFile.getAbsolutePath());

                            Res.mgr().info(Messages.getString("dpc.file.load.start", grFile.getName())); //$NON-NLS-1$
                            // The file's XML root element is deserialized into a MementoObject,
                            // and the PoolConf is built from it under the directory's name.
                            MementoObject memento = new MementoObject();
                            memento.deserialize(XMLUtil.parseStream(in).getDocumentElement());
                            PoolConf conf = new PoolConf(gr.getName(), memento);
                            // The conf mirrors the file's owner, group and mode; storePool writes
                            // these values back onto the file whenever the conf is saved.
                            conf.setOwner(grFile.getOwner());
                            conf.setGroup(grFile.getGroup());
                            conf.setMode(grFile.getMode());
                            // The pool is only created here, not started; startService or
                            // startPools starts it.
                            Pool pool = PoolFactory.createPool(DataSpiderDataProcessingConnectionManagerImpl.this,
                                    conf, grFile.getOwner());
                            poolMap.put(createGRKey(conf.getName(), type), pool);
                            // Module and resource names are overwritten by each type that loads,
                            // so the last file loaded decides them.
                            gr.setModuleName(conf.getModuleName());
                            gr.setResourceName(conf.getResourceName());
                            gr.putPoolConf(type, conf);
                            Res.mgr().info(Messages.getString("dpc.file.load.succeeded", conf.getName())); //$NON-NLS-1$
                        } catch (Throwable t) {
                            // Any failure for one file, including parse errors and Errors, is
                            // logged and only that type is skipped; the other types still load.
                            Res.mgr().warn(Messages.getString("dpc.file.load.failed", grDir.getName()), t); //$NON-NLS-1$
                        } finally {
                            // The stream is closed whether or not loading succeeded, and a failure
                            // to close is ignored.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    // ignore close failure
                                }
                            }
                        }
                    }
                    // Files of a directory that yields no loaded conf stay on disk untouched.
                    if (gr.getModuleName() != null && gr.getResourceName() != null) {
                        // register only resources with at least one loaded conf
                    	globalResourceMap.put(grName, gr);
                    }
                }
                return null;
            }
        });

    }

    private void scheduleGC() {
        // Schedule the periodic pool GC.
        gcTimer.schedule(new TimerTask() {
            public void run() {
                Res.pool().finfo("GC_START"); //$NON-NLS-1$
                // Holds mutex for the whole sweep, so defining, updating or undefining pools waits
                // until every pool's gc has returned.
                synchronized (mutex) {
                    for (Pool pool : poolMap.values()) {
                        int ret = pool.gc();
                        // Only pools whose gc returned a positive number are logged, with that
                        // number as SIZE.
                        if (ret > 0) {
                            Res.pool().finfo(
                            		"GC_DONE|NAME=" + pool.getName() +"|SIZE=" + ret); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                }
                Res.pool().finfo("GC_END"); //$NON-NLS-1$
            }
        }, gcInterval, gcInterval);
    }

    /**
     * Builds one ResourceCountManager for each restricted component of the server, standard and
     * option sets; every current count starts at zero.
     */
    private void initComponentResourceCountManager() throws LicenseException, Exception {
        for (Component[] components : new Component[][] { licenseManager.getServerComponents(),
                licenseManager.getStandardComponents(), licenseManager.getOptionComponents() }) {
            for (Component component : components) {
                Restriction restriction = component.getRestriction();
                if (restriction != null) {
                    int max;
                    try {
                        // The restriction's resource string is the limit, so "5" allows five
                        // pools; any parse failure, including a null string, becomes -1, which
                        // isAddResourceAvailable treats as unlimited.
                        max = Integer.parseInt(restriction.getResource());
                    } catch (Exception e) {
                        max = -1;
                    }
                    // A component listed in more than one set keeps the manager created last.
                    componentResourceCountManagerMap.put(component, new ResourceCountManager(max));
                }
            }
        }
    }

    /**
     * @see com.zenlatix.ds.kernel.ModuleContainerHelper#startService()
     */
    @Override
    public void startService() throws Exception {
        super.startService();

        // Initialize rc count manager.
        initComponentResourceCountManager();

        // Counters were just rebuilt from zero. The loop walks a copy of the keys because
        // undefinePoolFromMemory removes entries from poolMap inside it, which would break
        // iteration over the live key set.
        List<String> keyList = new ArrayList<String>(poolMap.keySet());
        for (String key : keyList) {
            Pool pool = poolMap.get(key);
            PoolConf conf = pool.getConf();
            // Pools are admitted in load order: with a limit of 2 and three pools of one
            // component, the first two raise the count to 2 and the third fails this check.
            if (!isAddResourceAvailable(conf.getModuleName())) {
                Res.mgr().warn(
                        Messages.getString(
                        	"DataSpiderDataProcessingConnectionManagerImpl.LicenseError.StartService",
                            key));
                // The key is name/type, and names and types from directory listings or
                // checkPathSegment contain no '/', so the split yields exactly those two parts.
                String[] parts = key.split("/"); //$NON-NLS-1$
                // A pool over the limit is dropped from memory only; its file stays on disk, and
                // it is neither started nor counted.
                undefinePoolFromMemory(parts[0], parts[1]);
            } else {
                // The pool is counted before it starts, so a pool whose start fails still takes a
                // license slot and stays in poolMap.
                resourceDefined(conf.getModuleName());
                try {
                    pool.start();
                } catch (Exception e) {
                    Res.mgr().warn(
                            "POOL_START_FAILED|POOL=" //$NON-NLS-1$
                                    + pool.getName() + "|MODULE=" //$NON-NLS-1$
                                    + pool.getConf().getModuleName() + "|RESOURCE=" //$NON-NLS-1$
                                    + pool.getConf().getResourceName(), e);
                }
            }
        }
    }
    
    /**
     * @see com.zenlatix.ds.kernel.ModuleContainerHelper#stopService()
     */
    @Override
    public void stopService() {
        super.stopService();

        // Each pool is stopped even if an earlier one throws; failures are only logged.
        for (Pool pool : poolMap.values()) {
            try {
                pool.stop();
            } catch (Exception e) {
                Res.mgr().warn(
                        "POOL_STOP_FAILED|POOL=" + pool.getName() + "|MODULE=" //$NON-NLS-1$ //$NON-NLS-2$
                                + pool.getConf().getModuleName() + "|RESOURCE=" //$NON-NLS-1$
                                + pool.getConf().getResourceName(), e);
            }
        }
    }

    /**
     * @see com.zenlatix.ds.common.kernel.ModuleContext#destroy()
     */
    public void destroy() throws Exception {
        // The timer is cancelled first so that no further GC runs reach the pools being destroyed.
        gcTimer.cancel();
        // Destroy failures are logged per pool and the loop continues.
        for (Pool pool : poolMap.values()) {
            try {
                pool.destroy();
            } catch (Exception e) {
                Res.mgr().warn(
                        "POOL_DESTROY_FAILED|POOL=" + pool.getName() + "|MODULE=" //$NON-NLS-1$ //$NON-NLS-2$
                                + pool.getConf().getModuleName() + "|RESOURCE=" //$NON-NLS-1$
                                + pool.getConf().getResourceName(), e);
            }
        }
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#getConnection(com.zenlatix.ds.common.fw.LoggingContext)
     */
    public DataProcessingConnection getConnection(LoggingContext loggingContext)
            throws IOException, PlugInException {
        // Each call returns a new connection object given this manager and the logging context;
        // nothing is pooled at this level.
        return new DataProcessingConnectionImpl(this, loggingContext);
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#getGlobalResourceNames()
     */
    public String[] getGlobalResourceNames() {
        synchronized (mutex) {
            // Names come straight from the map, so unlike getGlobalResources no read check is
            // applied, and the order follows HashMap iteration.
            return globalResourceMap.keySet().toArray(new String[0]);
        }
    }

    /**
     * ResourceIdentifierの配列を元にGlobalResorse nameの配列を取得する．
     * モジュール名、リソース名が 一致し、Gloval Resourceに "default"のPoolが定義されているものを返します．
     * 
     * @return String[] グローバルリソースのnameの配列
     * @param resourceIdentifiers 取得対象となるResourceIdentifierの配列
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#getGlobalResourceNames(com.zenlatix.ds.common.spi.config.ResourceIdentifier[])
     */
	public String[] getGlobalResourceNames(ResourceIdentifier[] resourceIdentifiers) {
        // Goes through getGlobalResources, so only resources with at least one readable type take
        // part, and the default check sees only readable types.
        List<String> globalResourceNameList = new ArrayList<String>();
        for (GlobalResource globalResource : getGlobalResources()) {
            for (ResourceIdentifier id : resourceIdentifiers) {
            	// Module and resource name must both match; a resource that matches two entries of
            	// the array is added once for each match.
            	if ( globalResource.getModuleName().equals(id.getModuleName()) &&
            		 globalResource.getResourceName().equals(id.getResourceName())) {
            		if (globalResource.getPoolConf("default") != null) {//$NON-NLS-1$
            			globalResourceNameList.add(globalResource.getName());
            		}
            	}
            }
        }
		String[] existingNames = globalResourceNameList.toArray(new String[0]);
		// Sorted in natural String order, independent of map order.
		Arrays.sort(existingNames);
		return existingNames;
	}
    
	/**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#getGlobalResources()
     */
    public GlobalResource[] getGlobalResources() {
        List<GlobalResource> list = new ArrayList<GlobalResource>();
        synchronized (mutex) {
            for (GlobalResource globalResource : globalResourceMap.values()) {
                // A resource with no readable type comes back as null and is left out.
                globalResource = filterGlobalResourceByAcl(globalResource);
                if (globalResource == null) {
                    continue;
                }
                list.add(globalResource);
            }
        }
        return list.toArray(new GlobalResource[0]);
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#getGlobalResource(java.lang.String)
     */
    public GlobalResource getGlobalResource(String name) {
        // Null for an unknown name or when none of the resource's types is readable.
        return filterGlobalResourceByAcl(globalResourceMap.get(name));
    }

    /**
     * Removes from the result of resource.copy() every type for which canDisplay is false; a check
     * that throws is logged and that type is kept. Example: with types default and test and only
     * default readable, the result holds only default; if neither is readable, the result is null.
     */
    private GlobalResource filterGlobalResourceByAcl(GlobalResource resource) {
        if (resource == null)
            return null;
        GlobalResource copiedResource = resource.copy();
        for (String type : copiedResource.getTypes()) {
            try {
                if (!canDisplay(copiedResource.getPoolConf(type), type))
                    copiedResource.removePoolConf(type);
            } catch (Exception e) {
                Res.mgr().warn(
                        "POOL_GET_LIST|POOL=" + createGRKey(resource.getName(), type)); //$NON-NLS-1$
            }
        }
        if (copiedResource.getPoolConfs().length == 0)
            return null;
        return copiedResource;
    }

    private boolean canDisplay(PoolConf conf, String type) throws Exception {
        // Display rights are the same as read rights on the type's file.
        return canRead(conf, type);
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#getPoolInfo(java.lang.String,
     *      java.lang.String)
     */
    public PoolInfo getPoolInfo(String name, String type) throws IOException, PlugInException {
        synchronized (mutex) {
            // Returns null both for an undefined pool and for one that canDisplay rejects, so
            // callers can't tell the two apart; an exception from the check is wrapped in
            // PlugInException.
            Pool pool = getPool(name, type);
            if (pool == null)
                return null;
            try {
                if (!canDisplay(pool.getConf(), type))
                    return null;
            } catch (Exception e) {
                throw new PlugInException(e);
            }
            return pool.getInfo();
        }
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#definePool(com.zenlatix.ds.common.spi.config.PoolConf,
     *      java.lang.String)
     */
    public void definePool(PoolConf conf, String type) throws IOException, PlugInException {
        Assert.notNull(conf, "PoolConf"); //$NON-NLS-1$
        try {
            // The session user is taken before the lock; storePool uses it for the pool's default
            // owner and group, and it is also passed to the pool as its creator.
            DSUser user  = sessionManager.getSession().getDSUser();
            // Name and type become path segments of /etc/dpc/<name>/<type>, so '.', '..' and any
            // name containing a slash or backslash is rejected up front.
            checkPathSegment(conf.getName());
            checkPathSegment(type);
            
            synchronized (mutex) {
                // isAddResourceAvailable returns false only when both the component and its
                // counter exist, so the lookups that build this message find non-null values.
                if (!isAddResourceAvailable(conf.getModuleName())) {
                    Component component = licenseManager.getComponentByModuleName(conf.getModuleName());
                    throw new PlugInException(
                            Messages.getString(
                                "DataSpiderDataProcessingConnectionManagerImpl.LicenseError.DefinePool",
                                component.getName(),
                                Integer.valueOf(componentResourceCountManagerMap.get(component)
                                        .getMaximalResourceLimit())));
                }
                // A new global resource takes its module and resource names from the first conf
                // defined for it, and it is put into the map before the checks below run.
                GlobalResource globalResource = globalResourceMap.get(conf.getName());
                if (globalResource == null) {
                    globalResource = new GlobalResource(conf.getName());
                    globalResource.setModuleName(conf.getModuleName());
                    globalResource.setResourceName(conf.getResourceName());
                    globalResourceMap.put(conf.getName(), globalResource);
                }
                // Only one pool may exist per name and type, so defining an existing pair fails.
                if (globalResource.containsType(type)) {
                    throw new PoolAlreadyDefinedException(createGRKey(conf.getName(), type));
                }
                // All types of a global resource must share module and resource name; e.g. adding
                // type test with another module to an existing resource fails.
                if (!conf.getModuleName().equals(globalResource.getModuleName()) ||
                        !conf.getResourceName().equals(globalResource.getResourceName())) {
                    throw new IllegalArgumentException("Already defined diffent type resource.");
                }
                // Order: create the pool, write its file, record the conf and the pool, start it,
                // then count it; if storePool throws, neither map gains the pool.
                Pool pool = PoolFactory.createPool(this, conf, user.getName());
                storePool(conf, type, user);
                globalResource.putPoolConf(type, conf);
                poolMap.put(createGRKey(conf.getName(), type), pool);
                pool.start();
                resourceDefined(conf.getModuleName());
            }
        } catch (PlugInException e) {
            throw e;
        } catch (Exception e) {
            // PlugInExceptions pass through unchanged, and any other exception is wrapped in a
            // PlugInException.
            throw new PlugInException(e);
        }
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#updatePool(com.zenlatix.ds.common.spi.config.PoolConf,
     *      java.lang.String)
     */
    public PoolConf updatePool(PoolConf conf, String type) throws IOException, PlugInException {
        Assert.notNull(conf, "PoolConf"); //$NON-NLS-1$
        try {
            DSUser user = sessionManager.getSession().getDSUser();
            synchronized (mutex) {
                // Name and type must both already exist, and module and resource names must equal
                // the stored ones.
                GlobalResource globalResource = globalResourceMap.get(conf.getName());
                if (globalResource == null) {
                    throw new PoolNotDefinedException(conf.getName());
                }
                if (!globalResource.containsType(type)) {
                    throw new PoolNotDefinedException(createGRKey(conf.getName(), type));
                }
                if (!conf.getModuleName().equals(globalResource.getModuleName()) ||
                        !conf.getResourceName().equals(globalResource.getResourceName())) {
                    throw new IllegalArgumentException("Already defined diffent type resource.");
                }
                // The old file is removed and the new conf is written and recorded; the new pool
                // replaces the old one under the same key and starts before the old pool is
                // destroyed.
                removePool(conf.getName(), type);
                storePool(conf, type, user);
                globalResource.putPoolConf(type, conf);
                Pool pool = PoolFactory.createPool(this, conf, user.getName());
                Pool oldPool = poolMap.put(createGRKey(conf.getName(), type), pool);
                pool.start();
                oldPool.destroy();
                // Returns the conf of the replaced pool, not the argument.
                conf = oldPool.getConf();
            }
        } catch (PlugInException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
        return conf;
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#undefinePool(java.lang.String,
     *      java.lang.String)
     */
    public PoolConf undefinePool(String name, String type) throws IOException, PlugInException {
        Assert.notNullNorBlank(name, "name"); //$NON-NLS-1$

        synchronized (mutex) {
            // An unknown name or type fails before anything is changed.
            GlobalResource globalResource = globalResourceMap.get(name);
            if (globalResource == null) {
                throw new PoolNotDefinedException(name);
            }
            if (!globalResource.containsType(type)) {
                throw new PoolNotDefinedException(createGRKey(name, type));
            }

            try {
                removePool(name, type);
                globalResource.removePoolConf(type);
                // When the last type is removed, the resource leaves the map and its whole
                // directory is removed recursively.
                if (globalResource.getPoolConfs().length == 0) {
                    globalResourceMap.remove(name);
                    FilePath path = new FilePath(new FilePath(DPC_DIRECTORY_PATH), name);
                    fileManager.rm(path.getAbsolutePath(), new RemoveOption(RemoveOption.RECURSIVE));
                }
            } catch (IOException e) {
                throw e;
            } catch (PlugInException e) {
                throw e;
            } catch (Exception e) {
                throw new PlugInException(e);
            }

            // The pool is removed and destroyed only after the file work has succeeded; its
            // component count drops by one, and its conf is returned.
            Pool oldPool = poolMap.remove(createGRKey(name, type));
            oldPool.destroy();
            PoolConf conf = oldPool.getConf();
            resourceUndefined(conf.getModuleName());
            return conf;
        }
    }

    /**
     * Startup-only counterpart of undefinePool: drops the type from globalResourceMap and poolMap
     * without touching files, destroying the pool or changing counts, since startService calls it
     * before that pool has been counted or started.
     */
    private PoolConf undefinePoolFromMemory(String name, String type) throws IOException,
            PlugInException {
        Assert.notNullNorBlank(name, "name"); //$NON-NLS-1$

        synchronized (mutex) {
            GlobalResource globalResource = globalResourceMap.get(name);
            if (globalResource == null) {
                throw new PoolNotDefinedException(name);
            }
            if (!globalResource.containsType(type)) {
                throw new PoolNotDefinedException(createGRKey(name, type));
            }

            try {
                globalResource.removePoolConf(type);
                if (globalResource.getPoolConfs().length == 0) {
                    globalResourceMap.remove(name);
                }
            } catch (Exception e) {
                throw new PlugInException(e);
            }

            Pool oldPool = poolMap.remove(createGRKey(name, type));
            return oldPool.getConf();
        }
    }

    /**
     * True when the module has no license component, when the component has no counter, or when
     * the limit is negative; otherwise the current count must be below the limit, so a limit of 3
     * with 3 pools defined gives false.
     */
    private boolean isAddResourceAvailable(String moduleName) {
        Component component = licenseManager.getComponentByModuleName(moduleName);
        if (component == null)
            return true;
        ResourceCountManager resourceCountManager = componentResourceCountManagerMap.get(component);
        if (resourceCountManager == null)
            return true;

        if (resourceCountManager.getMaximalResourceLimit() < 0)
            return true;
        return resourceCountManager.getCuurentResourceCount() < resourceCountManager
                .getMaximalResourceLimit();
    }

    /**
     * Adds one to the component's count; modules without a component or counter are not tracked.
     */
    private void resourceDefined(String moduleName) {
        Component component = licenseManager.getComponentByModuleName(moduleName);
        if (component == null)
            return;
        ResourceCountManager resourceCountManager = componentResourceCountManagerMap.get(component);
        if (resourceCountManager == null)
            return;
        resourceCountManager.incrementResourceCount();
    }

    /**
     * Subtracts one from the component's count; untracked modules are skipped, as in
     * resourceDefined.
     */
    private void resourceUndefined(String moduleName) {
        Component component = licenseManager.getComponentByModuleName(moduleName);
        if (component == null)
            return;
        ResourceCountManager resourceCountManager = componentResourceCountManagerMap.get(component);
        if (resourceCountManager == null)
            return;
        resourceCountManager.decrementResourceCount();
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#isPoolDefined(java.lang.String,
     *      java.lang.String)
     */
    public boolean isPoolDefined(String name, String type) throws Exception {
        // Looks only at poolMap, so read rights play no part here.
        synchronized (mutex) {
            return getPool(name, type) != null;
        }
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#restartPools()
     */
    public void restartPools() throws IOException, PlugInException {
        // Every pool is stopped before any is started again; each failure is logged by pool class
        // name and the loop goes on, all under mutex.
        synchronized (mutex) {
            for (Pool pool : poolMap.values()) {
                try {
                    pool.stop();
                } catch (Exception e) {
                    Res.mgr().warn("POOL_STOP_FAILED|POOL=" + pool.getClass().getName(), e); //$NON-NLS-1$
                }
            }
            for (Pool pool : poolMap.values()) {
                try {
                    pool.start();
                } catch (Exception e) {
                    Res.mgr().warn("POOL_START_FAILED|POOL=" + pool.getClass().getName(), e); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Unlike restartPools, the first exception ends the loop and propagates, so later pools are
     * left unstarted.
     */
    public void startPools() throws Exception {
        synchronized (mutex) {
            for (Pool pool : poolMap.values()) {
                pool.start();
            }
        }
    }

    /**
     * The first exception ends the loop and propagates, so later pools keep running.
     */
    public void stopPools() throws Exception {
        synchronized (mutex) {
            for (Pool pool : poolMap.values()) {
                pool.stop();
            }
        }
    }

    /**
     * Drops every pool and loads the global resources again from /etc/dpc (after an import).
     */
    public void reloadContent() throws Exception {
        // Destroys every pool and empties both maps before reloading from disk; pools created by
        // the reload are not started here, and the license counts are not changed.
        synchronized (mutex) {
            for (Pool pool : poolMap.values()) {
                pool.destroy();
            }
            poolMap.clear();
            globalResourceMap.clear();
            loadPoolConfs();
        }
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#restartPool(java.lang.String,
     *      java.lang.String)
     */
    public void restartPool(String name, String type) throws IOException, PlugInException {
        // Only the lookup holds mutex, so stop and start run outside the lock and other manager
        // calls don't wait on them.
        Pool pool = null;
        synchronized (mutex) {
            pool = poolMap.get(createGRKey(name, type));
        }
        // An unknown name and type pair raises NoSuchElementException.
        if (pool == null) {
            throw new NoSuchElementException(createGRKey(name, type));
        }
        try {
            pool.stop();
        } catch (Exception e) {
            Res.mgr().warn("POOL_STOP_FAILED|POOL=" + pool.getClass().getName(), e); //$NON-NLS-1$
        }
        try {
            pool.start();
        } catch (Exception e) {
            Res.mgr().warn("POOL_START_FAILED|POOL=" + pool.getClass().getName(), e); //$NON-NLS-1$
        }
    }

    /**
     * Writes the conf as XML to /etc/dpc/<name>/<type> as root, then sets the file's owner, group
     * and mode.
     */
    private void storePool(final PoolConf conf, final String type, final DSUser user) throws IOException, PlugInException {
        try {
            checkPathSegment(conf.getName());
            checkPathSegment(type);
            // The conf is serialized before the root action, so a serialization failure leaves the
            // disk untouched.
            final Document doc = XMLUtil.createDocument();
            Element elem = conf.serialize(doc);
            doc.appendChild(elem);

            sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
                public Object run() throws Exception {
                    String grDirPath = new FilePath(new FilePath(DPC_DIRECTORY_PATH), conf.getName())
                            .getAbsolutePath();
                    if (!fileManager.exists(grDirPath)) {
                        fileManager.mkdir(grDirPath, false);
                    }
                    // A non-directory at the resource path is removed and replaced by a directory.
                    if (!fileManager.isDirectory(grDirPath)) {
                        fileManager.rm(grDirPath);
                        fileManager.mkdir(grDirPath, false);
                    }
                    fileManager.chmod(grDirPath, 511);

                    String grFilePath = grDirPath + '/' + type;
                    OutputStream out = null;
                    try {
                        out = fileManager.getOutputStream(grFilePath);
                        XMLUtil.print(out, doc);
                    } finally {
                        if (out != null)
                            out.close();
                    }

                    // TODO owner,group,modeがNULLの場合の処理は再考が必要.
                    if (null == conf.getOwner() || 0 == conf.getOwner().length()) {
                        // A missing owner is filled in on the conf itself, so the recorded conf
                        // carries the session user's name.
                        conf.setOwner(user.getName());
                    }
                    fileManager.chown(grFilePath, conf.getOwner());
                    if (null == conf.getGroup() || 0 == conf.getGroup().length()) {
                        // A missing group falls back to the user's primary group; the mode is
                        // applied exactly as the conf gives it.
                        conf.setGroup(user.getPrimaryGroup());
                    }
                    fileManager.chgrp(grFilePath, conf.getGroup());
                    fileManager.chmod(grFilePath, conf.getMode());
                    return null;
                }
            });

            Res.mgr().finfo("POOL_STORED|POOL=" + conf.getName()); //$NON-NLS-1$
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }

    /**
     * Deletes the stored file of one type; when the resource path is a plain file rather than a
     * directory, that whole file is removed instead.
     */
    private void removePool(String name, String type) throws IOException, PlugInException {
        try {
            checkPathSegment(name);
            checkPathSegment(type);
            FilePath path = new FilePath(new FilePath(DPC_DIRECTORY_PATH), name);
            if (!fileManager.isDirectory(path.getAbsolutePath())) {
            	 fileManager.rm(path.getAbsolutePath());
            } else {
            	 fileManager.rm(path.getAbsolutePath() + '/' + type);
            }           
            Res.mgr().finfo("POOL_REMOVED|POOL=" + createGRKey(name, type)); //$NON-NLS-1$
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#canRead(com.zenlatix.ds.common.spi.config.PoolConf, java.lang.String)
     */
    public boolean canRead(PoolConf conf, String type) throws Exception {
        // Checks the type file /etc/dpc/<name>/<type> through fileManager; the conf supplies only
        // the name.
        return fileManager.canRead(getPoolConfFilePath(conf.getName()) + '/' + type);
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#canRead(java.lang.String)
     */
    public boolean canRead(String globalResourceName) throws Exception {
   		// An unknown name throws IllegalArgumentException; a known resource is readable only if
   		// every one of its type files is, and one with no types counts as readable.
   		GlobalResource gr = globalResourceMap.get(globalResourceName);
   		if (gr==null) {
   			throw new IllegalArgumentException(globalResourceName+" not found.");
   		}
   		
   		for (String type : gr.getTypes()) {
   			if (!fileManager.canRead(getPoolConfFilePath(globalResourceName) + '/' + type)) {
   				return false;
   			}
   		}
   		return true;
    }
    
    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#canWrite(com.zenlatix.ds.common.spi.config.PoolConf, java.lang.String)
     */
    public boolean canWrite(PoolConf conf, String type) throws Exception {
        return fileManager.canWrite(getPoolConfFilePath(conf.getName()) + '/' + type);
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager#canWrite(java.lang.String)
     */
    public boolean canWrite(String globalResourceName) throws Exception {
   		// An unknown name throws IllegalArgumentException; a single unwritable type file makes the
   		// whole resource unwritable.
   		GlobalResource gr = globalResourceMap.get(globalResourceName);
   		if (gr==null) {
   			throw new IllegalArgumentException(globalResourceName+" not found.");
   		}
   		
   		for (String type : gr.getTypes()) {
   			if (!fileManager.canWrite(getPoolConfFilePath(globalResourceName) + '/' + type)) {
   				return false;
   			}
   		}
   		return true;    	
    }

    private String getPoolConfFilePath(String name) throws IOException {
        return new FilePath(new FilePath(DPC_DIRECTORY_PATH), name).getAbsolutePath();
    }

    /**
     * Null when no pool exists for that name and type.
     */
    private Pool getPool(String name, String type) {
        return poolMap.get(createGRKey(name, type));
    }

    /**
     * Name ora and type default give ora/default, which startService splits back on '/'.
     */
    private static String createGRKey(String name, String type) {
        return name + '/' + type;
    }

    /**
     * Null passes unchecked; '.', '..' and any '/' or '\\' are rejected so that a segment joined
     * into a path stays inside its parent directory.
     */
    private static void checkPathSegment(String segment) {
        if (segment == null) {
            return;
        }
        if (".".equals(segment) || "..".equals(segment) //$NON-NLS-1$ //$NON-NLS-2$
                || segment.indexOf('/') >= 0 || segment.indexOf('\\') >= 0) {
            throw new IllegalArgumentException("Invalid name: " + segment); //$NON-NLS-1$
        }
    }

    DataSpiderSessionManager getSessionManager() {
        return sessionManager;
    }

    EnvironmentManager getEnvironmentManager() {
        return envManager;
    }

    DataProcessingComponentManager getComponentManager(String moduleName) throws Exception {
        // The child module is looked up by the name DataProcessingModuleUtil converts the module
        // name into; null when no such child exists.
        ModuleObject module = getChildModule(DataProcessingModuleUtil.toModuleNameInstance(moduleName));
        if (module == null) {
            return null;
        }
        return (DataProcessingComponentManager) module.getObject();
    }

    /**
     * Builds an unpooled resource: the module's component manager creates it, then it gets init
     * with the properties and setup with the context.
     */
    ResourceComponent getResource(String moduleName, String resourceName, Map resourceProperties,
            ConnectionContext connectionContext) throws Exception {
        DataProcessingComponentManager mgr = getComponentManager(moduleName);
        if (mgr == null) {
            throw new ModuleNotFoundException(moduleName);
        }
        ResourceComponent resource = mgr.createResourceComponent(resourceName, connectionContext);
        try {
            resource.init(resourceProperties);
            resource.setup(connectionContext);
        } catch (Exception e) {
            // On failure the half-built resource is destroyed, a destroy failure is only logged,
            // and the original exception is rethrown.
            try {
                resource.destroy(Res.mgr());
            } catch (Throwable t) {
                Res.mgr().warn("RESOURCE_DESTROY_FAILED|MODULE=" + moduleName, t); //$NON-NLS-1$
            }
            throw e;
        }
        return resource;
    }

    ResourceComponent getPooledResource(String poolName, String type, ConnectionContext connectionContext)
            throws Exception {
        // Fails with PoolNotDefinedException for an unknown pair and with ResourceNotUsedException
        // when the type file isn't readable; otherwise the pool supplies the component.
        Pool pool = getPool(poolName, type);
        if (pool == null) {
            throw new PoolNotDefinedException(poolName, type);
        }
        if(!canRead(pool.getConf(), type)){
        	throw new ResourceNotUsedException("resourceName="+poolName+", type="+type);
        }
        return pool.getResourceComponent(connectionContext);
    }

    /**
     * @see com.zenlatix.ds.common.kernel.modules.EnvironmentManager#getEnv()
     */
    Map getEnv() throws Exception {
        return envManager.getEnv();
    }

    /**
     * Counts defined pools of one component against a limit, where a negative limit means
     * unlimited; it has no locking of its own.
     */
    private static class ResourceCountManager {

        private int maximalResourceLimit;

        private int current;

        public ResourceCountManager(int maximalResourceLimit) {
            this.maximalResourceLimit = maximalResourceLimit;
        }

        public int getMaximalResourceLimit() {
            return maximalResourceLimit;
        }

        public int getCuurentResourceCount() {
            return current;
        }

        public void incrementResourceCount() {
            current++;
        }

        public void decrementResourceCount() {
            current--;
        }

    }

}
