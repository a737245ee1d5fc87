/*
 * Shows a remote configurator as local config elements. getElements and getElement fetch
 * marshalled parameters, unwrap them, and turn each into an Element subclass chosen by its
 * constraint, cached per key so repeated lookups return the same object and its listeners. Reads
 * go straight to the server. Each change also goes to the server, and the events it returns pass
 * through fire, which rebuilds them with the local element as source and delivers them to that
 * element's listeners. element and fire lock the container around the shared cache.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.ConfigEventListener;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A resource or operation configurator of the server seen from a client: its elements are made
 * from the parameters the server sends (by their constraint: resource, table, action or
 * information, else a property), every read and change goes to the server, and the events a
 * change caused there reach the listeners of the elements here.
 */
class ClientConfigElementContainer implements DataProcessingResourceConfigElementProvider,
		DataProcessingOperationConfigElementContainer {

	/**
	 * Target of every call; getIOConstraints casts it to the operation variant, so that method
	 * works only when an operation configurator was passed in.
	 */
	private final RemoteDataProcessingConfigurator remote;

	/**
	 * Filled lazily by element and read by fire to route events; keys never fetched here receive
	 * no events.
	 */
	private final Map<String, Element> elements = new HashMap<String, Element>();

	ClientConfigElementContainer(RemoteDataProcessingConfigurator remote) {
		this.remote = remote;
	}

	/**
	 * Unwraps a marshalled object and returns null for null. PlugInException, IOException and
	 * runtime exceptions pass through unchanged; any other exception is wrapped in
	 * PlugInException, so callers see only the declared types.
	 */
	private static Object get(RemoteDataProcessingMarshalledObject object) throws PlugInException, IOException {
		try {
			return object == null ? null : object.get();
		} catch (PlugInException | IOException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	public ParameterGroup[] getGroups() throws PlugInException, IOException {
		return (ParameterGroup[]) get(remote.getGroups());
	}

	public ConfigElement[] getElements(String groupKey) throws PlugInException, IOException {
		ConfigParam[] params = (ConfigParam[]) get(remote.getConfigParams(groupKey));
		// A null array from the server gives an empty result, not null.
		ConfigElement[] result = new ConfigElement[params == null ? 0 : params.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = element(params[i]);
		}
		return result;
	}

	public ConfigElement getElement(String key) throws PlugInException, IOException {
		ConfigParam param = (ConfigParam) get(remote.getConfigParam(key));
		// A key unknown to the server gives null, and nothing is cached.
		return param == null ? null : element(param);
	}

	private synchronized Element element(ConfigParam param) {
		Element element = elements.get(param.getKey());
		if (element == null) {
			PropertyConstraint c = param.getConstraint();
			// Resource and table constraints are tested first; action and information get a plain
			// Element with no value; anything else, including a null constraint, becomes a
			// Property.
			element = c instanceof ResourceConstraint ? new Resource(param) : c instanceof TableConstraint ? new Table(param)
					: c instanceof ActionConstraint || c instanceof InformationConstraint ? new Element(param) : new Property(param);
			// Once cached, an element keeps the class chosen from its first parameter, even if
			// later fetches bring a different constraint.
			elements.put(param.getKey(), element);
		}
		return element;
	}

	public Properties getProperties() throws PlugInException, IOException {
		return remote.getProperties();
	}

	public IOConstraints getIOConstraints() throws PlugInException, IOException {
		return (IOConstraints) get(((RemoteDataProcessingOperationConfigurator) remote).getIOConstraint());
	}

	public void close() throws PlugInException, IOException {
		remote.close();
	}

	/**
	 * Hands the events of a change on the server to the elements here they name.
	 */
	private synchronized ConfigEvent[] fire(ConfigEvent[] events) {
		// Events whose key has no cached element are skipped, but all events are returned so
		// callers can read their callbacks.
		for (ConfigEvent event : events) {
			Element element = elements.get(event.getKey());
			if (element != null) {
				element.notify(new ConfigEvent(element, event.getKey(), event.getCallback()));
			}
		}
		return events;
	}

	/** An element of the configurator on the server; as it is, an action or information element. */
	private class Element implements ConfigElement {

		private final ConfigParam param;

		private final List<ConfigEventListener> listeners = new ArrayList<ConfigEventListener>();

		Element(ConfigParam param) {
			this.param = param;
		}

		public String getKey() {
			return param.getKey();
		}

		public PropertyConstraint getFieldConstraint() {
			return param.getConstraint();
		}

		public ParameterObject getParameterObject() {
			// The client side has no parameter object, so every element here returns null.
			return null;
		}

		/**
		 * Runs the action on the server; returns what it gave to show (null when it failed, and
		 * the failure reaches the listeners).
		 */
		public Object actionPerformed(Object arg) throws PlugInException, IOException {
			Object response = null;
			// Only an event for this key whose callback is non-null and not a Throwable sets the
			// response; if several match, the last one wins.
			for (ConfigEvent event : fire(remote.actionPerformed(getKey(), arg))) {
				if (getKey().equals(event.getKey()) && event.getCallback() != null && !(event.getCallback() instanceof Throwable)) {
					response = event.getCallback();
				}
			}
			return response;
		}

		public void addListener(ConfigEventListener listener) {
			listeners.add(listener);
		}

		public void removeListener(ConfigEventListener listener) {
			listeners.remove(listener);
		}

		public void notify(ConfigEvent event) {
			// Iterates over a copy, so a listener may add or remove listeners inside updated
			// without a ConcurrentModificationException.
			for (ConfigEventListener listener : new ArrayList<ConfigEventListener>(listeners)) {
				listener.updated(event);
			}
		}
	}

	private class Property extends Element implements PropertyConfigElement {

		Property(ConfigParam param) {
			super(param);
		}

		public String getValue() {
			// Read from the server on every call; the value is not cached here.
			return ClientDataProcessingConnection.call(() -> remote.getValue(getKey()));
		}

		public void setValue(String value) {
			// Events returned for the change reach listeners through fire, including those of
			// other elements the change affected.
			ClientDataProcessingConnection.call(() -> fire(remote.setValue(getKey(), value)));
		}
	}

	private class Resource extends Element implements ResourceConfigElement {

		Resource(ConfigParam param) {
			super(param);
		}

		public String getReferenceName() {
			return ClientDataProcessingConnection.call(() -> remote.getReferenceName(getKey()));
		}

		public void setReferenceName(String referenceName) {
			ClientDataProcessingConnection.call(() -> fire(remote.setReferenceName(getKey(), referenceName)));
		}
	}

	private class Table extends Element implements TableConfigElement {

		Table(ConfigParam param) {
			super(param);
		}

		public String[][] getValues() {
			return ClientDataProcessingConnection.call(() -> remote.getTableValues(getKey()));
		}

		public void setValues(String[][] values) {
			ClientDataProcessingConnection.call(() -> fire(remote.setTableValues(getKey(), values)));
		}

		public void setValue(int row, int column, String value) {
			// Each table edit is a single server call whose resulting events are routed by fire.
			ClientDataProcessingConnection.call(() -> fire(remote.setTableValue(getKey(), row, column, value)));
		}

		public void insertRow(int row) {
			ClientDataProcessingConnection.call(() -> fire(remote.insertRow(getKey(), row)));
		}

		public void swap(int row1, int row2) {
			ClientDataProcessingConnection.call(() -> fire(remote.swap(getKey(), row1, row2)));
		}
	}
}
