/*
 * Wraps runtime Properties and exposes typed accessors with fallbacks: an absent or empty temp
 * directory falls back to the local system temp dir, an absent or empty timeout to 30 seconds, and
 * a missing XML encoding to Encoding's default. The constructor fixes one temporary XML file name
 * per instance. getResultFileName turns UCX_FILE_OUT into a canonical path, expands %systemdate%
 * and creates missing parent directories as a side effect.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * UCXAdapterランタイムパラメータの取得クラス.<br />
 * リソースパラメータ、アクションのパラメータ・オペレーションパラメータを扱う.
 *
 */
public class UCXAdapterRuntimeProperties {

  /**
   * リソースクレデンシャルやリソースパラメータ、ランタイムパラメータ.
   */
  private final Properties props;

  /**
   * Computed once in the constructor, so each instance keeps one GID-based name.
   */
  private final String tempFileName;

  /**
   * コンストラクタ.
   *
   * @param props ランタイムプロパティ
   */
  public UCXAdapterRuntimeProperties(Properties props) {
    // Must be assigned before createTempFileName, which reads DATA_SOURCE_TEMP_DIR through props.
    this.props = props;
    tempFileName = createTempFileName();
  }

  /**
   * UCXA用のmsg.xmlを生成する際に用いる一時ファイル名を
   * 「DataSource一時ディレクトリ」直下に「ucxtmp_<GID文字列>.xml」の形式で生成する.
   *
   * @return UCXA用のmsg.xmlを生成する際に用いる一時ファイル名
   */
  private String createTempFileName() {
    StringBuilder path = new StringBuilder();

    path.append(getDataSourceTempDir()).append(File.separator);
    path.append("ucxtmp_");

    path.append(GID.nextID());
    path.append(".xml");

    return path.toString();
  }

  /**
   * UCXA用のmsg.xmlを生成する際に用いる一時ファイル名.
   *
   * @return UCXA用のmsg.xmlを生成する際に用いる一時ファイル名
   */
  public String getTempFileName() {
    return tempFileName;
  }

  /**
   * DataSource一時ディレクトリを返す.
   *
   * @return DataSource一時ディレクトリ.
   */
  public String getDataSourceTempDir() {
    String tempDir = get("DATA_SOURCE_TEMP_DIR");
    // Both null and "" fall back, so an empty property acts like an absent one.
    if (tempDir == null || tempDir.equals("")) {
      tempDir = LocalSystem.getTmpDir();
    }
    return tempDir;
  }

  /**
   * UniConX/UCXSのmsg.xmlを生成する際に用いる文字エンコード文字列を返す.
   *
   * @return UniConX/UCXSのmsg.xmlを生成する際に用いる文字エンコード文字列
   */
  public String getXMLEncode() {
    return get("XML_ENCODE", Encoding.getDefaultDescription());
  }

  /**
   * UCXオペレーションジョブID.
   *
   * @return UCXオペレーションジョブID
   */
  public String getJobID() {
    return get("UCX_JOB_ID");
  }

  /**
   * UCXSのタイムアウト値(秒).
   *
   * @return UCXSのタイムアウト値(秒)
   */
  public int getTimeoutSec() {
    String timeoutSecString = get("TIMEOUT_SEC");
    if (timeoutSecString == null || timeoutSecString.length() == 0) {
      // Any non-empty value goes to Integer.parseInt, so non-numeric text throws
      // NumberFormatException.
      timeoutSecString = "30"; // default value
    }
    return Integer.parseInt(timeoutSecString);
  }

  /**
   * リダイレクションファイル名を生成する.
   *
   * @return リダイレクションファイル名
   */
  public String getResultFileName() throws Exception {
    // An absent or empty UCX_FILE_OUT yields "", for which createDirsIfNecessary does nothing.
    String path = createResultFilePath(get("UCX_FILE_OUT"));

    createDirsIfNecessary(path);

    return path;
  }

  /**
   * 出力データファイルを削除しない場合（差し込みモード）.
   *
   * @return 出力データファイルを削除しない場合（差し込みモード）
   */
  public boolean getUndeleteSourceFile() {
    String flagString = get("UNDELETE_SOURCE_FILE");
    // Boolean.valueOf gives true only for "true" in any case; null or other text gives false.
    return Boolean.valueOf(flagString);
  }

  /**
   * 出力データファイルをエラーの場合は削除しない場合（差し込みモード）.
   *
   * @return 出力データファイルをエラーの場合は削除しない場合（差し込みモード）
   */
  public boolean getUndeleteSourceFileIfError() {
    String flagString = get("UNDELETE_SOURCE_IF_ERROR");
    return Boolean.valueOf(flagString);
  }

  // UCX_FILE_OUTの文字列をファイルパスに変換する.
  private String createResultFilePath(String path)
      throws IOException {
    if (path == null || path.equals("")) {
      return "";
    }
    // Canonicalized before %systemdate% is expanded, so the placeholder text is still in the path
    // at this point.
    path = new File(path).getCanonicalPath();
    return replaceSystemDateVariable(path);
  }

  // ディレクトリを作る.
  private void createDirsIfNecessary(String path) {
    if (path.equals("")) {
      return; // No need to create directory.
    }
    File outputFile = new File(path);
    File parentFile = outputFile.getParentFile();
    if (!parentFile.exists()) {
      parentFile.mkdirs();
    }
  }

  // ファイルの名前部分に%systemdate%文字列で置き換えた日時を使用できるようにする.
  private String replaceSystemDateVariable(String path) {
    if (path.indexOf("%systemdate%") == -1) {
      return path;
    }

    // Drops every "+" and trims each piece before substituting, e.g. "a_ + %systemdate% + .log"
    // becomes "a_%systemdate%.log", then "a_" plus a 14-digit timestamp plus ".log".
    StringTokenizer tokenizer = new StringTokenizer(path, "+");
    StringBuilder buffer = new StringBuilder();
    while (tokenizer.hasMoreTokens()) {
      buffer.append(tokenizer.nextToken().trim());
    }
    path = buffer.toString();

    return StringUtil.replaceAll(path, "%systemdate%", getSystemDateTime());
  }

  // yyyyMMddHHmmss形式でシステム日時を取得する.
  private static String getSystemDateTime() {
    Calendar calendar = Calendar.getInstance();
    // Formats the current time in the default time zone of Calendar.getInstance, with a new
    // formatter on each call.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    return formatter.format(calendar.getTime());
  }

  /**
   * Propertyを取得する.<br>
   * 取得対象の項目がない場合はnullが返される.
   *
   * @param name プロパティ名
   * @return プロパティ値
   */
  private String get(String name) {
    return props.getProperty(name);
  }

  /**
   * Propertyを取得する.<br>
   * 取得対象の項目がない場合はdefaultValueが返される.
   *
   * @param name プロパティ名
   * @param defaultValue 値が存在しない場合のデフォルトデータ
   * @return プロパティ値
   */
  private String get(String name, String defaultValue) {
    return props.getProperty(name, defaultValue);
  }
}
