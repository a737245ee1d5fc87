/*
 * Runs one operation against a Redshift connection resource in a fixed order. execute looks up the
 * resource named by the RESOURCE setting and takes its DAO, then calls valueCheck, exec and
 * putResultMap in turn. Any exception from those three steps is logged and rethrown as
 * OperationException together with resultMap, so entries a subclass stored before failing reach
 * the caller with the error.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.amazon.redshift.dao.SQLDao;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBaseOperation implements Operation {

  /**
   * Created once per instance and never cleared here, so calling execute again on the same object
   * keeps entries from the earlier run.
   */
  protected final Map<String, Object> resultMap = new HashMap<>();
  protected final OperationContext context;
  protected final OperationConfiguration conf;
  protected final LoggingContext log;
  protected AmazonRedshiftConnectionResource resource;
  protected SQLDao dao;

  public AbstractBaseOperation(
      OperationConfiguration configuration, OperationContext context) {
    this.conf = configuration;
    this.context = context;
    this.log = context.log();
  }

  @Override
  public Map<String, Object> execute(Map paramMap) throws Exception {
    String referenceName = String.valueOf(conf.getValue(Constant.Operation.KEY_RESOURCE));
    resource = (AmazonRedshiftConnectionResource) context.getResource(referenceName);
    // The lookup happens before the try block, so a missing resource reaches the caller as
    // ResourceNotFoundException without being wrapped or logged.
    if (resource == null) {
      throw new ResourceNotFoundException(referenceName);
    }
    // dao is set here on each execute, so subclasses may only use it from valueCheck, exec or
    // putResultMap.
    this.dao = resource.getDao();

    try {
      valueCheck();
      exec();
      putResultMap();
    } catch (Exception e) {
      log.error(Messages.getString("Error.Common.Exception", String.valueOf(e)));
      throw new OperationException(e, resultMap);
    }
    return resultMap;
  }

  @Override
  public void destroy() throws Exception {
    // NOP
  }

  protected abstract void valueCheck() throws Exception;
  protected abstract void exec() throws Exception;
  protected abstract void putResultMap() throws Exception;
}
