/*
 * Represents one path entry for the compat FTP layer in the CompatFileInfo shape. The parent path,
 * name and directory flag are fixed at construction, and the names "." and ".." mark the entry as
 * current or parent directory. Permission, owner and group are never assigned here, so they stay
 * null. Type is always -1, and asking for the size throws. The date is looked up on demand through
 * the context's FileManager and formatted as yyyyMMddHHmmss. That lookup happens only while
 * needDate is true and the entry is not a directory.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DSのファイルクラスです。<br/>
 */
class DSFileInfo implements CompatFileInfo {

  private final String parentPath;
  private final String name;
  private final boolean isDirectory;
  private final OperationContext ctx;
  private LoggingContext log;

  /** DateFormat format SimpleDateFormat. */
  private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

  /** 日付情報が必要か否か. */
  private boolean needDate;

  /** permission */
  private String permission;

  /** type（常に-1） */
  private final int type = -1;

  /** user */
  private String user;

  /** group */
  private String group;

  /** カレントディレクトリか否か */
  private boolean isCurrentDirectory;

  /** 親ディレクトリか否か */
  private boolean isParentDirectory;

  /** 種別の取得をサポートするか否か（常にtrue） */
  private final boolean isSupportFileType = true;

  /**
   * DSファイルを生成します。<br/>
   * このファイルクラスはあくまで互換用です。
   * 
   * @param ctx
   *          OperatonContext オペレーションコンテキスト
   * @param parentPath
   *          String 親のパス <br/>
   *          例） /users/home/file1.txtのファイルであれば、/users/home
   * @param name
   *          String ファイル名 <br/>
   *          例） /users/home/file1.txt のファイルであれば、file1.txt
   * @param isDirectory
   *          boolean 当該情報がディレクトリか否か trueであれば、parentPathにあるnameがディレクトリであることを意味する。<br/>
   * @param needDate
   *          boolean 日付指定が必要か否か <br/>
   *          trueの場合、DS FileManagerから最終更新日付を取得する。<br/>
   *          falseの場合、アクセス日付を必要としない <br/>
   * @param log
   *          LoggingContext ロガー
   * @throws FileInfoFormatException
   *           ファイルの書式例外
   */
  DSFileInfo(final OperationContext ctx, final String parentPath, final String name, final boolean isDirectory,
      final boolean needDate, final LoggingContext log) throws FileInfoFormatException {

    // ctx, parentPath and name must be non-null because getAbsolutePath and getDate use them
    // without checks; log is not checked, yet getDate writes to it when the lookup fails.
    Assert.notNull(ctx, "ctx");
    Assert.notNull(parentPath, "parentPath");
    Assert.notNull(name, "name");

    this.ctx = ctx;
    this.parentPath = parentPath;
    this.name = name;
    this.isDirectory = isDirectory;
    this.needDate = needDate;
    this.log = log;

    // ドットだけのファイルの場合は、各フラグ情報を初期化しておく。
    if (name.equals(".")) {
      // Only one of the two dot flags can be set; any other name leaves both false.
      this.isCurrentDirectory = true;
      return;
    } else if (name.equals("..")) {
      this.isParentDirectory = true;
      return;
    }

  }

  /**
   * カレントディレクトリか否かを取得します。
   * @return カレントディレクトリか否か true:カレントディレクトリの場合、false:カレントディレクトリでない場合
   */
  public boolean isCurrentDirectory() {
    return this.isCurrentDirectory;
  }

  /**
   * 親ディレクトリか否かを取得します。
   * @return 親ディレクトリか否か true:親ディレクトリの場合、false:親ディレクトリでない場合
   */
  public boolean isParentDirectory() {
    return this.isParentDirectory;
  }

  /**
   * 当該ファイル情報がディレクトリか否かを取得します。
   * 
   * @return ディレクトリか否か <br/>
   *         true:ディレクトリの場合、false:ディレクトリでない場合
   */
  public boolean isDirectory() {
    return this.isDirectory;
  }

  /**
   * OSが種別の取得をサポートするか否かを取得します。<br/>
   * @return OSが種別の取得をサポートするか否か True-サポート/False-非サポート
   */
  public boolean isSupportFileType() {
    return this.isSupportFileType;
  }

  /**
   * パーミッションパターン情報を取得します。<br/>
   * @return パーミッションパターン
   */
  public String getPermission() {
    return this.permission;
  }

  /**
   * ファイルの種類を表す数値を取得します。<br/>
   * このクラスでは常に-1を返します。
   * @return ファイルの種類を表す数値
   */
  public int getType() {
    return this.type;
  }

  /**
   * ファイルのオーナー情報を取得します。<br/>
   * @return オーナー情報
   */
  public String getOwner() {
    return this.user;
  }

  /**
   * ファイルのグループ情報を取得します。<br/>
   * @return グループ情報
   */
  public String getGroup() {
    return this.group;
  }

  /**
   * ファイルサイズを取得します。<br/>
   * このメソッドは実行時例外をスローすることに注意！
   * @return サイズ
   */
  public long getSize() {
    // Size is not available for these entries, so toString prints "unsupported" instead of calling
    // this method.
    throw new UnsupportedOperationException("could not get size.");
  }

  /**
   * ファイル情報を構成する日付情報を取得します。<br/>
   * @return 日付文字列 yyyyMMddHHmmssのフォーマット
   */
  public String getDate() {

    // Null means "no date" in two cases: dates were not requested, or the entry is a directory.
    if (!needDate) {
      return null;
    }

    if (this.isDirectory) {
      // ディレクトリの場合はファイルの日付情報は不要。
      return null;
    }

    // 最終更新日付を取得
    try {
      FileManager manager = this.ctx.getProxy(FileManager.class);
      // getLastModified is called with the joined absolute path and returns epoch milliseconds,
      // which Date and the yyyyMMddHHmmss pattern turn into a 14-digit string.
      long time = manager.getLastModified(this.getAbsolutePath());
      Date date = new Date(time);
      return format.format(date);

    } catch (Exception e) {
      // A failed lookup is only logged as a warning, and the caller gets null instead of an
      // exception.
      log.fwarn(e.toString());
    }

    return null;

  }

  /**
   * 日付情報の要否を設定して、日付情報を取得します。<br/>
   * @param needDataInfo 日付情報が必要か否か
   * @return 日付文字列 yyyyMMddHHmmssのフォーマット
   */
  public String getDate(boolean needDataInfo) {
    // The flag is stored, not just used once, so later getDate() and toString calls keep this
    // setting.
    needDate = needDataInfo;
    return getDate();
  }

  public String getName() {
    return this.name;
  }

  public String getParentPath() {
    return this.parentPath;
  }

  public String getAbsolutePath() {
    String parent = getParentPath();
    // The check avoids a double slash. Parent "/users/home" and name "file1.txt" give
    // "/users/home/file1.txt", while parent "/" gives "/file1.txt".
    if (parent.endsWith("/")) {
      return parent + getName();
    } else {
      return parent + '/' + getName();
    }
  } // end of getAbsolutePath()

  public final String toString() {

    StringBuilder buf = new StringBuilder();
    buf.append(" [isCurrentDirectory: ").append(isCurrentDirectory()).append("]\n");
    buf.append(" [isParentDirectory: ").append(isParentDirectory()).append("]\n");
    buf.append(" [isDirectory: ").append(isDirectory()).append("]\n");
    buf.append(" [parent: ").append(getParentPath()).append("]\n");
    buf.append(" [permission: ").append(getPermission()).append("]\n");
    buf.append(" [type: ").append(getType()).append("]\n");
    buf.append(" [owner: ").append(getOwner()).append("]\n");
    buf.append(" [group: ").append(getGroup()).append("]\n");
    buf.append(" [size: ").append("unsupported").append("]\n");
    // Building the string calls getDate, so toString can query FileManager when needDate is true.
    buf.append(" [date: ").append(getDate()).append("]\n");
    buf.append(" [name: ").append(getName()).append("]\n");
    return buf.toString();

  }

}
