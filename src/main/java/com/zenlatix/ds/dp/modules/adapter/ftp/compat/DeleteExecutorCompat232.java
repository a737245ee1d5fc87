/*
 * Deletes remote entries over FTP for every row of the PATH_CONFIG table and records each outcome
 * in an FTPSchema. DIR_OPTION chooses between deleting only files (IGNORE, also used when the
 * option is unset) and removing directories too (RECURSIVE). DATE_OPTION decides whether entry
 * dates are collected. Each path's entry list is walked from the end. A failure on a single entry
 * is logged and recorded as NG, but socket errors and timeouts end the whole run. The result count
 * is taken from the schema after all rows are done.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * 削除オペレーションを実行する実行クラスです。<br/>
 */
public class DeleteExecutorCompat232 extends PutFTPDataExecutor {

  /**
   * コンストラクタ。
   * @param client FTPクライアント
   * @param context OperationContext
   * @param conf OperationConfiguration
   * @param schemaConfiguration FTPSchemaConfiguration
   */
  public DeleteExecutorCompat232(FTPClient client, OperationContext context, OperationConfiguration conf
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

    // ディレクトリオプションとデートオプションを取得
    String dirOptionValue = conf.getValue("DIR_OPTION").toString();
    String dateOptionValue = conf.getValue("DATE_OPTION").toString();

    int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
    boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);

    FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName(), getSchemaConfiguration());
    // The loop runs once per path row; with zero rows the returned schema is empty.
    final int length = getRowIndex();

    for (int n = 0; n < length; n++) {
      RemotePathname remotePath =
          new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());

      // 未設定の場合はファイルのみ削除とする
      if (directoryOption < 0) {
        // The reassignment changes the local variable, so the fallback to IGNORE applies to every
        // following row as well.
        directoryOption = DirectoryOption.IGNORE;
      }
      switch (directoryOption) {

        case DirectoryOption.IGNORE:
          deleteFile(schema, remotePath, false, needDateInfo, log);
          break;

        case DirectoryOption.RECURSIVE:
          deleteFile(schema, remotePath, true, needDateInfo, log);
          break;

        default:
          // Any other option value aborts the run with an exception, and later rows are not
          // processed.
          throw new AssertionException("not support directory operation value : " + directoryOption);
      }
    }
    setResultCount(schema.getResultCount());
    return schema;
  }

  /**
   * リモートのファイルを削除し、結果を転送結果スキーマに追加します。
   * 
   * @param schema
   *          転送結果スキーマ
   * @param remotePath
   *          リモートパス名
   * @param recursive
   *          再帰 true:する/false:しない
   * @param needDateInfo
   *          日付指定有無
   * @param log
   *          ロガー
   * @throws Exception
   *           例外
   */
  private void deleteFile(FTPSchema schema, RemotePathname remotePath, boolean recursive, boolean needDateInfo,
      LoggingContext log) throws Exception {

    Assert.notNull(remotePath, "remotePath");

    // A plain file path without a wildcard is never listed recursively, even under RECURSIVE.
    if (!remotePath.isDirectory(log) && !remotePath.hasWildcard()) {
      recursive = false;
    }

    // ファイルとディレクトリどちらも取得してくる
    CompatFileInfo[] list = remotePath.getFileInfoList(recursive, needDateInfo, log);
    // 中身から先に消すため末尾から処理する
    for (int i = list.length; i > 0; i--) {
      // For a list of three entries, i takes 3, 2, 1 and reads list[2], list[1], list[0].
      CompatFileInfo info = list[i - 1];
      // The "." and ".." entries, and entries whose type cannot be told, are skipped without a
      // schema row.
      if (info.isCurrentDirectory() || info.isParentDirectory() || !info.isSupportFileType()) {
        continue;
      }

      // A directory found while recursive is false is skipped without a schema row.
      if (info.isDirectory()) {
        // ディレクトリ
        if (recursive) {
          try {
            rmdir(info.getAbsolutePath(), log);
            // Directory rows are recorded with size -1.
            schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.DELETED.toString(), null,
                FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, info.getDate());
          } catch (SocketException se) {
            // Both socket exceptions are rethrown because a broken or timed-out connection stops
            // the run. SocketTimeoutException is not a SocketException subtype, so each needs its
            // own catch before the generic one.
            throw se;
          } catch (SocketTimeoutException ste) {
            throw ste;
          } catch (Exception ftpe) {
            // そのまま続行するための処置
            log.warn(ftpe.toString());
            schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.NG.toString(), null,
                FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, info.getDate());
          }
        }

      } else {
        // ファイル
        try {
          dele(info.getAbsolutePath(), log);
          // A file row records its size from info.getSize(), which is read only after dele has
          // returned.
          schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.DELETED.toString(), null,
              FTPSchema.SchemaConstants.FILE.toString(), info.getSize(), info.getDate());
        } catch (SocketException se) {
          throw se;
        } catch (SocketTimeoutException ste) {
          throw ste;
        } catch (Exception ftpe) {
          // そのまま続行するための処置
          log.warn(ftpe.toString());
          // A failed file is recorded as NG with size -1, and the loop moves on to the next entry.
          schema.addPathname(info.getAbsolutePath(), null, FTPSchema.SchemaConstants.NG.toString(), null,
              FTPSchema.SchemaConstants.FILE.toString(), -1L, info.getDate());
        }
      }
    }
  }

}
