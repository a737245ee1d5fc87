/*
 * Builds and serves the configurator of one operation or one resource. The constructor chosen
 * leaves one of the two factory fields null. init uses the other to create the configurator over a
 * new ConfigurationImpl made from the given map, then fills in defaults. The getters and lock pass
 * straight through to that configurator, so init must run before them. The static prepare is also
 * called by the operation and resource components before they create their real object, so a
 * missing required value stops creation.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.Map;
import java.util.Properties;

/**
 * The configurator of an operation (with its inputs and outputs) or of a resource, made by its
 * factory over the given properties.
 */
class ConfiguratorComponentImpl implements OperationConfiguratorComponent, ResourceConfiguratorComponent {

	/**
	 * Null when built by the resource constructor; init and getOperationIO branch on this to pick
	 * the factory.
	 */
	private final OperationFactory operationFactory;
	private final ResourceFactory resourceFactory;
	private final OperationContextImpl context;
	/**
	 * Created anew by each init; applyDefaults writes into it and getProperties reads it back.
	 */
	private ConfigurationImpl conf;
	private Configurator configurator;

	ConfiguratorComponentImpl(OperationFactory factory, OperationContextImpl context) {
		this.operationFactory = factory;
		this.resourceFactory = null;
		this.context = context;
	}

	ConfiguratorComponentImpl(ResourceFactory factory, OperationContextImpl context) {
		this.operationFactory = null;
		this.resourceFactory = factory;
		this.context = context;
	}

	/**
	 * Marks password values as encrypted, orders table columns as their parameters do, and fills
	 * unset values with their constraint's initial value.
	 */
	static void applyDefaults(Configurator configurator, ConfigurationImpl conf) {
		for (ParameterObject param : configurator.getParameters()) {
			PropertyConstraint constraint = param.getConstraint();
			if (constraint instanceof PasswordFillin) {
				conf.setEncrypted(param.getKey());
			}
			if (param instanceof TableParameter) {
				conf.alignTable(param.getKey(), ((TableParameter) param).getColumns());
			}
			// Only a simple parameter with no raw value gets the constraint's initial value. The
			// test is for null, so a value already present, even an empty string, is kept.
			if (param instanceof SimpleParameter && conf.getRawString(param.getKey()) == null
					&& constraint != null && constraint.getInitialValue() != null) {
				conf.setValue(param.getKey(), constraint.getInitialValue());
			}
		}
	}

	/**
	 * Applies the defaults, then refuses a configuration that leaves a required simple or resource
	 * parameter empty.
	 */
	static void prepare(Configurator configurator, ConfigurationImpl conf) throws InvalidPropertyConfigurationException {
		// Defaults go in first, so a required parameter that has an initial value passes the check
		// below instead of being refused.
		applyDefaults(configurator, conf);
		for (ParameterObject param : configurator.getParameters()) {
			PropertyConstraint constraint = param.getConstraint();
			// Table parameters are not checked here. A parameter whose constraint is missing, not
			// required or disabled is not checked either.
			if ((param instanceof SimpleParameter || param instanceof ResourceParameter) && constraint != null
					&& constraint.isRequired() && constraint.isEnabled()) {
				String value = conf.getRawString(param.getKey());
				// A value of only blanks counts as empty: "  " trims to length 0 and is refused
				// like null.
				if (value == null || value.trim().length() == 0) {
					throw new InvalidPropertyConfigurationException(Messages.getString(
							"property.required", param.getKey(), context(constraint))); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Gives the constraint's label for the error message, or an empty string when it has none.
	 */
	private static String context(PropertyConstraint constraint) {
		return constraint.getLabel() == null ? "" : constraint.getLabel(); //$NON-NLS-1$
	}

	public void init(Map properties) throws Exception {
		// Each init replaces both the configuration and the configurator, so values set through an
		// earlier configuration are dropped.
		conf = new ConfigurationImpl(properties);
		if (operationFactory != null) {
			// The same OperationContextImpl serves both branches because it implements both
			// OperationContext and ResourceContext.
			configurator = operationFactory.createOperationConfigurator(conf, (OperationContext) context);
		} else {
			configurator = resourceFactory.createResourceConfigurator(conf, (ResourceContext) context);
		}
		applyDefaults(configurator, conf);
	}

	public OperationIO getOperationIO() throws Exception {
		// Null for a resource configurator. For an operation, every call asks the factory for a
		// new OperationIO over the current configuration.
		return operationFactory == null ? null : operationFactory.createOperationIO(conf, context);
	}

	public Configurator getConfigurator() {
		return configurator;
	}

	public ConfigurationImpl getConfigurationImpl() {
		return conf;
	}

	public ParameterObject[] getParameters() {
		return configurator.getParameters();
	}

	public ParameterGroup[] getGroups() {
		return configurator.getGroups();
	}

	public ParameterObject[] getGroupParams(String groupKey) {
		return configurator.getGroupParams(groupKey);
	}

	public ParameterObserver getObserver(String key) {
		return configurator.getObserver(key);
	}

	public ParameterActionHandler getActionHandler(String key) {
		return configurator.getActionHandler(key);
	}

	public void lock() {
		configurator.lock();
	}

	/**
	 * The whole configuration, tables included, as properties in the stored form
	 * <code>key::value</code>.
	 */
	public Properties getProperties() {
		return ConfigurationImpl.toStoredProperties(conf.toProperties());
	}

	public void close() throws Exception {
		// After close, the getters that pass through to the configurator throw
		// NullPointerException until init runs again.
		configurator = null;
	}
}
