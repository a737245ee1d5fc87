/*
 * Wraps a reporting-server client, built from connection properties, as a lifecycle resource.
 * setup tries to log in when the client is not connected and ignores any failure. cleanup logs out
 * only when the client is connected and otherwise throws AlreadyClosedException. destroy drops the
 * client, so any later setup or cleanup throws IllegalStateException.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.AlreadyClosedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.Properties;

/**
 * <p/>
 * Reporting Server를 관리하는 Resource<br>
 */
public class ReportingServerResource implements Resource {
  private final Properties info;
  private final ResourceContext context;
  private final ResourceConfiguration conf;
  private final ReportingServerResourceFactory factory;

  /**
   * This field is built once in the constructor and cleared only by destroy; setup and cleanup
   * both depend on it being non-null.
   */
  private DrsumReportingServer reportingServer;

  ReportingServerResource(final Properties info, final ResourceContext context,
          final ResourceConfiguration conf, final ReportingServerResourceFactory factory) {
    Assert.notNull(info, "Properties"); //$NON-NLS-1$
    Assert.notNull(context, "ResourceContext"); //$NON-NLS-1$
    Assert.notNull(conf, "ResourceConfiguration");//$NON-NLS-1$

    this.info = info;
    this.context = context;
    this.conf = conf;
    this.factory = factory;

    // The factory supplies the HTTP client factory, so this line dereferences it even though it is
    // not checked like the other arguments.
    this.reportingServer = new DrsumReportingServer(info, factory.getClientFactory());
  }

  public DrsumReportingServer getReportingServer() {
    return reportingServer;
  }

  public ReportingServerResourceFactory getFactory() {
    return this.factory;
  }

  public void setup() throws Exception {
    if (this.reportingServer == null) {
      throw new IllegalStateException("DrsumReportingServer is null."); //$NON-NLS-1$
    }
    
    // 서버와 접속을 시도하고, 접속 실패 되어도 예외는 처리하지 않음
    if (!this.reportingServer.isConnected()){
      // A login failure is swallowed so that setup still succeeds. If the client stays
      // unconnected, the later cleanup throws AlreadyClosedException instead of logging out.
      try {
        // 서버와 인증을 수행 한다.
        this.reportingServer.connectServer();
      } catch (Exception err) {
        //아무 처리도 하지 않음 
      }
    }
  }

  public void cleanup() throws Exception {
    if (this.reportingServer == null) {
      throw new IllegalStateException("DrsumReportingServer is null."); //$NON-NLS-1$
    }

    if (!this.reportingServer.isConnected()){
      throw new AlreadyClosedException("Connection"); //$NON-NLS-1$
    }
    
    // After the check above, this branch is reached only when the client is connected.
    if (this.reportingServer != null && this.reportingServer.isConnected()) {
      // 서버 접속 정보 해제, 접속 실패의 경우에는 이 로직을 타지 않는다.
      this.reportingServer.terminateServer();
    }
  }

  public void destroy() throws Exception {
    reportingServer = null;
  }

  private void setCL() {
    final Thread ct = Thread.currentThread();
    ct.getContextClassLoader();
    ct.setContextClassLoader(getClass().getClassLoader());
  }
}
