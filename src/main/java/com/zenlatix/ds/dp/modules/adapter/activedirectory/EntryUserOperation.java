/*
 * Creates one Active Directory user from operation configuration values and then adds that user to
 * the configured groups. execute looks up the directory resource named in the configuration, opens
 * a connection and reads the users base DN. It then builds an Entry through createUserEntry, whose
 * helpers each read one configuration key, validate it against the user attribute list and put it
 * on the entry. Only after the whole entry is built does the connection write it; addGroupMember
 * then adds the new DN to each listed group, and finally always destroys the connection.
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.ldap.Rdn;

import jp.synctrust.util.account.context.ContextException;
import jp.synctrust.util.account.entry.Attribute;
import jp.synctrust.util.account.entry.AttributeValue;
import jp.synctrust.util.account.entry.Country;
import jp.synctrust.util.account.entry.Entry;
import jp.synctrust.util.account.entry.EntryFactory;
import jp.synctrust.util.account.entry.ObjectClass;

/**
 * Active Directory に ユーザを作成する処理です。
 */
public class EntryUserOperation extends AbstractOperation {

	/**
	 * Used in two ways: to look up the display name that validation errors report, and to check
	 * each value's maximum length by attribute name.
	 */
	private static final AttributeList USER_ATTRIBUTE = AttributeList.USER;
	/**
	 * Holds every user value and the resource name, read fresh on each call, so getCnName and
	 * getDnName re-read SN and GIVENNAME each time they run.
	 */
	private final OperationConfiguration conf;
	private final OperationContext context;

	/**
	 * Package-private, so instances are made only within this package, each with the configuration
	 * and context of one operation run.
	 */
	EntryUserOperation(OperationConfiguration conf, OperationContext context) {
		this.conf = conf;
		this.context = context;
	}

	/**
	 * スクリプトの処理を実行します。
	 * @param inputData オペレーションの引数に一致する値のマップ
	 * @return オペレーションの結果に一致する値のマップ
	 * @throws Exception オペレーションの実行中に発生した例外
	 */
	@SuppressWarnings("rawtypes")
	public Map execute(Map inputData) throws Exception {

		// The configured reference selects which directory resource from the context is used; a
		// missing resource fails before any connection is opened.
		String referenceName = conf.getValue("AD_RESOURCE").toString();
		ActiveDirectoryResource resource = (ActiveDirectoryResource)context.getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}

		int registerCount = 0;
		ActiveDirectoryConnection adConn = null;

		// The connection is created and opened inside try so that finally releases it when
		// opening, validation, entry writing or a group addition throws.
		try {
			adConn = new ActiveDirectoryConnection(resource.getConf(),
														resource.getContext(),
														resource.getServer());
			adConn.openConnection();

			if (context.log().isFinestEnabled()) {
				context.log().finest(Messages.getString("EntryUserOperation.printLog.0"));
			}

			String inputDomain = resource.getDomain();
			// The same base DN builds the user's DN and, later, the member DN passed to each
			// group, so the two always match.
			String baseDnName = adConn.getBaseDn("CN=users");

			// createUserEntry runs every validation before execEntry is called, so a rejected
			// value leaves the directory untouched. Group membership is added only after the entry
			// is written, so a failing group addition propagates while the user already exists.
			adConn.execEntry(createUserEntry(baseDnName, inputDomain));
			addGroupMember(adConn, baseDnName);

			// Reached only when the entry and every group addition succeeded, so a returned result
			// always reports 1.
			registerCount++;

			return createResult(registerCount);

		} finally {
			// adConn stays null if the constructor throws, so only a constructed connection is
			// destroyed, including one whose openConnection failed.
			if (adConn != null) {
				adConn.destroy();
			}
		}
	}

	/**
	 * オペレーションの処理に必要なリソースを開放します。
	 */
	public void destroy() throws Exception {
		// Nothing to do.
	}

	/**
	 * Builds a user-class entry by calling the helpers in a fixed order, and the first helper that
	 * rejects a value stops the build. This order therefore decides which error a caller sees when
	 * several values are bad. Surname, given name, display name, password and both account names
	 * are required; the other values are added only when non-empty.
	 */
	private Entry createUserEntry(String baseDnName, String inputDomain) throws Exception {
		
		EntryFactory ef = new EntryFactory(ObjectClass.User);
		Entry entry = ef.getEntry();

		addAttributeSnNameValue(entry);
		addAttributeGivenNameValue(entry);
		addAttributeKeyset(entry, baseDnName);
		addAttributeDisplayNameValue(entry);
		addAttributePasswordValue(entry);
		addAttributeAccountNameValue(entry, inputDomain);
		addAttributeAccountNameW2000Value(entry);
		addAttributeDescriptionValue(entry);
		addAttributeOfficeNameValue(entry);
		addAttributeTelephoneValue(entry);
		addAttributeMailValue(entry);
		addAttributeWebPageValue(entry);
		addAttributeAccountOptionValue(entry);
		addAttributeAccountExpiresValue(entry);
		addAttributeCountryValue(entry);
		addAttributePostCodeValue(entry);
		addAttributeStateValue(entry);
		addAttributeCityValue(entry);
		addAttributePostOfficeBoxValue(entry);
		addAttributeStreetValue(entry);
		addAttributeHomePhoneValue(entry);
		addAttributePagerValue(entry);
		addAttributeMobileValue(entry);
		addAttributeFaxValue(entry);
		addAttributeIpPhoneValue(entry);
		addAttributeMemoValue(entry);
		addAttributeCompanyValue(entry);
		addAttributeDepartmentValue(entry);
		addAttributeTitleValue(entry);
		addAttributeProfilePathValue(entry);
		addAttributeScriptPathValue(entry);
		addAttributeHomeDirectoryValue(entry);

		// The entry is dumped only when debug logging is on, after all attributes are in place.
		if (context.log().isDebugEnabled()) {
			context.log().debug(Messages.getString("EntryUserOperation.printLog.1"));
			ActiveDirectoryUtil.printDebugEntries(entry, context);
		}

		return entry;
	}

	// Surname
	private void addAttributeSnNameValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.sn.name());
		String value = conf.getValue("SN").toString();

		// Surname is required: an empty value is rejected as missing, a value over the attribute
		// list's limit as too long, and only a value passing both checks is stored.
		if (value == null || value.equals("")) {
			throwInvalidEssentialValueException(name);

		} else if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.sn.name(), value, false)) {
			throwInvalidMaxLengthException(name);

		} else {
			entry.put(new AttributeValue(Attribute.sn, value));
		}
	}

	// First Name
	private void addAttributeGivenNameValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.givenName.name());
		String value = conf.getValue("GIVENNAME").toString();

		if (value == null || value.equals("")) {
			throwInvalidEssentialValueException(name);

		} else if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.givenName.name(), value, false)) {
			throwInvalidMaxLengthException(name);

		} else {
			entry.put(new AttributeValue(Attribute.givenName, value));
		}
	}

	// CN Name / DN Name
	private void addAttributeKeyset(Entry entry, String baseDnName) throws Exception {

		// CN Name
		String cnName = getCnName();
		// cn holds the name unescaped, while the DN built next escapes it, so a comma in a name
		// appears literally here and escaped in the DN.
		entry.put(new AttributeValue(Attribute.cn, cnName));

		// DN Name
		String dnName = getDnName(baseDnName);
		entry.put(new AttributeValue(Attribute.distinguishedName, dnName));
	}

	/**
	 * Joins surname and given name with one space, surname first. It checks nothing itself and
	 * relies on the surname and given-name helpers, which run earlier in createUserEntry, having
	 * accepted both values.
	 */
	private String getCnName() {

		String snName = (conf.getValue("SN")).toString();
		String givenName = (conf.getValue("GIVENNAME")).toString();
		return snName + " " + givenName;
	}

	/**
	 * Recomputed from configuration on every call, so addGroupMember passes the same DN that was
	 * written with the entry. For example, surname "Smith, Jr" with given name "Ann" gives
	 * "CN=Smith\, Jr Ann," followed by the base DN.
	 */
	private String getDnName(String baseDnName) {

		String cnName = getCnName();
		// For example, CN "Yamada Taro" under base DN X gives "CN=Yamada Taro,X". DN special
		// characters in the names are escaped before they are placed into the DN.
		return "CN=" + Rdn.escapeValue(cnName) + "," + baseDnName;
	}

	// Display Name
	private void addAttributeDisplayNameValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.displayName.name());
		String value = conf.getValue("DISPLAYNAME").toString();

		if (value == null || value.equals("")) {
			throwInvalidEssentialValueException(name);

		} else if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.displayName.name(), value, false)) {
			throwInvalidMaxLengthException(name);

		} else {
			entry.put(new AttributeValue(Attribute.displayName, value));
		}
	}

	// Password
	private void addAttributePasswordValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.unicodePwd.name());
		Configuration.Value passwordValue = conf.getValue("PASSWORD");

		String value = null;
		// An encrypted value is decrypted first, so both the length limit and the empty check
		// apply to the plain text that is stored.
		if (passwordValue.isEncrypted()) {
			value = passwordValue.decryptPassword();
		} else {
			value = passwordValue.toString("");
		}

		// The password goes through the same required-value and length checks as the name fields.
		if (value == null || value.equals("")) {
			throwInvalidEssentialValueException(name);

		} else if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.unicodePwd.name(), value, false)) {
			throwInvalidMaxLengthException(name);

		} else {
			entry.put(new AttributeValue(Attribute.unicodePwd, value));
		}
	}

	// Account Name
	private void addAttributeAccountNameValue(Entry entry, String inputDomain) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.userPrincipalName.name());
		String value = conf.getValue("ACCOUNTNAME").toString();

		if (value == null || value.equals("")) {
			throwInvalidEssentialValueException(name);

		} else if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.userPrincipalName.name(), value, false)) {
			throwInvalidMaxLengthException(name);

		} else {
			entry.put(new AttributeValue(Attribute.userPrincipalName, value + "@" + inputDomain));
		}
	}

	// Account Name (w2000以前用)
	private void addAttributeAccountNameW2000Value(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.sAMAccountName.name());
		String value = conf.getValue("ACCOUNTNAME_W2000").toString();

		if (value == null || value.equals("")) {
			throwInvalidEssentialValueException(name);

		} else if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.sAMAccountName.name(), value, false)) {
			throwInvalidMaxLengthException(name);

		} else if (!ActiveDirectoryUtil.isValidCharacterAccountNameW2000Value(value)) {
			throwInvalidSetValueException(name, value);

		} else {
			entry.put(new AttributeValue(Attribute.sAMAccountName, value));
		}
	}

	// Description
	private void addAttributeDescriptionValue(Entry entry) throws Exception {

		String value = conf.getValue("DESCRIPTION").toString();

		// Optional free-text values such as this one are stored with no length check; an empty
		// value adds no attribute at all.
		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.description, value));
		}
	}

	// Office Place
	private void addAttributeOfficeNameValue(Entry entry) throws Exception {

		String value = conf.getValue("OFFICENAME").toString();

		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.physicalDeliveryOfficeName, value));
		}		
	}

	// Telephone Number
	private void addAttributeTelephoneValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.telephoneNumber.name());
		String value = conf.getValue("TELNO").toString();

		// Optional with a length check: an empty value skips the attribute, and a non-empty value
		// is checked against the limit before it is put.
		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.telephoneNumber.name(), value, false)) {
				throwInvalidMaxLengthException(name);
			}
			entry.put(new AttributeValue(Attribute.telephoneNumber, value));
		}
	}

	// E-Mail
	private void addAttributeMailValue(Entry entry) throws Exception {

		String value = conf.getValue("MAIL").toString();
		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.mail, value));
		}
	}

	// Web Page
	private void addAttributeWebPageValue(Entry entry) throws Exception {

		String value = conf.getValue("WEBPAGE").toString();
		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.wWWHomePage, value));
		}
	}

	// Account Option
	private void addAttributeAccountOptionValue(Entry entry) throws Exception {

		// 通常アカウント (userAccountControl のフラグ値)
		int intValue = 512;

		// ユーザー変更パスワード（初回ログイン後変更チェックBOX）
		if (conf.getValue("KEY_PASSWORD_NEXT_CHANGE").toString().equals(Boolean.TRUE.toString())) {
			// Each option is on only when its configuration string equals exactly "true", so
			// "TRUE" or "yes" leaves it off.
			intValue += 32;
			// Only this option also writes pwdLastSet, setting it to "0" alongside its flag.
			entry.put(new AttributeValue(Attribute.pwdLastSet, "0"));
		}
		// パスワードを無期限に設定（変更不可チェックBOX）
		if (conf.getValue("KEY_DONT_EXPIRE_PASSWORD").toString().equals(Boolean.TRUE.toString())) {
			intValue += 65536;
		}
		// 暗号化されたパスワードを許可する（可逆的暗号化を許可チェックBOX）
		if (conf.getValue("KEY_ENCRYPTED_TEXT_PWD_ALLOWED").toString().equals(Boolean.TRUE.toString())) {
			intValue += 128;
		}
		// アカウントを無効にする（アカウントを無効にするチェックBOX）
		if (conf.getValue("KEY_ACCOUNT_DISABLE").toString().equals(Boolean.TRUE.toString())) {
			intValue += 2;
		}

		// The stored value is the base plus each enabled option. With all four on it is
		// 512+32+65536+128+2 = 65710; with only the disable option on it is 514.
		entry.put(new AttributeValue(Attribute.userAccountControl, Integer.toString(intValue)));
	}

	// Account Expire
	private void addAttributeAccountExpiresValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.accountExpires.name());
		String value = conf.getValue("ACCOUNT_EXPIRES").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.accountExpires.name(), value, false)) {
				// A too-long expiry value is reported with the fixed maximum length from
				// UserAttributeList rather than through the generic max-length error.
				throwInvalidLengthException(UserAttributeList.MAX_LENGTH_ACCOUNT_EXPIRES, name);

			} else if (!ActiveDirectoryUtil.isAccountExpiresDateFormat(value)) {
				// A badly formatted date is reported together with the value. The value itself is
				// stored exactly as configured, with no conversion.
				throwInvalidSetValueException(name, value);
			}

			entry.put(new AttributeValue(Attribute.accountExpires, value));
		}
	}

	// Country / Region
	private void addAttributeCountryValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.c.name());
		String value = conf.getValue("COUNTRY").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.c.name(), value, false)) {
				// Country first passes a length check and a single-byte letter check, each with
				// its own error.
				throwInvalidLengthException(UserAttributeList.MAX_LENGTH_COUNTRY, name);

			} else if (!ActiveDirectoryUtil.isSingleByteCharAlpha(value)) {
				throwInvalidSingleByteCharAlphaException(name);
			}

			try {
				// The stored value comes from Country.getValidated rather than the raw input, and
				// its ContextException becomes the same invalid-value error that other checks use,
				// naming the input.
				entry.put(new AttributeValue(Attribute.c, Country.getValidated(value)));
			} catch (ContextException e) {
				throwInvalidSetValueException(name, value);
			}
		}
	}

	// Postal Code
	private void addAttributePostCodeValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.postalCode.name());
		String value = conf.getValue("POSTCODE").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.postalCode.name(), value, false)) {
				// Postal code, P.O. box, phones, company, department and title all follow this
				// pattern: optional, with a length check only when present.
				throwInvalidMaxLengthException(name);
			}

			entry.put(new AttributeValue(Attribute.postalCode, value));
		}
	}

	// State / Province
	private void addAttributeStateValue(Entry entry) throws Exception {

		String value = conf.getValue("STATE").toString();

		if (value != null && !value.equals("")) {
			// State and city, like street, IP phone, notes and the path values, are optional and
			// unchecked: any non-empty string is stored.
			entry.put(new AttributeValue(Attribute.st, value));
		}
	}

	// City
	private void addAttributeCityValue(Entry entry) throws Exception {

		String value = conf.getValue("CITY").toString();

		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.l, value));
		}
	}

	// P.O.Box
	private void addAttributePostOfficeBoxValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.postOfficeBox.name());
		String value = conf.getValue("POST_OFFICE_BOX").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.postOfficeBox.name(), value, false)) {
				throwInvalidMaxLengthException(name);
			}

			entry.put(new AttributeValue(Attribute.postOfficeBox, value));
		}
	}

	// Street
	private void addAttributeStreetValue(Entry entry) throws Exception {

		String value = conf.getValue("STREET").toString();

		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.streetAddress, value));
		}
	}

	// Home Phone
	private void addAttributeHomePhoneValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.homePhone.name());
		String value = conf.getValue("HOMEPHONE").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.homePhone.name(), value, false)) {
				throwInvalidMaxLengthException(name);
			}

			entry.put(new AttributeValue(Attribute.homePhone, value));
		}
	}

	// Pager
	private void addAttributePagerValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.pager.name());
		String value = conf.getValue("PAGER").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.pager.name(), value, false)) {
				throwInvalidMaxLengthException(name);
			}

			entry.put(new AttributeValue(Attribute.pager, value));
		}
	}

	// Mobile
	private void addAttributeMobileValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.mobile.name());
		String value = conf.getValue("MOBILE").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.mobile.name(), value, false)) {
				throwInvalidMaxLengthException(name);
			}

			entry.put(new AttributeValue(Attribute.mobile, value));
		}
	}

	// Fax
	private void addAttributeFaxValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.facsimileTelephoneNumber.name());
		String value = conf.getValue("FAX").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.facsimileTelephoneNumber.name(), value, false)) {
				throwInvalidMaxLengthException(name);
			}

			entry.put(new AttributeValue(Attribute.facsimileTelephoneNumber, value));
		}
	}

	// IP Phone
	private void addAttributeIpPhoneValue(Entry entry) throws Exception {

		String value = conf.getValue("IPPHONE").toString();

		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.ipPhone, value));
		}
	}

	// Notes
	private void addAttributeMemoValue(Entry entry) throws Exception {

		String value = conf.getValue("MEMO").toString();

		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.info, value));
		}
	}

	// Company Name
	private void addAttributeCompanyValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.company.name());
		String value = conf.getValue("COMPANY").toString();

		if (value != null && !value.equals("")) {

			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.company.name(), value, false)) {
				throwInvalidMaxLengthException(name);
			}

			entry.put(new AttributeValue(Attribute.company, value));
		}
	}

	// Department Name
	private void addAttributeDepartmentValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.department.name());
		String value = conf.getValue("DEPARTMENT").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.department.name(), value, false)) {
				throwInvalidMaxLengthException(name);
			}

			entry.put(new AttributeValue(Attribute.department, value));
		}
	}

	// Title
	private void addAttributeTitleValue(Entry entry) throws Exception {

		String name = USER_ATTRIBUTE.getSchemaMultiNameFromAlphaName(Attribute.title.name());
		String value = conf.getValue("TITLE").toString();

		if (value != null && !value.equals("")) {
			if (!USER_ATTRIBUTE.validityMaxLengthItems(Attribute.title.name(), value, false)) {
				throwInvalidMaxLengthException(name);
			}

			entry.put(new AttributeValue(Attribute.title, value));
		}
	}

	// User Profile Path
	private void addAttributeProfilePathValue(Entry entry) throws Exception {

		String value = conf.getValue("PROFILE_PATH").toString();

		if (value != null && !value.equals("")) {
			// The path values are stored as configured strings; nothing here checks their form.
			entry.put(new AttributeValue(Attribute.profilePath, value));
		}
	}

	// User Logon Script Path
	private void addAttributeScriptPathValue(Entry entry) throws Exception {

		String value = conf.getValue("SCRIPT_PATH").toString();

		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.scriptPath, value));
		}
	}

	// User Home Directory
	private void addAttributeHomeDirectoryValue(Entry entry) throws Exception {

		String value = conf.getValue("HOME_DIRECTORY").toString();

		if (value != null && !value.equals("")) {
			entry.put(new AttributeValue(Attribute.homeDirectory, value));
		}
	}

	// Group Member
	private void addGroupMember(ActiveDirectoryConnection adConn, String baseDnName) throws Exception {

		// An empty group list adds the user to no group and leaves the result unchanged.
		String value = conf.getValue("GROUP_NAME_INCLUDE_MEMBER").toString();

		if (value != null && !value.equals("")) {
			// StringTokenizer skips empty tokens from ",," or a trailing comma but keeps the
			// spaces around names, so "Sales, Staff" yields "Sales" and " Staff".
			StringTokenizer st = new StringTokenizer(value, ",");

			while(st.hasMoreTokens()) {
				String groupName = st.nextToken();
				// Each group gets its own call, in listed order, so a failure partway leaves the
				// earlier groups already updated.
				adConn.execAddGroupMember(groupName, getDnName(baseDnName));
			}
		}
	}

	// create result
	private Map createResult(int registerCount) {

		// The completion message receives the count as its only argument, formatted as a string.
		context.log().info(Messages.getString("entry_user.log.end", new String[]{String.valueOf(registerCount)}));

		Map resultMap = new HashMap();
		// A new map is built on every call, and the count is stored as an autoboxed Integer under
		// "register_count".
		resultMap.put("register_count", registerCount);

		return resultMap;
	}
}
