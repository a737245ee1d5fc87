/*
 * Creates database resources for Oracle OCI connections and runs a connection test for the
 * configuration dialog. Each step of getting a connection is a pluggable action held in a field
 * with a getter and a setter. Both createResource and the test handler first ask the is-XA action.
 * Then they either fetch an XAConnection, or combine the driver, URL and connection properties
 * from three separate actions. The constructor installs the Oracle escape, fetch-size and
 * procedure actions on the base factory. Every call reads the action fields afresh, so a setter
 * takes effect on the next resource or test.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.db.oracle_oci.OciActions.OCIGetDriver;
import com.zenlatix.ds.dp.modules.adapter.db.oracle_oci.OciActions.OCIGetXAConnection;
import com.zenlatix.ds.dp.modules.adapter.db.oracle_oci.OciActions.OCIIsXAConnection;
import com.zenlatix.ds.dp.modules.adapter.db.oracle_oci.OciActions.OCIToConnectionInfo;
import com.zenlatix.ds.dp.modules.adapter.db.oracle_oci.OciActions.OCIToConnectionURL;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleCreateProcedureInputValuesAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleCreateProcedureOutputValuesAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleEscapeTableColumnNameAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleEscapeTableNameAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleGetFetchSizeAction;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleToCallableOutputDSTypesAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceFactoryImpl;
import com.zenlatix.ds.dp.spi.ActionParameter;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.XAConnection;

public abstract class OCIConnectionResourceFactory extends
    DBResourceFactoryImpl {

  public OCIConnectionResourceFactory(DataProcessingModuleContext context)
      throws Exception {
    super(context);

    // Replaces the base factory's actions with Oracle versions; only the fetch-size action is
    // given the module context.
    setEscapeTableNameAction(new OracleEscapeTableNameAction());
    setEscapeTableColumnNameAction(new OracleEscapeTableColumnNameAction());
    setGetFetchSizeAction(new OracleGetFetchSizeAction(context));
    setToCallableOutputDSTypes(new OracleToCallableOutputDSTypesAction());
    setCreateProcedureInputValues(new OracleCreateProcedureInputValuesAction());
    setCreateProcedureOutputValues(new OracleCreateProcedureOutputValuesAction());
  }

  /**
   * Chooses XA or plain on each call, so the same factory can return either kind depending on the
   * configuration passed in. The XA branch hands an open XAConnection to OCIXAConnectionResource.
   * The plain branch passes driver, URL and properties without connecting here, leaving the
   * connect to OCIConnectionResource.
   */
  public Resource createResource(ResourceConfiguration conf,
      ResourceContext context) throws Exception {
    // check XA connection
    boolean isXAConnection = getIsXAConnectionAction().run(conf, context, this);
    if (isXAConnection) {
      XAConnection con = getGetXAConnectionAction()
          .run(conf, context, this);
      return new OCIXAConnectionResource(con, context, this, conf);
    } else {
      Driver driver = getGetDriverAction().run(conf, context, this);
      String url = getToConnectionURLAction().run(conf, context, this);
      Properties info = getToConnectionInfoAction().run(conf, context, this);
      return new OCIConnectionResource(driver, url, info, context, this, conf);
    }
  }

  // -------------------- OCIIsXAConnection --------------------

  private OCIIsXAConnection isXAConnectionAction = new OCIDefaultIsXAConnectionAction();

  public OCIIsXAConnection getIsXAConnectionAction() {
    return isXAConnectionAction;
  }

  public void setIsXAConnectionAction(OCIIsXAConnection newIsXAConnection) {
    isXAConnectionAction = newIsXAConnection;
  }

  // -------------------- OCIGetDriver --------------------

  private OCIGetDriver getDriverAction = new OCIDefaultGetDriverAction();

  private OCIToConnectionURL toConnectionURLAction = new OCIDefaultToConnectionURLAction();

  private OCIToConnectionInfo toConnectionInfoAction = new OCIDefaultToConnectionInfoAction();

  public OCIGetDriver getGetDriverAction() {
    return getDriverAction;
  }

  /**
   * Unlike setGetXAConnectionAction, this setter and the other action setters do no null check on
   * their argument.
   */
  public void setGetDriverAction(OCIGetDriver newGetDriverAction) {
    getDriverAction = newGetDriverAction;
  }

  // -------------------- OCIToConnectionURL --------------------
  public OCIToConnectionURL getToConnectionURLAction() {
    return toConnectionURLAction;
  }

  public void setToConnectionURLAction(
      OCIToConnectionURL newToConnectionURLAction) {
    toConnectionURLAction = newToConnectionURLAction;
  }

  // -------------------- OCIToConnectionInfo --------------------
  public OCIToConnectionInfo getToConnectionInfoAction() {
    return toConnectionInfoAction;
  }

  public void setToConnectionInfoAction(
      OCIToConnectionInfo newToConnectionInfoAction) {
    toConnectionInfoAction = newToConnectionInfoAction;
  }

  // -------------------- OCIGetXAConnection --------------------

  private OCIGetXAConnection getXAConnectionAction = new OCIDefaultGetXAConnectionAction();

  public OCIGetXAConnection getGetXAConnectionAction() {
    return getXAConnectionAction;
  }

  /**
   * Rejects null through Assert; it is the only setter in this class that checks its argument.
   */
  public void setGetXAConnectionAction(OCIGetXAConnection newGetXAConnectionAction) {
    Assert.notNull(newGetXAConnectionAction, "GetXAConnection");
    getXAConnectionAction = newGetXAConnectionAction;
  }

  // -------------------- ConnectTestAction --------------------

  protected ActionParameter createConnectTestActionParameter(String key) {
    // Wraps a new ConnectTestAction constraint as the parameter for the given key.
    ConnectTestAction constraint = new ConnectTestAction();
    return new ActionParameter(key, constraint);
  }

  /**
   * Tests a configuration by opening a connection the same way createResource does, then reports
   * the outcome as a dialog. Success gives code 0 with database and driver details; any failure
   * gives code 1 with the throwable. The finally block closes whichever connection was opened. It
   * is an inner class so it can read the factory's current actions through
   * OCIConnectionResourceFactory.this.
   */
  protected class ConnectTestActionHandler implements ParameterActionHandler {

    private final ResourceConfiguration conf;

    private final ResourceContext context;

    public ConnectTestActionHandler(ResourceConfiguration conf,
        ResourceContext context) {
      this.conf = conf;
      this.context = context;
    }

    public ParameterActionResponse actionPerformed(Object arg,
        ParameterObject parameter, Configurator configurator) throws Exception {
      ParameterActionResponse response = new ParameterActionResponse();

      Connection conn = null;
      XAConnection xaConn = null;
      try {
        // Code 0 marks success; the catch block uses 1 for failure.
        DialogResponse dialogResponse = new DialogResponse(0);

        boolean isXAConnection = getIsXAConnectionAction().run(conf, context,
            OCIConnectionResourceFactory.this);
        if (isXAConnection) {
          xaConn = getGetXAConnectionAction().run(conf, context,
              OCIConnectionResourceFactory.this);
          dialogResponse.setTitle(Messages
              .getString("OCIConnectionResourceFactory.2")); //$NON-NLS-1$
          // On the XA path the logical connection is only read for its metadata; no availability
          // check is run.
          dialogResponse.setMessage(informationMessage(xaConn
              .getConnection()));

          response.setActionResponse(dialogResponse);
        } else {
          Driver driver = getGetDriverAction().run(conf, context,
              OCIConnectionResourceFactory.this);
          String url = getToConnectionURLAction().run(conf, context,
              OCIConnectionResourceFactory.this);
          Properties info = getToConnectionInfoAction().run(conf, context,
              OCIConnectionResourceFactory.this);

          conn = driver.connect(url, info);
          // Auto-commit is switched off before the availability check, so any work that check does
          // stays uncommitted and can be rolled back in the catch block.
          conn.setAutoCommit(false);
          // Any exception thrown here, or by connect, lands in the catch block and is reported as
          // a failed test rather than thrown to the caller.
          getCheckAvailabilityAction().run(conn, null);

          dialogResponse.setTitle(Messages
              .getString("OCIConnectionResourceFactory.connect.test.success.title")); //$NON-NLS-1$
          dialogResponse.setMessage(informationMessage(conn));

          response.setActionResponse(dialogResponse);
          // The URL is logged only at finest level, and only after a successful connect and check.
          if (context.log().isFinestEnabled()) {
            context.log().finest("Oracle OCI URL:" + url);
          }
        }
      } catch (Throwable t) {
        // Catching Throwable turns every failure, errors included, into a dialog response instead
        // of propagating it; the message shown is the throwable's own, which can be null.
        DialogResponse dialogResponse = new DialogResponse(1);
        dialogResponse.setTitle(Messages
            .getString("OCIConnectionResourceFactory.1")); //$NON-NLS-1$
        dialogResponse.setThrowable(t);
        dialogResponse.setMessage(t.getMessage());
        response.setActionResponse(dialogResponse);

        // The rollback runs only when the configured action returns true; a failed rollback is
        // logged as a warning and does not change the response.
        if (getRollbackIfSQLExceptionOccurredAction().run()) {
          try {
            conn.rollback();
          } catch (Exception ex) {
            context.log().fwarn("Rollback failed.", ex);
          }
        }
      } finally {
        // At most one of these is non-null, since each branch opens only one kind of connection.
        if (conn != null) {
          conn.close();
        }
        if (xaConn != null) {
          xaConn.close();
        }
      }

      return response;
    }

    /**
     * Builds the success text: two newlines, a heading with product name and version, then a
     * heading with driver name and version, then two more newlines. Both getters of a block run
     * before anything is appended, so if either fails that whole block is dropped. getMetaData
     * sits outside the try blocks, so its failure propagates. For example, product name N and
     * version V give the line "N (V)".
     */
    private String informationMessage(Connection conn) throws SQLException {
      String LF = "\n"; //$NON-NLS-1$
      DatabaseMetaData dbMetaData = conn.getMetaData();
      StringBuilder builder = new StringBuilder();
      builder.append(LF).append(LF);
      try {
        String databaseProductName = dbMetaData.getDatabaseProductName();
        String databaseProductVer = dbMetaData.getDatabaseProductVersion();
        builder
            .append(Messages.getString("OCIConnectionResourceFactory.3")).append(LF); //$NON-NLS-1$
        builder.append(databaseProductName).append(" (") //$NON-NLS-1$
            .append(databaseProductVer).append(")").append(LF); //$NON-NLS-1$
      } catch (Throwable t) {
        // nop
      }

      try {
        String driverName = dbMetaData.getDriverName();
        String driverVer = dbMetaData.getDriverVersion();
        // The leading newline, after the product line's own newline, leaves a blank line between
        // the two blocks.
        builder.append(LF).append(
            Messages.getString("OCIConnectionResourceFactory.6")).append(LF); //$NON-NLS-1$
        builder.append(driverName).append(" (") //$NON-NLS-1$
            .append(driverVer).append(")"); //$NON-NLS-1$
      } catch (Throwable t) {
        // nop
      }

      builder.append(LF).append(LF);

      return builder.toString();
    }
  }

}
