/*
 * Builds JDBC connection resources and the configuration-screen helpers that go with them. Three
 * replaceable actions, each set to a default in the constructor, supply the driver, the connection
 * URL and the connection properties. Resource creation and the connection test both read these
 * actions through their getters each time, so swapping one with a setter affects later calls. The
 * nested observers react to parameter edits: one switches between an editable URL field and the
 * individual option fields, and the other rebuilds the URL from the current options.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * JDBCのリソースを作成するファクトリ<br>
 *
 */
public abstract class JDBCConnectionResourceFactory extends DBResourceFactoryImpl {

	public static final String KEY_URL = "URL";
	public static final String KEY_EDIT_URL = "EDIT_URL";


	/**
	 * The three action fields are never null after construction unless a setter is given null,
	 * which would make createResource and the handlers fail when they call run.
	 */
	private Actions.GetDriver getDriverAction;
	private Actions.ToConnectionURL toConnectionURLAction;
	private Actions.ToConnectionInfo toConnectionInfoAction;


	public JDBCConnectionResourceFactory(DataProcessingModuleContext context) throws Exception {
		super(context);

        this.getDriverAction = new DefaultGetDriverAction();
        this.toConnectionURLAction = new DefaultToConnectionURLAction();
        this.toConnectionInfoAction = new DefaultToConnectionInfoAction();
	}

    /**
     * Drivierを機種固有の方法で取得するアクションです．<br>
     *
     * @return
     */
    public Actions.GetDriver getGetDriverAction() {
        return getDriverAction;
    }

    /**
     * Drivierを機種固有の方法で取得するアクションを変更します．<br>
     *
     * @param newGetDriverAction
     */
    public void setGetDriverAction(Actions.GetDriver newGetDriverAction) {
        this.getDriverAction = newGetDriverAction;
    }

    /**
     * 機種固有のコネクションURLを設定するアクションです．<br>
     *
     * @return
     */
    public Actions.ToConnectionURL getToConnectionURLAction() {
        return toConnectionURLAction;
    }

    /**
     * 機種固有のコネクションURLを設定するアクションを変更します．
     *
     * @param newToConnectionURLAction
     */
    public void setToConnectionURLAction(Actions.ToConnectionURL newToConnectionURLAction) {
        this.toConnectionURLAction = newToConnectionURLAction;
    }

	/**
	 * @return the toConnectionInfoAction
	 */
	public Actions.ToConnectionInfo  getToConnectionInfoAction() {
		return toConnectionInfoAction;
	}

	/**
	 * @param toConnectionInfoAction the toConnectionInfoAction to set
	 */
	public void setToConnectionInfoAction(Actions.ToConnectionInfo  toConnectionInfoAction) {
		this.toConnectionInfoAction = toConnectionInfoAction;
	}

    @Override
    public String getResourceName() {
        return "jdbc_connection";
    }


    /**
     * データベースコネクションを取得します．<br>
     *
     * @return
     * @throws Exception
     */
    @Override
    public Resource createResource(ResourceConfiguration conf, ResourceContext context) throws Exception {
        // Driver, URL and properties are resolved in that order. Each action receives this factory
        // as its third argument, so a replacement action can read factory state.
        Driver driver = getGetDriverAction().run(conf, context, this);
        String url = getToConnectionURLAction().run(conf, context, this);
        Properties info = getToConnectionInfoAction().run(conf, context, this);

        Resource res = new JDBCConnectionResource(driver, url, info, context, this, conf);
		return res;
    }

    protected ActionParameter createConnectTestActionParameter(String key) {
    	ConnectTestAction constraint = new ConnectTestAction();
    	return new ActionParameter(key, constraint);
    }

    protected boolean isEditUrl(ResourceConfiguration conf) {
    	// Only the exact text "true" (case-sensitive) counts as edit mode, because it is compared
    	// with Boolean.TRUE.toString(); "TRUE" or "yes" mean false.
    	return Boolean.TRUE.toString().equals(conf.getValue(KEY_EDIT_URL).toString());
    }

    /**
     * 接続テストを行うアクションの定義です．<br>
     *
     */
    protected class ConnectTestActionHandler implements ParameterActionHandler {

    	private final ResourceConfiguration conf;
    	private final ResourceContext context;

    	public ConnectTestActionHandler(ResourceConfiguration conf,ResourceContext context) {
    		this.conf = conf;
    		this.context = context;
    	}

    	/**
    	 * The form vendor factories use; the factory is the enclosing one.
    	 */
    	public ConnectTestActionHandler(JDBCConnectionResourceFactory factory, ResourceConfiguration conf, ResourceContext context) {
    		// The factory argument is not stored; the actions come from the enclosing instance
    		// that created this handler.
    		this(conf, context);
    	}

		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
				throws Exception {

			ParameterActionResponse response = new ParameterActionResponse();
			Connection conn = null;

			try {
				Driver driver = getGetDriverAction().run(conf, context, JDBCConnectionResourceFactory.this);
				String url = getConnectTestUrl();
				Properties info = getToConnectionInfoAction().run(conf, context, JDBCConnectionResourceFactory.this);
				// Connects straight through the Driver rather than through DriverManager, so the
				// driver does not need to be registered. Auto-commit is turned off before the
				// availability check runs.
				conn = driver.connect(url, info);
				conn.setAutoCommit(false);

				getCheckAvailabilityAction().run(conn, null);

				DatabaseMetaData dbMetaData = conn.getMetaData();
				String productName = dbMetaData.getDatabaseProductName();
				String productVer = dbMetaData.getDatabaseProductVersion();
				String driverName = dbMetaData.getDriverName();
				String driverVer = dbMetaData.getDriverVersion();

				// Code 0 marks success here and 1 marks failure in the catch block. The four
				// metadata values fill the message placeholders in order.
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("JDBCConnectionResourceFactory.ConnectionSucceeded.Title"));
				dialogResponse.setMessage(
						MessageFormat.format(
								Messages.getString("JDBCConnectionResourceFactory.ConnectionSucceeded.Message"),
								productName, productVer, driverName, driverVer));

				response.setActionResponse(dialogResponse);
			}catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("JDBCConnectionResourceFactory.ConnectionFailed.Title"));
				dialogResponse.setMessage(
						MessageFormat.format(
								Messages.getString("JDBCConnectionResourceFactory.ConnectionFailed.Message"),
								t.getMessage() != null ? t.getMessage() : ""));
				dialogResponse.setThrowable(t);

				response.setActionResponse(dialogResponse);

				// The rollback is attempted only when the inherited action allows it, and a
				// rollback failure is only logged so the failure dialog is still returned.
				boolean rollbackIfSQLExceptionOccurred = getRollbackIfSQLExceptionOccurredAction().run();
				if (rollbackIfSQLExceptionOccurred) {
					try {
						conn.rollback();
					}catch(Exception rollbackException) {
						context.log().fwarn( "Rollback failed.", rollbackException);
					}
				}

				// The finally block still closes the connection before this return completes. If
				// close throws, that exception leaves the method in place of the response.
				return response;
			}finally {
			    if (conn != null) {
			    	conn.close();
			    }
			}

			return response;
		}

		/**
		 * A subclass can override this method to test against a URL other than the one the
		 * configured action builds.
		 */
		protected String getConnectTestUrl() throws Exception {
			return getToConnectionURLAction().run(conf, context, JDBCConnectionResourceFactory.this);
		}

	}

    /**
     * オプションURLの編集ボタンが選択された場合、
     * URLの編集可/不可を切り替えるための定義です．<br>
     *
     */
    protected static class EditUrlObserver implements ParameterObserver {

    	private final String[] keys;

    	public EditUrlObserver(String ... keys) {
    		this.keys = keys;
    	}

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			// With keys {"HOST","PORT"} and the value "true", HOST and PORT are disabled and URL
			// is enabled. Any other value reverses this. Keys the configurator does not know are
			// skipped.
			boolean editUrl = Boolean.TRUE.toString().equals(((SimpleParameter) parameter).getCurrentValue());

			for(String key : keys) {
				ParameterObject param = configurator.getParameter(key);
				if (param != null) {
					param.getConstraint().setEnabled(!editUrl);
				}
			}

			ParameterObject url = configurator.getParameter(KEY_URL);
			// URL is handled after the listed keys, so its state follows editUrl even if KEY_URL
			// is also among the keys.
			url.getConstraint().setEnabled(editUrl);

			// Returns the names whose state changed, for example {"HOST","PORT","URL"}, so the
			// caller can refresh them.
			return Stream.concat(Arrays.stream(keys), Stream.of(KEY_URL)).toArray(String[]::new);
		}

    }

    /**
     * オプション情報が更新されたときに、URLを更新する定義です．<br>
     *
     */
    protected class UpdateUrlObserver implements ParameterObserver {

    	/**
    	 * Holds the last value that triggered a rebuild. Comparing against it keeps repeated
    	 * notifications with the same value from regenerating the URL.
    	 */
    	private String prev = "";

    	public UpdateUrlObserver(String value) {
    		prev = value;
    	}

    	/**
    	 * The form vendor factories use; the factory is the enclosing one.
    	 */
    	public UpdateUrlObserver(JDBCConnectionResourceFactory factory, String value) {
    		this(value == null ? "" : value);
    	}

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator)
				throws Exception {

			String current = ((SimpleParameter)parameter).getCurrentValue();
			if (prev.equals(current)) {
				// An empty result means no parameter needs refreshing.
				return new String[0];
			}

			// Assumes the configurator is a ResourceConfigurator, because the URL action needs its
			// configuration and context.
			ResourceConfigurator rc = (ResourceConfigurator)configurator;
			ResourceConfiguration conf = rc.getConfiguration();
			ResourceContext context = rc.getContext();

			String url = getToConnectionURLAction().run(conf, context, JDBCConnectionResourceFactory.this);

			SimpleParameter urlParam = (SimpleParameter)configurator.getParameter(KEY_URL);
			urlParam.setNewValue(url);

			// prev is updated only after the new URL has been set. If the action throws, the next
			// notification with the same value tries again.
			prev = current;

			return new String[] { KEY_URL };

		}

    }

}
