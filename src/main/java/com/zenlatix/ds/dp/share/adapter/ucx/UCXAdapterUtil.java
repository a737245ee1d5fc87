package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * UCXアダプタ共通処理ユーティリティクラス.
 *
 */
public final class UCXAdapterUtil {
  private UCXAdapterUtil() {
  }

  /**
   * UCXアダプタで未入力項目判別の共通条件メソッド.
   *
   * @param param 評価文字列変数
   * @return true:未入力項目、false:未入力項目ではない
   */
  public static boolean isStringParamEmpty(final String param) {
    // 文字列nullまたは空文字列.
    if (param == null || param.isEmpty()) {
      // Whitespace-only strings count as input here, unlike isFile and isDirectory, which treat
      // blank paths as absent.
      return true;
    }

    return false;
  }

  /**
   * ファイルかどうかを判定する.
   *
   * @param relativeOrAbsoluteFilePath ファイル相対パス及び絶対パス
   * @param context オペレーションコンテキスト
   * @return ファイルの時に真
   * @throws Exception exception
   */
  public static boolean isFile(final String relativeOrAbsoluteFilePath,
      OperationContext context) throws Exception {

    FileManager fm = context.getProxy(FileManager.class);
    // Null or blank paths return false before any existence query is made.
    return (relativeOrAbsoluteFilePath != null
        && !relativeOrAbsoluteFilePath.trim().equals("")
        && fm.exists(relativeOrAbsoluteFilePath) && !fm.isDirectory(relativeOrAbsoluteFilePath));
  }

  /**
   * ディレクトリかどうかを判定する.
   *
   * @param relativeOrAbsoluteFilePath ディレクトリ相対パス及び絶対パス
   * @param context オペレーションコンテキスト
   * @return ディレクトリの時に真
   * @throws Exception exception
   */
  public static boolean isDirectory(final String relativeOrAbsoluteFilePath,
      OperationContext context) throws Exception {

    FileManager fm = context.getProxy(FileManager.class);
    // False for null, blank or nonexistent paths, so an output path that does not exist yet passes
    // the directory check.
    return (relativeOrAbsoluteFilePath != null
        && !relativeOrAbsoluteFilePath.trim().equals("")
        && fm.exists(relativeOrAbsoluteFilePath) && fm
          .isDirectory(relativeOrAbsoluteFilePath));
  }

}
