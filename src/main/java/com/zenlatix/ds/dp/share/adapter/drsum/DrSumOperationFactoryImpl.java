package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.Resource;

import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Base of the operation factories on a Dr.Sum EA connection: the connection's resource name
 * pattern and the adapter properties.
 */
public abstract class DrSumOperationFactoryImpl implements OperationFactory {

	private final String name;

	private final Properties properties;

	/**
	 * @param name the pattern of the connection resources offered
	 * @param properties the adapter properties (get.cursor.fetchsize...)
	 */
	protected DrSumOperationFactoryImpl(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}

	protected Properties getProperties() {
		return properties;
	}

	protected ResourceConstraint createResourceConstraint() {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstratint.Label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("ConnectionConstratint.Desc")); //$NON-NLS-1$
		constraint.setShortcut("o"); //$NON-NLS-1$
		constraint.setRequired(true);
		constraint.setResourceNameRegex(name);
		return constraint;
	}

	/**
	 * Invokes the method a dialog (the table viewer) names on the chosen connection resource and
	 * answers its return value.
	 */
	public static class MethodInvocationActionHandler implements ParameterActionHandler {

		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
				throws Exception {
			MethodInvocationParam param = (MethodInvocationParam) arg;
			OperationConfigurator config = (OperationConfigurator) configurator;
			Resource resource = config.getContext().getResource(
					config.getConfiguration().getValue(DrsumUtil.KEY_CONNECTION).toString());
			Method method = resource.getClass().getMethod(param.getMethodName(), param.getParameterTypes());
			ParameterActionResponse response = new ParameterActionResponse();
			response.setActionResponse(new MethodInvocationResponse(method.invoke(resource, param.getParameters())));
			return response;
		}
	}
}
