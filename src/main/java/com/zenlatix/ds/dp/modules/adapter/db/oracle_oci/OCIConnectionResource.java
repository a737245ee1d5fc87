/*
 * Wraps one non-XA JDBC connection as a transactional database resource. The constructor opens the
 * connection at once from the given driver, URL and properties, and turns off auto-commit. Work
 * therefore stays open until the TransactionResource commits or rolls back. Both of those go
 * through getRawConnection, which throws once closeRawConnection has cleared the connection.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class OCIConnectionResource extends DBResourceImpl implements
    Transactional {

  private Connection con;

  private final Driver driver;

  private final String url;

  private final Properties info;

  OCIConnectionResource(final Driver driver, final String url,
      final Properties info, ResourceContext context,
      OCIConnectionResourceFactory factory, ResourceConfiguration conf)
      throws SQLException {
    super(context, factory, conf);
    Assert.notNull(driver, "Driver");
    Assert.notNullNorBlank(url, "URL");
    Assert.notNull(info, "info");

    this.driver = driver;
    this.url = url;
    this.info = info;

    // Logged before connecting, so a connect that fails still leaves its URL in the log.
    context.log().finfo(Res.getString(Res.JDBC_CONNECT, url));
    con = driver.connect(url, info);
    // With auto-commit off, the commit and rollback of the transaction resource below decide the
    // outcome of each unit of work.
    con.setAutoCommit(false);
  }

  public TransactionResource initTransactionResource() throws Exception {
    TransactionResource tr = new TransactionResource() {
      // A transaction starts implicitly on the first statement because auto-commit is off.
      public void begin() throws Exception {
        // no support
      }

      public boolean commit() throws Exception {
        getRawConnection().commit();
        return true;
      }

      public boolean rollback() throws Exception {
        getRawConnection().rollback();
        return true;
      }
    };
    return tr;
  }

  protected Connection getRawConnection() {
    if (con == null) {
      throw new AlreadyClosedException("OCIConnection");
    }
    return con;
  }

  protected void closeRawConnection() throws SQLException {
    if (con != null) {
      try {
        con.close();
      } finally {
        // Cleared in finally, so the resource counts as closed even when close throws; later use
        // then fails in getRawConnection.
        con = null;
      }
    }
  }

  public String getUser() {
    // Yields an empty string when the properties carry no user.
    return info.getProperty("user", "");
  }

  public String getPassword() {
    return info.getProperty("password", "");
  }
}
