package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The parameters of a component over one configuration, in the order they were added, with their
 * groups, observers and action handlers. A parameter added without a group key goes to the
 * default group, which comes first; a locked configurator takes no more parameters.
 */
public class Configurator {

	/**
	 * The key of the group of the parameters added without one.
	 */
	public static final String DEFAULT_GROUP_KEY = "default"; //$NON-NLS-1$

	private final Configuration configuration;
	private final Map<String, ParameterObject> parameters = new LinkedHashMap<String, ParameterObject>();
	private final Map<String, ParameterGroup> groups = new LinkedHashMap<String, ParameterGroup>();
	private final Map<String, List<ParameterObject>> groupParams = new LinkedHashMap<String, List<ParameterObject>>();
	private final Map<String, ParameterObserver> observers = new LinkedHashMap<String, ParameterObserver>();
	private final Map<String, ParameterActionHandler> actionHandlers = new LinkedHashMap<String, ParameterActionHandler>();
	private boolean locked;

	protected Configurator(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	/**
	 * Takes a group of either generation; an old one is kept as a new group of the same key and
	 * label.
	 */
	public void addGroup(com.zenlatix.ds.common.dp.constraint.ParameterGroup group) {
		groups.put(group.getKey(), group instanceof ParameterGroup ? (ParameterGroup) group
				: new ParameterGroup(group.getKey(), group.getLabel()));
	}

	/**
	 * Registers the default group itself, so that it is the first of getGroups even before a
	 * parameter is added to it (a resource relabels it).
	 */
	protected void addDefaultGroup() {
		groups.put(DEFAULT_GROUP_KEY, new ParameterGroup(DEFAULT_GROUP_KEY, Messages.getString("Configurator.defaultGroup.label"))); //$NON-NLS-1$
	}

	public ParameterGroup[] getGroups() {
		List<ParameterGroup> list = new ArrayList<ParameterGroup>();
		if (groupParams.containsKey(DEFAULT_GROUP_KEY) && !groups.containsKey(DEFAULT_GROUP_KEY)) {
			list.add(new ParameterGroup(DEFAULT_GROUP_KEY, Messages.getString("Configurator.defaultGroup.label"))); //$NON-NLS-1$
		}
		list.addAll(groups.values());
		return list.toArray(new ParameterGroup[0]);
	}

	public ParameterObject[] getGroupParams(String groupKey) {
		List<ParameterObject> list = groupParams.get(groupKey);
		return list == null ? new ParameterObject[0] : list.toArray(new ParameterObject[0]);
	}

	/**
	 * Adds a parameter under its key, to the group of the given key (the default group when null).
	 */
	public void addParameter(String groupKey, ParameterObject parameter) {
		if (locked) {
			throw new IllegalStateException("Configurator is locked."); //$NON-NLS-1$
		}
		parameter.setConfiguration(configuration);
		parameters.put(parameter.getKey(), parameter);
		String key = groupKey == null ? DEFAULT_GROUP_KEY : groupKey;
		List<ParameterObject> list = groupParams.get(key);
		if (list == null) {
			list = new ArrayList<ParameterObject>();
			groupParams.put(key, list);
		}
		list.add(parameter);
	}

	public void addParameter(ParameterObject parameter) {
		addParameter(null, parameter);
	}

	public void addSimpleParameter(SimpleParameter parameter) {
		addParameter(null, parameter);
	}

	public void addSimpleParameter(String groupKey, SimpleParameter parameter) {
		addParameter(groupKey, parameter);
	}

	public void addSimpleParameter(String key, PropertyConstraint constraint) {
		addParameter(null, new SimpleParameter(key, constraint));
	}

	public void addSimpleParameter(String groupKey, String key, PropertyConstraint constraint) {
		addParameter(groupKey, new SimpleParameter(key, constraint));
	}

	public void addTableParameter(TableParameter parameter) {
		addParameter(null, parameter);
	}

	public void addTableParameter(String groupKey, TableParameter parameter) {
		addParameter(groupKey, parameter);
	}

	public void addActionParameter(ActionParameter parameter) {
		addParameter(null, parameter);
	}

	public void addActionParameter(String groupKey, ActionParameter parameter) {
		addParameter(groupKey, parameter);
	}

	public void addResourceParameter(ResourceParameter parameter) {
		addParameter(null, parameter);
	}

	public void addResourceParameter(String groupKey, ResourceParameter parameter) {
		addParameter(groupKey, parameter);
	}

	public void addResourceParameter(String key, ResourceConstraint constraint) {
		addParameter(null, new ResourceParameter(key, constraint));
	}

	public void addInformationParameter(InformationParameter parameter) {
		addParameter(null, parameter);
	}

	public void addInformationParameter(String groupKey, InformationParameter parameter) {
		addParameter(groupKey, parameter);
	}

	public void addInformationParameter(String key, InformationConstraint constraint) {
		addParameter(null, new InformationParameter(key, constraint));
	}

	/**
	 * The parameter of the key as the type the caller expects, or null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends ParameterObject> T getParameter(String key) {
		return (T) parameters.get(key);
	}

	public ParameterObject[] getParameters() {
		return parameters.values().toArray(new ParameterObject[0]);
	}

	public void setObserver(String key, ParameterObserver observer) {
		observers.put(key, observer);
	}

	public ParameterObserver getObserver(String key) {
		return observers.get(key);
	}

	public void setActionHandler(String key, ParameterActionHandler handler) {
		actionHandlers.put(key, handler);
	}

	public ParameterActionHandler getActionHandler(String key) {
		return actionHandlers.get(key);
	}

	public void lock() {
		locked = true;
	}

	/**
	 * The current plain values of the simple and resource parameters, by key; unset ones are left
	 * out.
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		for (ParameterObject param : parameters.values()) {
			String value = configuration.getRawString(param.getKey());
			if (value != null) {
				props.setProperty(param.getKey(), value);
			}
		}
		return props;
	}
}
