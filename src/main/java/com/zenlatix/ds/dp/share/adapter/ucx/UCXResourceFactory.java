/*
 * Abstract factory for a network connection resource described by a host, port, timeout and
 * keep-alive value. createResourceConfigurator builds the editing form and wires a connection test
 * to it. createResource reads the saved values, checks each one through getIntValue and passes
 * them to the subclass hook createUCXResource. Subclasses supply the label, the default port and
 * the concrete resource. The nested test handler opens a plain TCP socket to the entered host and
 * port and reports the outcome in a dialog.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.net.Socket;

public abstract class UCXResourceFactory  extends AbstractResourceFactory {

	public static final String RESOURCE_NAME = "ucx_connection"; //$NON-NLS-N$ 
	public static final String KEY_TEST = "KEY_TEST";
	public static final String KEY_HOST = "KEY_HOST";
	public static final String KEY_PORT = "KEY_PORT";
	public static final String KEY_TIMEOUT = "KEY_TIMEOUT";
	public static final String KEY_KEEPALIVE = "KEY_KEEPALIVE";
	
	/**
	 * Upper bound for the timeout, enforced both by the form constraint in createTimeout and by
	 * the range check in createResource.
	 */
	private static final int TIMEOUT_MAX_VALUE = 2147483;


	public String getResourceName() {
		return RESOURCE_NAME;
	}


	public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception{
		ResourceMetaData meta = new ResourceMetaData(this, context);
		meta.setLabel(getLabel());
		// Pooling is both reported as unsupported and switched off for this resource.
		meta.setPoolSupported(false);
		meta.setPoolDisabled(true);
		return meta;
	}


	public final Resource createResource(ResourceConfiguration conf,
			ResourceContext context)throws Exception {
		String host = conf.getValue(KEY_HOST).toString();
		// An empty host is rejected, and the error message ends with the Host label so the user
		// sees which field failed.
		if(host==null||host.isEmpty()){
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException")+Messages.getString("UCXResourceFactory.Host.Label"));
		}
		
		// A blank port falls back to getDefaultPort(). Any value from 1 to 65535 is
		// accepted.
		int port = getIntValue(conf.getValue(KEY_PORT), 1, 65535, getDefaultPort(), Messages.getString("UCXResourceFactory.Port.Label"));

		// A blank timeout becomes 0, and the accepted range is 0 to TIMEOUT_MAX_VALUE.
		int timeout = getIntValue(conf.getValue(KEY_TIMEOUT), 0, TIMEOUT_MAX_VALUE, 0, Messages.getString("UCXResourceFactory.Timeout.Label")); //$NON-NLS-N$
		
		// A blank keep-alive also becomes 0, and any non-negative int is accepted.
		int keepAlive = getIntValue(conf.getValue(KEY_KEEPALIVE), 0, Integer.MAX_VALUE, 0, Messages.getString("UCXResourceFactory.KeepAlive.Label"));		
		
		UCXResource resource = createUCXResource(host, port, timeout, keepAlive);
		return resource;	
	}
	
	/**
	 * Turns a configuration value into an int, using defaultValue when the text is blank. The
	 * default then goes through the same range check as a parsed value. The maximum is checked
	 * before the minimum, so for a port of "70000" the less-than message quotes 65535. For a
	 * timeout of "-5" the greater-than message quotes 0.
	 */
	private static int getIntValue(Configuration.Value value, int minValue, int maxValue, int defaultValue, String targetProperty)throws Exception{
		int intValue = 0;
		String stringValue = value.toString();
		if(stringValue!=null && !stringValue.isEmpty()){
			try{
				intValue = Integer.parseInt(stringValue);
			}catch(NumberFormatException e){
				// Non-numeric text reuses the greater-than message with minValue, so "abc" for the
				// port is reported as needing to be greater than 1.
				throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException.integer.greater.than", targetProperty, String.valueOf(minValue), stringValue));
			}
		}else{
			intValue = defaultValue;
		}
		
		if(intValue > maxValue) 
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException.integer.less.than", targetProperty, String.valueOf(maxValue), stringValue));
		if(intValue < minValue) 
			throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException.integer.greater.than", targetProperty, String.valueOf(minValue), stringValue));

		return intValue;
	}


	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context) throws Exception {
		// Registers the four editable fields and the test action. TestActionHandler is bound under
		// KEY_TEST, the same key createTest gives the action parameter, so pressing the test
		// control reaches that handler.
		ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
		configurator.addSimpleParameter(createHost());
		configurator.addSimpleParameter(createPort());
		configurator.addSimpleParameter(createTimeout());
		configurator.addSimpleParameter(createKeepAlive());
		configurator.addActionParameter(createTest());
		configurator.setActionHandler(KEY_TEST, new TestActionHandler());
		return configurator;		
	}	
	
	private SimpleParameter createHost() {
		Fillin constraint = new Fillin(); 
		constraint.setLabel(Messages.getString("UCXResourceFactory.Host.Label")); //$NON-NLS-N$
		// Host is the only field marked required.
		constraint.setRequired(true);
		constraint.setShortcut("S"); //$NON-NLS-N$
		return new SimpleParameter(KEY_HOST, constraint);
	}

	private SimpleParameter createPort() {
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(Messages.getString("UCXResourceFactory.Port.Label")); //$NON-NLS-N$
		constraint.setRequired(false);
		constraint.setAllowMax(true);
		constraint.setShortcut("P"); //$NON-NLS-N$
		// The form shows the same default port that createResource and the test handler fall back
		// to when the field is blank.
		constraint.setInitialValue(String.valueOf(getDefaultPort()));
		return new SimpleParameter(KEY_PORT, constraint);
	}

	private SimpleParameter createTimeout() {
		NaturalNumberFillin constraint = new NaturalNumberFillin(true);
		constraint.setLabel(Messages.getString("UCXResourceFactory.Timeout.Label")); //$NON-NLS-N$
		constraint.setRequired(false);
		// Matches the upper bound that createResource enforces for the timeout.
		constraint.setMaxValue(TIMEOUT_MAX_VALUE);
		constraint.setAllowMax(true);
		constraint.setShortcut("C"); //$NON-NLS-N$
		return new SimpleParameter(KEY_TIMEOUT, constraint);
	}
	
	private SimpleParameter createKeepAlive() {
		// No maximum is set on this form field. createResource itself allows values up to
		// Integer.MAX_VALUE.
		NaturalNumberFillin constraint = new NaturalNumberFillin(true);
		constraint.setLabel(Messages.getString("UCXResourceFactory.KeepAlive.Label")); //$NON-NLS-N$
		constraint.setRequired(false);
		constraint.setAllowMax(true);
		constraint.setShortcut("K"); //$NON-NLS-N$
		return new SimpleParameter(KEY_KEEPALIVE, constraint);
	}	
	
	private ActionParameter createTest() {
		ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter(KEY_TEST, constraint);
	}

	/**
	 * Hooks that each concrete subclass implements to name the resource, give its default port and
	 * build the resource from values that have passed the checks.
	 */
	protected abstract String getLabel();
	protected abstract int getDefaultPort();
	protected abstract UCXResource createUCXResource(String host, int port, int timeout, int keepAlive);
	
	/**
	 * Runs the connection test against the values currently in the configurator, without building
	 * a resource.
	 */
	private class TestActionHandler implements ParameterActionHandler{

		public ParameterActionResponse actionPerformed(Object arg,
				ParameterObject parameter, Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			ResourceConfigurator rc = (ResourceConfigurator)configurator;
			ResourceConfiguration conf = rc.getConfiguration();
			Socket socket = null;
			try {
				String host = conf.getValue(KEY_HOST).toString();
				if(host==null||host.equals("")){ //$NON-NLS-N$
					throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException")+Messages.getString("UCXResourceFactory.Host.Label"));
				}
				// Unlike createResource, the port here is trimmed but not range-checked.
				// Non-numeric text throws NumberFormatException, which the catch below turns into
				// a failure dialog.
				int port = getDefaultPort();
				String portString = conf.getValue(KEY_PORT).toString();
				if(portString!=null && !portString.isEmpty()){
					port = Integer.parseInt(portString.trim());
				}
				// Creating the socket connects at once, so an unknown host or a refused connection
				// throws here and is reported as a failure.
				socket = new Socket(host, port);
				socket.setTcpNoDelay(true);
				socket.setSoTimeout(0);
				// Code 0 is used on the success path and 1 on the failure path below.
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("UCXResourceFactory.connect.test.success.title"));
				dialogResponse.setMessage(Messages.getString("UCXResourceFactory.connect.test.success.msg"));
				response.setActionResponse(dialogResponse);		
			} catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("UCXResourceFactory.connect.test.fail.title"));
				dialogResponse.setMessage(t.getMessage());
				dialogResponse.setThrowable(t);
				response.setActionResponse(dialogResponse);
			} finally {
				// The socket is closed whether the test succeeded or not, and an exception from
				// close propagates out of actionPerformed.
				if (socket != null){
					socket.close();
				}
			}
			return response;
		}
		
	}
}
