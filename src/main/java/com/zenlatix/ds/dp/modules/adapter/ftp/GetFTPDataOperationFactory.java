/*
 * Base factory for FTP download operations; it fixes the shared steps and leaves the specific
 * parts to subclass hooks. Metadata gets the subclass's label and base name. The configurator is
 * built by first converting the configuration, then calling the hooks for the exclusive group, the
 * required tab and the optional tab, in that order. The declared outputs are an XML document plus
 * total, directory and file counts. The XML output carries the FTPSchema template unless
 * FTPAdapterProperties.isDisableSupportSchema returns true.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

/**
 * ファイルダウンロードアダプタを提供するための、Factory抽象クラスです。
 * 
 */
public abstract class GetFTPDataOperationFactory extends GetDataOperationFactory implements ComponentVariableKey {

	/**
	 * Key値：ダウンロードファイルのラベル.
	 */
	public static final String KEY_GET_LABEL = "GET_LABEL";

	/**
	 * Key値：接続時間のラベル.
	 */
	public static final String KEY_TIME_OUT_LABEL = "TIME_OUT_LABEL";

	/**
	 * Key値：上書き条件のラベル.
	 */
	public static final String KEY_ORVER_WRITE_LABEL = "ORVER_WRITE_LABEL";

	/**
	 * Key値：ディレクトリ処理.
	 */
	public static final String KEY_DIR_OPTION = "DIR_OPTION";

	/**
	 * Key値：データ転送系のタイムアウト時間の設定値.
	 */
	public static final String KEY_TIME_OUT = "TIME_OUT";

	/**
	 * Key値：日付処理.
	 */
	public static final String KEY_DATE_OPTION = "DATE_OPTION";

	/**
	 * Key値：接続モード.
	 */
	public static final String KEY_DATA_CONNECTION_MODE = "DATA_CONNECTION_MODE";

	/**
	 * Key値：ファイルの転送方式.
	 */
	public static final String KEY_DATA_TYPE = "DATA_TYPE";

	/**
	 * Key値：強制転送フラグです.
	 */
	public static final String KEY_FORCE = "FORCE";

	/**
	 * Key値：強制アップデートの条件.
	 */
	public static final String KEY_FORCE_CONDITION = "FORCE_CONDITION";

	@Override
	public final OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
		// Starts from the parent's metadata and replaces only the label, the base name and the
		// schema-editing flag.
		final OperationMetaData metaData = super.getOperationMetaData(context);
		/*
		 * Label。
		 */
		metaData.setLabel(getLabel());
		/*
		 * Group名とアイコン。
		 */
		metaData.setBaseName(getBaseName());
		/*
		 * スキーマサポート。
		 */
		metaData.setEditSchemaSupported(FTPAdapterProperties.isDisableSupportSchema());
		return metaData;
	}

	public final OperationConfigurator createOperationConfigurator(final OperationConfiguration conf,
			final OperationContext context) throws Exception {
		/*
		 * 設定値の変換。
		 */

		ConfigrationConverterForI18N.convertGetOperationConfiguration(conf);

		final OperationConfigurator configurator = new OperationConfigurator(conf, context);
		/*
		 * 排他グループの追加
		 */
		addGroup(configurator);
		/*
		 * プロパティリストの作成
		 */
		createRequiredConstraintTab(configurator, conf);
		/*
		 * プロパティ（任意）の設定タブを作成
		 */
		createOptionalConstraintTab(configurator, conf);

		return configurator;
	}

	public final OperationIO createOperationIO(final OperationConfiguration conf, final OperationContext context) throws Exception {
		final OperationIO io = new OperationIO();
		io.addOutput(createOutputValueConstraints());
		// The error output is added after the value outputs.
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/**
	 * XMLスキーマ文字列を作成します。
	 * 
	 * @return スキーマ情報
	 */
	protected final String createSchema() {
		// Returns the static FTPSchema template, not a document from any transfer.
		return FTPSchema.getSchema();
	}

	/**
	 * 排他グループを追加します。
	 * 
	 * @param aconf
	 *            コンフィグレーションストラクチャへの参照
	 */
	protected abstract void addGroup(final OperationConfigurator aconf);

	/**
	 * 必須タブをConfigure構造体に定義します。
	 * 
	 * @param conf
	 *            コンフィグレーションストラクチャへの参照
	 * @param aconf
	 *            ユーザ設定の抽象クラス
	 */
	protected abstract void createRequiredConstraintTab(final OperationConfigurator conf, final OperationConfiguration aconf);

	/**
	 * 任意タブをConfigure構造体に定義します。
	 * 
	 * @param conf
	 *            コンフィグレーションストラクチャへの参照
	 * @param aconf
	 *            ユーザ設定の抽象クラス
	 */
	protected abstract void createOptionalConstraintTab(final OperationConfigurator conf, final OperationConfiguration aconf);

	/**
	 * ラベルを生成します。
	 * 
	 * @return ラベル名
	 */
	protected abstract String getLabel();

	/**
	 * グループ名を生成します。
	 * 
	 * @return グループ名
	 */
	protected abstract String getBaseName();

	/**
	 * サブクラスでoverrideして追加envの返り値、XMLschemaやfileの情報を追加してください。
	 * 
	 * @return 補助的なoutputの型
	 * @throws Exception
	 */
	protected OutputValueConstraint[] createOutputValueConstraints() throws Exception {
		final XMLOutput output = IOConstraint.createXmlOutputConstraint();
		final IntegerOutput count, fileCount, directoryCount;
		// The template is attached only when schema support is not disabled; otherwise the XML
		// output carries no schema.
		if (!FTPAdapterProperties.isDisableSupportSchema()) {
			output.setSchema(createSchema());
		}
		count = IOConstraint.createCountOutputConstraint();
		// The names directory_count and file_count match the keys that PutFTPDataOperation.execute
		// puts in its result map, so the two must stay in step.
		directoryCount = new IntegerOutput("directory_count");
		fileCount = new IntegerOutput("file_count");

		// The outputs are returned in this order: XML, total count, directory count, file count.
		return new OutputValueConstraint[] { output, count, directoryCount, fileCount };
	}

}
