package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * フォルダーパス不正エラー
 * 
 */
public class InvalidFolderPathException extends Exception {

	/**
	 * コンストラクタ
	 * @param message　エラーメッセージ
	 */
	private InvalidFolderPathException(String message){
		// Private, so instances come only from the factory methods below, each of which picks its
		// own message key.
		super(message);
	}

	/**
	 * フォルダーパスが不正な場合の例外を作成する
	 * @param folderPath　不正なフォルダーパス
	 * @return InvalidFolderPathException 例外
	 */
	public static InvalidFolderPathException invalid(String folderPath){
		// For a path that is malformed. notFound is for a path that is well formed but does not
		// exist.
		return new InvalidFolderPathException(Messages.getString("InvalidFolderPathException.invalid.msg", folderPath));
	}

	/**
	 * フォルダーが存在しない場合の例外を作成する
	 * @param folderPath　フォルダーパス
	 * @return InvalidFolderPathException 例外
	 */
	public static InvalidFolderPathException notFound(String folderPath){
		// Uses a separate message key from invalid, so the two cases read differently to the user.
		return new InvalidFolderPathException(Messages.getString("InvalidFolderPathException.notFound.msg", folderPath));
	}

}
