/*
 * Plugs a Lotus Notes connection into the resource framework. It describes the resource with a
 * label, the default type "globalresource" and pooling support. It builds a configurator with an
 * optional host field, a required database field and a connect-test action, and it creates a
 * LotusNotesConnectionResource from the configured HOST and DATABASE values. The connect test gets
 * connection properties from the ToConnectionInfo action, opens a LotusNotesServer, checks it with
 * the CheckConnAvailability action and reports the outcome as a dialog. The handler reaches both
 * actions through their public getters, so a subclass can override either strategy.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.DefaultCheckConnAvailabilityAction;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.DefaultToConnectionInfoAction;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.resource.NotesResourceFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.util.Properties;

public class LotusNotesConnectionResourceFactory extends
		NotesResourceFactory {

	public static final String KEY_RESOURCE_NOTES = "NOTES";

	public static final String RESOURCE_NAME = "notes";

	/**
	 * Turns the configuration into connection Properties; the connect test reads the "HOST" and
	 * "DATABASE" entries from its result.
	 */
	private Actions.ToConnectionInfo toConnectionInfoAction = new DefaultToConnectionInfoAction();

	/**
	 * Checks an opened server; any exception it throws becomes the connect test's failure dialog.
	 */
	private Actions.CheckConnAvailability checkConnAvailability = new DefaultCheckConnAvailabilityAction();

	public String getResourceName() {
		return RESOURCE_NAME;
	}

	public ResourceMetaData getResourceMetaData(ResourceContext context)
			throws Exception {
		ResourceMetaData metaData = new ResourceMetaData(this, context);		
		metaData.setLabel(Messages.getString("LotusNotesConnectionResourceFactory.2"));
		metaData.setDefaultType("globalresource");
		metaData.setPoolSupported(true);		
		return metaData;
	}

	public ResourceConfigurator createResourceConfigurator(
			ResourceConfiguration conf, ResourceContext context)
			throws Exception {
		ResourceConfigurator configurator = new ResourceConfigurator(conf,
				context);
		Fillin host = new Fillin();
		host.setLabel(Messages.getString("LotusNotesConnectionResourceFactory.3"));
		// Host may be left blank; the connect test then builds the server from the database name
		// alone.
		host.setRequired(false);
		host.setShortcut("S");
		Fillin database = new Fillin();
		database.setLabel(Messages.getString("LotusNotesConnectionResourceFactory.4"));
		database.setRequired(true);
		database.setShortcut("D");
		// These keys must match the ones read back in createResource and by the connect test's
		// connection info.
		configurator.addSimpleParameter("HOST", host);
		configurator.addSimpleParameter("DATABASE", database);
		configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
		// The handler is registered under the same "CONNECT_TEST" key as the action parameter
		// added just above, which is how the two are linked.
		configurator.setActionHandler("CONNECT_TEST", new ConnectTestActionHandler(conf, context));
		return configurator;
	}		

	public Resource createResource(ResourceConfiguration conf,
			ResourceContext context) throws Exception {
		// Reads the values stored under the keys the configurator registers.
		String host = conf.getValue("HOST").toString();
		String database = conf.getValue("DATABASE").toString();
		return new LotusNotesConnectionResource(host, database, context, conf);
	}

	/**
	 * get the 'To Connection Info' action
	 * 
	 * @return ToConnectionInfo
	 */
	public Actions.ToConnectionInfo getToConnectionInfoAction(){
		return toConnectionInfoAction;
	}

	/**
	 * get the Check Connection Availability action
	 * 
	 * @return CheckConnAvailability
	 */
	public Actions.CheckConnAvailability getCheckConnAvailabilityAction(){
		return checkConnAvailability;
	}
	
	/**
	 * Runs the connect test for one configuration and context, using the enclosing factory's
	 * actions.
	 */
	protected class ConnectTestActionHandler implements ParameterActionHandler{
		private final ResourceConfiguration conf;
		private final ResourceContext context;
		public ConnectTestActionHandler(ResourceConfiguration conf, ResourceContext context){
			this.conf = conf;
			this.context = context;
		}
		
		/**
		 * Always returns a response carrying a dialog: code 0 with the success texts, or code 1
		 * with the exception's message and the throwable itself.
		 */
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			LotusNotesServer server = null;
			try{
				// The enclosing factory is passed along so the action can use it while building
				// the properties.
				Properties info = getToConnectionInfoAction().run(conf, context, LotusNotesConnectionResourceFactory.this);
				String host = info.getProperty("HOST");
				String databasename = info.getProperty("DATABASE");
				// A null or whitespace-only host, for example "  ", selects the constructor that
				// takes no host.
				if(host == null || host.trim().length()==0){
					server = new LotusNotesServer(databasename, context.log());
				}else{
					server = new LotusNotesServer(host, databasename, context.log());
				}

				// If the check throws, the success dialog below is never built and control goes to
				// the catch block.
				getCheckConnAvailabilityAction().run(server);
				
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("LotusNotesConnectionResourceFactory.1"));
				dialogResponse.setMessage(Messages.getString("LotusNotesConnectionResourceFactory.0"));
				response.setActionResponse(dialogResponse);
			}catch(Exception e){
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("LotusNotesConnectionResourceFactory.5"));
				dialogResponse.setMessage(e.getMessage());
				dialogResponse.setThrowable(e);
				response.setActionResponse(dialogResponse);
				// The finally block still runs before this return, so a server that was opened is
				// closed on failure too.
				return response;
			}finally{
				// Terminates the server only if it is still connected, on both the success path
				// and the failure path.
				if(server != null){
					if(server.isConnected()){
						server.terminateServer();
					}
					server = null;					
				}
			}
			return response;
		}
	}
	
	/**
	 * Protected so a subclass can supply a different constraint for the connect-test parameter.
	 */
	protected ActionParameter createConnectTestActionParameter(String key){
		ConnectTestAction constraint = new ConnectTestAction();
		return new ActionParameter(key, constraint);
	}
}
