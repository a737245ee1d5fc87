/*
 * Loads one data-processing plug-in module for the kernel and serves its resource and operation
 * factories by name. setModuleContext must run first: it reads the module's properties from its
 * base folder and builds the module context with a log named after that folder. It then
 * instantiates the module component through the module class loader. init runs the licence and
 * library checks, then registers the metadata and factories. A failure is kept in refusal, and the
 * metadata, name and factory lookups all call checkAvailable, so after a refusal each throws a
 * DataProcessingException carrying that cause. Each created component gets its own
 * OperationContextImpl joining this module context to the caller's connection context.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.dp.DataProcessingException;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.system.PlugInModuleProperties;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kernel module of one data-processing plug-in folder. It creates the folder's module component
 * (the class its descriptor names, through the folder's class loader), checks its licence and
 * libraries, indexes its resource and operation factories by name and makes the components that
 * connections run. A module whose licence or libraries are refused keeps the reason and refuses
 * every later request with it.
 */
public class DataProcessingComponentManager implements ModuleComponent, ModuleService {

	/**
	 * The log category is this prefix plus the folder name, e.g. "ds.runtime.dp.csv_adapter".
	 */
	private static final String CATEGORY_RUNTIME_PREFIX = "ds.runtime.dp."; //$NON-NLS-1$

	private String moduleName;
	private DataProcessingModuleComponent component;
	private DataProcessingModuleContext context;
	private DataProcessingModuleComponentMetaData metaData;
	/**
	 * Null until start fails; only init assigns it, so once set, every later lookup is refused
	 * with the same cause.
	 */
	private Exception refusal;
	/**
	 * LinkedHashMap keeps registration order, so the name arrays and the loaded message follow the
	 * order the component returned its factories. A later factory with the same name replaces the
	 * earlier one.
	 */
	private final Map<String, ResourceFactory> resourceFactories = new LinkedHashMap<String, ResourceFactory>();
	private final Map<String, OperationFactory> operationFactories = new LinkedHashMap<String, OperationFactory>();

	public void setModuleContext(ModuleContext kernelContext) throws Exception {
		PlugInModuleProperties props = new PlugInModuleProperties(kernelContext.getBaseDir());
		moduleName = kernelContext.getModuleName().getType();
		context = new ModuleContextImpl(kernelContext,
				ResourceManager.getInstance().createLogAPI(CATEGORY_RUNTIME_PREFIX + kernelContext.getBaseDir().getName()));
		// With initialize set to true, the class's static initialisers run under the module class
		// loader. The class needs a public no-argument constructor for the next line.
		Class c = Class.forName(props.getModuleComponentClassName(), true, kernelContext.getModuleClassLoader());
		component = (DataProcessingModuleComponent) c.getDeclaredConstructor().newInstance();
		// The component gets its context before any check runs, so checkLicense and checkLibraries
		// can already log and look up proxies.
		component.setContext(context);
	}

	/**
	 * Checks the licence and libraries; a refusal is logged, kept, and thrown on to the kernel.
	 */
	public void init() throws Exception {
		try {
			start(moduleName, component, context);
		} catch (Exception e) {
			// Kept before rethrowing, so the kernel still sees the failure while later requests on
			// this module are refused with the same reason.
			refusal = e;
			// String.valueOf turns a null exception message into the text "null" rather than
			// leaving the argument null.
			context.log().warn(Messages.getString("module.refused", moduleName, String.valueOf(e.getMessage())), e); //$NON-NLS-1$
			throw e;
		}
		// Operation names come first, then resource names, each comma-joined in registration
		// order, e.g. "read,write" and "conn".
		context.log().info(Messages.getString("module.loaded", moduleName, //$NON-NLS-1$
				String.join(",", operationFactories.keySet()), String.join(",", resourceFactories.keySet()))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void start(String moduleName, DataProcessingModuleComponent component, DataProcessingModuleContext context) throws Exception {
		// Order matters: register is reached only when both checks return without throwing, so a
		// refused module registers no factories.
		component.checkLicense();
		component.checkLibraries();
		register(moduleName, component, context);
	}

	/**
	 * Takes in a component that already has its context and passed its licence and library
	 * checks: its metadata and factories.
	 */
	void register(String moduleName, DataProcessingModuleComponent component, DataProcessingModuleContext context) throws Exception {
		// Overwrites the fields set by setModuleContext, so a component prepared elsewhere can be
		// registered without the kernel path.
		this.moduleName = moduleName;
		this.component = component;
		this.context = context;
		metaData = component.getMetaData();
		for (ResourceFactory factory : component.getResourceFactories()) {
			resourceFactories.put(factory.getResourceName(), factory);
		}
		for (OperationFactory factory : component.getOperationFactories()) {
			operationFactories.put(factory.getOperationName(), factory);
		}
	}

	public void destroy() throws Exception {
		// After destroy every factory lookup finds nothing and throws the not-found
		// DataProcessingException.
		resourceFactories.clear();
		operationFactories.clear();
	}

	public void startService() throws Exception {
	}

	public void stopService() throws Exception {
	}

	public String getModuleName() {
		return moduleName;
	}

	public DataProcessingModuleComponentMetaData getMetaData() throws PlugInException {
		checkAvailable();
		return metaData;
	}

	public String[] getResourceNames() throws PlugInException {
		checkAvailable();
		return resourceFactories.keySet().toArray(new String[0]);
	}

	public String[] getOperationNames() throws PlugInException {
		checkAvailable();
		return operationFactories.keySet().toArray(new String[0]);
	}

	public ResourceMetaData getResourceMetaData(String resourceName, ConnectionContext connectionContext) throws Exception {
		return getResourceFactory(resourceName).getResourceMetaData(newContext(connectionContext));
	}

	public OperationMetaData getOperationMetaData(String operationName, ConnectionContext connectionContext) throws Exception {
		return getOperationFactory(operationName).getOperationMetaData(newContext(connectionContext));
	}

	public OperationComponent createOperationComponent(String operationName, ConnectionContext connectionContext) throws Exception {
		// The operation runs in a context joined to the caller's connection. Its configurator
		// context is built with a null connection, so configuration in init cannot reach the
		// connection's resources, options or attributes.
		return new OperationComponentImpl(getOperationFactory(operationName), newContext(connectionContext), newContext(null));
	}

	public ResourceComponent createResourceComponent(String resourceName, ConnectionContext connectionContext) throws Exception {
		return new ResourceComponentImpl(getResourceFactory(resourceName), newContext(connectionContext));
	}

	public OperationConfiguratorComponent createOperationConfiguratorComponent(String operationName,
			ConnectionContext connectionContext, Map env) throws Exception {
		return new ConfiguratorComponentImpl(getOperationFactory(operationName), newContext(connectionContext));
	}

	public ResourceConfiguratorComponent createResourceConfiguratorComponent(String resourceName,
			ConnectionContext connectionContext, Map env) throws Exception {
		return new ConfiguratorComponentImpl(getResourceFactory(resourceName), newContext(connectionContext));
	}

	/**
	 * Every call makes a new context; only the module context is shared, and connectionContext may
	 * be null.
	 */
	private OperationContextImpl newContext(ConnectionContext connectionContext) {
		return new OperationContextImpl(context, connectionContext);
	}

	private OperationFactory getOperationFactory(String operationName) throws Exception {
		checkAvailable();
		OperationFactory factory = operationFactories.get(operationName);
		// An unknown name is reported with the module name, e.g. module "csv" and operation
		// "write".
		if (factory == null) {
			throw new DataProcessingException(Messages.getString("operation.not.found", moduleName, operationName)); //$NON-NLS-1$
		}
		return factory;
	}

	private ResourceFactory getResourceFactory(String resourceName) throws Exception {
		checkAvailable();
		ResourceFactory factory = resourceFactories.get(resourceName);
		if (factory == null) {
			throw new DataProcessingException(Messages.getString("resource.not.found", moduleName, resourceName)); //$NON-NLS-1$
		}
		return factory;
	}

	private void checkAvailable() throws PlugInException {
		// The original failure is attached as the cause, so its stack trace stays visible to the
		// caller.
		if (refusal != null) {
			throw new DataProcessingException(Messages.getString("module.refused", moduleName, String.valueOf(refusal.getMessage())), refusal); //$NON-NLS-1$
		}
	}
}
