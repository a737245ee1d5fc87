/*
 * Creates resources that take part in XA transactions. createResource asks the GetXAConnection
 * action for an XA connection and wraps it in an XAConnectionResource. The action must be set
 * through setGetXAConnectionAction before createResource or the connect test runs, since both call
 * it directly. The inner handler runs the connect test: it opens a separate XA connection, runs
 * the availability check on its logical connection and reads the database and driver names and
 * versions from the metadata. It then returns a dialog reporting success or the failure, and
 * closes the XA connection either way.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import javax.sql.XAConnection;

/**
 * Base of the resources that take part in XA (two-phase) transactions: the vendor action opens an
 * XA connection, whose XA resource the connection's transaction manager enlists.
 */
public abstract class XAConnectionResourceFactory extends DBResourceFactoryImpl {

	/**
	 * Vendor step that opens each XA connection; it stays null until it is set.
	 */
	private Actions.GetXAConnection getXAConnectionAction;

	public XAConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);
	}

	public Actions.GetXAConnection getGetXAConnectionAction() {
		return getXAConnectionAction;
	}

	public void setGetXAConnectionAction(Actions.GetXAConnection action) {
		this.getXAConnectionAction = action;
	}

	public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
		// The new resource owns the XA connection and closes it in its closeRawConnection.
		return new XAConnectionResource(getGetXAConnectionAction().run(conf, context, this), context, this, conf);
	}

	protected ActionParameter createConnectTestActionParameter(String key) {
		return new ActionParameter(key, new ConnectTestAction());
	}

	/**
	 * The connect test: opens an XA connection of its own, checks it and tells the database and
	 * driver, or the failure.
	 */
	protected class ConnectTestActionHandler implements ParameterActionHandler {

		private final ResourceConfiguration conf;
		private final ResourceContext context;

		public ConnectTestActionHandler(ResourceConfiguration conf, ResourceContext context) {
			this.conf = conf;
			this.context = context;
		}

		/**
		 * The form vendor factories use; the factory is the enclosing one.
		 */
		public ConnectTestActionHandler(XAConnectionResourceFactory factory, ResourceConfiguration conf, ResourceContext context) {
			// The factory argument is ignored, because the handler always works through the
			// enclosing factory instance.
			this(conf, context);
		}

		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
				throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			DialogResponse dialog;
			XAConnection xa = null;
			try {
				xa = getGetXAConnectionAction().run(conf, context, XAConnectionResourceFactory.this);
				// try-with-resources closes the logical connection before the finally block closes
				// the XA connection.
				try (Connection con = xa.getConnection()) {
					getCheckAvailabilityAction().run(con, null);
					DatabaseMetaData meta = con.getMetaData();
					// Code 0 is used for the success dialog here and 1 for the failure dialog.
					dialog = new DialogResponse(0);
					dialog.setTitle(Messages.getString("JDBCConnectionResourceFactory.ConnectionSucceeded.Title"));
					dialog.setMessage(Messages.getString("JDBCConnectionResourceFactory.ConnectionSucceeded.Message",
							meta.getDatabaseProductName(), meta.getDatabaseProductVersion(), meta.getDriverName(), meta.getDriverVersion()));
				}
			} catch (Throwable t) {
				// Any Throwable becomes a failure dialog that carries it, with an empty text when
				// it has no message.
				dialog = new DialogResponse(1);
				dialog.setTitle(Messages.getString("JDBCConnectionResourceFactory.ConnectionFailed.Title"));
				dialog.setMessage(Messages.getString("JDBCConnectionResourceFactory.ConnectionFailed.Message",
						t.getMessage() != null ? t.getMessage() : ""));
				dialog.setThrowable(t);
			} finally {
				// Runs whether or not the test succeeded; an exception from this close propagates
				// out of actionPerformed.
				if (xa != null) {
					xa.close();
				}
			}
			response.setActionResponse(dialog);
			return response;
		}
	}
}
