/*
 * Collects and validates the settings of a put-file operation from the operation configuration and
 * the resource, and derives the file paths handed to UniConX/UCXS. The constructor draws two GIDs,
 * then checks the data file and, when output is enabled, the output file, converting each to a
 * local path through FilePathConverter. When a path has no local form, temporary names are built
 * instead: the data file under "/tmp/<GID>/<name>" and the output file as "<GID>.pdf". Later
 * getters read these stored paths or read values straight from the configuration, and the UCX log
 * path is built only when it is first requested.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * PutFileランタイムパラメータ取得クラス.<br/>
 * リソースクレデンシャルやリソースパラメータ,<br/>
 * ランタイムパラメータを扱い、適したインターフェースでパラメータを提供する.
 */
public class UCXAdapterPutFileRuntimeParameters {

  /**
   * Used only for host, port, timeout and keep-alive.
   */
  private final UCXResource resource;

  /**
   * Read again on each getter call; only the derived paths below are stored in fields.
   */
  private final OperationConfiguration conf;

  private final OperationContext context;

  /** UniConX/UCXSのログファイル名に使用するGID */
  private final String ucxLogFileGID;
  /** 出力ファイルの一時ファイル名に使用するGID */
  private final String outputFileGID;

  /**
   * Built on the first call to getUCXLogFilePath and reused afterwards.
   */
  private String ucxLogFilePath;

  /**
   * Temporary output path under "/tmp", set only when the output path has no local form.
   */
  private String outputFileTmpPath;

  /**
   * Local-system temporary output path, set under the same condition as outputFileTmpPath and
   * sharing its GID, so both end in the same "<GID>.pdf".
   */
  private String locaTmpOutputFilePath;

  /**
   * Null when output is disabled or the output path cannot be converted to a local path;
   * isNeededTmpOutputFile depends on this null.
   */
  private String localOutputFilePath;

  /**
   * Null when the data file has no local form; isNeededTmpDataFile and getDataFilePathForUCXS
   * branch on this.
   */
  private String localDataFilePath;

  /**
   * Local form of tmpDataFilePath, set only when localDataFilePath is null.
   */
  private String localTmpDataFilePath;

  /**
   * The "/tmp/<GID>" directory meant to hold the temporary copy of the data file.
   */
  private String tmpDirPath;

  /**
   * tmpDirPath followed by the data file's own name.
   */
  private String tmpDataFilePath;

  /**
   * コンストラクタ.
   *
   * @param resource UCXリソース
   * @param conf オペレーション設定
   * @param context オペレーションコンテキスト
   * @throws Exception パラメータが不正な場合
   */
  public UCXAdapterPutFileRuntimeParameters(
      final UCXResource resource,
      final OperationConfiguration conf,
      final OperationContext context) throws Exception {
    this.resource = resource;
    this.context = context;
    this.conf = conf;
    // Two separate GIDs keep the log file name and the temporary output name distinct.
    ucxLogFileGID = GID.nextID();
    outputFileGID = GID.nextID();

    // Both setup calls read context and conf, so the assignments above must come first; the data
    // file is checked before the output path, so a bad data path fails first.
    setupDataFilePath();
    setupOutputFilePath();
  }

  private void setupDataFilePath() throws Exception {
    String dataFilePath = getDataFilePath();

    checkDataFilePath(dataFilePath);

    // A null result means the file cannot be reached as a local file, which leads to the
    // temporary-copy naming below.
    localDataFilePath = FilePathConverter.convertToLocalFilePath(dataFilePath, context);
    if (localDataFilePath == null) {
      StringBuilder builder = new StringBuilder();
      // A fresh GID gives each instance its own directory, "/tmp" plus separator plus GID.
      builder.append("/tmp").append(DataSpiderSystem.SEPARATOR)
          .append(GID.nextID());
      tmpDirPath = builder.toString();

      FileManager fm = context.getProxy(FileManager.class);
      // The temporary copy keeps the original file name, e.g. a data path ending in "order.csv"
      // gives tmpDataFilePath "/tmp/<GID>/order.csv".
      String dataFileName = fm.getFileFor(dataFilePath).getName();

      builder.append(DataSpiderSystem.SEPARATOR).append(dataFileName);
      tmpDataFilePath = builder.toString();

      // This converted path is what getDataFilePathForUCXS returns when the data file is not
      // local.
      localTmpDataFilePath = FilePathConverter.convertToLocalFilePath(tmpDataFilePath, context);
    }
  }

  /**
   * Throws on the first failed check, in the order relative path, missing file, directory, then no
   * read permission.
   */
  private void checkDataFilePath(String filePath) throws Exception {

    if (!FilePath.isAbsolutePath(filePath)) {
      throw new PathIsNotAbsoluteException(filePath);
    }

    if (!FilePath.isAbsolutePath(filePath)) {
      throw new PathIsNotAbsoluteException(filePath);
    }

    // Existence is tested before isDirectory and canRead, so a missing file is reported as
    // FileNotFoundException.
    FileManager fm = context.getProxy(FileManager.class);
    if (!fm.exists(filePath)) {
      throw new FileNotFoundException(filePath);
    }
    if (fm.isDirectory(filePath)) {
      throw new FileIsDirectoryException(filePath);
    }

    // 読み取り権限チェック
    if (!fm.canRead(filePath)) {
      throw new ProhibitedOperationException(filePath,
          Messages.getString("ProhibitedOperationException.operation.read"));
    }
  }

  private void setupOutputFilePath() throws Exception {
    // Leaves all output fields null when output is off or when total-page-count mode is set to
    // delete the output.
    if (!isEnableOutputFilePath()) {
      return;
    }

    // Uses the same condition as isEnableOutputFilePath, so at this point it returns a non-empty
    // path or throws.
    String outputFilePath = getOutputFilePath();

    checkOutputFilePath(outputFilePath);

    localOutputFilePath = FilePathConverter.convertToLocalFilePath(outputFilePath, context);

    if (localOutputFilePath == null) {
      StringBuilder outputFileTmpPathbuilder = new StringBuilder();
      // Both temporary names share outputFileGID and the ".pdf" suffix; this one sits under
      // "/tmp", the next under LocalSystem.getTmpDir().
      outputFileTmpPathbuilder.append("/tmp").append(DataSpiderSystem.SEPARATOR)
          .append(outputFileGID).append(".pdf");
      outputFileTmpPath = outputFileTmpPathbuilder.toString();

      StringBuilder localTmpOutputFilePathbuilder = new StringBuilder();
      localTmpOutputFilePathbuilder.append(LocalSystem.getTmpDir())
          .append('/').append(outputFileGID).append(".pdf");
      locaTmpOutputFilePath = localTmpOutputFilePathbuilder.toString();
    }
  }

  /**
   * Requires an absolute path that is not an existing directory, then write permission on the file
   * or, if it does not exist yet, on its parent directory.
   */
  private void checkOutputFilePath(String outputFilePath) throws Exception {

    // 出力先のファイルまたはディレクトリが絶対パスかどうかチェック
    if (!FilePath.isAbsolutePath(outputFilePath)) {
      throw new PathIsNotAbsoluteException(outputFilePath);
    }

    // ディレクトリは出力先に指定できない
    if (UCXAdapterUtil.isDirectory(outputFilePath, context)) {
      throw new FileIsDirectoryException(
          Messages.getString("FileIsDirectoryException.output.file.path", outputFilePath));
    }

    // ファイルが存在しない場合は親ディレクトリの書き込み権限を確認する
    FileManager fm = context.getProxy(FileManager.class);
    String targetFilePath = null;
    // For a new file the parent decides, e.g. an absent "/out/report.pdf" is checked by testing
    // "/out" for write permission.
    if (fm.exists(outputFilePath)) {
      targetFilePath = outputFilePath;
    } else {
      FilePath filePath = new FilePath(outputFilePath);
      FilePath parentFilePath = filePath.getParentPath();
      targetFilePath = parentFilePath.getAbsolutePath();
    }

    if (!fm.canWrite(targetFilePath)) {
      throw new ProhibitedOperationException(outputFilePath,
          Messages.getString("ProhibitedOperationException.operation.write"));
    }
  }

  /**
   * 入力ファイルがローカルファイルかどうか.<br>
   * リモートファイルの場合、一時ファイルを作成したローカルファイル名
   * が必要のため判定を行う。
   * @return 一時ファイルが必要な場合true
   */
  boolean isNeededTmpDataFile() {
    // True when the data file could not be converted to a local path and a temporary copy name was
    // prepared instead.
    return localDataFilePath == null;
  }

  String getHost() {
    return resource.getHost();
  }

  int getPort() {
    return resource.getPort();
  }

  int getTimeout() {
    return resource.getTimeout();
  }

  int getKeepAlive() {
    return resource.getKeepAlive();
  }

  String getJobId() throws InvalidPropertyConfigurationException {
    // A missing or empty JOB_ID fails with a configuration error rather than returning an empty
    // ID.
    String jobId = conf.getValue("JOB_ID").toString();
    if (UCXAdapterUtil.isStringParamEmpty(jobId)) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidPropertyConfigurationException.not.input.jobid"));
    }
    return jobId;
  }

  String getDataFilePath() throws InvalidPropertyConfigurationException {

    String dataFilePath =
        conf.getValue("DATA_FILE_PATH").toString();
    if (UCXAdapterUtil.isStringParamEmpty(dataFilePath)) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidPropertyConfigurationException.not.input.data.file"));
    }
    return dataFilePath;
  }

  /**
   * UniConX/UCXSに渡すファイル名を返す.
   * @return ファイル名
   * @throws Exception exception
   */
  String getDataFilePathForUCXS() throws Exception {

    // Prefers the directly reachable local path, otherwise the temporary local copy path set in
    // setupDataFilePath.
    if (localDataFilePath != null) {
      return localDataFilePath;
    }

    return localTmpDataFilePath;
  }

  String getLocalDataFilePath() {
    return localDataFilePath;
  }

  String getLocalTmpDataFilePath() throws Exception {
    return localTmpDataFilePath;
  }

  String getTmpDataFilePath() {
    return tmpDataFilePath;
  }

  String getTmpDirPath() {
    return tmpDirPath;
  }

  String getLocalTmpFilePath() {
    return localTmpDataFilePath;
  }

  // ファイルフォーマット
  String getDataFileFormat() {
    return conf.getValue("DATA_FILE_FORMAT").toString();
  }

  // 出力ファイルを生成する
  boolean enableOutputFilePath() {
    return conf.getValue("ENABLE_OUTPUT_FILE_PATH").toBoolean();
  }

  // 出力ファイルパス
  String getOutputFilePath() throws Exception {
    // Returns null without reading OUTPUT_FILE_PATH when output is disabled, or when
    // total-page-count mode is combined with output deletion; otherwise an empty path throws.
    String outputFilePath = null;
    // 「出力ファイルを生成する」が選択されていなければ出力ファイルパスは無視.
    if (!enableOutputFilePath()) {
      return null;
    } else if (enablePrintTotalPageCountMode() && enableDeleteOutputFile()) {
      // 印刷総ページ取得モードにて「出力ファイルを削除する」がチェックされた場合
      return null;
    } else {
      outputFilePath =
          conf.getValue("OUTPUT_FILE_PATH").toString();
    }

    if (UCXAdapterUtil.isStringParamEmpty(outputFilePath)) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidPropertyConfigurationException.output.file.path.not.specified"));
    }

    return outputFilePath;
  }

  // データ変換
  String getDataFileEncoding() throws InvalidPropertyConfigurationException {
    String dataFileEncoding =
        conf.getValue("DATA_FILE_ENCODE").toString();
    if (UCXAdapterUtil.isStringParamEmpty(dataFileEncoding)) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidPropertyConfigurationException.data.file.encode.not.specified"));
    }
    return dataFileEncoding;
  }

  // 実行後の印刷データを残す
  boolean getLeaveDataFile() {
    return conf.getValue("UNDELETE_SOURCE_FILE").toBoolean();
  }

  // エラーの場合は印刷データを残す
  boolean getLeaveDataFileIfError() {
    return conf.getValue("UNDELETE_SOURCE_IF_ERROR")
        .toBoolean();
  }

  // データファイル圧縮
  boolean enableDataFileCompression() {
    return conf.getValue("ENABLE_DATA_FILE_COMPRESSION").toBoolean();
  }

  // 圧縮方式
  String getDataFileCompression() {
    return conf.getValue("DATA_FILE_COMPRESSION").toString();
  }

  // 画像ファイルパス(カンマ区切り)
  String getImageFilePath() throws InvalidPropertyConfigurationException {
    // Joins the first-column values of all rows with commas, e.g. rows "a.png" and "b.png" give
    // "a.png,b.png"; no rows give "", and an empty row aborts with its 1-based number, so an empty
    // second row reports 2.
    int imageFilePathCount = 0;
    StringBuilder builder = new StringBuilder();
    Configuration.Table table = conf.getTable("TABLE_IMAGE_FILE_PATH");
    final int rowCount = table.getRowCount();
    if (rowCount == 0) {
      return "";
    }

    for (int i = 0; i < rowCount; i++) {
      String imageFilePath = table.getValue(i, 0).toString();
      if (!UCXAdapterUtil.isStringParamEmpty(imageFilePath)) {
        if (imageFilePathCount > 0) {
          builder.append(",");
        }
        builder.append(imageFilePath);
        imageFilePathCount++;
        continue;
      } else {
        throw new InvalidPropertyConfigurationException(
            Messages.getString(
                "InvalidPropertyConfigurationException.table.param.not.input",
                Messages.getString("PutUCXFileOperationFactory.ImageFilePaths.Label"),
                String.valueOf(i + 1))
            );
      }
    }

    return builder.toString();
  }

  // 座標軸調整
  boolean enableAdjust() {
    return conf.getValue("ENABLE_ADJUST").toBoolean();
  }

  // 座標軸単位
  String getAdjustUnit() {
    return conf.getValue("ADJUST_UNIT").toString();
  }

  // 水平方向座標調整値
  int getAdjustX() throws InvalidPropertyConfigurationException {
    return getAdjust("ADJUST_X", "PutUCXFileOperationFactory.AdjustX.Label");
  }

  // 垂直方向座標調整値
  int getAdjustY() throws InvalidPropertyConfigurationException {
    return getAdjust("ADJUST_Y", "PutUCXFileOperationFactory.AdjustY.Label");
  }

  /**
   * Parses as long first so an out-of-range integer reaches the range checks and their messages
   * instead of the not-integer error; e.g. "3000000000" exceeds Integer.MAX_VALUE (2147483647) and
   * is rejected by the second check.
   */
  private int getAdjust(final String option, final String optionName)
      throws InvalidPropertyConfigurationException {
    long x = 0;
    String adjustX = conf.getValue(option).toString();
    if (UCXAdapterUtil.isStringParamEmpty(adjustX)) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidPropertyConfigurationException.adjust.not.specified", Messages.getString(optionName)));
    }
    try {
      x = Long.parseLong(adjustX);
    } catch (NumberFormatException e) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidPropertyConfigurationException.not.integer", Messages.getString(optionName), adjustX));
    }

    // int範囲チェック
    if (x < Integer.MIN_VALUE) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidResourcePropertyException.integer.greater.than", Messages.getString(optionName), String.valueOf(Integer.MIN_VALUE), adjustX));
    } else if (x > Integer.MAX_VALUE) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidResourcePropertyException.integer.less.than", Messages.getString(optionName), String.valueOf(Integer.MAX_VALUE), adjustX));
    }

    // The range checks above ensure this parse succeeds.
    return Integer.parseInt(adjustX);
  }

  // PDF印刷総ページ取得モード ON
  boolean enablePrintTotalPageCountMode() {
    return conf
        .getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE")
        .toBoolean();
  }

  // PDF印刷総ページ取得モードで出力ファイルを削除する ON
  boolean enableDeleteOutputFile() {
    return conf
        .getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE")
        .toBoolean();
  }

  // ログファイルを残す ON
  boolean enableLeaveLogFile() {
    return conf.getValue("UNDELETE_LOGFILE").toBoolean();
  }

  // ログファイルエンコード
  String getLogFileEncode() throws InvalidPropertyConfigurationException {
    String logFileEncode = conf.getValue("LOG_FILE_ENCODE")
        .toString();
    if (UCXAdapterUtil.isStringParamEmpty(logFileEncode)) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("InvalidPropertyConfigurationException.log.file.encode.not.specified"));
    }
    return logFileEncode;
  }

  boolean isNeededTmpOutputFile() {
    // Also true when output is disabled, since localOutputFilePath is then never set.
    return localOutputFilePath == null;
  }

  /**
   * DataSpider実行エンジンからアクセスが可能なローカル出力ファイル名を返す.
   * @return ファイル名
   */
  String getLocalOutputFilePath() {
    return localOutputFilePath;
  }

  /**
   * UniConX/UCXSに渡す出力ファイル名を返す.
   * @return ファイル名
   */
  String getOutputFilePathForUCXS() {

    // Prefers the local output path, else the local-system temporary "<GID>.pdf"; null when output
    // is disabled.
    if (localOutputFilePath != null) {
      return localOutputFilePath;
    }
    return locaTmpOutputFilePath;
  }

  String getOutputFileLocalSystemTmpPath() {
    return locaTmpOutputFilePath;
  }

  String getOutputFileTmpPath() {
    return outputFileTmpPath;
  }

  boolean isEnableOutputFilePath() {
    boolean enableOutputFilePath =
        conf.getValue("ENABLE_OUTPUT_FILE_PATH").toBoolean();

    boolean enablePrintTotalPageCountMode =
        conf.getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE")
            .toBoolean();

    boolean enableDeleteOutputFile =
        conf.getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE")
            .toBoolean();

    // Output is handled when enabled, unless total-page-count mode also asks for the file to be
    // deleted; e.g. enabled, mode on and delete on gives false.
    return (enableOutputFilePath
        && (!enablePrintTotalPageCountMode || !enableDeleteOutputFile));
  }

  String getUCXLogFilePath() throws Exception {
    // Uses ucxLogFileGID fixed at construction, so every call yields the same name: the logging
    // manager's current-day directory, then "execution", then "<GID>.ucx.log".
    if (ucxLogFilePath == null) {
      // ログファイル logカレントディレクト\execution\GID.ucx.log
      final DataSpiderLoggingManager manager =
          context.getProxy(DataSpiderLoggingManager.class);
      final File todaysDir = manager.getTodaysDir();
      StringBuilder builder = new StringBuilder();
      builder.append(todaysDir.getCanonicalPath())
          .append(File.separator).append("execution")
          .append(File.separator).append(ucxLogFileGID).append(".ucx.log");
      ucxLogFilePath = builder.toString();
    }
    return ucxLogFilePath;
  }

}
