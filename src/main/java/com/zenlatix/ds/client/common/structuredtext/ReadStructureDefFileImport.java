/*
 * Builds two NodeValue trees from the rows of a layout definition file: an "input" tree of groups,
 * records and fields, and an "output" tree of the fields marked as columns. getInstance picks the
 * fixed-length or variable-length reader, and each subclass only turns a field row into a "field"
 * node. Rows are buffered in three pending lists. A group row first closes the pending records
 * into the previous group, and a record row first closes the pending fields into the previous
 * record. flush closes whatever is still pending, after which createNode wraps the lists into the
 * two result trees.
 */
package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.spi.config.NodeValue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 構造化テキストのレイアウト定義ファイルを読み込みNodeValueツリーを構築します.
 *
 */
public abstract class ReadStructureDefFileImport extends StructureDefFileImport {
	/**
	 * Group nodes in file order; the last one is the current group, and it gets its "records"
	 * child only when the next group row arrives or flush runs.
	 */
	private final List<NodeValue> groupList = new ArrayList<NodeValue>();
	/**
	 * Records since the last group were closed, or top-level records when the file has no group
	 * rows; cleared once they are attached to a group.
	 */
	private final List<NodeValue> recordList = new ArrayList<NodeValue>();
	/**
	 * Fields of the last record that have not yet been attached as its "fields" child.
	 */
	private final List<NodeValue> fieldList = new ArrayList<NodeValue>();
	/**
	 * Copies of every column-flagged field in the whole file; this class never clears it, so it
	 * spans all groups and records.
	 */
	private final List<NodeValue> columnFieldList = new ArrayList<NodeValue>();
	/**
	 * Result of createNode; stays null until createNode has run.
	 */
	private NodeValue structuredNode;
	private NodeValue columnFieldNode;
	

	/**
	 * 構造化テキストのレイアウト定義ファイルを読み込みNodeValueツリーを構築します.
	 * @param in 読み込み対象のレイアウト定義ファイル
	 * @throws Exception 例外が発生した場合
	 */
	private ReadStructureDefFileImport(InputStream in) throws Exception {
		// Every reader decodes the definition file with the charset supplied by
		// StructureDefFileUtil, whatever the text type.
		super(in, StructureDefFileUtil.getStructureDefFileCharset());
	}
	
	/**
	 * 構造化テキストのレイアウト定義ファイルを読み込みNodeValueツリーを構築します.
	 * @param textType 構造化テキストの形式
	 * @param in 読み込み対象のレイアウト定義ファイル
	 * @return 構造化テキストの形式に応じた読取クラス
	 * @throws Exception 例外が発生した場合
	 */
	public static ReadStructureDefFileImport getInstance(String textType, InputStream in) throws Exception {
		ReadStructureDefFileImport structuredTextReader = null;
		// The match is exact and case-sensitive, so "FixedLength", a blank value or null all reach
		// the exception below.
		if ("fixedLength".equals(textType)) {
			structuredTextReader = new FixedLengthConfigReader(in);
		} else if ("variableLength".equals(textType)) {
			structuredTextReader = new VariableLengthConfigReader(in);
		} else {
			throw new InvalidStructuredTextDefinitionFileException("Not supported textType: " + textType);
		}
		return structuredTextReader;
	}

	/**
	 * 構造化テキストのNodeValueツリーを取得します.
	 * @return 構造化テキストのNodeValueツリー
	 */
	@Override
	public NodeValue getStructuredNode() {
		return structuredNode;
	}
	
	/**
	 * カラムフィールドのNodeValueツリーを取得します.
	 * @return カラムフィールドのNodeValueツリー
	 */
	@Override
	public NodeValue getColumnFieldNode() {
		return columnFieldNode;
	}

	  @Override	
	protected void flush() {
		// addRecordsNode first attaches the pending fields to the last record and then the pending
		// records to the last group, so the final group is completed just as each earlier one was.
		addRecordsNode();
	}

	  @Override
	protected void createNode() {
		// Groups, when any exist, become the input children; otherwise the ungrouped records do.
		// Each node's value is its child count as text, so three groups give "3".
		if (groupList.size() > 0) {
			structuredNode = new NodeValue("input",
					String.valueOf(groupList.size()));
			structuredNode.setChildren(groupList.toArray(new NodeValue[] {}));
		} else {
			structuredNode = new NodeValue("input",
					String.valueOf(recordList.size()));
			structuredNode.setChildren(recordList.toArray(new NodeValue[] {}));
		}
		// Both the "output" node and its single "fields" child carry the column count; with no
		// column fields both are "0" and "fields" gets an empty array.
		columnFieldNode = new NodeValue("output",
				String.valueOf(columnFieldList.size()));
		NodeValue fieldsNode = new NodeValue("fields",
				String.valueOf(columnFieldList.size()));
		fieldsNode.setChildren(columnFieldList.toArray(new NodeValue[] {}));
		columnFieldNode.setChildren(new NodeValue[] { fieldsNode });
	}

	@Override
	protected void parseGroup(String[] line) throws Exception {
		// Closes the previous group before this one is appended, because addRecordsNode always
		// targets the last group in groupList.
		addRecordsNode();
		NodeValue groupNode = new NodeValue("group", "1");
		List<NodeValue> groupChildNodeList = new ArrayList<NodeValue>();
		// Column 0 is skipped; columns 1 to 3 give name, occurrence and required, further columns
		// are ignored, and a short row simply leaves out the missing children.
		for (int i = 0, length = line.length; i < length; i++) {
			switch (i) {
			case 1:
				String groupName = line[i];
				groupChildNodeList.add(new NodeValue("name", groupName));
				// A group is always at the top level, so its path is its name under the root.
				groupChildNodeList.add(new NodeValue("path", "/" + groupName));
				break;
			case 2:
				// A null or blank occurrence means unlimited; any other value is kept as trimmed
				// text, so " 3 " becomes "3".
				if (isUnlimited(line[i])) {
					groupChildNodeList.add(new NodeValue("occurrence",
							Occurrence.UNLIMITED.getKey()));
				} else {
					groupChildNodeList.add(new NodeValue("occurrence",
							line[i].trim()));
				}
				break;
			case 3:
				// Required is "true" only for the word true in any letter case and without
				// surrounding spaces; blank, " true" or any other text gives "false".
				if (line[i] == null || line[i].trim().equals("")) {
					groupChildNodeList.add(new NodeValue("required",
							Boolean.FALSE.toString()));
				} else if (line[i].equalsIgnoreCase(Boolean.TRUE.toString())) {
					groupChildNodeList
							.add(new NodeValue("required", Boolean.TRUE.toString()));
				} else {
					groupChildNodeList.add(new NodeValue("required",
							Boolean.FALSE.toString()));
				}
				break;
			default:
				break;
			}
		}
		groupNode.setChildren(groupChildNodeList.toArray(new NodeValue[] {}));
		groupList.add(groupNode);
	}

	@Override
	protected void parseRecord(String[] line) throws Exception {
		// Closes the previous record before this one is appended, because addFieldsNode always
		// targets the last record in recordList.
		addFieldsNode();
		NodeValue recordNode = new NodeValue("record", "1");
		List<NodeValue> recordChildNodeList = new ArrayList<NodeValue>();
		for (int i = 0, length = line.length; i < length; i++) {
			switch (i) {
			case 1:
				String recordName = line[i];
				recordChildNodeList.add(new NodeValue("name", recordName));
				// A record path has its group only, e.g. "/G1/R2" after "/G1/R1".
				recordChildNodeList.add(new NodeValue("path", getGroupName() == null
						? "/" + recordName : "/" + getGroupName() + "/" + recordName));
				break;
			case 2:
				if (isUnlimited(line[i])) {
					recordChildNodeList.add(new NodeValue("occurrence",
							Occurrence.UNLIMITED.getKey()));
				} else {
					recordChildNodeList.add(new NodeValue("occurrence",
							line[i].trim()));
				}
				break;
			case 3:
				if (line[i] == null || line[i].trim().equals("")) {
					recordChildNodeList.add(new NodeValue("required",
							Boolean.FALSE.toString()));
				} else if (line[i].equalsIgnoreCase(Boolean.TRUE.toString())) {
					recordChildNodeList.add(new NodeValue("required",
							Boolean.TRUE.toString()));
				} else {
					recordChildNodeList.add(new NodeValue("required",
							Boolean.FALSE.toString()));
				}
				break;
			default:
				break;
			}
		}
		recordNode.setChildren(recordChildNodeList.toArray(new NodeValue[] {}));
		recordList.add(recordNode);
	}

	/**
	 * True for null or whitespace-only text.
	 */
	private boolean isUnlimited(String value) {
		return value == null || value.trim().equals("");
	}

	private void addRecordsNode() {
		addFieldsNode();
		// Records move only when a group exists; without groups they stay in recordList for
		// createNode to use directly.
		if (recordList.size() > 0 && groupList.size() > 0) {
			NodeValue groupNode = groupList.get(groupList.size() - 1);
			// Grows the group's child array by one and appends "records" after its name, path,
			// occurrence and required children; four children become five.
			int sourceLength = groupNode.getChildren().length;
			int targetLength = sourceLength + 1;
			NodeValue[] newGroupChildNodeArray = new NodeValue[targetLength];
			System.arraycopy(groupNode.getChildren(), 0,
					newGroupChildNodeArray, 0, sourceLength);
			NodeValue recordsNode = new NodeValue("records", String
					.valueOf(recordList.size()));
			recordsNode
					.setChildren(recordList.toArray(new NodeValue[] {}));
			newGroupChildNodeArray[targetLength - 1] = recordsNode;
			groupNode.setChildren(newGroupChildNodeArray);
			recordList.clear();
		}
	}

	private void addFieldsNode() {
		// If no record exists yet, the fields stay pending and are not attached here.
		if (fieldList.size() > 0 && recordList.size() > 0) {
			NodeValue recordNode = recordList.get(recordList.size() - 1);
			int sourceLength = recordNode.getChildren().length;
			int targetLength = sourceLength + 1;
			NodeValue[] newRecordChildNodeArray = new NodeValue[targetLength];
			System.arraycopy(recordNode.getChildren(), 0,
					newRecordChildNodeArray, 0, sourceLength);
			NodeValue fieldsNode = new NodeValue("fields", String
					.valueOf(fieldList.size()));
			fieldsNode.setChildren(fieldList.toArray(new NodeValue[] {}));
			newRecordChildNodeArray[targetLength - 1] = fieldsNode;
			recordNode.setChildren(newRecordChildNodeArray);
			fieldList.clear();
		}
	}

	/**
	 * Gives the "type" child a single option child: "tag" for tag types, "date_format" for date
	 * types, and nothing for other types. The type node is added by column 2 before column 3 calls
	 * this method, so a row without a type column gets no option.
	 */
	void addFieldTypeOptionNode(List<NodeValue> fieldChildNodeList, String value) throws Exception {
		for (NodeValue node : fieldChildNodeList) {
			if (node.getName().equals("type")) {
				FieldTypes type = FieldTypes.getType(node.getValue());
				if (FieldTypes.isTag(type)) {
					node
							.setChildren(new NodeValue[] { new NodeValue(
									"tag", value) });
				} else if (FieldTypes.isDate(type)) {
					node.setChildren(new NodeValue[] { new NodeValue(
							"date_format", value) });
				}
			}
		}
	}

	/**
	 * With group G1 and record R1 the field F gets "/G1/R1/F"; with no group it gets "/R1/F"; with
	 * neither it gets "/F".
	 */
	String getPath(String name) {
		StringBuilder pathBuilder = new StringBuilder("/");
		if (getGroupName() != null) {
			pathBuilder.append(getGroupName());
			pathBuilder.append("/");
		}
		if (getRecordName() != null) {
			pathBuilder.append(getRecordName());
			pathBuilder.append("/");
		}
		pathBuilder.append(name);
		return pathBuilder.toString();
	}

	/**
	 * Reads the "name" child of the last group; returns null when there is no group or when the
	 * group row had no name column.
	 */
	String getGroupName() {
		if (groupList != null && groupList.size() > 0) {
			for (NodeValue child : groupList.get(groupList.size() - 1)
					.getChildren()) {
				if ("name".equals(child.getName())) {
					return child.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Returns null after addRecordsNode has cleared recordList, so field paths then omit the
	 * record part.
	 */
	String getRecordName() {
		if (recordList != null && recordList.size() > 0) {
			for (NodeValue child : recordList.get(recordList.size() - 1)
					.getChildren()) {
				if ("name".equals(child.getName())) {
					return child.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * 固定長形式の構造化テキストのレイアウト定義ツリーを構築する読取クラスです.
	 */
	private static class FixedLengthConfigReader extends
			ReadStructureDefFileImport {
		/**
		 * 固定長形式の構造化テキストのレイアウト定義ツリーを構築する読取クラス.
		 * @param in 読み込み対象のレイアウト定義ファイル
		 * @throws Exception 例外が発生した場合
		 */
		public FixedLengthConfigReader(InputStream in) throws Exception {
			super(in);
		}
		
		/**
		 * Same layout as parseField but without the charset column, so every later column sits one
		 * index lower.
		 */
		private void parseCompatField(String[] line)
				throws Exception {
			// 文字セット列を持たない旧形式(13列)のフィールド定義行を解析します

			boolean isColumnField = false;
			NodeValue fieldNode = new NodeValue("field", "1");
			List<NodeValue> fieldChildNodeList = new ArrayList<NodeValue>();
			for (int i = 0, length = line.length; i < length; i++) {
				switch (i) {
				case 0:
					break;
				case 1:
					String fieldName = line[i];
					fieldChildNodeList.add(new NodeValue("name",
							fieldName));
					fieldChildNodeList.add(new NodeValue("path",
							getPath(fieldName)));
					break;
				case 2:
					fieldChildNodeList.add(new NodeValue("type",
							FieldTypes.getType(line[i]).getKey()));
					break;
				case 3:
					addFieldTypeOptionNode(fieldChildNodeList, line[i]);
					break;
				case 4:
					fieldChildNodeList.add(new NodeValue("length", line[i]));
					break;
				case 5:
					NodeValue paddingModeNode = null;
					NodeValue paddingCharNode = null;
					// A list-mode padding value is stored under its display name with the list
					// mode; any other value is stored as written with the direct mode.
					if (PaddingChar.isListMode(line[i])) {
						paddingModeNode = new NodeValue("padding_mode",
								PADDING_MODE_LIST_DISPNAME);
						paddingCharNode = new NodeValue("padding",
								PaddingChar.getPaddingDispName(line[i]));
					} else {
						paddingModeNode = new NodeValue("padding_mode",
								PADDING_MODE_DIRECT_DISPNAME);
						paddingCharNode = new NodeValue("padding",
								line[i]);
					}
					fieldChildNodeList.add(paddingModeNode);
					fieldChildNodeList.add(paddingCharNode);
					break;
				case 6:
					fieldChildNodeList.add(new NodeValue("justification",
							Justification.toJustification(line[i]).getKey()));
					break;
				case 7:
					// A blank scale defaults to "0".
					fieldChildNodeList.add(new NodeValue("scale", getFieldAttr(
							line[i], "0")));
					break;
				case 8:
					fieldChildNodeList.add(new NodeValue("sign_type",
							SignTypes.getSignType(line[i]).getKey()));
					break;
				case 9:
					fieldChildNodeList.add(new NodeValue("zone_nibble",
							line[i]));
					break;
				case 10:
					fieldChildNodeList.add(new NodeValue("plus_nibble",
							line[i]));
					break;
				case 11:
						fieldChildNodeList.add(new NodeValue("minus_nibble",
								line[i]));
						break;
				case 12:
					// Each field gets a new link id, and copyNode carries the same id into the
					// column copy, so the input field and its output column share it.
					String linkID = GID.nextID();
					isColumnField = isColumnField(line[i]);
					NodeValue linkIdNode = new NodeValue("link_id",
							linkID);
					fieldChildNodeList.add(linkIdNode);
					break;
				default:
					throw new InvalidStructuredTextDefinitionFileException(
							Messages.getString("ReadStructureDefFileImport.13",
									line[i]));
				}
			}
			fieldNode.setChildren(fieldChildNodeList.toArray(new NodeValue[] {}));
			addFieldNode(fieldNode);
			if (isColumnField) {
				// The copy is made after the children are set, so it includes the link id and the
				// type option children.
				NodeValue columnFieldNode = copyNode(fieldNode);
				addColumnFieldNode(columnFieldNode);
			}
		}

		@Override
		protected void parseField(String[] line)
				throws Exception {
			// Exactly 13 columns selects the layout without a charset column; any other length is
			// read with the charset layout, and columns past index 13 throw below.
			if (line.length == 13) {
				parseCompatField(line);
				return;
			}
			boolean isColumnField = false;
			NodeValue fieldNode = new NodeValue("field", "1");
			List<NodeValue> fieldChildNodeList = new ArrayList<NodeValue>();
			for (int i = 0, length = line.length; i < length; i++) {
				switch (i) {
				case 0:
					break;
				case 1:
					String fieldName = line[i];
					fieldChildNodeList.add(new NodeValue("name",
							fieldName));
					fieldChildNodeList.add(new NodeValue("path",
							getPath(fieldName)));
					break;
				case 2:
					fieldChildNodeList.add(new NodeValue("type",
							FieldTypes.getType(line[i]).getKey()));
					break;
				case 3:
					addFieldTypeOptionNode(fieldChildNodeList, line[i]);
					break;
				case 4:
					fieldChildNodeList
							.add(new NodeValue("charset", line[i]));
					break;
				case 5:
					fieldChildNodeList.add(new NodeValue("length", line[i]));
					break;
				case 6:
					NodeValue paddingModeNode = null;
					NodeValue paddingCharNode = null;
					if (PaddingChar.isListMode(line[i])) {
						paddingModeNode = new NodeValue("padding_mode",
								PADDING_MODE_LIST_DISPNAME);
						paddingCharNode = new NodeValue("padding",
								PaddingChar.getPaddingDispName(line[i]));
					} else {
						paddingModeNode = new NodeValue("padding_mode",
								PADDING_MODE_DIRECT_DISPNAME);
						paddingCharNode = new NodeValue("padding",
								line[i]);
					}
					fieldChildNodeList.add(paddingModeNode);
					fieldChildNodeList.add(paddingCharNode);
					break;
				case 7:
					fieldChildNodeList.add(new NodeValue("justification",
							Justification.toJustification(line[i]).getKey()));
					break;
				case 8:
					fieldChildNodeList.add(new NodeValue("scale", getFieldAttr(
							line[i], "0")));
					break;
				case 9:
					fieldChildNodeList.add(new NodeValue("sign_type",
							SignTypes.getSignType(line[i]).getKey()));
					break;
				case 10:
					fieldChildNodeList.add(new NodeValue("zone_nibble",
							line[i]));
					break;
				case 11:
					fieldChildNodeList.add(new NodeValue("plus_nibble",
							line[i]));
					break;
				case 12:
					fieldChildNodeList.add(new NodeValue("minus_nibble",
							line[i]));
					break;
				case 13:
					String linkID = GID.nextID();
					isColumnField = isColumnField(line[i]);
					NodeValue linkIdNode = new NodeValue("link_id",
							linkID);
					fieldChildNodeList.add(linkIdNode);
					break;
				default:
					throw new InvalidStructuredTextDefinitionFileException(
							Messages.getString("ReadStructureDefFileImport.13",
									line[i]));
				}
			}
			fieldNode.setChildren(fieldChildNodeList.toArray(new NodeValue[] {}));
			addFieldNode(fieldNode);
			if (isColumnField) {
				NodeValue columnFieldNode = copyNode(fieldNode);
				addColumnFieldNode(columnFieldNode);
			}
		}
	}

	/**
	 * Returns the default for null or whitespace-only text; any other value is returned untrimmed.
	 */
	String getFieldAttr(String value, String defaultValue) {
		return value == null || value.trim().equals("") ? defaultValue : value;
	}
	
	boolean isColumnField(String value) {
		// Boolean.parseBoolean gives true only for "true" in any letter case; null, blank or "yes"
		// give false.
		return Boolean.parseBoolean(value);
	}

	/**
	 * Copies the tree recursively: children that have their own children are copied deeply, leaves
	 * are rebuilt from name and value, and null children are dropped. The source must have a
	 * non-null child array.
	 */
	NodeValue copyNode(NodeValue source) {
		NodeValue target = new NodeValue(source.getName(), source
				.getValue());
		List<NodeValue> targetChildList = new ArrayList<NodeValue>();
		for (NodeValue sourceChild : source.getChildren()) {
			if (sourceChild != null) {
				NodeValue targetChild = null;
				if (sourceChild.getChildren() != null
						&& sourceChild.getChildren().length > 0) {
					targetChild = copyNode(sourceChild);
				} else {
					targetChild = new NodeValue(sourceChild.getName(),
							sourceChild.getValue());
				}
				targetChildList.add(targetChild);
			}
		}
		target.setChildren(targetChildList.toArray(new NodeValue[] {}));
		return target;
	}

	void addColumnFieldNode(NodeValue columnFieldNode) {
		columnFieldList.add(columnFieldNode);
	}

	void addFieldNode(NodeValue fieldNode) {
		fieldList.add(fieldNode);
	}

	/**
	 * 可変長形式の構造化テキストのレイアウト定義ツリーを構築する読取クラスです.
	 */
	private static class VariableLengthConfigReader extends
			ReadStructureDefFileImport {
		/**
		 * 可変長形式の構造化テキストのレイアウト定義ツリーを構築する読取クラス.
		 * @param in 読み込み対象のレイアウト定義ファイル
		 * @throws Exception 例外が発生した場合
		 */
		public VariableLengthConfigReader(InputStream in)
				throws Exception {
			super(in);
		}

		@Override
		protected void parseField(String[] line)
				throws Exception {
			// Reads only columns 1 to 4 (name, type, type option, column flag); unlike the
			// fixed-length reader, extra columns are ignored instead of rejected.
			boolean isColumnField = false;
			NodeValue fieldNode = new NodeValue("field", "1");
			List<NodeValue> fieldChildNodeList = new ArrayList<NodeValue>();
			for (int i = 0, length = line.length; i < length; i++) {
				switch (i) {
				case 1:
					String fieldName = line[i];
					fieldChildNodeList.add(new NodeValue("name",
							fieldName));
					fieldChildNodeList.add(new NodeValue("path",
							getPath(fieldName)));
					break;
				case 2:
					fieldChildNodeList.add(new NodeValue("type",
							FieldTypes.getType(line[i]).getKey()));
					break;
				case 3:
					addFieldTypeOptionNode(fieldChildNodeList, line[i]);
					break;
				case 4:
					String linkID = GID.nextID();
					isColumnField = isColumnField(line[i]);
					NodeValue linkIdNode = new NodeValue("link_id",
							linkID);
					fieldChildNodeList.add(linkIdNode);
					break;
				default:
					break;
				}
			}
			fieldNode.setChildren(fieldChildNodeList.toArray(new NodeValue[] {}));
			addFieldNode(fieldNode);
			if (isColumnField) {
				NodeValue columnFieldNode = copyNode(fieldNode);
				addColumnFieldNode(columnFieldNode);
			}
		}
	}
}
