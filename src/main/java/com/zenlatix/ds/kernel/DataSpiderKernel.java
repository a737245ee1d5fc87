/*
 * Loads a node module and its descendant modules, registers each by name and by interface,
 * initializes them, starts the node service, and later runs an ordered shutdown. start is the
 * entry point. It loads the node module, registers its children depth-first, initializes
 * everything in moduleList order and only then calls startService. Other modules reach each other
 * through getModuleProxy, invokeFromModuleContext or invokeFromRemote, which resolve modules from
 * the shared maps and wrap the call in a node session. shutdown hands control to a single
 * ShutdownThread, which notifies modules as its deadline nears, stops the service, destroys the
 * modules, optionally runs the reboot command and exits the JVM.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.AlreadyInitializedException;
import com.zenlatix.ds.common.fw.AlreadyShutdownException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.LogOutputStream;
import com.zenlatix.ds.common.fw.util.ProcessMonitor;
import com.zenlatix.ds.common.fw.util.TimePeriod;
import com.zenlatix.ds.common.kernel.AlreadyRegisteredException;
import com.zenlatix.ds.common.kernel.InvalidNodeException;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleInternalException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.license.LicenseNotFoundException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DataSpider カーネルクラス。各モジュールのクラスをロードし、DataSpider サーバーのサービスを開始したり、停止したりする機能を提供する。
 */
class DataSpiderKernel
{
    /**
     * The only shutdown thread this kernel has. ShutdownThread.start refuses a second schedule, so
     * Thread.start is never called on it twice.
     */
    private final ShutdownThread shutdownThread = new ShutdownThread();

    /**
     * Read only by start, which parses it into kernelParam. Changing it after start has no effect.
     */
    private String kernelParameterFile = "kernel.xml";

    /**
     * Only stored and returned here. No method shown reads it.
     */
    private boolean offlineMode = false;

    /**
     * Used by setupRebootTrigger. A null or empty value makes a reboot fail with
     * IllegalStateException.
     */
    private String rebootCommand;

    /**
     * Appended to the reboot command after a single space when it is not null.
     */
    private String rebootCommandArgs;

    /**
     * Set at the beginning of start. While it is non-null, start refuses to run again, and
     * startShutdown returns early while it is null.
     */
    private ModuleInstance nodeModule;

    /**
     * Target object of nodeModule, assigned in start. Methods that dereference it, such as
     * isDataSpiderServerNode, getSession and invoke, throw NullPointerException if called before
     * start reaches that point.
     */
    private DataSpiderNode node;

    /**
     * Parsed from kernelParameterFile in start, before any module is loaded. createModuleContext
     * reads per-module attributes and the transaction setting from it.
     */
    private KernelParameter kernelParam;

    /**
     * ModuleName to ModuleInstance. register uses it to reject duplicate names, and the name-based
     * lookups read it.
     */
    private final Map modules = new HashMap();

    /**
     * Interface Class to ModuleInstance. The first module that registers an interface keeps it.
     */
    private final Map moduleInterfaces = new HashMap();

    /**
     * Registration order: the node module first, then children in depth-first pre-order.
     * Initialization, the shutdown notifications and destruction all walk this list in the same
     * order.
     */
    private final List moduleList = new ArrayList();

    /**
     * Holds two kinds of keys: a ModuleName maps to that module's loader, and a container name
     * String maps to the container's shared loader. Access is guarded by synchronizing on this
     * map.
     */
    private final Map classLoaders = new HashMap();

    /**
     * One proxy per module interface, built on first request and reused afterwards.
     */
    private final Map<Class, Object> proxyCache = new HashMap<Class, Object>();

    DataSpiderKernel()
    {
    }

    String getKernelParameterFile()
    {
        return kernelParameterFile;
    }

    void setKernelParameterFile(String newKernelParameterFile)
    {
        this.kernelParameterFile = newKernelParameterFile;
    }

    boolean isOfflineMode()
    {
        return offlineMode;
    }

    void setOfflineMode(boolean newOfflineMode)
    {
        this.offlineMode = newOfflineMode;
    }

    String getRebootCommand()
    {
        return rebootCommand;
    }

    void setRebootCommand(String newRebootCommand)
    {
        rebootCommand = newRebootCommand;
    }

    String getRebootCommandArgs()
    {
        return rebootCommandArgs;
    }

    void setRebootCommandArgs(String newRebootCommandArgs)
    {
        rebootCommandArgs = newRebootCommandArgs;
    }

    /**
     * このノードが DataSpider Server ノードかどうかを返す。
     * 
     * @return DataSpider Server ノードの場合 true
     */
    boolean isDataSpiderServerNode()
    {
        // Compares the node's reported type with 1, which this method treats as the server node
        // type.
        return node.getNodeType() == 1;
    }

    /**
     * DataSpiderKernel をロードした ClassLoader を返す。
     * 
     * @return ClassLoader
     */
    ClassLoader getClassLoader()
    {
        return getClass().getClassLoader();
    }

    /**
     * 現在のセッション情報を返す。
     * 
     * @return セッション情報
     */
    Session getSession()
    {
        return node.getSession();
    }

    /**
     * 指定したモジュールの名前を返す。
     * 
     * @param moduleInterface モジュールのインターフェースクラス
     * @return モジュール名
     * @throws ModuleNotFoundException モジュールが登録されていない場合
     */
    ModuleName getModuleName(Class moduleInterface)
            throws ModuleNotFoundException
    {
        // Resolves through the interface map, so the result is the name of the first module that
        // registered this interface.
        return getModule(moduleInterface).getConf().getModuleName();
    }

    /**
     * 指定したモジュールインターフェースに対して、動的なプロキシインターフェースを返す。
     * 
     * @param <T> モジュールインターフェース
     * @param moduleInterface モジュールインターフェース
     * @return 動的なプロキシインターフェース
     * @throws ModuleNotFoundException モジュールが登録されていない場合
     */
    <T> T getModuleProxy(Class<T> moduleInterface)
            throws ModuleNotFoundException
    {
        // A cached proxy is returned as is, even if it was created for a module that is no longer
        // the one registered.
        Object proxy = proxyCache.get(moduleInterface);
        if (proxy == null)
        {
            final ModuleInstance module = getModule(moduleInterface);
            // The proxy is defined in the module's own class loader, so the interface must be
            // visible from that loader.
            proxy = Proxy.newProxyInstance(
                    module.getConf().getClassLoader(),
                    new Class[] { moduleInterface },
                    new InvocationHandler()
                    {

                        // Every call on the proxy, including equals, hashCode and toString, is
                        // forwarded unchanged to the module's invoke with the reflected Method.
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args)
                                throws Exception
                        {
                            return module.invoke(method, args);
                        }
                    });
            proxyCache.put(moduleInterface, proxy);
        }
        // Class.cast checks the cached object against the requested interface before returning it.
        return moduleInterface.cast(proxy);
    }

    /**
     * 指定したモジュールを返す。
     * 
     * @param moduleName モジュール名
     * @return モジュール
     * @throws ModuleNotFoundException モジュールが登録されていない場合
     */
    ModuleInstance getModule(ModuleName moduleName)
            throws ModuleNotFoundException
    {
        // A null name is rejected before the lookup. An unregistered name throws
        // ModuleNotFoundException instead of returning null.
        Assert.notNull(moduleName, "moduleName");
        ModuleInstance module = null;
        module = (ModuleInstance)modules.get(moduleName);
        if (module == null)
        {
            throw new ModuleNotFoundException(moduleName);
        }
        return module;
    }

    /**
     * 指定したモジュールを返す。
     * 
     * @param moduleInterface モジュールのインターフェースクラス
     * @return モジュール
     * @throws ModuleNotFoundException モジュールが登録されていない場合
     */
    ModuleInstance getModule(Class moduleInterface)
            throws ModuleNotFoundException
    {
        // Same contract as the name lookup. The exception message uses the interface's toString
        // because no ModuleName is available.
        Assert.notNull(moduleInterface, "moduleInterface");
        ModuleInstance module = null;
        module = (ModuleInstance)moduleInterfaces.get(moduleInterface);
        if (module == null)
        {
            throw new ModuleNotFoundException(moduleInterface.toString());
        }
        return module;
    }

    /**
     * DataSpider Server の RemoteKernelContext を取得する。
     * 
     * @return RemoteKernelContext
     * @throws RemoteKernelClientException クライアントから RemoteKernel API を利用した場合の例外
     * @throws RemoteKernelInternalException RemoteKernel の内部例外
     * @throws RemoteException リモートコール例外
     */
    RemoteKernelContext getDataSpiderServerKernelContext()
            throws RemoteKernelClientException, RemoteKernelInternalException,
            RemoteException
    {
        return node.getDataSpiderServerKernelContext();
    }

    /**
     * 指定したモジュールコンテナ間処理を実行する。
     * 
     * @param moduleName モジュール名
     * @param param 送信パラメータ
     * @return 送信結果
     * @throws ModuleNotFoundException モジュールが見つからない場合
     * @throws NoSuchMethodException 指定したメソッドが存在しない場合
     * @throws ModuleInternalException メソッドの呼出に失敗した場合
     */
    Object invokeFromModuleContext(ModuleName moduleName, Parameter param)
            throws ModuleNotFoundException, NoSuchMethodException, ModuleInternalException
    {
        // Calls are marked local (remote=false). Only the three declared exception types leave
        // this method.
        ModuleInstance module = getModule(moduleName);
        try
        {
            return invoke(module, param, false);
        }
        catch (ModuleNotFoundException e)
        {
            throw e;
        }
        catch (NoSuchMethodException e)
        {
            throw e;
        }
        catch (ModuleInternalException e)
        {
            // Rewraps with the cause of the caught exception, dropping the outer
            // ModuleInternalException layer. This clause must precede the Throwable clause, which
            // would otherwise catch it.
            throw new ModuleInternalException(e.getCause());
        }
        catch (Throwable t)
        {
            // Any other failure, including Errors and unchecked exceptions, is wrapped into a
            // ModuleInternalException.
            throw new ModuleInternalException(t);
        }
    }

    ClassLoader getClassLoaderFor(ModuleName name)
            throws IOException
    {
        Assert.notNull(name, "ModuleName");
        // The whole lookup-or-create runs under the map's lock, so each name and container gets at
        // most one cached loader.
        synchronized (classLoaders)
        {
            ClassLoader loader = (ClassLoader)classLoaders.get(name);
            if (loader == null)
            {
                String container = name.getContainer();
                // Without a container, the loader of an already registered module is preferred.
                // Otherwise ModuleLoader supplies one.
                if (container == null)
                {
                    ModuleInstance instance = (ModuleInstance)modules.get(name);
                    if (instance != null)
                    {
                        loader = instance.getConf().getClassLoader();
                    }
                    else
                    {
                        loader = ModuleLoader.getInstance().getModuleClassLoader(name);
                    }
                }
                else
                {
                    // The container's SharedClassLoader is cached under the container string and
                    // shared by all modules of that container.
                    ClassLoader sharedClassLoader = (ClassLoader)classLoaders.get(container);
                    File containerDir = new File(LocalSystem.getDataSpiderHomeDir(), container);
                    if (sharedClassLoader == null)
                    {
                        sharedClassLoader = new SharedClassLoader(containerDir);
                        classLoaders.put(container, sharedClassLoader);
                    }
                    // For container c and module type t, the module loader reads from <DataSpider
                    // home>/c/modules/t and delegates to the container's shared loader.
                    loader = new ModuleClassLoader(new File(containerDir,
                            "modules/" + name.getType()), sharedClassLoader);
                }
                // Cached under the name, so later calls return the same loader without touching
                // the file system.
                classLoaders.put(name, loader);
            }
            return loader;
        }
    }

    RemoteKernelMarshalledObject invokeFromRemote(ModuleInstance module,
            Parameter param)
            throws Exception
    {
        // The remote path passes remote=true. A result that is not a RemoteKernelMarshalledObject
        // raises ClassCastException here.
        return (RemoteKernelMarshalledObject)invoke(module, param, true);
    }

    private Object invoke(ModuleInstance module, Parameter param,
            boolean remote)
            throws Exception
    {
        // node.start reports whether this call began the session for the parameter's session ID.
        // Only in that case does the finally block end it, so a session that was already active is
        // left as it was.
        boolean sessionStart = node.start(param.getSessionID());
        try
        {
            String operationName = param.getName();
            Object[] params = param.getParams();
            String[] signatures = param.getSignatures();
            return module.invoke(operationName, params, signatures, remote);
        }
        finally
        {
            if (sessionStart)
            {
                node.end();
            }
        }
    }

    /**
     * DataSpider サーバーを開始する。
     */
    void start(ModuleInstance nodeModule)
            throws Throwable
    {
        // The whole boot runs under the kernel lock, so the lifecycle methods that also lock this
        // object wait until start returns or fails.
        synchronized (this)
        {
            // The already-initialized check comes before the null check, so any second call fails
            // here. That includes a call after a failed first start, because nodeModule is set
            // before loading begins.
            if (this.nodeModule != null)
            {
                throw new AlreadyInitializedException("DataSpiderKernel");
            }
            Assert.notNull(nodeModule, "NodeModule");
            this.nodeModule = nodeModule;
            // kernelParam must exist before createModuleContext is called on the next lines.
            kernelParam = new KernelParameter(kernelParameterFile);

            ModuleConfiguration config = nodeModule.getConf();
            String nodeDisplayName = LocalSystem.getProductionAbbreviation() + " "
                                     + config.getDisplayName();
            Res.boot().info(
                    Messages.getString("boot.node.load", nodeDisplayName));
            // The node module is loaded like any child, with a context built from its
            // configuration and kernel parameters.
            nodeModule.load(createModuleContext(config));
            Object nodeObject = nodeModule.getTargetObject();
            if (!(nodeObject instanceof DataSpiderNode))
            {
                throw new InvalidNodeException(nodeObject.getClass().getName());
            }
            node = (DataSpiderNode)nodeObject;
            // Gives the node a back-reference to this kernel before any child module is loaded.
            node.setKernel(this);
            Res.boot().info(Messages.getString("boot.node.load.succeeded"));
            modules.put(config.getModuleName(), nodeModule);
            moduleList.add(nodeModule);
            // The node's interfaces are registered with required=true, so a missing interface
            // class or a duplicate aborts start.
            registerModuleInterfaces(config, nodeModule, true);

            Res.boot().finfo(
                    Messages.getString("boot.node.register.succeeded",
                            nodeDisplayName, config.getModuleName()));

            Res.boot().info(Messages.getString("boot.modules.load"));
            // Registers the whole module tree before any module is initialized, so init can look
            // up any module that loaded successfully.
            registerChildren(nodeModule);

            Res.boot().info(Messages.getString("boot.modules.init"));
            // A required module whose init fails propagates out of start, and the node service is
            // then never started.
            initializeModules();

            Res.boot().info(Messages.getString("boot.node.service.start"));
            // Reached only after every required module has initialized.
            nodeModule.startService();
            Res.boot().info(Messages.getString("boot.node.service.start.succeeded"));
        }
    }

    private void registerModuleInterfaces(ModuleConfiguration config,
            ModuleInstance module, boolean required)
            throws ClassNotFoundException
    {
        // A null interface array is rejected. An empty array registers nothing.
        String[] interfaces = config.getModuleInterfaces();
        Assert.notNull(interfaces, "ModuleInterfaces");
        for (int i = 0; i < interfaces.length; i++)
        {
            try
            {
                // Loads and initializes each interface class through the module's own loader, so
                // identical names from different loaders are different keys.
                Class moduleInterface = Class.forName(interfaces[i], true,
                        config.getClassLoader());
                ModuleInstance old = (ModuleInstance)moduleInterfaces.get(moduleInterface);
                // When an interface is taken, the earlier module keeps it. For a required module
                // the conflict is fatal; for an optional one it is only a warning.
                if (old == null)
                {
                    moduleInterfaces.put(moduleInterface, module);
                    Res.boot().finfo(
                            Messages.getString("boot.interface.register.succeeded",
                                    moduleInterface, config.getDisplayName()));
                }
                else if (required)
                {
                    Res.boot().error(
                            Messages.getString("boot.interface.already.registered",
                                    moduleInterface,
                                    old.getConf().getDisplayName(),
                                    config.getDisplayName()));
                    // Interfaces registered earlier in this loop stay in the map when this
                    // exception aborts it.
                    throw new AlreadyRegisteredException(
                            moduleInterface.getName());
                }
                else
                {
                    // 最初のインターフェースを有効にする
                    Res.boot().warn(
                            Messages.getString("boot.interface.already.registered.ignore",
                                    moduleInterface,
                                    old.getConf().getDisplayName()));
                }
            }
            catch (ClassNotFoundException e)
            {
                // A missing interface class is fatal only for required modules. Optional ones log
                // a warning and go on to the next interface.
                if (required)
                {
                    Res.boot().error(
                            Messages.getString("boot.interface.load.failed",
                                    interfaces[i], config.getDisplayName()));
                    throw e;
                }
                else
                {
                    Res.boot().warn(
                            Messages.getString("boot.interface.load.failed.ignore", 
                                    interfaces[i]), e);
                }
            }
        }
    }

    private void registerChildren(ModuleInstance module)
            throws Throwable
    {
        ModuleInstance[] children = module.getChildren();
        // A module without children ends the recursion.
        if (children == null)
        {
            return;
        }
        for (int i = 0; i < children.length; i++)
        {
            register(module, children[i]);
        }
    }

    private void register(ModuleInstance parent, ModuleInstance child)
            throws Throwable
    {
        Assert.notNull(parent, "ModuleInstance Parent");
        Assert.notNull(child, "ModuleInstance Child");
        ModuleConfiguration config = child.getConf();
        ModuleName name = config.getModuleName();
        // A duplicate module name always fails, even for optional modules, because this check is
        // outside the required handling.
        if (modules.containsKey(name))
        {
            throw new AlreadyRegisteredException("Module["+name+"]");
        }
        // Decides, for both the load and the registration phase, whether a failure aborts the boot
        // or only skips this module.
        boolean required = config.isRequired();
        try
        {
            child.load(createModuleContext(config));
            Res.boot().info(
                    Messages.getString("boot.module.load.succeeded",
                            config.getDisplayName()));
        }
        catch (Throwable t)
        {
            // Required modules rethrow after logging. Optional ones are logged and skipped
            // together with their whole subtree, because the return happens before
            // registerChildren.
            if (required)
            {
                Res.boot().error(
                        Messages.getString("boot.module.load.failed",
                                config.getDisplayName()));
                throw t;
            }
            else
            {
                Res.boot().warn(
                        Messages.getString("boot.module.load.failed.ignore",
                                config.getDisplayName()), t);
            }
            return;
        }

        // Registration is separate from loading. Steps completed before a failure here, such as
        // addChild or the map insert, are not undone.
        try
        {
            parent.addChild(child);
            modules.put(config.getModuleName(), child);
            moduleList.add(child);
            // Uses the child's required flag, so optional modules tolerate missing or duplicate
            // interfaces.
            registerModuleInterfaces(config, child, required);
            Res.boot().finfo(
                    Messages.getString("boot.module.register.succeeded",
                            config.getDisplayName(), config.getModuleName()));
        }
        catch (Throwable t)
        {
            if (required)
            {
                Res.boot().error(
                        Messages.getString("boot.module.register.failed",
                                config.getDisplayName()));
                throw t;
            }
            else
            {
                Res.boot().warn(
                        Messages.getString("boot.module.register.failed.ignore",
                                config.getDisplayName()), t);
            }
            // As in the load phase, an optional module that fails to register does not get its
            // children registered.
            return;
        }
        // Recursing only after the child is registered makes moduleList a depth-first pre-order,
        // so parents are initialized before their children.
        registerChildren(child);
    }

    private ModuleContext createModuleContext(ModuleConfiguration config)
            throws Exception
    {
        // Each module gets its own context holding its configuration, its attributes from the
        // kernel parameter file, the shared transaction setting and this kernel.
        return new DataSpiderModuleContext(config, kernelParam.getModuleAttributes(config.getModuleName()), kernelParam.getTransaction(), this);
    }

    private void initializeModules()
            throws Throwable
    {
        // Initializes modules in registration order. The first required module that fails stops
        // the loop, and later modules are left uninitialized.
        Iterator i = moduleList.iterator();
        while (i.hasNext())
        {
            ModuleInstance module = (ModuleInstance)i.next();
            ModuleConfiguration config = module.getConf();
            config.getModuleName();
            try
            {
                Res.boot().info(
                        Messages.getString("boot.module.init.start",
                                config.getDisplayName()));
                module.init();
                Res.boot().info(
                        Messages.getString("boot.module.init.succeeded",
                                config.getDisplayName()));
            }
            catch (Throwable t)
            {
                // Optional failures never stop the loop. A missing license is logged at info
                // level, any other failure as a warning with the stack trace.
                if (config.isRequired())
                {
                    Res.boot().error(
                            Messages.getString("boot.module.init.failed",
                                    config.getDisplayName()));
                    throw t;
                }
                else
                {
                    if(t instanceof LicenseNotFoundException)
                    {
                        Res.boot().info(
                                Messages.getString("DataSpiderKernel.LicenseNotFoundMessage", 
                                        config.getDisplayName()));
                    }
                    else
                    {
                        Res.boot().warn(
                                Messages.getString("boot.module.init.failed.ignore",
                                        config.getDisplayName()), t);
                    }
                }
            }
        }
    }

    /**
     * Runs the whole shutdown sequence synchronously on the caller's thread, without delay,
     * without reboot and without System.exit. It does nothing if the sequence has already
     * finished.
     */
    void shutdownHook()
    {
        shutdownThread.shutdownHook();
    }

    /**
     * Returns after logging and notifying modules. The delay, the shutdown steps and the JVM exit
     * happen on the shutdown thread.
     */
    void shutdown(long afterMillisec, boolean reboot)
    {
        shutdownThread.start(afterMillisec, reboot);
    }

    /**
     * Notifies every registered module of the coming shutdown. A failing module is logged and the
     * others are still notified.
     */
    void shutdownDetected(long afterMillisec, boolean reboot)
    {
        synchronized (this)
        {
            Iterator i = moduleList.iterator();
            while (i.hasNext())
            {
                ModuleInstance module = (ModuleInstance)i.next();
                ModuleConfiguration config = module.getConf();
                config.getModuleName();
                try
                {
                    module.shutdownDetected(afterMillisec, reboot);
                }
                catch (Throwable t)
                {
                    Res.boot().warn("FAILED|MODULE_SHUTDOWN|SHUTDOWN_DETECTED",
                            t);
                }
            }
        }
    }

    /**
     * Called by the shutdown thread at each countdown step with the remaining time. Each module's
     * failure is logged and skipped.
     */
    void beforeShutdown(long afterMillisec)
    {
        synchronized (this)
        {
            Iterator i = moduleList.iterator();
            while (i.hasNext())
            {
                ModuleInstance module = (ModuleInstance)i.next();
                ModuleConfiguration config = module.getConf();
                config.getModuleName();
                try
                {
                    module.beforeShutdown(afterMillisec);
                }
                catch (Throwable t)
                {
                    Res.boot().warn("FAILED|MODULE_SHUTDOWN|BEFORE_SHUTDOWN", t);
                }
            }
        }
    }

    void startShutdown()
    {
        synchronized (this)
        {
            // Nothing to shut down if start never assigned the node module.
            if (nodeModule == null)
            {
                return;
            }
            Iterator i = moduleList.iterator();
            while (i.hasNext())
            {
                ModuleInstance module = (ModuleInstance)i.next();
                ModuleConfiguration config = module.getConf();
                config.getModuleName();
                try
                {
                    module.startShutdown();
                }
                catch (Throwable t)
                {
                    Res.boot().warn("FAILED|MODULE_SHUTDOWN|START_SHUTDOWN", t);
                }
            }
        }
    }

    void stopService()
            throws Exception
    {
        synchronized (this)
        {
            // Only the node module's service is stopped. Before start, nodeModule is null and this
            // throws, which the shutdown sequence logs and records as exit status 1.
            nodeModule.stopService();
        }
    }

    /**
     * Destroys modules in registration order, so the node module comes first and parents precede
     * their children. A failure is logged and the rest are still destroyed.
     */
    void destroyModules()
    {
        synchronized (this)
        {
            Iterator i = moduleList.iterator();
            while (i.hasNext())
            {
                ModuleInstance module = (ModuleInstance)i.next();
                ModuleConfiguration config = module.getConf();
                config.getModuleName();
                try
                {
                    module.destroy();
                    Res.boot().info(
                            Messages.getString("boot.module.destroy.succeeded",
                                    config.getDisplayName()));
                }
                catch (Throwable t)
                {
                    Res.boot().warn(
                            Messages.getString("boot.module.destroy.failed",
                                    config.getDisplayName()), t);
                }
            }
        }
    }

    boolean setupRebootTrigger()
            throws Exception
    {
        // The reboot cannot proceed without a command, and this exception is recorded by the
        // shutdown sequence as exit status 1.
        if (rebootCommand == null || rebootCommand.equals(""))
        {
            throw new IllegalStateException("RebootCommand is not available");
        }
        String cmd = rebootCommand;
        // A shell script not already prefixed is run through sh. For example, command restart.sh
        // with args -f becomes "sh restart.sh -f".
        if (rebootCommand.endsWith(".sh") && !rebootCommand.startsWith("sh "))
        {
            cmd = "sh " + rebootCommand;
        }
        if (rebootCommandArgs != null)
        {
            cmd = cmd + " " + rebootCommandArgs;
        }
        Res.boot().info("REBOOT_START|COMMAND=" + cmd);
        Runtime runtime = Runtime.getRuntime();
        // Runtime.exec with a single string splits the command on whitespace, so paths or
        // arguments containing spaces are split too.
        Process process = runtime.exec(cmd);
        // Attaches two log streams to the process, one logging each line at info level and the
        // other at warn level.
        new ProcessMonitor(process, new LogOutputStream()
        {

            @Override
            protected void log(String msg)
            {
                Res.boot().info(msg);
            }
        }, new LogOutputStream()
        {

            @Override
            protected void log(String msg)
            {
                Res.boot().warn(msg);
            }
        }).start();
        // Blocks the shutdown thread until the command finishes. Only exit value 0 counts as
        // success, and any other value makes the JVM exit with status 1.
        int value = process.waitFor();
        if (value == 0)
        {
            Res.boot().info("REBOOT_END|EXIT_VALUE=" + value);
            return true;
        }
        else
        {
            Res.boot().warn("REBOOT_END|EXIT_VALUE=" + value);
            return false;
        }
    }

    /**
     * Counts down to a scheduled shutdown and then performs it. Unqualified calls such as
     * startShutdown, stopService or beforeShutdown resolve to the enclosing kernel's methods,
     * while start() and shutdown() with no arguments are this thread's own. All fields below are
     * guarded by mutex.
     */
    class ShutdownThread extends Thread
    {
        /**
         * Guards every field of this thread and serializes the hook, the scheduling and the
         * countdown. wait on it releases the lock so the hook can run during the countdown.
         */
        private final Object mutex = new Object();

        /**
         * Absolute deadline in epoch milliseconds. Zero means no shutdown has been scheduled.
         */
        private long shutdownStart;

        private boolean reboot;

        /**
         * Passed to System.exit. Any failed shutdown step sets it to 1.
         */
        private int exitStatus = 0;

        /**
         * Set once the shutdown sequence has run, even if it failed, so the sequence runs at most
         * once.
         */
        private boolean shutdownEnd = false;

        ShutdownThread()
        {
            super("ShutdownThread");
        }

        /**
         * If a countdown is in progress, the thread is waiting with the lock released, so the hook
         * can run the sequence now. The thread then sees shutdownEnd at its next wake-up and goes
         * straight to exit.
         */
        void shutdownHook()
        {
            synchronized (mutex)
            {
                if (shutdownEnd)
                {
                    return;
                }
                Res.boot().notice(Messages.getString("boot.shutdown.detected"));
                // Notifies modules with zero delay and no reboot before the sequence starts.
                shutdownDetected(0, false);
                reboot = false;
                shutdown();
            }
        }

        /**
         * Schedules a shutdown: it logs one of four messages depending on reboot and whether the
         * delay is zero, notifies modules, records the deadline and starts the thread.
         */
        void start(long afterMillisec, boolean reboot)
        {
            synchronized (mutex)
            {
                // A second request, whether immediate or delayed, is rejected while one is already
                // scheduled.
                if (shutdownStart > 0)
                {
                    throw new AlreadyShutdownException();
                }
                if (reboot)
                {
                    if (afterMillisec == 0)
                    {
                        Res.boot().notice(
                                Messages.getString("boot.shutdown.reboot.now"));
                    }
                    else
                    {
                        Res.boot().notice(
                                Messages.getString("boot.shutdown.reboot.after",
                                        new TimePeriod(afterMillisec)
                                                .toString()));
                    }
                }
                else
                {
                    if (afterMillisec == 0)
                    {
                        Res.boot().notice(
                                Messages.getString("boot.shutdown.request.now"));
                    }
                    else
                    {
                        Res.boot().notice(
                                Messages.getString("boot.shutdown.request.after",
                                        new TimePeriod(afterMillisec)
                                                .toString()));
                    }
                }
                // Called while holding mutex, and it then takes the kernel lock, so mutex is
                // always acquired before the kernel lock on this path.
                shutdownDetected(afterMillisec, reboot);
                // A zero delay still yields a positive deadline, which is enough to block later
                // requests.
                shutdownStart = System.currentTimeMillis() + afterMillisec;
                this.reboot = reboot;
                // Thread.start, not this overload. run begins once this method releases mutex.
                start();
            }
        }

        /**
         * Waits until the deadline, calling beforeShutdown at set remaining times, then runs the
         * shutdown sequence and always exits the JVM.
         */
        public void run()
        {
            try
            {
                synchronized (mutex)
                {
                    try
                    {
                        // A zero or negative delay leaves this non-positive, so the loop is
                        // skipped and the shutdown runs at once.
                        long afterMillisec = shutdownStart
                                             - System.currentTimeMillis();
                        while (afterMillisec > 0)
                        {
                            long time = 0;
                            try
                            {
                                // Picks the next notification point below the remaining time:
                                // whole hours above one hour, then 30, 10, 5, 3, 2 and 1 minutes,
                                // then 30 seconds. For example, with 45 minutes remaining the
                                // point is 30 minutes, so the thread waits 15 minutes; at exactly
                                // 30 minutes the next point is 10 minutes.
                                if (afterMillisec > 60 * 60 * 1000)
                                {
                                    // Subtracting 1 keeps the wait positive at exact hour
                                    // multiples. With 9,000,000 ms remaining, hours is 2, so the
                                    // wait is 30 minutes; with exactly 7,200,000 ms, hours is 1,
                                    // giving a one-hour wait rather than a wait of 0.
                                    long hours = (afterMillisec - 1) / (60 * 60 * 1000);
                                    time = hours * 60 * 60 * 1000;
                                }
                                else if (afterMillisec > 30 * 60 * 1000)
                                {
                                    time = 30 * 60 * 1000;
                                }
                                else if (afterMillisec > 10 * 60 * 1000)
                                {
                                    time = 10 * 60 * 1000;
                                }
                                else if (afterMillisec > 5 * 60 * 1000)
                                {
                                    time = 5 * 60 * 1000;
                                }
                                else if (afterMillisec > 3 * 60 * 1000)
                                {
                                    time = 3 * 60 * 1000;
                                }
                                else if (afterMillisec > 2 * 60 * 1000)
                                {
                                    time = 2 * 60 * 1000;
                                }
                                else if (afterMillisec > 1 * 60 * 1000)
                                {
                                    time = 60 * 1000;
                                }
                                else if (afterMillisec > 30 * 1000)
                                {
                                    time = 30 * 1000;
                                }
                                else
                                {
                                    // With 30 seconds or less left there are no more
                                    // notifications, and the wait covers the rest.
                                    time = 0;
                                }
                                // The argument is always at least 1, because a wait of 0 would
                                // block with no timeout. The wait releases mutex so shutdownHook
                                // can run meanwhile.
                                mutex.wait(afterMillisec - time);
                                // The hook has already completed the sequence, so the countdown
                                // stops and the thread proceeds to exit.
                                if (shutdownEnd)
                                {
                                    break;
                                }
                                // Tells modules how much time remains at this notification point.
                                // This is skipped on the final wait.
                                if (time > 0)
                                {
                                    beforeShutdown(time);
                                }
                            }
                            catch (InterruptedException e)
                            {
                                // An interrupt only logs. The finally block recomputes the
                                // remaining time and the countdown continues.
                                Res.boot().warn("INTERRUPTED|SHUTDOWN_THREAD",
                                        e);
                            }
                            finally
                            {
                                // next loop
                                afterMillisec = shutdownStart
                                                - System.currentTimeMillis();
                            }
                        }
                    }
                    catch (Throwable t)
                    {
                        // Any unexpected failure in the countdown is recorded as exit status 1,
                        // and the shutdown still runs in the finally block below.
                        Res.boot().fatal("FAILED|SHUTDOWN_THREAD|RUN", t);
                        exitStatus = 1;
                    }
                    finally
                    {
                        // Runs the shutdown sequence unless the hook already ran it, in which case
                        // shutdown returns early.
                        shutdown();
                    }
                }
            }
            finally
            {
                try
                {
                    // Logs the final status and pauses for half a second. Any failure here is
                    // ignored so that System.exit is still reached.
                    Res.kernel().info("EXIT|STATUS=" + exitStatus);
                    sleep(500);
                }
                catch (Throwable t)
                {
                    // ignore
                }
                // Ends the JVM with the recorded status whether the sequence succeeded or not.
                System.exit(exitStatus);
            }
        }

        /**
         * Runs the shutdown steps in a fixed order: startShutdown, stopService, destroyModules and
         * then the optional reboot command. Each step's failure is logged and sets the exit status
         * to 1 without stopping later steps.
         */
        private void shutdown()
        {
            // The caller must hold mutex. This is checked only when assertions are enabled.
            assert Thread.holdsLock(mutex);

            // Makes the sequence run at most once, whether it is triggered by the hook or by the
            // countdown.
            if (shutdownEnd)
            {
                return;
            }
            try
            {
                // Requests a garbage collection and runs pending finalizers before the modules are
                // told to shut down.
                System.gc();
                Runtime.getRuntime().runFinalization();
                try
                {
                    // Module-wide shutdown start comes before the service stops, so modules are
                    // told before the node service goes down.
                    startShutdown();
                }
                catch (Throwable t)
                {
                    Res.boot().error("FAILED|SHUTDOWN_THREAD|START_SHUTDOWN", t);
                    exitStatus = 1;
                }
                try
                {
                    Res.boot().info(Messages.getString("boot.node.service.stop"));
                    // Stops the node service before destroyModules, so modules are not destroyed
                    // while the service is still running.
                    stopService();
                    Res.boot().info(
                            Messages.getString("boot.node.service.stop.succeeded"));
                }
                catch (Throwable t)
                {
                    Res.boot().warn(
                            Messages.getString("boot.node.service.stop.failed"),
                            t);
                    exitStatus = 1;
                }
                try
                {
                    Res.boot().info(Messages.getString("boot.kernel.destroy"));
                    // Runs only after stopService has been attempted, whether or not it succeeded.
                    destroyModules();
                    Res.boot().info(
                            Messages.getString("boot.kernel.destroy.end"));
                }
                catch (Throwable t)
                {
                    Res.boot().warn("FAILED|SHUTDOWN_THREAD|DESTROY", t);
                    exitStatus = 1;
                }
                // The hook always clears reboot, so only a scheduled reboot request runs the
                // reboot command, after all modules are destroyed.
                if (reboot)
                {
                    try
                    {
                        if (!setupRebootTrigger())
                        {
                            exitStatus = 1;
                        }
                    }
                    catch (Throwable t)
                    {
                        Res.boot().error(
                                "FAILED|SHUTDOWN_THREAD|SETUP_REBOOT_TRIGGER",
                                t);
                        exitStatus = 1;
                    }
                }
            }
            finally
            {
                // Set in finally so even a failed sequence is never run again.
                shutdownEnd = true;
            }
        }
    }

}
