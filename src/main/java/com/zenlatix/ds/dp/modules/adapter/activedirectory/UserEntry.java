/*
 * Collects one user's attribute values into an Entry of object class User, together with a group
 * name and an account-control number built from separate flags. Callers turn flags on with
 * setAccountControl, which adds each flag's value to a running total that starts at 512. They pass
 * name-value pairs to setEntry, which maps each known attribute name to an AttributeValue in the
 * entry. For userAccountControl, setEntry stores that running total rather than the value passed
 * in, so the flags must be set before that call. getEntry and getGroupName return the results.
 */
package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import jp.synctrust.util.account.entry.Attribute;
import jp.synctrust.util.account.entry.AttributeValue;
import jp.synctrust.util.account.entry.Entry;
import jp.synctrust.util.account.entry.EntryFactory;
import jp.synctrust.util.account.entry.ObjectClass;

public class UserEntry extends EntryWrapper {
	private final Entry entry;
	private String groupName;
	/**
	 * Running total written by setEntry for userAccountControl; it starts at 512 and grows through
	 * setAccountControl. Example: with passwdNotreqd and accountDisable set true, the total is 512
	 * + 32 + 2 = 546.
	 */
	private int accountControlValue = 512; // デフォルトはアカウント有効

	public UserEntry() {
		EntryFactory entryFactory = new EntryFactory(ObjectClass.User);
		this.entry = entryFactory.getEntry();
	}

	@Override
	public void setEntry(String attributeName, String value) throws Exception {
		// Null or empty values are skipped, so the attribute is left out of the entry rather than
		// stored empty. This also applies to userAccountControl and groupNameIncludedMember, which
		// need a non-empty value to be recorded at all.
		if (value == null || value.equals("")) {
			return;
		}

		// 更新対象、所属グループ
		if (attributeName.equals(Attribute.cn.name())) {
			entry.put(new AttributeValue(Attribute.cn, value));
		} else if (attributeName.equals(Attribute.sn.name())) {
			entry.put(new AttributeValue(Attribute.sn, value));
		} else if (attributeName.equals(Attribute.givenName.name())) {
			entry.put(new AttributeValue(Attribute.givenName, value));
		} else if (attributeName.equals(Attribute.displayName.name())) {
			entry.put(new AttributeValue(Attribute.displayName, value));
		} else if (attributeName.equals(Attribute.userPrincipalName.name())) {
			entry.put(new AttributeValue(Attribute.userPrincipalName, value));
		} else if (attributeName.equals(Attribute.sAMAccountName.name())) {
			entry.put(new AttributeValue(Attribute.sAMAccountName, value));
		} else if (attributeName.equals(Attribute.unicodePwd.name())) {
			entry.put(new AttributeValue(Attribute.unicodePwd, value));
		} else if (attributeName.equals(Attribute.userAccountControl.name())) {
			// The passed value matters only for the non-empty check. The total as it stands at
			// this moment is stored, so setAccountControl calls made after this point do not reach
			// the entry.
			entry.put(new AttributeValue(Attribute.userAccountControl, String
					.valueOf(accountControlValue)));
		} else if (attributeName.equals(Attribute.accountExpires.name())) {
			entry.put(new AttributeValue(Attribute.accountExpires, value));
		} else if (attributeName.equals(Attribute.description.name())) {
			entry.put(new AttributeValue(Attribute.description, value));
		} else if (attributeName.equals(Attribute.physicalDeliveryOfficeName
				.name())) {
			entry.put(new AttributeValue(
					Attribute.physicalDeliveryOfficeName, value));
		} else if (attributeName.equals(Attribute.telephoneNumber.name())) {
			entry.put(new AttributeValue(Attribute.telephoneNumber, value));
		} else if (attributeName.equals(Attribute.mail.name())) {
			entry.put(new AttributeValue(Attribute.mail, value));
		} else if (attributeName.equals(Attribute.wWWHomePage.name())) {
			entry.put(new AttributeValue(Attribute.wWWHomePage, value));
		} else if (attributeName.equals(Attribute.c.name())) {
			entry.put(new AttributeValue(Attribute.c, value));
		} else if (attributeName.equals(Attribute.postalCode.name())) {
			entry.put(new AttributeValue(Attribute.postalCode, value));
		} else if (attributeName.equals(Attribute.st.name())) {
			entry.put(new AttributeValue(Attribute.st, value));
		} else if (attributeName.equals(Attribute.l.name())) {
			entry.put(new AttributeValue(Attribute.l, value));
		} else if (attributeName.equals(Attribute.postOfficeBox.name())) {
			entry.put(new AttributeValue(Attribute.postOfficeBox, value));
		} else if (attributeName.equals(Attribute.streetAddress.name())) {
			entry.put(new AttributeValue(Attribute.streetAddress, value));
		} else if (attributeName.equals(Attribute.homePhone.name())) {
			entry.put(new AttributeValue(Attribute.homePhone, value));
		} else if (attributeName.equals(Attribute.pager.name())) {
			entry.put(new AttributeValue(Attribute.pager, value));
		} else if (attributeName.equals(Attribute.mobile.name())) {
			entry.put(new AttributeValue(Attribute.mobile, value));
		} else if (attributeName.equals(Attribute.facsimileTelephoneNumber
				.name())) {
			entry.put(new AttributeValue(Attribute.facsimileTelephoneNumber,
					value));
		} else if (attributeName.equals(Attribute.ipPhone.name())) {
			entry.put(new AttributeValue(Attribute.ipPhone, value));
		} else if (attributeName.equals(Attribute.info.name())) {
			entry.put(new AttributeValue(Attribute.info, value));
		} else if (attributeName.equals(Attribute.company.name())) {
			entry.put(new AttributeValue(Attribute.company, value));
		} else if (attributeName.equals(Attribute.department.name())) {
			entry.put(new AttributeValue(Attribute.department, value));
		} else if (attributeName.equals(Attribute.title.name())) {
			entry.put(new AttributeValue(Attribute.title, value));
		} else if (attributeName.equals(Attribute.profilePath.name())) {
			entry.put(new AttributeValue(Attribute.profilePath, value));
		} else if (attributeName.equals(Attribute.scriptPath.name())) {
			entry.put(new AttributeValue(Attribute.scriptPath, value));
		} else if (attributeName.equals(Attribute.homeDirectory.name())) {
			entry.put(new AttributeValue(Attribute.homeDirectory, value));
		} else if (attributeName.equals("groupNameIncludedMember")) {
			// The group name is kept outside the entry, under the same name as the
			// pseudo-attribute row in UserAttributeList's SCHEMA. Names matching no branch fall
			// through and are dropped without error.
			groupName = value;
		}
	}

	@Override
	public void setAccountControl(String attributeName, String value) {
		// Only a case-insensitive "true" sets a flag; null, "false" or any other text leaves the
		// total unchanged.
		if (!Boolean.parseBoolean(value)) {
			return;
		}

		// アカウント有効属性はデフォルト値に含まれる
		if ("passwdNotreqd".equals(attributeName)) {
			// Every true call adds again, so each flag must be set at most once per entry: two
			// accountDisable calls give 512 + 2 + 2 = 516, not 514.
			accountControlValue += 32;
		} else if ("dontExpirePassword".equals(attributeName)) {
			accountControlValue += 65536;
		} else if ("encryptedTextPwdAllowed".equals(attributeName)) {
			accountControlValue += 128;
		} else if ("accountDisable".equals(attributeName)) {
			accountControlValue += 2;
		}
	}

	@Override
	public Entry getEntry() {
		// Returns the same Entry that setEntry fills, so it reflects every put made so far.
		return entry;
	}

	@Override
	public String getGroupName() {
		return groupName;
	}
}
