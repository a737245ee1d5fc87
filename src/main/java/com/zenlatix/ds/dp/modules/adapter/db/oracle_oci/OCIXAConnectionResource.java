/*
 * Wraps an already open XAConnection as a database resource that takes part in XA transactions.
 * The constructor takes the XA resource and the logical connection from it at once and turns off
 * auto-commit. closeRawConnection releases both connections. Afterwards getRawConnection throws
 * AlreadyClosedException and initXAResource returns null.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

public class OCIXAConnectionResource extends DBResourceImpl implements
    XATransactional {

  private XAConnection xaCon;

  private XAResource xaRes;

  private Connection con;

  private ResourceConfiguration conf;

  OCIXAConnectionResource(XAConnection xaCon, ResourceContext context,
      OCIConnectionResourceFactory factory, ResourceConfiguration conf)
      throws SQLException {
    super(context, factory, conf);
    Assert.notNull(xaCon, "XAConnection");
    this.xaCon = xaCon;
    this.xaRes = xaCon.getXAResource();
    this.con = xaCon.getConnection();
    this.conf = conf;
    // Auto-commit must be off so that commits and rollbacks on this connection are driven through
    // the XA resource.
    con.setAutoCommit(false);
  }

  public XAResource initXAResource() throws Exception {
    // Returns the resource captured in the constructor, or null once closeRawConnection has run.
    return xaRes;
  }

  protected Connection getRawConnection() {
    if (con == null) {
      throw new AlreadyClosedException("OCIConnection"); //$NON-NLS-1$
    }
    return con;
  }

  /**
   * Closes the logical connection before the XAConnection. The nested finally blocks null each
   * field even when a close throws, so a second call does nothing.
   */
  protected void closeRawConnection() throws SQLException {
    if (xaCon != null) {
      try {
        if (con != null) {
          try {
            con.close();
          } finally {
            con = null;
          }
        }
      } finally {
        try {
          xaCon.close();
        } finally {
          xaCon = null;
          xaRes = null;
        }
      }
    }
  }

  public String getUser() {
    return conf.getValue("USER").toString(""); //$NON-NLS-1$
  }

  public String getPassword() {
    Configuration.Value passwordValue = conf.getValue("PASSWORD");
    // As in OCIDefaultToConnectionInfoAction: if decryption fails, an exception is thrown rather
    // than returning the stored text.
    if (passwordValue.isEncrypted()) {
      try {
        return passwordValue.decryptPassword();
      } catch (Exception e) {
        throw new IllegalStateException("Stored password could not be decrypted", e); //$NON-NLS-1$
      }
    }
    // An unencrypted password is read with the same empty-string argument to toString that getUser
    // uses.
    return passwordValue.toString(""); //$NON-NLS-1$
  }

  public boolean isXAResouce() {
    return true;
  }
}
