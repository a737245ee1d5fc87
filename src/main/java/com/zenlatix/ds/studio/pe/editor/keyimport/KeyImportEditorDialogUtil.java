package com.zenlatix.ds.studio.pe.editor.keyimport;

import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.SwingUtilities;

/**
 * KeyImportでダイアログを表示するユーティリティクラスです。
 */
class KeyImportEditorDialogUtil {

	/**
	 * インポートに成功すると情報ダイアログを表示します。
	 * <p>ダイアログはイベントディスパッチスレッドで後から表示されます。</p>
	 *
	 * @param studioService スタジオサービス
	 * @param message ダイアログのメッセージ
	 */
	static void showSucceededMessage(final StudioService studioService, final String message) {
		// Queued onto the event dispatch thread, so the message appears after the caller returns,
		// for example after the wizard has already closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				studioService.showMessageDialog(Messages.getString("KeyImportEditorDialogUtil.success.dialog.title"), message); //$NON-NLS-1$
			}
		});
	}

	/**
	 * インポート設定を上書きするか聞くダイアログを表示します。
	 * <p>trueの戻り値は上書きを意味します。</p>
	 *
	 * @param studioService スタジオサービス
	 * @param message ダイアログのメッセージ
	 * @return 上書きするならtrue
	 */
	static boolean showConfirmMessage(final StudioService studioService, final String message) {
		// Unlike the other dialogs this one is shown directly, because the caller needs the answer
		// before it decides whether to overwrite.
		final int result = studioService.showConfirmationDialog(Messages.getString("KeyImportEditorDialogUtil.confirm.dialog.title"), message); //$NON-NLS-1$
		// Only result 0 means overwrite; every other result is treated as a refusal.
		return result == 0;
	}

	/**
	 * エラーを表示します。
	 *
	 * @param studioService スタジオサービス
	 * @param message ダイアログのメッセージ
	 * @param t 例外
	 */
	static void showErrorMessage(StudioService studioService, String message, Throwable t) {
		showErrorMessage(studioService, Messages.getString("KeyImportEditorDialogUtil.error.dialog.title"), message, t); //$NON-NLS-1$
	}

	/**
	 * エラーを表示します。アクション呼び出し失敗時のエラーダイアログを表示します。
	 *
	 * @param studioService スタジオサービス
	 * @param t 例外
	 */
	static void showActionErrorMessage(StudioService studioService, Throwable t) {
		showErrorMessage(studioService, Messages.getString("KeyImportEditorDialogUtil.error.action.dialog.title"), Messages.getString("KeyImportEditorDialogUtil.error.action.dialog.message"), t); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * エラーを表示します。
	 *
	 * @param studioService スタジオサービス
	 * @param title ダイアログのタイトル
	 * @param message ダイアログのメッセージ
	 * @param t 例外
	 */
	private static void showErrorMessage(
			final StudioService studioService,
			final String title,
			final String message,
			final Throwable t) {

		// Error dialogs are deferred to the event dispatch thread, like the success message.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A null throwable selects the overload without exception details; input
				// validation errors always pass null.
				if (t == null) {
					studioService.showErrorMessageDialog(title, message);
				} else {
					studioService.showErrorMessageDialog(title, message, t);
				}
			}
		});
	}
}
