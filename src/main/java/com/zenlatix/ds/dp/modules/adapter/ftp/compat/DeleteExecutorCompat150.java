/*
 * Runs the older delete behaviour row by row over the PATH_CONFIG table. For each of the first
 * getRowIndex rows it builds a LocalPathname and a RemotePathname, and resolves the row's
 * DATA_TYPE string to a DataType. It passes these with the FORCE flag to the inherited
 * putFileCompat150. All rows report into one FTPSchema, which is returned.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceProperty;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * 削除オペレーションを実行する実行クラスです。<br/>
 */
public class DeleteExecutorCompat150 extends PutFTPDataExecutor {

  /**
   * コンストラクタ。
   * @param client FTPクライアント
   * @param context OperationContext
   * @param conf OperationConfiguration
   * @param schemaConfiguration FTPSchemaConfiguration
   */
  public DeleteExecutorCompat150(FTPClient client, OperationContext context, OperationConfiguration conf
      , FTPSchemaConfiguration schemaConfiguration) {
    super(client, context, conf, schemaConfiguration);
  }

  /**
   * FTPオペレーションを実行します。
   * @param log ロガー
   * @return スキーマ
   * @throws Exception 例外
   */
  public FTPSchema execute(LoggingContext log) throws Exception {

    // The schema is built from the client's host, port and user only, without the schema
    // configuration the other delete executor passes.
    FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName());
    // FORCE is read once and applies to every row.
    boolean isForce = ForceProperty.getValue(conf);

    // getRowIndex sets how many table rows are processed; 0 yields an empty schema.
    final int length = getRowIndex();

    for (int n = 0; n < length; n++) {
      LocalPathname localPath =
          new LocalPathname(getContext(), conf.getTable("PATH_CONFIG").getValue(n, "LOCAL_PATH").toString());
      RemotePathname remotePath =
          new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());

      // DATA_TYPE is stored per row, so rows in one run can use different data types.
      DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());

      putFileCompat150(schema, localPath, remotePath, dt, isForce, log);

    }
    return schema;
  }

}
