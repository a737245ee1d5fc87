package com.zenlatix.ds.dp.modules.adapter.db.xa_oracle11g;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.XAConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.XATransactional;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

import oracle.jdbc.driver.OracleConnection;

/**
 * Oracle 11g XA 리소스
 */
class XAOracle11gConnectionResource extends DBResourceImpl implements
    XATransactional {

  // 리소스 설정 정보
  private ResourceConfiguration conf;

  // DB 커넥션
  private OracleConnection con;

  // XA 커넥션
  private XAConnection xaCon;

  // XA 리소스
  private XAResource xaRes;

  /**
   * Statement 캐시 사이즈 설정을 한다.
   * @param context Resource context
   * @param factory BasicResourceFactory
   * @param conf Connection configuration
   */
  XAOracle11gConnectionResource(XAConnection xaCon, ResourceContext context,
      XAConnectionResourceFactory factory,
      ResourceConfiguration conf, int stmtCacheSize) throws SQLException {
    super(context, factory, conf);
    Assert.notNull(xaCon, "XAConnection");
    this.xaCon = xaCon;
    this.xaRes = xaCon.getXAResource();
    // The cast requires the driver's connection to be an OracleConnection, because statement
    // caching uses its methods.
    this.con = (OracleConnection) xaCon.getConnection();
    this.conf = conf;
    // Commit and rollback go through the XAResource, so auto-commit is turned off before the
    // connection is used.
    con.setAutoCommit(false);
    setStatementCacheSize(stmtCacheSize);
  }
  
  /**
   * XA Resource 객체를 반환한다.
   * @return XA Resource
   */
  public XAResource initXAResource() {
    return xaRes;
  }
  
  /**
   * @see com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl#getRawConnection()
   */
  protected Connection getRawConnection() {
    // con is null only after closeRawConnection has run.
    if (con == null) {
      throw new AlreadyClosedException("XAConnection");
    }
    return con;
  }
  
  /**
   * @see com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl#closeRawConnection()
   */
  protected void closeRawConnection() throws SQLException {
    // The nested finally blocks close xaCon even when con.close() throws. Nulling the fields makes
    // a second call do nothing and makes getRawConnection throw AlreadyClosedException.
    if (xaCon != null) {
      try {
        if (con != null) {
          try {
            con.close();
          }
          finally {
            con = null;
          }
        }
      }
      finally {
        try {
          xaCon.close();
        }
        finally {
          this.xaCon = null;
          this.xaRes = null;
        }
      }
    }
  }
  
  /**
   * Get User
   */
  public String getUser() {
    return conf.getValue("USER").toString("");
  }

  /**
   * Get Password
   */
  public String getPassword() {
    Configuration.Value passwordValue = conf.getValue("PASSWORD");
    if (passwordValue.isEncrypted()) {
      try {
        return passwordValue.decryptPassword();
      } catch (Exception e) {
        // If decryption fails, the error is passed on to the caller.
        throw new IllegalStateException("PASSWORD could not be decrypted", e);
      }
    } 
    return passwordValue.toString();
  }

  /**
   * @see com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl#isXAResouce()
   */
  public boolean isXAResouce() {
    return true;
  }
  
  /**
   * Prepared Statement 의  cache size 를  
   * Connection 레벨에서 적용한다.
   * 
   * @param stmtCacheSize stmt  cache size
   */
  private void setStatementCacheSize(int stmtCacheSize) {
    boolean isSuccess = true;
    // Sizes below 1, including the factory default of 0, leave the driver's caching settings
    // unchanged.
    if (stmtCacheSize < 1) {
      return;
    }
    try {
      con.setImplicitCachingEnabled(true);
      con.setStatementCacheSize(stmtCacheSize);
    } 
    catch (Throwable t) {
      // 캐시 설정에 실패하면 경고를 남기고 캐시를 끈다.
      isSuccess = false;
      getContext().log().warn(Messages.getString("XAOracle11gConnectionResource.message.stmtCache.disabled"), t);
      // Setting the size to 0 turns caching off even if implicit caching was already enabled. A
      // failure here is ignored so that the original warning stands.
      try { con.setStatementCacheSize(0); } catch (SQLException dummy) {}
    }
    if (isSuccess) {
      if (getContext().log().isFinestEnabled()) {
        getContext().log().finest(Messages.getString("XAOracle11gConnectionResource.message.stmtCacheSize", new Object[] {Integer.valueOf(stmtCacheSize)}));
      }
    }
  }

}
