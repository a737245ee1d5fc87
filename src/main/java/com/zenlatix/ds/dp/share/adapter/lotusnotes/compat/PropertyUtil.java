package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.Properties;

/**
 *
 * 要確認ことは以下のとおり。<br>
 * <ol>
 * <li>提供する定義情報の値に対して、空チェックを行うか始めること。
 * 空定義情報は{@link PropertyKey}の定義により判断される。
 * </ol>
 */
class PropertyUtil {
	/**
	 * プロパティーから指定されたプロパティー名の値を返す。
	 * 
	 * @param props
	 *            プロパティー
	 * @param key
	 *            プロパティー名
	 * @throws InvalidPropertyException
	 *             プロパティー値がNULLの場合。
	 */
	static String getProperty(Properties props, PropertyKey key)
			throws InvalidPropertyException {

		Assert.notNull(props, "props");
		Assert.notNull(key, "key");

		// Whether an absent or empty value is an error depends on the key's own isRequired flag,
		// not on the caller.
		return getProperty(props, key.toString(), key.isRequired());

	}

	/**
	 * プロパティーから指定されたプロパティー名の値を返す。
	 * 
	 * @param props
	 *            プロパティー
	 * @param key
	 *            プロパティー名
	 * @param required
	 *            true:必須,false:任意,
	 * @throws InvalidPropertyException
	 *             プロパティー値に異常がある場合。
	 */
	static String getProperty(Properties props, String key, boolean required)
			throws InvalidPropertyException {

		Assert.notNull(props, "props");
		Assert.notNull(key, "key");

		String value = props.getProperty(key);

		// Optional keys return the raw lookup, so callers can receive null or an empty string and
		// must handle both.
		if (!required)
			return value;

		// Required keys are checked for absence first, then for the exact empty string. A value of
		// only spaces passes unchanged.
		if (value == null) {

			throw new InvalidPropertyException(Messages.getString(
					"prop.not.found", key));

		} else if (value.equals("")) {

			throw new InvalidPropertyException(Messages.getString(
					"prop.illegal.value", key, value));

		}

		return value;
	}

	/**
	 * プロパティーから指定されたプロパティー名の数値を返す（必須プロパティ)。
	 * 
	 * @param props
	 *            プロパティー
	 * @param key
	 *            プロパティー名
	 * @throws InvalidPropertyException
	 *             プロパティー値がNULL、または、解析不可の場合。
	 */
	static int getIntegerValue(Properties props, PropertyKey key)
			throws InvalidPropertyException {

		Assert.notNull(props, "props");
		Assert.notNull(key, "key");

		String nKeyStr = getProperty(props, key);

		try {
			// Integer.parseInt does not trim, so " 5" fails. The failure surfaces as
			// InvalidPropertyException with the key and raw text as message arguments.
			return Integer.parseInt(nKeyStr);
		} catch (NumberFormatException nfe) {
			throw new InvalidPropertyException(Messages.getString(
					"prop.illegal.value", key, nKeyStr));
		}
	}

	/**
	 * プロパティーから指定されたプロパティー名の数値を返す。
	 * 
	 * @param props
	 *            プロパティー
	 * @param key
	 *            プロパティー名
	 * @param defVal
	 *            デフォルト値
	 * @throws InvalidPropertyException
	 *             解析不可の場合。
	 */
	static int getIntegerValue(Properties props, PropertyKey key, int defVal)
			throws InvalidPropertyException {

		Assert.notNull(props, "props");
		Assert.notNull(key, "key");

		String nKeyStr = getProperty(props, key);
		if (nKeyStr == null || nKeyStr.trim().equals(""))
			return defVal;

		try {
			return Integer.parseInt(nKeyStr);
		} catch (NumberFormatException nfe) {
			throw new InvalidPropertyException(Messages.getString(
					"prop.illegal.value", key, nKeyStr));
		}
	}

	/**
	 * プロパティーから指定されたプロパティー名のブールを返す。
	 * 
	 * @param props
	 *            プロパティー
	 * @param key
	 *            プロパティー名
	 * @throws InvalidPropertyException
	 *             プロパティー値がNULL、ブールでない場合。
	 */
	static boolean getBooleanValue(Properties props, PropertyKey key)
			throws InvalidPropertyException {

		Assert.notNull(props, "props");
		Assert.notNull(key, "key");

		String nKeyStr = getProperty(props, key);

		try {
			// Boolean.valueOf gives true only for "true" in any letter case. Every other text,
			// such as "yes" or "1", gives false.
			return Boolean.valueOf(nKeyStr).booleanValue();

		} catch (NumberFormatException nfe) {
			throw new NumberFormatException(Messages.getString(
					"prop.illegal.value", key, nKeyStr));
		}
	}

	/**
	 * 指定された文字列を、ブールに変換し、返す。
	 * 文字列形式が、ブールでない場合、エラースローする。
	 * （プロパティ名が必要な場合、呼び出し元で変換用意）
	 * @param value 文字列 
	 * @throws InvalidPropertyException
	 *             文字列がNULL、ブールでない場合。
	 */
	static boolean getBooleanValue(String value)
			throws InvalidPropertyException {

		Assert.notNull(value, "value");

		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
			throw new InvalidPropertyException(Messages.getString(
					"prop.illegal.value", value));
		}

		try {
			return Boolean.valueOf(value).booleanValue();

		} catch (NumberFormatException nfe) {
			throw new NumberFormatException(Messages.getString(
					"prop.illegal.value", value));
		}
	}

	/**
	 * プロパティーから指定されたプロパティー名のストリング集合を返す。
	 * 
	 * @param props
	 *            プロパティー
	 * @param numKey
	 *            数値を保持するプロパティー名
	 * @param key
	 *            ストリングを保持するプロパティー名
	 * @throws InvalidPropertyException
	 *             プロパティー値がNULL、または、解析不可の場合。
	 */
	static String[] getValues(Properties props, PropertyKey numKey,
			PropertyKey key) throws InvalidPropertyException {

		Assert.notNull(props, "props");
		Assert.notNull(key, "key");
		Assert.notNull(numKey, "numKey");

		// When the count lookup is null or blank, the size stays 0 and the result is an empty
		// array.
		int preMax = 0; // 事前処理の対象数
		String numKeyStr = getProperty(props, numKey);
		if (numKeyStr != null && !numKeyStr.trim().equals("")) {
			preMax = getIntegerValue(props, numKey);
		}
		// throw exception if numKey's value is negative numeric.
		if (preMax < 0) {
			throw new InvalidPropertyException(Messages.getString(
					"prop.illegal.value", numKey.toString(), preMax + ""));
		}
		String[] values = new String[preMax];

		for (int i = 0; i < preMax; i++) {

			// Item keys are 1-based and joined with one space. With a count of 3 and a key whose
			// text is "Item", the keys read are "1 Item", "2 Item" and "3 Item".
			values[i] = getProperty(props, (i + 1) + " " + key,
					key.isRequired());
		}

		return values;
	}

	/**
	 * プロパティーから指定されたプロパティー名の値をハッシュに入れ返す。
	 * 
	 * @param props
	 *            プロパティー
	 * @param numKey
	 *            数値を保持するプロパティー名
	 * @param keyKey
	 *            ハッシュのキー値を保持するプロパティー名
	 * @param valueKey
	 *            ハッシュのバリュー値を保持するプロパティー名
	 * @throws InvalidPropertyException
	 *             プロパティー値がNULL、または、解析不可の場合。
	 */
	static HashMap getHash(Properties props, PropertyKey numKey,
			PropertyKey keyKey, PropertyKey valueKey)
			throws InvalidPropertyException {

		Assert.notNull(props, "props");
		Assert.notNull(numKey, "numKey");
		Assert.notNull(keyKey, "keyKey");
		Assert.notNull(valueKey, "valueKey");

		HashMap hash = new HashMap();
		// Both arrays are sized by the same count key, so they have equal length and keys[i] pairs
		// with values[i].
		String[] keys = getValues(props, numKey, keyKey);
		String[] values = getValues(props, numKey, valueKey);
		for (int i = 0; i < keys.length; i++) {
			// A repeated key text fails the whole call instead of letting a later entry overwrite
			// an earlier one. The message names the position as "<n> <numKey>".
			if (hash.containsKey(keys[i])) {
				throw new InvalidPropertyException(Messages.getString(
						"msg.exception.duplicate.key.found", (i + 1) + " "
								+ numKey, keys[i]));
			}
			hash.put(keys[i], values[i]);
		}
		return hash;
	}

	/**
	 * プライベートコンストラクタ
	 */
	private PropertyUtil() {
	}
}
