/*
 * Static helpers for the Active Directory adapter that check user entries, group type values and
 * userAccountControl flag bits, and write entry attributes to standard output or the debug log.
 * Most checks read attribute values through getAttributeValue, which returns only the first value
 * of the named attribute. The flag checks test single bits of the userAccountControl integer. The
 * two-argument isPasswordNextChange also looks at pwdLastSet before falling back to the
 * one-argument overload. printDebugEntries hands each accountExpires value to
 * isAccountExpiresDateFormat so that only values in date form reach the log.
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.dp.spi.OperationContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.synctrust.util.account.entry.Attribute;
import jp.synctrust.util.account.entry.AttributeValues;
import jp.synctrust.util.account.entry.Entry;
import jp.synctrust.util.account.entry.ObjectClass;

/**
 * All members are static and package-private, so only classes in this package can call them.
 */
public class ActiveDirectoryUtil implements Constants {

	/**
	 * The private constructor stops instances from being created, because every method is static.
	 */
	private ActiveDirectoryUtil() {
	}

	/**
	 * Returns true only when cn, sn, givenName, displayName, userPrincipalName and sAMAccountName
	 * each have a non-empty first value; the first missing or empty one ends the check with false.
	 */
	static boolean isSettingUserEssentialAttribute(Entry entry)
			throws Exception {

		// cn
		String targetAttributeValues = getAttributeValue(entry,
				Attribute.cn.name());
		if (targetAttributeValues == null || targetAttributeValues.equals("")) {
			return false;
		}

		// sn
		targetAttributeValues = getAttributeValue(entry, Attribute.sn.name());
		if (targetAttributeValues == null || targetAttributeValues.equals("")) {
			return false;
		}

		// givenName
		targetAttributeValues = getAttributeValue(entry,
				Attribute.givenName.name());
		if (targetAttributeValues == null || targetAttributeValues.equals("")) {
			return false;
		}

		// displayName
		targetAttributeValues = getAttributeValue(entry,
				Attribute.displayName.name());
		if (targetAttributeValues == null || targetAttributeValues.equals("")) {
			return false;
		}

		// userPrincipalName
		targetAttributeValues = getAttributeValue(entry,
				Attribute.userPrincipalName.name());
		if (targetAttributeValues == null || targetAttributeValues.equals("")) {
			return false;
		}

		// sAMAccountName
		targetAttributeValues = getAttributeValue(entry,
				Attribute.sAMAccountName.name());
		if (targetAttributeValues == null || targetAttributeValues.equals("")) {
			return false;
		}
		return true;
	}

	// Win2000 の AccountName は、以下の文字は使用不可
	static boolean isValidCharacterAccountNameW2000Value(String dnsValue) {

		// A null or empty name passes here, so any presence check must be done elsewhere.
		if (dnsValue == null || dnsValue.equals("")) {
			return true;
		}

		// Any single occurrence of one of these characters rejects the whole value.
		char checkChar[] = { '.', ',', '/', '\\', '[', ']', ':', ';', '|', '=',
				'+', '*', '?', '<', '>', '"' };

		for (char checkCharChild : checkChar) {
			if (dnsValue.indexOf(checkCharChild) >= 0) {
				return false;
			}
		}
		return true;
	}

	// 有効な値チェック
	static int validityGroupTypeValue(String value) {

		// An empty value maps to the Global Security value (the same number as the check below).
		if (value == null || value.equals("")) {
			return -2147483646;
		}
		int intGroupTypeValue = 0;
		try {
			intGroupTypeValue = Integer.parseInt(value);
		} catch (Exception e) {
			// A value that is not a number returns 0 because the variable still holds its initial
			// value.
			return intGroupTypeValue;
		}
		// 1 着信セキュリティグループ 使用不可

		// 2 グローバルGroup
		if (intGroupTypeValue - 2 == 0) {
			return intGroupTypeValue;
		}
		// 4 ドメインローカルGroup
		else if (intGroupTypeValue - 4 == 0) {
			return intGroupTypeValue;
		}
		// 8 ユニバーサルGroup
		else if (intGroupTypeValue - 8 == 0) {
			return intGroupTypeValue;
		}
		// MinInt32(0x80000000) | 2 Global Security
		else if (intGroupTypeValue - -2147483646 == 0) {
			return intGroupTypeValue;
		}
		// MinInt32(0x80000000) | 4 Domain Local Security
		else if (intGroupTypeValue - -2147483644 == 0) {
			return intGroupTypeValue;
		}
		// MinInt32(0x80000000) | 8 Universal Security
		else if (intGroupTypeValue - -2147483640 == 0) {
			return intGroupTypeValue;
		}

		// Any other number, such as 1, also returns 0, so callers can treat 0 as invalid.
		return 0;
	}

	// パスワードが次回ログイン時に変更可能
	static boolean isPasswordNextChange(int userAccountControlIntValue,
			String pwdLastSetValue) {
		if (userAccountControlIntValue == 0) {
			return false;
		}
		// パスワードが期限切れにならないオブションが をチェック時は、常に false
		if (isDontExpirePassword(userAccountControlIntValue)) {
			return false;
		}

		// PasswordLastSet The last time at which the password for the account was set
		// If this value is set to 0,the password will have to be set the next time the user logs on
		if ("0".equals(pwdLastSetValue)) {
			return true;
		}
		// 初回ログイン時にパスワードの変更が必要です チェック時にパスワード変更
		return isPasswordNextChange(userAccountControlIntValue);
	}

	// 初回ログイン時にパスワードの変更が必要か判断します
	static boolean isPasswordNextChange(int userAccountControlIntValue) {
		if (userAccountControlIntValue == 0) {
			return false;
		}
		if (isDontExpirePassword(userAccountControlIntValue)) {
			return false;
		}
		// 初回ログイン時にパスワードの変更が必要です チェック時にパスワード変更
		if ((userAccountControlIntValue & 0x00000020) == 0x00000020) {
			return true;
		}
		return false;
	}

	// パスワードが期限切れにならないオブションが設定されているのか判断します
	static boolean isDontExpirePassword(int isDontExpirePassword) {
		if (isDontExpirePassword == 0) {
			return false;
		}
		// UF_DONT_EXPIRE_PASSWD 0x00010000 Represents the password,
		// which should never expire on the account
		if ((isDontExpirePassword & 0x00010000) == 0x00010000) {
			return true;
		}
		return false;
	}

	// パスワードの保管記憶をチェックします
	// 可逆暗号化を使用して、パスワードを暗号化する
	static boolean isEncryptedTextPwdAllowed(int intEncryptedTextPwdAllowed) {
		if (intEncryptedTextPwdAllowed == 0) {
			return false;
		}

		// UF_ENCRYPTED_TEXT_PASSWORD_ALLOWED 0x0080 The user can send an
		// encrypted password
		if ((intEncryptedTextPwdAllowed & 0x00000080) == 0x00000080) {
			return true;
		}
		return false;
	}

	// アカウントが無効になっているのか判断します
	static boolean isAccountDisable(int intAccountDisable) {

		if (intAccountDisable == 0) {
			return false;
		}
		// For example, 0x202 has the 0x02 bit set, so the account counts as disabled, while 0x200
		// does not.
		if ((intAccountDisable & 0x00000002) == 0x00000002) {
			// アカウントが無効
			return true;
		}
		return false;
	}

	/**
	 * Returns the first value of the attribute whose name equals attributeName, or null when no
	 * attribute matches.
	 */
	static String getAttributeValue(Entry entry, String attributeName)
			throws Exception {

		Attribute[] attributes = entry.list();

		for (Attribute attribute : attributes) {
			AttributeValues values = entry.getAttributeValues(attribute);
			int size = values.size();

			// The inner loop returns on its first pass when the name matches, so an attribute with
			// zero values is skipped and can still yield null.
			for (int i = 0; i < size; i++) {
				if (attributeName.equals(attribute.name())) {
					return values.get(i).getStringValue();
				}
			}
		}
		return null;
	}

	/**
	 * Search Result に対してすべての属性をプリントし出力します。
	 * 
	 * @param entry
	 * @throws Exception
	 */
	static void printEntry(Entry entry) throws Exception {
		Attribute[] attributes = entry.list();
		// Each value of an attribute with several values is printed on its own line.
		System.out.println("■□■ Active Directory SEARCH LIST [START]");
		for (Attribute attribute : attributes) {
			AttributeValues values = entry.getAttributeValues(attribute);
			int size = values.size();
			for (int i = 0; i < size; i++){
				String attributeValues = values.get(i).getStringValue();
				System.out.println("- " + attribute.name() + "=[" + attributeValues + "]");
			}
		}
		System.out.println("■□■ Active Directory SEARCH LIST [ END ]");
	}

	/**
	 * Search Result に対してすべての属性をプリントし出力します。
	 * 
	 * @param entries
	 * @param operationContext
	 * @throws Exception
	 */
	static void printDebugEntries(Entry[] entries, OperationContext operationContext)
			throws Exception {
		
		// accountExpires values get special handling below; every other attribute value is logged
		// as it is.
		String accountExpires = Attribute.accountExpires.name();
		
		for (int i = 0, count = entries.length; i < count; i++) {
			if (ObjectClass.User.equals(entries[i].getObjectClass())) {
				operationContext.log().debug(
						Messages.getString("ActiveDirectoryUtil.printLog.0"));
			} else {
				operationContext.log().debug(
						Messages.getString("ActiveDirectoryUtil.printLog.1"));
			}
			Attribute[] targetAttributes = entries[i].list();
			for (Attribute targetAttribute : targetAttributes) {
				AttributeValues values = entries[i].getAttributeValues(targetAttribute);
				int vsize = values.size();
				for (int j = 0; j < vsize; j++) {
					String attributeValues = values.get(j).getStringValue();
					
					if(accountExpires.equals(targetAttribute.name())) {
						
						// An accountExpires value that is "0", empty or not in yyyy/MM/dd form is
						// left out of the log.
						if(isAccountExpiresDateFormat(attributeValues)) {
							operationContext.log().debug(
									 targetAttribute.name()
									 + Messages.getString("ActiveDirectoryUtil.printLog.2")
									 + attributeValues 
									 + Messages.getString("ActiveDirectoryUtil.printLog.3"));
						}
						// The continue stops an accountExpires value from also reaching the
						// general log call below.
						continue;
					}
					
					operationContext.log().debug(
							 targetAttribute.name()
							 + Messages.getString("ActiveDirectoryUtil.printLog.2")
							 + attributeValues 
							 + Messages.getString("ActiveDirectoryUtil.printLog.3"));
				}
			}
		}
	}

	/**
	 * Search Result に対してすべての属性をプリントし出力します。
	 * 
	 * @param entry
	 * @param operationContext
	 * @throws Exception
	 */
	static void printDebugEntries(Entry entry, OperationContext operationContext)
			throws Exception {

		// Wrapping the single entry in a one-element array lets it reuse the array overload's
		// logging.
		ArrayList<Entry> arrayList = new ArrayList<Entry>();

		arrayList.add(entry);

		Entry[] entries = arrayList.toArray(new Entry[] {});
		printDebugEntries(entries, operationContext);
	}

	static boolean isSingleByteCharAlpha(String s) {
		// An empty string is rejected, and a null string throws NullPointerException at this call.
		if (s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// Only ASCII A to Z and a to z pass, so digits, spaces and full-width letters all
			// return false.
			if (!(('a' <= s.charAt(i) && s.charAt(i) <= 'z') || ('A' <= s
					.charAt(i) && s.charAt(i) <= 'Z'))) {
				return false;
			}
		}
		return true;
	}

	static boolean isAccountExpiresDateFormat(String accountExpiresDate) {

		String yyyyMMdd = "yyyy/MM/dd";
		
		if (accountExpiresDate == null || "".equals(accountExpiresDate)) {
			return false;
		}
		
		if("0".equals(accountExpiresDate)) {
			return false;
		}

		// The first slash must sit at index 4, as it does in the pattern, so a value like "24/1/1"
		// fails before parsing.
		if ((accountExpiresDate.indexOf("/")) != yyyyMMdd.indexOf("/")) {
			return false;
		}

		SimpleDateFormat targetSdf = new SimpleDateFormat(yyyyMMdd);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// into the next year.
		targetSdf.setLenient(false);
		try {
			// DateFormat.parse reads from the start of the string and does not need to use all of
			// it, so text after a valid date does not cause a failure.
			targetSdf.parse(accountExpiresDate);
		} catch (ParseException e) {
			return false;
		}
		return true;
	}
}
