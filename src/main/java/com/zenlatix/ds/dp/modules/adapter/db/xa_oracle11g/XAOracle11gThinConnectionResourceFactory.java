package com.zenlatix.ds.dp.modules.adapter.db.xa_oracle11g;

import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleXAThinConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import javax.sql.XAConnection;

/** 
 * Oracle 11g XA Resource Factory.
 */
public class XAOracle11gThinConnectionResourceFactory
  extends OracleXAThinConnectionResourceFactory {

  private static final String KEY_STMT_CACHE_SIZE = "statement.cachesize";
  private final int stmtCacheSize;

  /**
   * 
   * @param context DataProcess context
   * @throws Exception Initialize error occurs.
   */
  public XAOracle11gThinConnectionResourceFactory
    (DataProcessingModuleContext context) throws Exception {
    super(context);
    // Read once, and shared by every resource this factory creates. A missing property gives 0,
    // which leaves statement caching off.
    stmtCacheSize = getPropertyAsInt(KEY_STMT_CACHE_SIZE, 0);
  }

  /**
   * 리소스 메타데이터를 반환한다.
   */
  public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
    ResourceMetaData meta = new ResourceMetaData(this, context);
    meta.setLabel(Messages.getString("XAOracle11gThinConnectionResourceFactory.0"));
    meta.setDefaultType("globalresource");
    // Resources from this factory can be pooled.
    meta.setPoolSupported(true);
    return meta;
  }
  
  /**
   * 새로운 리소스 객체를 생성하여 반환한다.
   * @param conf 리소스 설정 정보
   * @param context 리소스 컨텍스트 정보
   * @return new Resource 객체
   * @throws Exception 예외 발생시
   */
  public Resource createResource(ResourceConfiguration conf, 
      ResourceContext context) throws Exception {
    
    // The new resource owns this XAConnection and closes it in closeRawConnection.
    XAConnection con = getGetXAConnectionAction().run(conf,context, this);
    return new XAOracle11gConnectionResource(con, context, this, conf, stmtCacheSize);
  }
}
