/*
 * Defines the catalogue of user attributes as pairs of attribute name and localized display name,
 * and answers the lookups that the AttributeList base class asks for. Three static tables feed
 * those lookups. SCHEMA holds the editable attributes and ACCOUNT_CONTROL_SCHEMA holds four
 * account-control flags. SCHEMA_ALL is built at class load by inserting the flags right after the
 * userAccountControl row of SCHEMA. SEARCH_ITEMS is a separate, shorter list used for searching,
 * and each override picks one table and delegates to a base-class helper, so the same row number
 * can mean different attributes in different tables. The two validityMaxLengthItems overloads
 * apply the per-attribute length limits declared at the end of the class.
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import jp.synctrust.util.account.entry.Attribute;

public final class UserAttributeList extends AttributeList {

	// /////////////////////////////////////////////////
	// ファクトリーメソッドでインスタンスを取得する。
	// /////////////////////////////////////////////////
	private static final UserAttributeList userAttributeList = new UserAttributeList();
	// /////////////////////////////////////////////////

	// ================================================================
	// 属性項目一覧
	// 項目は次の形式
	// { 属性名 , 属性の多言語名 }
	// ================================================================
	private static final String[][] SCHEMA = {

	{
			Attribute.cn.name(), // 表示名(CN)
			Messages.getString("AttributeList.User.EntryName") },
			{
					Attribute.sn.name(),
					Messages.getString("AttributeList.User.Sn") },
			{
					Attribute.givenName.name(),
					Messages.getString("AttributeList.User.GivenName") },
			{
					Attribute.displayName.name(),
					Messages.getString("AttributeList.User.DisplayName") },
			{
					Attribute.userPrincipalName.name(),
					Messages.getString("AttributeList.User.AmAccountName") },
			{
					Attribute.sAMAccountName.name(),
					Messages.getString("AttributeList.User.AmAccountNameW2000") },
			{
					Attribute.unicodePwd.name(), Messages.getString("AttributeList.User.Password") },
			{
					"groupNameIncludedMember",
					Messages.getString("AttributeList.User.GroupNameIncludedMember") }, // 参加グループ
			{
					Attribute.userAccountControl.name(),
					Messages.getString("AttributeList.User.AccountControl") },
			{
					Attribute.accountExpires.name(),
					Messages.getString("AttributeList.User.AccountExpires") },
			{
					Attribute.description.name(),
					Messages.getString("AttributeList.User.Description") }, // 備考
			{
					Attribute.physicalDeliveryOfficeName.name(),
					Messages.getString("AttributeList.User.OfficeName") }, // 所属部署
			{
					Attribute.telephoneNumber.name(),
					Messages.getString("AttributeList.User.TelephoneNumber") }, // 会社電話
			{
					Attribute.mail.name(), Messages.getString("AttributeList.User.Mail") }, // 電子メール
			{
					Attribute.wWWHomePage.name(),
					Messages.getString("AttributeList.User.WebPage") }, // WebページURL
			{
					Attribute.c.name(), Messages.getString("AttributeList.User.Country") }, // 国，地域
			{
					Attribute.postalCode.name(),
					Messages.getString("AttributeList.User.PostalCode") }, // 郵便番号
			{
					Attribute.st.name(), Messages.getString("AttributeList.User.St") }, // 都道府県
			{
					Attribute.l.name(), Messages.getString("AttributeList.User.l") }, // 市区町村
			{
					Attribute.postOfficeBox.name(),
					Messages.getString("AttributeList.User.PostOfficeBox") }, // 私書箱
			{
					Attribute.streetAddress.name(),
					Messages.getString("AttributeList.User.StreetAddress") }, // 住所
			{
					Attribute.profilePath.name(),
					Messages.getString("AttributeList.User.ProfilePath") }, // プロファイルパス
			{
					Attribute.scriptPath.name(),
					Messages.getString("AttributeList.User.ScriptPath") }, // ログオンスクリプト
			{
					Attribute.homeDirectory.name(),
					Messages.getString("AttributeList.User.HomeDirectory") }, // ホームディレクトリ

			{
					Attribute.homePhone.name(),
					Messages.getString("AttributeList.User.HomePhone") }, // 自宅電話
			{
					Attribute.pager.name(), Messages.getString("AttributeList.User.Pager") }, // ポケベル
			{
					Attribute.mobile.name(), Messages.getString("AttributeList.User.Mobile") }, // 携帯電話
			{
					Attribute.facsimileTelephoneNumber.name(),
					Messages.getString("AttributeList.User.Fax") }, // FAX
			{
					Attribute.ipPhone.name(), Messages.getString("AttributeList.User.IpPhone") }, // IP電話
			{
					Attribute.info.name(), Messages.getString("AttributeList.User.Info") }, // 注記
			{
					Attribute.company.name(),
					Messages.getString("AttributeList.User.Company") }, // 会社名
			{
					Attribute.department.name(),
					Messages.getString("AttributeList.User.Department") }, // 部署
			{
					Attribute.title.name(), Messages.getString("AttributeList.User.Title") }, // 役職
	};

	/**
	 * The first-column names here must match the strings UserEntry.setAccountControl compares
	 * against, so renaming a flag on one side breaks the mapping from flag to numeric value.
	 */
	private static final String[][] ACCOUNT_CONTROL_SCHEMA = {
			{
					"passwdNotreqd",
					Messages.getString("AttributeList.User.PasswdNotreqd") },
			{
					"dontExpirePassword",
					Messages.getString("AttributeList.User.DontExpirePassword") },
			{ "encryptedTextPwdAllowed",
					Messages.getString("AttributeList.User.EncryptedTextPwdAllowed") },
			{
					"accountDisable",
					Messages.getString("AttributeList.User.AccountDisable") }
	};

	// アカウントコントロール属性は個別属性に展開して一つの属性として保持する
	private static final String[][] SCHEMA_ALL = new String[SCHEMA.length
			+ ACCOUNT_CONTROL_SCHEMA.length][2];
	static {
		// Builds SCHEMA_ALL by copying SCHEMA row by row and inserting every
		// ACCOUNT_CONTROL_SCHEMA row right after the userAccountControl row. With 33 SCHEMA rows
		// and 4 flags, userAccountControl stays at row 8, the flags fill rows 9 to 12,
		// accountExpires moves from row 9 to row 13, and all 37 rows are filled. This works only
		// because SCHEMA and ACCOUNT_CONTROL_SCHEMA are declared above, since static initializers
		// run in textual order.
		final String accountControlName = Attribute.userAccountControl.name();
		int schemaAllIndex = 0;

		// アカウントコントロールを別項目と一つにした属性を作成する
		for (int i = 0; i < SCHEMA.length; i++) {

			// Copies the two strings into SCHEMA_ALL's own preallocated two-element row instead of
			// sharing the SCHEMA row array.
			SCHEMA_ALL[schemaAllIndex][0] = SCHEMA[i][0];
			SCHEMA_ALL[schemaAllIndex][1] = SCHEMA[i][1];

			// アカウントコントロール属性が見付かったら個別項目を追加する
			if (SCHEMA[i][getAlphaNameColumnIndex()].equals(accountControlName)) {
				// The array size assumes exactly one userAccountControl row in SCHEMA: a second
				// one would write past the end and throw, and none would leave the last four rows
				// with null names.
				for (int j = 0; j < ACCOUNT_CONTROL_SCHEMA.length; j++) {
					// Pre-increment steps past the row just written before each flag is stored.
					++schemaAllIndex;
					SCHEMA_ALL[schemaAllIndex][0] = ACCOUNT_CONTROL_SCHEMA[j][0];
					SCHEMA_ALL[schemaAllIndex][1] = ACCOUNT_CONTROL_SCHEMA[j][1];
				}
			}
			// Steps past the last row written in this pass, whether that was the SCHEMA row itself
			// or the final flag row.
			++schemaAllIndex;
		}
	}

	/**
	 * Same rows as SCHEMA minus unicodePwd, groupNameIncludedMember, userAccountControl and
	 * accountExpires, with no flag rows, 29 rows in all. Its row numbers do not line up with
	 * SCHEMA_ALL after displayName.
	 */
	private static final String[][] SEARCH_ITEMS = {
	{
			Attribute.cn.name(), // 表示名(CN)
			Messages.getString("AttributeList.User.EntryName") },
			{
					Attribute.sn.name(),
					Messages.getString("AttributeList.User.Sn") },
			{
					Attribute.givenName.name(),
					Messages.getString("AttributeList.User.GivenName") },
			{
					Attribute.displayName.name(),
					Messages.getString("AttributeList.User.DisplayName") },
			{
					Attribute.userPrincipalName.name(),
					Messages.getString("AttributeList.User.AmAccountName") },
			{
					Attribute.sAMAccountName.name(),
					Messages.getString("AttributeList.User.AmAccountNameW2000") },
			{
					Attribute.description.name(),
					Messages.getString("AttributeList.User.Description") }, // 備考
			{
					Attribute.physicalDeliveryOfficeName.name(),
					Messages.getString("AttributeList.User.OfficeName") }, // 所属部署
			{
					Attribute.telephoneNumber.name(),
					Messages.getString("AttributeList.User.TelephoneNumber") }, // 会社電話
			{
					Attribute.mail.name(), Messages.getString("AttributeList.User.Mail") }, // 電子メール
			{
					Attribute.wWWHomePage.name(),
					Messages.getString("AttributeList.User.WebPage") }, // WebページURL
			{
					Attribute.c.name(), Messages.getString("AttributeList.User.Country") }, // 国，地域
			{
					Attribute.postalCode.name(),
					Messages.getString("AttributeList.User.PostalCode") }, // 郵便番号
			{
					Attribute.st.name(), Messages.getString("AttributeList.User.St") }, // 都道府県
			{
					Attribute.l.name(), Messages.getString("AttributeList.User.l") }, // 市区町村
			{
					Attribute.postOfficeBox.name(),
					Messages.getString("AttributeList.User.PostOfficeBox") }, // 私書箱
			{
					Attribute.streetAddress.name(),
					Messages.getString("AttributeList.User.StreetAddress") }, // 住所
			{
					Attribute.profilePath.name(),
					Messages.getString("AttributeList.User.ProfilePath") }, // プロファイルパス
			{
					Attribute.scriptPath.name(),
					Messages.getString("AttributeList.User.ScriptPath") }, // ログオンスクリプト
			{
					Attribute.homeDirectory.name(),
					Messages.getString("AttributeList.User.HomeDirectory") }, // ホームディレクトリ
			{
					Attribute.homePhone.name(),
					Messages.getString("AttributeList.User.HomePhone") }, // 自宅電話
			{
					Attribute.pager.name(), Messages.getString("AttributeList.User.Pager") }, // ポケベル
			{
					Attribute.mobile.name(), Messages.getString("AttributeList.User.Mobile") }, // 携帯電話
			{
					Attribute.facsimileTelephoneNumber.name(),
					Messages.getString("AttributeList.User.Fax") }, // FAX
			{
					Attribute.ipPhone.name(), Messages.getString("AttributeList.User.IpPhone") }, // IP電話
			{
					Attribute.info.name(), Messages.getString("AttributeList.User.Info") }, // 注記
			{
					Attribute.company.name(),
					Messages.getString("AttributeList.User.Company") }, // 会社名
			{
					Attribute.department.name(),
					Messages.getString("AttributeList.User.Department") }, // 部署
			{
					Attribute.title.name(), Messages.getString("AttributeList.User.Title") }, // 役職
	};
	// ////////////////////////////////////////////////////////////////////////////

	private static final int[] DEFAULT_SEARCH_ITEM_INDEXES = { 0, 1, 2, 3, 8,
			9, 26 };
	/**
	 * DEFAULT_SEARCH_ITEM_INDEXES are positions in SEARCH_ITEMS: 0 to 3 are cn, sn, givenName and
	 * displayName, 8 is telephoneNumber, 9 is mail and 26 is company. Inserting or removing a
	 * SEARCH_ITEMS row before one of them silently changes the defaults. Both arrays must stay
	 * declared above this line, since static fields initialize in textual order.
	 */
	private static final String[] DEFAULT_SEARCH_ITEMS = createDefaultSearchItems(
			SEARCH_ITEMS, DEFAULT_SEARCH_ITEM_INDEXES); // CN表示名,姓,名,表示名,電話番号,電子メール,会社名

	/**
	 * Private, so the instance created at class load is the only one.
	 */
	private UserAttributeList() {
	}

	/**
	 * インスタンスを取得する。これ以外の手段で、インスタンスを取得することは出来ない。
	 *
	 * @return インスタンスを返す。
	 */
	static AttributeList getInstance() {
		// The instance is created eagerly during class initialization, so no locking is needed
		// here.
		return userAttributeList;
	}

	@Override
	protected String[] getSchemaAlphaNames() {
		// Reads SCHEMA_ALL, so the names include the four flag rows; the Parent variants below
		// read SCHEMA, where userAccountControl is a single row.
		return getAlphaNames(SCHEMA_ALL);
	}

	@Override
	protected String[] getSchemaMultiNames() {
		return getMultiNames(SCHEMA_ALL);
	}

	@Override
	protected String[] getSchemaParentAlphaNames() {
		// 33 names in SCHEMA order, with userAccountControl as one entry and no flag rows.
		return getAlphaNames(SCHEMA);
	}

	@Override
	protected String[] getSchemaParentMultiNames() {
		return getMultiNames(SCHEMA);
	}

	@Override
	protected String[] getSearchItemsAlphaNames() {
		return getAlphaNames(SEARCH_ITEMS);
	}

	@Override
	protected String[] getSearchItemsMultiNames() {
		return getMultiNames(SEARCH_ITEMS);
	}

	@Override
	protected String[] getAccountControlAlphaNames() {
		// Only the four flag names, in the order passwdNotreqd, dontExpirePassword,
		// encryptedTextPwdAllowed, accountDisable.
		return getAlphaNames(ACCOUNT_CONTROL_SCHEMA);
	}

	@Override
	protected String[] getAccountControlMultiNames() {
		return getMultiNames(ACCOUNT_CONTROL_SCHEMA);
	}

	@Override
	protected int getSchemaSize() {
		// Returns the size of the table with the flags inserted (37), so callers iterating by this
		// size see the flag rows as ordinary schema rows.
		return SCHEMA_ALL.length;
	}

	@Override
	protected int getSearchItemsSize() {
		return SEARCH_ITEMS.length;
	}

	@Override
	protected String getSchemaAlphaName(int index) {
		// index is a SCHEMA_ALL row. SCHEMA rows agree with it only up to row 8, and SEARCH_ITEMS
		// rows only up to row 5, so an index from another table points at a different attribute
		// past those rows.
		return SCHEMA_ALL[index][getAlphaNameColumnIndex()];
	}

	@Override
	protected String getSearchItemsAlphaName(int index) {
		return SEARCH_ITEMS[index][getAlphaNameColumnIndex()];
	}

	@Override
	protected String getSchemaMultiName(int index) {
		return SCHEMA_ALL[index][getMultiNameColumnIndex()];
	}

	@Override
	protected String getSearchItemsMultiName(int index) {
		return SEARCH_ITEMS[index][getMultiNameColumnIndex()];
	}

	@Override
	protected String getSchemaAppointedName(int index, int column) {
		// column addresses the row's two-element array directly, so any column other than the name
		// columns throws ArrayIndexOutOfBoundsException.
		return SCHEMA_ALL[index][column];
	}

	@Override
	protected String getSearchItemsAppointedName(int index, int column) {
		return SEARCH_ITEMS[index][column];
	}

	@Override
	protected int getSchemaRowFromAlphaName(String alphaName) {
		// The row numbers returned here are SCHEMA_ALL positions; validityMaxLengthItems compares
		// its rowNo against them.
		return getRowFromAlphaName(SCHEMA_ALL, alphaName);
	}

	@Override
	protected int getSearchItemsRowFromAlphaName(String alphaName) {
		return getRowFromAlphaName(SEARCH_ITEMS, alphaName);
	}

	@Override
	protected int getSchemaRowFromMultiName(String multiName) {
		return getRowFromMultiName(SCHEMA_ALL, multiName);
	}

	@Override
	protected int getSearchItemsRowFromMultiName(String multiName) {
		return getRowFromMultiName(SEARCH_ITEMS, multiName);
	}

	@Override
	protected String getSchemaMultiNameFromAlphaName(String alphaName) {
		return getMultiNameFromAlphaName(SCHEMA_ALL, alphaName);
	}

	@Override
	protected String getSearchItemsMultiNameFromAlphaName(String alphaName) {
		return getMultiNameFromAlphaName(SEARCH_ITEMS, alphaName);
	}

	@Override
	protected String getSchemaAlphaNameFromMultiName(String multiName) {
		return getAlphaNameFromMultiName(SCHEMA_ALL, multiName);
	}

	@Override
	protected String getSearchItemsAlphaNameFromMultiName(String multiName) {
		return getAlphaNameFromMultiName(SEARCH_ITEMS, multiName);
	}

	@Override
	protected String[] getDefaultSearchItems() {
		// Returns the shared array itself, so callers must not write into it or they change the
		// defaults for every user list.
		return DEFAULT_SEARCH_ITEMS;
	}

	@Override
	protected boolean validityMaxLengthItems(int rowNo, String value,
			boolean isUpdate) {
		// rowNo must be a SCHEMA_ALL row, because every branch resolves its row through
		// getSchemaRowFromAlphaName. Rows not listed, such as mail, description and the flag rows,
		// pass with no limit. value must be non-null for listed rows, since its length is read.
		final int maxLength;
		if (rowNo == getSchemaRowFromAlphaName(Attribute.cn.name())) {
			maxLength = MAX_LENGTH_CN;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.sn.name())) {
			// isUpdate raises the limit: sn allows 29 characters on creation but 64 on update, so
			// a 40-character surname fails on creation and passes on update.
			maxLength = isUpdate ? MAX_LENGTH_SN_FOR_UPDATE
					: MAX_LENGTH_SN;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.givenName.name())) {
			maxLength = isUpdate ? MAX_LENGTH_GIVENNAME_FOR_UPDATE
					: MAX_LENGTH_GIVENNAME;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.displayName.name())) {
			maxLength = isUpdate ? MAX_LENGTH_DISPLAYNAME_FOR_UPDATE
					: MAX_LENGTH_DISPLAYNAME;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.userPrincipalName
				.name())) {
			maxLength = MAX_LENGTH_ACCOUNTNAME;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.sAMAccountName
				.name())) {
			maxLength = MAX_LENGTH_ACCOUNTNAME_W2000;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.unicodePwd.name())) {
			maxLength = MAX_LENGTH_PASSWORD;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.telephoneNumber
				.name())) {
			maxLength = MAX_LENGTH_TELNO;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.c.name())) {
			// Country is an exact-length check, not a maximum: a two-character code such as JP
			// passes, while a code of one or three characters fails.
			return value.length() == MAX_LENGTH_COUNTRY;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.postalCode
				.name())) {
			maxLength = MAX_LENGTH_POSTCODE;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.postOfficeBox
				.name())) {
			maxLength = MAX_LENGTH_POST_OFFICE_BOX;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.homePhone.name())) {
			maxLength = MAX_LENGTH_HOMEPHONE;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.pager.name())) {
			maxLength = MAX_LENGTH_PAGER;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.mobile.name())) {
			maxLength = MAX_LENGTH_MOBILE;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.facsimileTelephoneNumber
				.name())) {
			maxLength = MAX_LENGTH_FAX;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.company.name())) {
			maxLength = MAX_LENGTH_COMPANY;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.department.name())) {
			maxLength = MAX_LENGTH_DEPARTMENT;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.title.name())) {
			maxLength = MAX_LENGTH_TITLE;
		} else if (rowNo == getSchemaRowFromAlphaName(Attribute.accountExpires.name())) {
			maxLength = MAX_LENGTH_ACCOUNT_EXPIRES;
		} else {
			return true;
		}

		// length() counts UTF-16 units, so a character outside the Basic Multilingual Plane uses
		// up two of the allowed length.
		return value.length() <= maxLength;
	}

	@Override
	protected boolean validityMaxLengthItems(String alphaName, String value,
			boolean isUpdate) {
		// Name-based twin of the row overload with the same branches and limits, so a limit
		// changed in one must also be changed in the other. Unknown names pass, and both alphaName
		// and value must be non-null, since alphaName.equals and value.length are called on them.
		final int maxLength;
		if (alphaName.equals(Attribute.cn.name())) {
			maxLength = MAX_LENGTH_CN;
		} else if (alphaName.equals(Attribute.sn.name())) {
			maxLength = isUpdate ? MAX_LENGTH_SN_FOR_UPDATE
					: MAX_LENGTH_SN;
		} else if (alphaName.equals(Attribute.givenName.name())) {
			maxLength = isUpdate ? MAX_LENGTH_GIVENNAME_FOR_UPDATE
					: MAX_LENGTH_GIVENNAME;
		} else if (alphaName.equals(Attribute.displayName.name())) {
			maxLength = isUpdate ? MAX_LENGTH_DISPLAYNAME_FOR_UPDATE
					: MAX_LENGTH_DISPLAYNAME;
		} else if (alphaName.equals(Attribute.userPrincipalName.name())) {
			maxLength = MAX_LENGTH_ACCOUNTNAME;
		} else if (alphaName.equals(Attribute.sAMAccountName.name())) {
			maxLength = MAX_LENGTH_ACCOUNTNAME_W2000;
		} else if (alphaName.equals(Attribute.unicodePwd.name())) {
			maxLength = MAX_LENGTH_PASSWORD;
		} else if (alphaName.equals(Attribute.telephoneNumber.name())) {
			maxLength = MAX_LENGTH_TELNO;
		} else if (alphaName.equals(Attribute.c.name())) {
			return value.length() == MAX_LENGTH_COUNTRY;
		} else if (alphaName.equals(Attribute.postalCode.name())) {
			maxLength = MAX_LENGTH_POSTCODE;
		} else if (alphaName.equals(Attribute.postOfficeBox.name())) {
			maxLength = MAX_LENGTH_POST_OFFICE_BOX;
		} else if (alphaName.equals(Attribute.homePhone.name())) {
			maxLength = MAX_LENGTH_HOMEPHONE;
		} else if (alphaName.equals(Attribute.pager.name())) {
			maxLength = MAX_LENGTH_PAGER;
		} else if (alphaName.equals(Attribute.mobile.name())) {
			maxLength = MAX_LENGTH_MOBILE;
		} else if (alphaName.equals(Attribute.facsimileTelephoneNumber.name())) {
			maxLength = MAX_LENGTH_FAX;
		} else if (alphaName.equals(Attribute.company.name())) {
			maxLength = MAX_LENGTH_COMPANY;
		} else if (alphaName.equals(Attribute.department.name())) {
			maxLength = MAX_LENGTH_DEPARTMENT;
		} else if (alphaName.equals(Attribute.title.name())) {
			maxLength = MAX_LENGTH_TITLE;
		} else if (alphaName.equals(Attribute.accountExpires.name())) {
			maxLength = MAX_LENGTH_ACCOUNT_EXPIRES;
		} else {
			return true;
		}

		return value.length() <= maxLength;
	}

	@Override
	protected String getElement() {
		return "user";
	}

	// //////////////////////////////// Attribute bean用 ////////////////////////////////
	//
	// 入力長チェックの最大値
	//
	// 姓最大文字長
	static final int MAX_LENGTH_SN = 29;
	/**
	 * Chosen instead of MAX_LENGTH_SN when validityMaxLengthItems is called with isUpdate true;
	 * each FOR_UPDATE limit below pairs the same way with its creation limit.
	 */
	static final int MAX_LENGTH_SN_FOR_UPDATE = 64;

	// 名最大文字長
	static final int MAX_LENGTH_GIVENNAME = 28;
	static final int MAX_LENGTH_GIVENNAME_FOR_UPDATE = 64;

	// 表示名称最大文字長
	static final int MAX_LENGTH_CN = 58;
	static final int MAX_LENGTH_DISPLAYNAME = 64;
	/**
	 * Update limit for displayName. cn has no update variant, so it stays at 58 for both creation
	 * and update.
	 */
	static final int MAX_LENGTH_DISPLAYNAME_FOR_UPDATE = 256;

	// パスワード最大文字長
	static final int MAX_LENGTH_PASSWORD = 128;

	// アカウント名最大文字長
	static final int MAX_LENGTH_ACCOUNTNAME = 256;

	// accountName Window2000用
	static final int MAX_LENGTH_ACCOUNTNAME_W2000 = 20;

	// 国コード
	static final int MAX_LENGTH_COUNTRY = 2;

	// 郵便番号
	static final int MAX_LENGTH_POSTCODE = 40;

	// 私書箱
	static final int MAX_LENGTH_POST_OFFICE_BOX = 40;

	// 会社電話
	static final int MAX_LENGTH_TELNO = 64;

	// 自宅電話
	static final int MAX_LENGTH_HOMEPHONE = 64;

	// ポケベル
	static final int MAX_LENGTH_PAGER = 64;

	// 携帯電話
	static final int MAX_LENGTH_MOBILE = 64;

	// FAX
	static final int MAX_LENGTH_FAX = 64;

	// 会社名
	static final int MAX_LENGTH_COMPANY = 64;

	// 部署
	static final int MAX_LENGTH_DEPARTMENT = 64;

	// 役職
	static final int MAX_LENGTH_TITLE = 64;

	/**
	 * Used for accountExpires by both overloads, with no separate update limit.
	 */
	static final int MAX_LENGTH_ACCOUNT_EXPIRES = 10;
	// //////////////////////////////// Attribute bean用 ////////////////////////////////
}
