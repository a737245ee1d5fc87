package com.zenlatix.ds.dp.modules.adapter.scripttest.util;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.script.testingfw.ProjectResult;

/**
 * レポート生成。
 * <p>レポートを生成します。
 */
public interface ReportGenerator {
	/**
	 * 指定されたパスにレポートを出力します。
	 * @param p 出力する情報。
	 * @param fileManager ファイル操作マネージャ
	 * @param root 出力先パス
	 * @exception Exception 何らかの例外が発生した場合
	 */
	public void generate(ProjectResult p, FileManager fileManager, String root) throws Exception;
}
