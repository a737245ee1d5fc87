/*
 * Holds the FTP adapter's property keys and option values and looks up their message texts.
 * Property keys are instances of this class, compared by identity, whose toString gives the key
 * name. Option values are plain strings, each paired with a Supplier that fetches its display text
 * from Messages when get is called. A static map ties each property key instance to its
 * description supplier, and getDescription reads from that map.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.function.Supplier;

/**
 * FTPアダプタに定義されるプロパティ群を定義しています。
 * 
 */
public class PropertyConstants {

	/** 名前 */
	private final String name;

	/** サーバ */
	public static final PropertyConstants SERVER = new PropertyConstants("SERVER");

	/** ポート番号 */
	public static final PropertyConstants PORT_NUMBER = new PropertyConstants("PORT_NUMBER");

	/** ユーザ名 */
	public static final PropertyConstants USER = new PropertyConstants("USER");

	/** パスワード */
	public static final PropertyConstants PASSWORD = new PropertyConstants("PASSWORD");

	/** データ方式 */
	public static final PropertyConstants DATA_TYPE = new PropertyConstants("DATA_TYPE");

	/** リモートパス */
	public static final PropertyConstants REMOTE_PATHNAME = new PropertyConstants("REMOTE_PATHNAME");

	/** ローカルパス */
	public static final PropertyConstants LOCAL_PATHNAME = new PropertyConstants("LOCAL_PATHNAME");

	/** ファイル数 */
	public static final PropertyConstants NUMBER_OF_PATHNAMES = new PropertyConstants("NUMBER_OF_PATHNAMES");

	/** 強制転送フラグ */
	public static final PropertyConstants FORCE = new PropertyConstants("FORCE");

	/** 接続タイムアウト */
	public static final PropertyConstants CONNECTION_TIMEOUT = new PropertyConstants("CONNECTION_TIMEOUT");

	/** データ接続方式 */
	public static final PropertyConstants DATA_CONNECTION_MODE = new PropertyConstants("DATA_CONNECTION_MODE");

	/** サーバ側文字コード */
	public static final PropertyConstants ENCODING_ON_SERVER = new PropertyConstants("ENCODING_ON_SERVER");

	/**
	 * Keyed by the constant instances; the class does not override equals or hashCode, so only
	 * these exact objects find an entry. It is declared after the constants, and Java runs static
	 * initializers in textual order, so the constants already exist when the static block fills
	 * the map.
	 */
	private static final HashMap<PropertyConstants, Supplier<String>> propDesc = new HashMap<>();

	/** 旧バージョンとの互換性の確保 */
	public static final String ENABLE_140_COMPATIBILITY = "enable.140.compatibility";

	public static final String DIRECTORY_OPTION = "DIRECTORY_OPTION";

	public static final String IGNORE = "IGNORE";

	/**
	 * Each supplier defers its Messages lookup until get is called, so no message is fetched while
	 * the class initializes.
	 */
	public static final Supplier<String> IGNORE_DISPLAY_STRING_SUPPLIER = () -> Messages.getString("ignore");

	public static final String SPECIFIED_ONLY = "SPECIFIED_ONLY";

	public static final Supplier<String> SPECIFIED_ONLY_DISPLAY_STRING_SUPPLIER = () -> Messages.getString("specified.only"); 

	public static final String RECURSIVE = "RECURSIVE";

	public static final Supplier<String> RECURSIVE_DISPLAY_STRING_SUPPLIER = () -> Messages.getString("recursive"); 

	public static final String DATE_OPTION = "DATE_OPTION";

	public static final String DATE_OPTION_INCLUDE = "INCLUDE";

	public static final Supplier<String> DATE_OPTION_INCLUDE_DISPLAY_STRING_SUPPLIER = () -> Messages.getString("date.option.include");

	/**
	 * This has the same text as IGNORE, so a stored "IGNORE" alone does not show which of the two
	 * options it came from.
	 */
	public static final String DATE_OPTION_IGNORE = "IGNORE";

	public static final Supplier<String> DATE_OPTION_IGNORE_DISPLAY_STRING_SUPPLIER = () -> Messages.getString("date.option.ignore");

	public static final String FORCE_CONDITION = "FORCE_CONDITION";

	/**
	 * These two values must match the strings ForceCondition.getForceCondition recognizes; any
	 * other stored text makes that method throw.
	 */
	public static final String FORCE_CONDITION_MODIFIED = "MODIFIED";

	public static final Supplier<String> FORCE_CONDITION_MODIFIED_DISPLAY_STRING_SUPPLIER = () -> Messages.getString("force.condition.modified"); 

	public static final String FORCE_CONDITION_EXISTANCE = "EXISTANCE";

	public static final Supplier<String> FORCE_CONDITION_EXISTANCE_DISPLAY_STRING_SUPPLIER = () -> Messages.getString("force.condition.existance"); 

	/* 以下、description定義 */

	public static final Supplier<String> DESC_DIR_OPTION_WITH_DATA_SUPPLIER = () -> Messages.getString("desc.dir.option.with.data"); 

	public static final Supplier<String> DESC_DIR_OPTION_WITHOUT_DATA_SUPPLIER = () -> Messages.getString("desc.dir.option.without.data"); 

	public static final Supplier<String> DESC_DIR_OPTION_MODIFY_SUPPLIER = () -> Messages.getString("desc.dir.option.modify"); 

	public static final Supplier<String> DESC_DIR_OPTION_DELETE_SUPPLIER = () -> Messages.getString("desc.dir.option.delete"); 

	public static final Supplier<String> DESC_DATE_OPTION_SUPPLIER = () -> Messages.getString("desc.date.option"); 

	public static final Supplier<String> DESC_FORCE_CONDITION_SUPPLIER = () -> Messages.getString("desc.force.condition"); 

	public static final Supplier<String> DESC_NO_RENAME_ON_EXISTANCE_SUPPLIER = () -> Messages.getString("desc.no.rename.on.existance"); 

	public static final Supplier<String> DESC_AUTO_MAKING_DIR_SUPPLIER = () -> Messages.getString("desc.auto.making.dir"); 

	static {
		// All twelve key instances are registered here; a new key needs a line here as well, or
		// getDescription throws for it.
		propDesc.put(SERVER, () -> Messages.getString("specify.ftp.server")); 

		propDesc.put(PORT_NUMBER, () -> Messages.getString("specify.port.number")); 

		propDesc.put(USER, () -> Messages.getString("specify.user")); 

		propDesc.put(PASSWORD, () -> Messages.getString("specify.password")); 

		propDesc.put(DATA_TYPE, () -> Messages.getString("specify.data.type")); 

		propDesc.put(REMOTE_PATHNAME, () -> Messages.getString("specify.remote.pathname")); 

		propDesc.put(LOCAL_PATHNAME, () -> Messages.getString("specify.local.pathname")); 

		propDesc.put(FORCE, () -> Messages.getString("specify.force")); 

		propDesc.put(CONNECTION_TIMEOUT, () -> Messages.getString("specify.connection.timeout")); 

		propDesc.put(DATA_CONNECTION_MODE, () -> Messages.getString("specify.data.connection.mode")); 

		propDesc.put(NUMBER_OF_PATHNAMES, () -> Messages.getString("specify.number.of.pathnames")); 

		propDesc.put(ENCODING_ON_SERVER, () -> Messages.getString("specify.encoding.on.server")); 
	}

	public static String getDescription(final PropertyConstants key) {
		// A key with no entry throws IllegalArgumentException; for a registered key the text is
		// fetched anew on each call.
		if (!propDesc.containsKey(key)) {
			throw new IllegalArgumentException("key is not found.");
		} else {
			return propDesc.get(key).get();
		}
	}

	/**
	 * 定数名を文字列に変換します。
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            定数名
	 */
	private PropertyConstants(final String name) {
		// Private, so the set of key instances is fixed to those declared above.
		Assert.notNull(name, "name");
		this.name = name;
	}

}
