/*
 * Deletes the processed file once a trigger run ends, as a session action whose run() reads the
 * trigger's end option and file system. Deletion happens either unconditionally or only when the
 * script result succeeded, and a delete-watch trigger skips it. Delete failures are only logged,
 * while an unknown end option or file-system code raises IllegalArgumentException.
 */
package com.zenlatix.ds.trigger.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.trigger.file.common.FileTrigger;

import java.io.File;
import java.io.IOException;

/**
 * 最終処理のための削除アクション
 * <p>
 * トリガーの終了処理の指定に従い、処理対象ファイルの削除を担当する。
 * {@link DataSpiderSessionManager.Action}の実装クラスである。
 */
class DsFileDeleteAction implements DataSpiderSessionManager.Action {

	private final FileManager fileManager;

	private final FileTrigger trigger;

	private final ScriptRunnerResult result;

	private final String filePath;

	/**
	 * コンストラクター
	 * <p>
	 * @param fileManager {@link FileManager}のインスタンス。
	 * @param trigger 監視用トリガーファイルより取得したデータ格納用の、トリガーデータを示す{@link FileTrigger}のインスタンス
	 * @param result スクリプトの実行結果データを示す{@link ScriptRunnerResult}のインスタンス
	 * @param filePath 処理対象のファイルパス
	 */
	DsFileDeleteAction(final FileManager fileManager, final FileTrigger trigger, final ScriptRunnerResult result, final String filePath) {
		// Checked up front so run() can use every field without null checks; filePath must also be
		// non-blank.
		Assert.notNull(fileManager, "fileManager");
		Assert.notNull(trigger, "trigger");
		Assert.notNull(result, "result");
		Assert.notNullNorBlank(filePath, "filePath");
		
		this.fileManager = fileManager;
		this.trigger = trigger;
		this.result = result;
		this.filePath = filePath;
	}

	public Object run() {
		// Returns before the end option is read, so an invalid end option is never reported for a
		// delete-watch trigger.
		if (trigger.getWatchType() == FileTrigger.WATCH_DELETE) {
			//削除監視の場合は、ここでの処理は行わない
			return null;
		}
		switch (trigger.getEndOption()) {
		case FileTrigger.CHECKFILE_DELETE_NONE:
			/* none */
			break;
		case FileTrigger.CHECKFILE_DELETE_TRUE:
			if (result.isSucceeded() == false) {
				break;	//本メソッドでは何もしない
			}
			//成功時は削除処理へ続く
		case FileTrigger.CHECKFILE_DELETE:
			switch (trigger.getFileSystem()) {
			case FileTrigger.FILESYSTEM_DATASPIDER:
				try {
					// Any Exception is caught here, not only IOException as in the local branch,
					// so an unchecked failure from the file manager is also just logged.
					fileManager.rm(filePath, new RemoveOption(1));
					if (Res.log().isDebugEnabled()) {
						Res.log().debug("DS DELETE:" + filePath);
					}
				} catch (Exception e1) {
					//最終処理の失敗はログメッセージの出力のみ行う
					Res.log().error("DS DELETE faild:\n" + e1);
				}
				break;
			case FileTrigger.FILESYSTEM_SERVERLOCAL:
				File file = new File(filePath);
				int fileCount = 0;
				try {
					// The returned count is used only in the debug message.
					fileCount = FileUtil.delete(file, true);
					if (Res.log().isDebugEnabled()) {
						Res.log().debug("SL DELETE (" + fileCount + "files):" + filePath);
					}
				} catch (IOException e) {
					//最終処理の失敗はログメッセージの出力のみ行う
					Res.log().error("SL DELETE faild:\n" + e);
				}
				break;
			default:
				throw new IllegalArgumentException("invalid file system type:" + trigger.getFileSystem());
			}
			break;
		default:
			throw new IllegalArgumentException("invalid end operation:" + trigger.getEndOption());
		}
		// Every path that does not throw returns null, so the caller learns nothing about whether
		// the deletion worked.
		return null;
	}

}
