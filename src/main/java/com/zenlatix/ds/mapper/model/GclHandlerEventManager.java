package com.zenlatix.ds.mapper.model;

/**
 * GCL変数用汎用リスナー登録・通知用インタフェースです。
 *
 */
public interface GclHandlerEventManager {

	/**
	 *  ハンドラアップデータを追加します。
	 * @param path GCLパス
	 * @param listener 登録するリスナー
	 */
	void addGclUpdaterListener(String path, GclUpdaterListener listener);

	/**
	 * ハンドラアップデータを削除します。
	 * @param path GCLパス
	 * @param listener 削除するリスナー
	 */
	void removeGclUpdaterListener(String path, GclUpdaterListener listener);

	/**
	 * ハンドル更新通知を行います。
	 * @param path GCLパス
	 * @param handle GCLの更新されたハンドル値id
	 */
	void fireGclUpdated(String path, int handle);

	/**
	 * A single-method interface, so a listener can be a lambda. It is registered per GCL path
	 * through addGclUpdaterListener.
	 */
	@FunctionalInterface
	interface GclUpdaterListener {
		/**
		 * GCLパスに更新があった場合に、新しいハンドルがこのメソッドの引数handleの値になって通知が来ます。<br>
		 * ハンドルが0はnull状態をあらわします。
		 *
		 * @param handle 新しい変数値の設定されたハンドルid
		 */
		void updated(int handle);
	}
}
