package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import jp.synctrust.util.account.entry.Attribute;
import jp.synctrust.util.account.entry.AttributeValues;
import jp.synctrust.util.account.entry.Entry;
import jp.synctrust.util.account.entry.EntryFactory;
import jp.synctrust.util.account.entry.ObjectClass;

/**
 * Registers or updates one directory entry per row of the input table. Column i of a row holds the
 * item of schema row i of the attribute list; the setting table ATTRIBUTE_TABLE says per schema row
 * (column IS_UPDATE) whether an existing entry takes the item. A row is matched to an existing
 * entry by its sAMAccountName; a row without one is skipped.
 */
public abstract class AbstractBatchEntryOperation extends AbstractOperation implements Constants {

	static final String ATTRIBUTE_TABLE = "ATTRIBUTE_TABLE"; //$NON-NLS-1$
	static final String IS_UPDATE = "IS_UPDATE"; //$NON-NLS-1$

	private final OperationConfiguration conf;
	private final OperationContext context;
	private final AttributeList attributeList;
	private ActiveDirectoryConnection connection;
	private String baseDnName;
	/** The attributes the entry being updated had when it was found. */
	private Set<Attribute> searchedAttributes;

	protected AbstractBatchEntryOperation(OperationConfiguration conf, OperationContext context, AttributeList attributeList) {
		this.conf = conf;
		this.context = context;
		this.attributeList = attributeList;
	}

	@SuppressWarnings("rawtypes")
	public Map execute(Map inputData) throws Exception {
		String referenceName = conf.getValue(AD_RESOURCE).toString();
		ActiveDirectoryResource resource = (ActiveDirectoryResource) context.getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}
		int registerCount = 0;
		int updateCount = 0;
		int skipCount = 0;
		connection = new ActiveDirectoryConnection(resource.getConf(), resource.getContext(), resource.getServer());
		try (TableRowIterator rows = DataParserFactory.newTableRowIterator(inputData.get("main_data"))) { //$NON-NLS-1$
			connection.openConnection();
			baseDnName = connection.getBaseDn(USERS_CONTAINER);
			while (rows.hasNext()) {
				EntryWrapper entryWrapper = createEntryWrapper(rows.next());
				String accountName = ActiveDirectoryUtil.getAttributeValue(entryWrapper.getEntry(), Attribute.sAMAccountName.name());
				if (accountName == null || accountName.isEmpty()) {
					skipCount++;
					continue;
				}
				Entry[] found = connection.search(getTargetObjectClass(), Attribute.sAMAccountName, accountName);
				if (found.length == 0) {
					addEntry(entryWrapper, resource.getDomain());
					registerCount++;
				} else {
					searchedAttributes = new HashSet<>(Arrays.asList(found[0].list()));
					modifyEntry(entryWrapper, found[0], resource.getDomain());
					updateCount++;
				}
			}
		} finally {
			connection.destroy();
		}
		printExecuteLog(registerCount, updateCount, skipCount);
		Map<String, Object> result = new HashMap<>();
		result.put("register_count", registerCount); //$NON-NLS-1$
		result.put("update_count", updateCount); //$NON-NLS-1$
		result.put("skip_count", skipCount); //$NON-NLS-1$
		return result;
	}

	public void destroy() {
	}

	/** The flags are collected first, so that the userAccountControl item is written with all of them. */
	private EntryWrapper createEntryWrapper(Row row) throws Exception {
		EntryWrapper entryWrapper = new UserEntry();
		Set<String> accountControls = new HashSet<>(Arrays.asList(attributeList.getAccountControlAlphaNames()));
		int columns = Math.min(row.getColumnCount(), getTablePropertyRowCount());
		for (int i = 0; i < columns; i++) {
			String alphaName = getTablePropertyAlphaNameValue(i);
			if (accountControls.contains(alphaName)) {
				entryWrapper.setAccountControl(alphaName, row.getColumn(i).getStringValue());
			}
		}
		for (int i = 0; i < columns; i++) {
			String alphaName = getTablePropertyAlphaNameValue(i);
			if (!accountControls.contains(alphaName) && !alphaName.equals(Attribute.userAccountControl.name())) {
				entryWrapper.setEntry(alphaName, row.getColumn(i).getStringValue());
			}
		}
		entryWrapper.setEntry(Attribute.userAccountControl.name(), Boolean.TRUE.toString());
		return entryWrapper;
	}

	protected int getTablePropertyRowCount() {
		return attributeList.getSchemaSize();
	}

	protected String getTablePropertyAlphaNameValue(int index) {
		return attributeList.getSchemaAlphaName(index);
	}

	/** "true" when existing entries take the item of the schema row; "false" when not set. */
	protected String getIsUpdateTablePropertyValue(int index) {
		Configuration.Table table = conf.getTable(ATTRIBUTE_TABLE);
		if (table == null || index < 0 || index >= table.getRowCount()) {
			return Boolean.FALSE.toString();
		}
		return table.getValue(index, IS_UPDATE).toString(Boolean.FALSE.toString());
	}

	protected OperationContext getContext() {
		return context;
	}

	protected String getBaseDnName() {
		return baseDnName;
	}

	protected void execAddEntry(Entry entry) throws Exception {
		connection.execEntry(entry);
	}

	/** Sends the attributes of the found entry as they are now; those taken out of it are removed. */
	protected void execModifyEntry(Entry searchEntry) throws Exception {
		Set<Attribute> removed = new HashSet<>(searchedAttributes);
		removed.removeAll(Arrays.asList(searchEntry.list()));
		removed.remove(Attribute.unicodePwd);
		connection.execModifyEntry(getDn(searchEntry), copy(searchEntry, null), removed.toArray(new Attribute[0]));
	}

	/** Sends the new password of the found entry on its own. */
	protected void execChangePassword(Entry searchEntry) throws Exception {
		connection.execModifyEntry(getDn(searchEntry), copy(searchEntry, Attribute.unicodePwd));
	}

	/** Adds the new entry to each group of the comma-separated names. */
	protected void addGroupMember(String groupName, Entry entry) throws Exception {
		if (groupName != null) {
			StringTokenizer st = new StringTokenizer(groupName, ","); //$NON-NLS-1$
			while (st.hasMoreTokens()) {
				connection.execAddGroupMember(st.nextToken(), getDn(entry));
			}
		}
	}

	/** Adds the updated entry to each group of the comma-separated names it is not yet a member of. */
	protected void modifyGroupMember(String groupName, Entry searchEntry) throws Exception {
		if (groupName != null) {
			StringTokenizer st = new StringTokenizer(groupName, ","); //$NON-NLS-1$
			while (st.hasMoreTokens()) {
				String group = st.nextToken();
				if (!connection.isGroupMember(group, getDn(searchEntry))) {
					connection.execAddGroupMember(group, getDn(searchEntry));
				}
			}
		}
	}

	private static String getDn(Entry entry) throws Exception {
		return ActiveDirectoryUtil.getAttributeValue(entry, Attribute.distinguishedName.name());
	}

	/** The entry's values: only those of the given attribute, or all but the password when it is null. */
	private Entry copy(Entry entry, Attribute only) {
		Entry copy = new EntryFactory(getTargetObjectClass()).getEntry();
		for (Attribute attribute : entry.list()) {
			if (only == null ? attribute != Attribute.unicodePwd : attribute == only) {
				AttributeValues values = entry.getAttributeValues(attribute);
				for (int i = 0; i < values.size(); i++) {
					copy.put(values.get(i));
				}
			}
		}
		return copy;
	}

	protected abstract void addEntry(EntryWrapper entryWrapper, String inputDomain) throws Exception;

	protected abstract void modifyEntry(EntryWrapper entryWrapper, Entry searchEntry, String inputDomain) throws Exception;

	protected abstract void printExecuteLog(int registerCount, int updateCount, int skipCount);

	protected abstract String getTargetElement();

	protected abstract ObjectClass getTargetObjectClass();
}
