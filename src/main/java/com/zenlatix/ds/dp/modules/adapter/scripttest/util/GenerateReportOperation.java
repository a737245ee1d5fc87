/*
 * Runs the report-generation operation. execute first checks that the input map holds a
 * ProjectResult and a file path. executeOperation then reads both, obtains a generator from
 * ReportGeneratorFactory and writes the report through the FileManager resolved from the context
 * at construction. Any failure other than ScriptTestErrorException is wrapped into one, so callers
 * see a single exception type. On success an empty map is returned.
 */
package com.zenlatix.ds.dp.modules.adapter.scripttest.util;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.scripttest.util.generator.ReportGeneratorFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.script.testingfw.OperationParameterUtil;
import com.zenlatix.ds.script.testingfw.ProjectResult;
import com.zenlatix.ds.script.testingfw.ScriptTestErrorException;

import java.util.Collections;
import java.util.Map;

/**
 * レポート作成オペレーション。
 * <p>レポートを生成します。
 */
class GenerateReportOperation implements Operation {
	/** ファイル管理。 */
	private final FileManager fm;

	/** ログ出力。 */
	private final LoggingContext log;

	/**
	 * オペレーションを構築します。
	 * @param conf オペレーション設定
	 * @param context コンテキスト
	 * @throws Exception 初期化に失敗
	 */
	GenerateReportOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// The FileManager proxy is resolved once here and handed to the generator on every
		// executeOperation call.
		this.fm = context.getProxy(FileManager.class);
		this.log = context.log();
	}

	/**
	 * 入力パラメータのプロジェクト結果からレポートを生成し、指定されたファイルパスに出力します。
	 * @param inputData 入力パラメータ
	 * @throws Exception 処理中に発生した例外
	 */
	void executeOperation(Map inputData) throws Exception {
		log().finfo(() -> Messages.getString("GenerateReportOperation.Log.Start"));

		// 入力
		ProjectResult p = OperationParameterUtil.getParameter(inputData, ProjectResult.class);
		// Only the expected class is passed when reading; the key names ProjectResult and FilePath
		// appear in validateParameterKeys.
		String filePath = OperationParameterUtil.getParameter(inputData, String.class);

		// 実行
		ReportGenerator generator = ReportGeneratorFactory.create();
		// filePath is the generator's output location, and the file is opened through the
		// FileManager rather than directly.
		generator.generate(p, getFileManager(), filePath);

		log().finfo(() -> Messages.getString("GenerateReportOperation.Log.End"));
	}

	/**
	 * オペレーションのロジックを実行する前にパラメータ入力値を検証します。
	 * <p>パラメータの入力値が不正な場合、例外だけをスローし、ユーザスクリプト内の処理は行わないようにします。
	 * @param input パラメータ
	 */
	void validateParameterKeys(Map input) {
		OperationParameterUtil.validateParameter(input, ProjectResult.class, "ProjectResult");
		OperationParameterUtil.validateParameter(input, String.class, "FilePath");
	}

	/** ファイルマネージャを取得します。 */
	protected FileManager getFileManager() {
		return this.fm;
	}

	/** ログを出力します。 */
	protected LoggingContext log() {
		return this.log;
	}

	// --------------------------------------------------
	//
	// Operation の実装。
	//
	// --------------------------------------------------

	/**
	 * {@inheritDoc}
	 * @see #executeOperation(Map)
	 */
	public final Map execute(Map inputData) throws Exception {
		Map map = Collections.emptyMap();

		// Validation runs outside the try block, so its exceptions propagate as thrown, without
		// the GenerateReportFailed wrapping.
		validateParameterKeys(inputData);

		try {
			executeOperation(inputData);
		} catch (ScriptTestErrorException e) {
			// Rethrown unchanged so an exception that already has this type is not wrapped a
			// second time.
			throw e;
		} catch (Exception e) {
			// 想定外の例外は ScriptTestErrorException でラップして再スローする。
			ScriptTestErrorException exp = new ScriptTestErrorException(Messages.getString("ScriptTestErrorException.GenerateReportFailed", e.toString()), e); //$NON-NLS-1$
			exp.setStackTrace(e.getStackTrace()); // 元の例外のスタックトレースを引き継ぐ
			throw exp;
		}

		// On success the result is the shared map from Collections.emptyMap, which is immutable,
		// so callers cannot add entries to it.
		return map;
	}

	/**
	 * {@inheritDoc}
	 * <p>現状なにもしません。
	 */
	public void destroy() throws Exception {
	}
}
