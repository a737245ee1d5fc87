/*
 * Describes one trigger plug-in directory as a module configuration. load tries to read the
 * directory's plug-in properties and returns null when that fails, so the manager can skip the
 * directory. The module name and class loader are both derived from the directory's name alone.
 * Every instance reports TriggerComponentManager as its class, no module interfaces, no remote
 * interceptor and not required, so only the name, class loader, base directory and display name
 * differ between modules.
 */
package com.zenlatix.ds.kernel.modules.mgr.trigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleConfigurationException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.spi.system.PlugInModuleProperties;
import com.zenlatix.ds.common.spi.system.TriggerModuleUtil;
import com.zenlatix.ds.trigger.mgr.TriggerComponentManager;

import java.io.File;
import java.io.IOException;

class TriggerModuleConfiguration implements ModuleConfiguration {

	private final File baseDir;
	
	private final ModuleName moduleName;

	private final ClassLoader triggerClassLoader;
	
	private final PlugInModuleProperties props;
	
	static TriggerModuleConfiguration load(File baseDir) throws IOException, ModuleConfigurationException {
		// Any exception, not only IOException, turns into null here, and the constructor is never
		// reached in that case.
		PlugInModuleProperties props = null;
		try {
			props = new PlugInModuleProperties(baseDir);
		} catch (Exception e) {
			// 指定されたディレクトリ配下にプラグインモジュールを実装する設定ファイルが
			// 存在しない場合
			return null;
		}
		return new TriggerModuleConfiguration(baseDir,props);
	}

	private TriggerModuleConfiguration(File baseDir, PlugInModuleProperties props) throws IOException, ModuleConfigurationException {
		Assert.notNull(baseDir, "baseDirectory");
		Assert.notNull(props, "props");

		this.baseDir = baseDir;
		// Only the last path element is used, so two directories with the same name under
		// different parents would produce the same module name.
		this.moduleName = TriggerModuleUtil.toModuleNameInstance(baseDir.getName());
		this.triggerClassLoader = TriggerModuleUtil.newModuleClassLoader(baseDir.getName());
		this.props = props;
	}

	/**
	 * ベースディレクトリを取得する
	 * 
	 * @return ベースディレクトリ
	 */
	public File getBaseDir() {
		return baseDir;
	}

	/**
	 * モジュールクラスローダを取得する
	 * @return クラスローダ
	 */
	public ClassLoader getClassLoader() {
		return this.triggerClassLoader;
	}

	/**
	 * モジュール名を取得する
	 * 
	 * @return モジュール名
	 */
	public ModuleName getModuleName() {
		return this.moduleName;
	}

	/**
	 * モジュール実装クラスを取得する
	 * 
	 * @return モジュールクラス名
	 */
	public String getClassName() {
		// The same class serves every trigger module, and DataSpiderTriggerManagerImpl casts each
		// child module's object to it.
		return TriggerComponentManager.class.getName();
	}

	/**
	 * モジュールインターフェース名を取得する
	 * 
	 * @return 空の配列
	 */
	public String[] getModuleInterfaces() {
		return new String[0];
	}

	/**
	 * リモートメソッド呼び出しの際に用いるクラス名を取得する
	 * 
	 * @return 常に<code>null</code>
	 */
	public String getRemoteMethodInterceptorClassName() {
		return null;
	}
	
	/**
	 * 表示タイトルを取得する
	 * @return 表示タイトル
	 */
	public String getDisplayName() {
		// Comes from the plug-in properties read in load, unlike the module name, which comes from
		// the directory name.
		return this.props.getDisplayName();
	}
	
	/**
	 * 必ず起動するかを確認する。
	 * 
	 * @return 常に<code>false</code>。
	 */
	public boolean isRequired() {
		return false;
	}
}
