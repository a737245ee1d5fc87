/*
 * Answers a validate-script command by finding a script in the requested local project and
 * checking each component's configuration against its field constraints. handleCommand picks the
 * script entry by ID, validateScript walks its components in order, and validateComponent builds
 * one validator per component through OperationConstraintValidator.newInstance. Data processing
 * call components get a configurator from a data processing connection, registered in
 * OperationConfiguratorCache for the length of the check. Registered script components get one
 * from ScriptComponentConnection. Both kinds share one walk over parameter groups and their
 * elements that stops at the first error.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.PropertiesUtil;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.constraint.FieldConstraintsUtil;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ComponentModel;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentConfigElementProvider;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentConnection;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.util.Properties;

public class ValidateScriptCommandHandler implements CommandHandler {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {

		// Gets parameter
		String repositoryPath = command.getParam("repositoryPath").getText();
		String scriptID = command.getParam("id").getText();
		LocalProjectManager localProjectManager = context.getLocalProjectManager();
		boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
		LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
		DataSpiderShell shell = context.getDataSpiderShell();

		// Creates Result
		Result result = new Result();

		// Gets scriptEntry
		for (ScriptEntry scriptEntry : project.getScriptEntries()) {
			// Only the first entry whose ID equals the requested id is validated, and later
			// duplicates are ignored. A null id equals no entry, so the loop falls through to
			// NOT_FOUND.
			if (scriptEntry.getID().equals(scriptID)) {

				// Validates script
				if (validateScript(shell, scriptEntry)) {
					// The result carries a single status parameter: OK when no component reports
					// an error, ERROR otherwise.
					result.addParam("status", Status.OK.toString());
				} else {
					result.addParam("status", Status.ERROR.toString());
				}

				// Returns result
				return result;
			}
		}

		// Warns of no matching script
		result.addParam("status", "NOT_FOUND");
		// Here the status holds the literal NOT_FOUND instead of a Status name.
		return result;
	}

	/**
	 * Components are checked in script order, and the first failure makes the whole script invalid
	 * without checking the rest. For example, if the second of five fails, components three to
	 * five are skipped. A script with no components is valid.
	 */
	private static boolean validateScript(DataSpiderShell shell, ScriptEntry scriptEntry) throws Exception {

		// Gets script body
		Script scriptBody = scriptEntry.getScript();

		// Validates each component in the script
		for (ProcessComponent component : scriptBody.getComponents()) {
			if (!validateComponent(shell, component)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A component counts as valid when no validator applies to it. This includes the case where
	 * building the validator threw and newInstance only logged a warning. Otherwise any severity
	 * other than ERROR passes.
	 */
	private static boolean validateComponent(DataSpiderShell shell, ProcessComponent component) throws Exception {

		// Creates Validator
		OperationConstraintValidator validator = OperationConstraintValidator.newInstance(shell, component);

		// Returns true when Validator is null. this means that no validation is necessary
		if (validator == null) {
			return true;
		}

		// Performs validations
		return validator.validate().getSeverity() != Status.ERROR;
	}

	/**
	 * OperationConstraintValidator
	 *
	 */
	private abstract static class OperationConstraintValidator {

		/**
		 * newInstance
		 *
		 * @param shell
		 * @param component
		 * @return {@link OperationConstraintValidator}
		 */
		public static OperationConstraintValidator newInstance(DataSpiderShell shell, ProcessComponent component) {

			// The data processing check runs first, so a DataProcessingCallComponent is never
			// looked up in the script component registry, which is keyed by the component class's
			// simple name. Any Throwable while building either validator, errors included, is
			// logged and yields null.
			try {

				// dataComponent
				if (component instanceof DataProcessingCallComponent) {
					return new DataProcessingOperationConstraintValidator(shell, component);

				// scriptComponent
				} else if (ScriptComponentConnection.getInstance().isRegisteredScriptComponentConfiguratorFactory(component.getClass().getSimpleName())) {
					return new ScriptOperationConstraintValidator(shell, component);
				}

			} catch (Throwable e) {
				// output log
				Res.log().warn(e.getMessage(), e);
			}

			// Returns null for other component
			return null;
		}

		/**
		 * validate
		 *
		 * @return {@link Status}
		 * @throws Exception
		 */
		public Status validate() throws Exception {

			// Gets grouping
			ParameterGroup[] parameterGroups;
			// Failures from the subclass lookup reach the caller as IllegalStateException.
			try {
				parameterGroups = getParameterGroups();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}

			// Validates each configElement
			for (ParameterGroup group : parameterGroups) {
				// Groups and elements are visited in the order the configurator returns them. The
				// first status with ERROR severity is returned as is, so at most one error is
				// reported.
				for (ConfigElement element : getElements(group.getKey())) {

					// validates propertyConfigElement
					if (element instanceof PropertyConfigElement) {
						// Property elements are validated against their own current value.
						PropertyConfigElement propertyConfigElement = (PropertyConfigElement) element;

						// Gets return value
						// Validates parameter
						Status status = FieldConstraintsUtil.validateValue(propertyConfigElement, propertyConfigElement.getValue());
						if (status.getSeverity() == Status.ERROR) {
							return status;
						}

					// validates tableConfigElement
					} else if (element instanceof TableConfigElement) {
						TableConfigElement tableConfigElement = (TableConfigElement) element;

						// The table is checked as a whole first, and its column values are checked
						// only when that check has no error.
						Status status = FieldConstraintsUtil.validateTable(tableConfigElement);
						if (status.getSeverity() == Status.ERROR) {
							return status;
						}
						status = FieldConstraintsUtil.validateColumnValue(tableConfigElement);
						if (status.getSeverity() == Status.ERROR) {
							return status;
						}

					// validates resourceConfigElement
					} else if (element instanceof ResourceConfigElement) {
						// Resource elements are validated by their reference name against the
						// element's field constraint. Element types other than property, table and
						// resource are not checked at all.
						ResourceConfigElement resourceConfigElement = (ResourceConfigElement) element;

						// Gets return value
						String referenceName = resourceConfigElement.getReferenceName();
						// Validates value
						Status status = FieldConstraintsUtil.validateValue(resourceConfigElement.getFieldConstraint(), referenceName);
						if (status.getSeverity() == Status.ERROR) {
							return status;
						}
					}
				}
			}
			// Reached only when no element gave ERROR severity, including when there are no groups
			// or no elements.
			return Status.STATUS_OK;
		}

		/**
		 * Subclasses supply groups and per-group elements from their own configurator. These
		 * methods declare no checked exceptions, so configurator failures are rethrown as
		 * IllegalStateException.
		 */
		abstract ParameterGroup[] getParameterGroups();

		abstract ConfigElement[] getElements(String groupKey);
	}

	/**
	 * Builds an operation configurator for the component's module and operation, then validates it
	 * inside a separate transaction. The configurator is registered under the session ID and
	 * component ID during construction and released by component ID when validate finishes, so the
	 * registration spans from construction to the end of validate.
	 */
	private static class DataProcessingOperationConstraintValidator extends OperationConstraintValidator {

		private final DataProcessingCallComponent dataComponent;
		private final DataProcessingConnection connection;
		private final DataProcessingOperationConfigElementContainer configurator;

		DataProcessingOperationConstraintValidator(DataSpiderShell shell, ProcessComponent component) throws Exception {

			// Gets moduleName and operationName
			dataComponent = (DataProcessingCallComponent) component;
			String moduleName = dataComponent.getModuleName();
			String operationName = dataComponent.getOperationName();
			String configuratorId = dataComponent.getID();

			// Gets configurator
			DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
			Properties props = component.getBaseAttributes().getProperties("operationProperties");
			connection = dpcManager.getConnection(null);
			// The transaction is rolled back in every case, because the connection is used here
			// only to create and register the configurator.
			connection.beginXATransaction();
			try {
				// Stored operation properties, when present, seed the configurator. An empty set
				// selects the overload without properties.
				if (props.size() > 0) {
					configurator = connection.createOperationConfigurator(moduleName, operationName, props);

				} else {
					configurator = connection.createOperationConfigurator(moduleName, operationName);
				}

				// registers Configurator
				OperationConfiguratorCache.registerOperationConfigurator(shell.getSessionID(), configuratorId, configurator, connection);

			} finally {
				connection.rollback();
			}
		}

		/**
		 * Runs the shared walk inside its own XA transaction that is always rolled back. The inner
		 * finally rolls back before the outer finally releases the cached configurator, and the
		 * release happens even when validation throws.
		 */
		@Override
		public Status validate() throws Exception {
			Status status;
			try {
				connection.beginXATransaction();
				try {
					status = super.validate();

				} finally {
					connection.rollback();
				}
			} finally {
				// releases Configurator
				OperationConfiguratorCache.releaseOperationConfigurator(dataComponent.getID());
			}
			return status;
		}

		@Override
		ParameterGroup[] getParameterGroups() {
			try {
				return configurator.getGroups();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		ConfigElement[] getElements(String groupKey) {
			try {
				return configurator.getElements(groupKey);

			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Validates a registered script component using a configurator built from its component model
	 * and its values converted to Properties. No transaction is opened and nothing is registered
	 * in a cache.
	 */
	private static class ScriptOperationConstraintValidator extends OperationConstraintValidator {

		private final ScriptComponentConfigElementProvider configurator;

		ScriptOperationConstraintValidator(DataSpiderShell shell, ProcessComponent component) throws Exception {

			// Gets configurator
			String componentName = component.getClass().getSimpleName();
			ScriptComponentConnection connection = ScriptComponentConnection.getInstance();
			ComponentModel model = connection.getComponentModel(componentName);
			Properties props = PropertiesUtil.toProperties(model, component);
			// A non-empty property set seeds the configurator, while an empty one uses the
			// overload without properties, the same choice the data processing validator makes.
			if (props.size() > 0) {
				configurator = connection.createScriptComponentConfigurator(shell, componentName, props);

			} else {
				configurator = connection.createScriptComponentConfigurator(shell, componentName);
			}
		}

		@Override
		ParameterGroup[] getParameterGroups() {
			try {
				return configurator.getGroups();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		ConfigElement[] getElements(String groupKey) {
			try {
				return configurator.getElements(groupKey);

			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
