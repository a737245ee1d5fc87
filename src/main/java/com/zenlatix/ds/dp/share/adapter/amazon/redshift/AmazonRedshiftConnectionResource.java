/*
 * Holds one JDBC connection inside a DAO that the subclass builds in createDao. The connection is
 * opened in the constructor with auto-commit off, so changes stay pending until commit. setup and
 * cleanup both probe the connection through the DAO. destroy closes it, and the transaction
 * resource maps commit and rollback onto the same DAO.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.amazon.redshift.dao.SQLDao;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public abstract class AmazonRedshiftConnectionResource
    implements Resource, Transactional {

  private final SQLDao dao;

  public AmazonRedshiftConnectionResource(
      ResourceConfiguration conf, ResourceContext context, Driver driver)
          throws InvalidPropertyConfigurationException, SQLException {
    // createDao is called during this constructor, before any subclass fields are initialized, so
    // implementations must not depend on their own instance fields.
    dao = createDao(createConnection(conf, driver), context.log());
  }

  @Override
  public void setup() throws Exception {
    dao.checkConnectAvailabilityByExecStatement();
  }

  @Override
  public void cleanup() throws Exception {
    dao.checkConnectAvailabilityByExecStatement();
  }

  @Override
  public void destroy() throws Exception {
    // Close resource.
    dao.close();
  }

  @Override
  public TransactionResource initTransactionResource() throws Exception {
    // begin has nothing to do because, with auto-commit off, a transaction is already open once
    // the connection exists. commit and rollback always return true, so any failure shows up as an
    // exception from the DAO.
    return new TransactionResource() {
      @Override
      public void begin() throws Exception {
        // Transaction has already started before establish connection.
      }
      @Override
      public boolean commit() throws Exception {
        dao.commit();
        return true;
      }
      @Override
      public boolean rollback() throws Exception {
        dao.rollback();
        return true;
      }
    };
  }

  private Connection createConnection(ResourceConfiguration conf, Driver driver)
      throws SQLException, InvalidPropertyConfigurationException {

    // Check property value.
    String propertyErrorMessage = ResourceUtil.propertyCheck(conf);
    // propertyCheck returns an empty string when the settings are valid, and any other text is
    // used as the exception message.
    if (!propertyErrorMessage.isEmpty()) {
      throw new InvalidPropertyConfigurationException(propertyErrorMessage);
    }

    String url = conf.getValue(Constant.Resource.KEY_URL).toString();
    Properties props = ResourceUtil.createConnectProperties(conf);
    Connection conn = driver.connect(url, props);
    // Under JDBC, Driver.connect returns null when the driver does not accept the URL, so that
    // case is turned into a SQLException here.
    if (conn == null) {
      throw new SQLException(Messages.getString("Error.Cnnection.Failed.Message"));
    }
    conn.setAutoCommit(false);
    return conn;
  }

  protected abstract SQLDao createDao(Connection conn, LoggingContext log);

  public SQLDao getDao() {
    return dao;
  }
}
