package com.zenlatix.ds.dp.share.adapter.azure.common.operation;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.InputStream;
import java.util.Properties;

/**
 * Base for the adapter components. It loads adapter.properties and checks licenses through the
 * LicenseManager proxy from the context.
 */
public abstract class AzureAdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * プロパティ・ファイルのパスを表す文字列
	 */
	private static final String PROPERTIES_PATH = "META-INF/adapter.properties";

	/**
	 * デフォルトの許可パッケージ種別
	 */
	private static final int[] DEFAULT_PERMITTED_PACKAGE_TYPE = {};

	/**
	 * 設定ファイルの内容
	 */
	protected final Properties properties = new Properties();

	/**
	 * モジュール名
	 */
	protected final String moduleComponentName;

	/**
	 * ライセンスマネージャ
	 */
	private LicenseManager licenseManager;

	protected AzureAdapterModuleComponent(String moduleComponentName) {
		this.moduleComponentName = moduleComponentName;
	}

	@Override
	public void setContext(DataProcessingModuleContext context) throws Exception {
		super.setContext(context);

		// A missing adapter.properties is not an error; properties then stay empty.
		// Try-with-resources closes the stream.
		try (InputStream in = context.getClassLoader().getResourceAsStream(PROPERTIES_PATH)) {
			if (in != null) {
				this.properties.load(in);
			}
		}

		// checkLicense and checkOperation use this, so calling them before setContext fails with
		// NullPointerException.
		this.licenseManager = (LicenseManager) context.getProxy(LicenseManager.class);
	}

	public void checkLicense() throws LicenseException, Exception {
		this.licenseManager.checkLicense(moduleComponentName, getPermittedPackageType());
	}

	/**
	 * Empty by default, so no library is reported as required unless a subclass overrides this.
	 */
	public void checkLibraries() throws LibraryIsRequiredException, Exception {
	}

	protected boolean checkOperation(String operationName) throws Exception {
		return this.licenseManager.checkOperation(moduleComponentName, operationName);
	}

	/**
	 * ライセンスを確認するパッケージの種類を返す。
	 * <p>
	 * オーバーライドすることで、任意のパッケージに対して、ライセンスを確認することができる。
	 *
	 * @return ライセンスチェック対象のパッケージを表す値。デフォルトは空の配列。
	 */
	protected int[] getPermittedPackageType() {
		return DEFAULT_PERMITTED_PACKAGE_TYPE;
	}

}
