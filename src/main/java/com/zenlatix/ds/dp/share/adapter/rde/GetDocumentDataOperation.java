/*
 * Queries documents over a connection taken from the resource and keeps only those whose status is
 * selected in the configured status tables. The matches are handed to the factory's document
 * result action. execute first builds a filter from the configuration: subdivision, name pattern,
 * optional spool time range, a condition string, sort field and sort order. It then runs the
 * query, filters the returned array by status in memory, and returns the action's output together
 * with the match count. Configuration and the logger are read on every call, and nothing is stored
 * between calls except the three constructor arguments.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文書状況取得操作クラス。
 */
public class GetDocumentDataOperation implements Operation {

	/**
	 * Supplies both the connection used to query and the factory that creates the filter, version
	 * constants and the result action.
	 */
	private final RDEResource resource;

	/**
	 * Source of the scalar settings (for example SORT_ORDER and SPOOL_FROM) and of the condition
	 * and status tables read while building the filter.
	 */
	private final OperationConfiguration conf;

	private final OperationContext context;

	/**
	 * コンストラクタ。
	 * 
	 * @param resource
	 *            リソース
	 * @param conf
	 *            設定
	 * @param context
	 *            コンテキスト
	 */
	public GetDocumentDataOperation(RDEResource resource, OperationConfiguration conf, OperationContext context) {
		this.resource = resource;
		this.conf = conf;
		this.context = context;
	}

	/**
	 * inputData is not read; the result map carries the action output under "main_data" and the
	 * match count as a decimal string under "count", so 3 matches give "3".
	 */
	@Override
	public Map execute(Map inputData) throws Exception {
		RDEConnection conn = resource.getConnection();

		if (context.log().isFinfoEnabled()) {
			context.log().finfo(Messages.getString("GetDocumentDataOperation.msg.start.command"));
		}

		// Status is not part of the filter, so status selection happens afterwards in memory; a
		// null array is counted as 0 here and handled again by the status filter.
		RDEDocument[] documents = conn.getRDEDocuments(createRdeDocumentFilter());

		if (context.log().isDebugEnabled()) {
			context.log().debug(Messages.getString("GetDocumentDataOperation.msg.result.command",
					documents == null ? 0 : documents.length));
		}

		// Keeps the relative order of the returned array, dropping documents whose status code is
		// not in the selected list.
		List<RDEDocument> resultList = filterDocumentBySelectedStatus(documents, getSelectedDocumentStatus());

		if (context.log().isInfoEnabled()) {
			context.log().info(
					Messages.getString("GetDocumentDataOperation.msg.result.match.condition", resultList.size()));
		}

		Object documentResult = resource.getFactory().getDocumentResultAction().run(resultList);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("main_data", documentResult);
		result.put("count", Integer.toString(resultList.size()));
		return result;
	}

	/**
	 * Holds nothing to release; the connection comes from the resource and is not closed here.
	 */
	@Override
	public void destroy() throws Exception {
	}

	/**
	 * 文書フィルタを作成する。
	 * 
	 * @return 文書フィルタ
	 * @throws Exception
	 */
	protected RDEDocumentFilter createRdeDocumentFilter() throws Exception {
		// Version constants turn standard column keys into physical names and sort indexes, and
		// the column definitions validate user column names.
		RDEVersionConstants constants = resource.getFactory().getVersionConstants();
		RDEDefineColumnInfo[] defineColumnInfo = resource.getConnection().getDefineColumnInfo();
		// One date format instance parses both spool bounds.
		DateFormat dateFormat = new RDESupportedDateFormat();

		RDEDocumentFilter filter = resource.getFactory().createRDEDocumentFilter();

		filter.setSubdivision(conf.getValue("SUBDIVISION").toInt());
		filter.setDocName(conf.getValue("DOC_NAME").toString());

		// An empty SPOOL_FROM yields null, so the setter is skipped and the filter keeps whatever
		// it held before.
		Long spoolFrom = getSpoolFrom(dateFormat);
		if (spoolFrom != null) {
			filter.setSpoolFrom(spoolFrom);
		}

		Long spoolTo = getSpoolTo(dateFormat);
		if (spoolTo != null) {
			filter.setSpoolTo(spoolTo);
		}

		// Building the condition and the sort field can throw
		// InvalidPropertyConfigurationException on unknown or empty column names, so a bad
		// configuration fails before any query runs.
		filter.setCondition(createConditionString(defineColumnInfo, constants));
		filter.setSortField(getSortField(defineColumnInfo, constants));
		filter.setSortOrder(conf.getValue("SORT_ORDER").toInt());

		if (context.log().isDebugEnabled()) {
			context.log().debug(MessageFormat.format("subdivision=[{0}]", filter.getSubdivision()));
			context.log().debug(MessageFormat.format("docNamePattern=[{0}]", filter.getDocName()));
			context.log().debug(MessageFormat.format("spoolFrom=[{0}]", filter.getSpoolFrom()));
			context.log().debug(MessageFormat.format("spoolTo=[{0}]", filter.getSpoolTo()));
			context.log().debug(MessageFormat.format("condition=[{0}]", filter.getCondition()));
			context.log().debug(MessageFormat.format("sortField=[{0}]", filter.getSortField()));
			context.log().debug(MessageFormat.format("sortOrder=[{0}]", filter.getSortOrder()));
		}

		return filter;
	}

	/**
	 * Turns a ParseException into a configuration error that quotes the rejected text.
	 */
	private Long getSpoolFrom(DateFormat dateFormat) throws InvalidPropertyConfigurationException {
		String dateString = conf.getValue("SPOOL_FROM").toString();
		try {
			return getTime(dateFormat, dateString);
		} catch (ParseException e) {
			throw new InvalidPropertyConfigurationException(Messages.getString(
					"GetDocumentDataOperation.msg.spoolFrom.not.date", dateString));
		}
	}

	private Long getSpoolTo(DateFormat dateFormat) throws InvalidPropertyConfigurationException {
		String dateString = conf.getValue("SPOOL_TO").toString();
		try {
			return getTime(dateFormat, dateString);
		} catch (ParseException e) {
			throw new InvalidPropertyConfigurationException(Messages.getString(
					"GetDocumentDataOperation.msg.spoolTo.not.date", dateString));
		}
	}

	/**
	 * Returns epoch milliseconds, or null for a null or empty string so that callers can treat the
	 * bound as absent.
	 */
	private Long getTime(DateFormat dateFormat, String dateString) throws ParseException {
		if (dateString != null && !dateString.isEmpty()) {
			return dateFormat.parse(dateString).getTime();
		}
		return null;
	}

	private String createConditionString(RDEDefineColumnInfo[] defineColumnInfo, RDEVersionConstants constants)
			throws Exception {
		StringBuilder condition = new StringBuilder();

		// Every clause is joined with the same lowercased operator, so "AND" with clauses A, B and
		// C gives "A and B and C".
		String logicalOperator = conf.getValue("LOGICAL_OPERATOR").toString();
		Configuration.Table standardColCondition = conf.getTable("STANDARD_COL_CONDITION_TABLE");
		for (int i = 0; i < standardColCondition.getRowCount(); i++) {
			// The separator is added only when something already precedes it, so the first user
			// clause is joined to the standard clauses when both tables have rows.
			if (condition.length() > 0) {
				condition.append(" ").append(logicalOperator.toLowerCase()).append(" ");
			}

			String colNameKey = standardColCondition.getValue(i, "STANDARD_COL_NAME")
					.toString();
			String colName = constants.getDocumentColumnPhysicalName(colNameKey);
			String operator = standardColCondition.getValue(i, "STANDARD_COL_OPERATOR")
					.toString();
			String colValue = standardColCondition.getValue(i, "STANDARD_COL_VALUE")
					.toString();

			// Row numbers in error messages are 1-based.
			checkStandardColumnProperty(i + 1, colNameKey, operator, colValue);

			String sqlString = RDEAdapterUtil.createDocumentFilterConditionSQL(colName,
					DocumentDataItems.StandardColumn.valueOf(colNameKey).getType(), operator, colValue);
			condition.append(sqlString);
		}

		Configuration.Table userColCondition = conf.getTable("USER_COL_CONDITION_TABLE");
		for (int i = 0; i < userColCondition.getRowCount(); i++) {
			if (condition.length() > 0) {
				condition.append(" ").append(logicalOperator.toLowerCase()).append(" ");
			}

			String colName = userColCondition.getValue(i, "USER_COL_NAME").toString();
			String operator = userColCondition.getValue(i, "USER_COL_OPERATOR").toString();
			String colValue = userColCondition.getValue(i, "USER_COL_VALUE").toString();

			// An empty user column name is rejected before the lookup against the defined columns.
			if (colName.isEmpty()) {
				throw new InvalidPropertyConfigurationException(Messages.getString(
						"GetDocumentDataOperation.msg.condition.column.name.empty"));
			}

			boolean columnExist = false;
			// Exact, case-sensitive match against each defined field name.
			for (RDEDefineColumnInfo rdeDefineColumnInfo : defineColumnInfo) {
				if (rdeDefineColumnInfo.getFieldName().equals(colName)) {
					columnExist = true;
					break;
				}
			}
			if (!columnExist) {
				throw new InvalidPropertyConfigurationException(Messages.getString(
						"GetDocumentDataOperation.msg.condition.user.column.not.exist", colName));
			}

			// User columns are always passed as STRING, whatever their definition says.
			String sqlString = RDEAdapterUtil
					.createDocumentFilterConditionSQL(colName, RDEParameterType.STRING, operator, colValue);
			condition.append(sqlString);
		}

		return condition.toString();
	}

	/**
	 * The operator is checked for this column before the value, so an unavailable operator is
	 * reported even when the value is empty.
	 */
	private void checkStandardColumnProperty(int rowNumber, String colNameKey, String operator, String colValue)
			throws InvalidPropertyConfigurationException {
		DocumentDataItems.StandardColumn standardColumn = DocumentDataItems.StandardColumn.valueOf(colNameKey);
		RDEParameterType type = standardColumn.getType();
		String displayName = standardColumn.getDisplayName();

		if (!DocumentDataItems.ComparisonOperator.isAvailable(colNameKey, operator)) {
			throw new InvalidPropertyConfigurationException(Messages.getString(
					"GetDocumentDataOperation.msg.operator.unavailable", displayName, operator));
		}

		// A null or empty value skips the type check entirely.
		if (colValue == null || colValue.isEmpty()) {
			return;
		}

		try {
			switch (type) {
			case STRING:
				// Nothing to do.
				break;
			case INT:
				// Parsed only for validation and then discarded; "12a" raises
				// NumberFormatException and is reported as not numeric for that row.
				Integer.valueOf(colValue);
				break;
			case DATE:
				// A fresh format parses the value; a ParseException is reported as not a date for
				// that row.
				new RDESupportedDateFormat().parse(colValue);
				break;
			default:
				Assert.fail("unexpected column type (" + type + ")");
			}
		} catch (NumberFormatException e) {
			throw new InvalidPropertyConfigurationException(Messages.getString(
					"GetDocumentDataOperation.msg.value.not.numeric", displayName, rowNumber));
		} catch (ParseException e) {
			throw new InvalidPropertyConfigurationException(Messages.getString(
					"GetDocumentDataOperation.msg.value.not.date", displayName, rowNumber));
		}
	}

	/**
	 * Maps SORT_KIND to a column index: standard columns through the version constants, user
	 * columns through the field index of the matching definition.
	 */
	private Integer getSortField(RDEDefineColumnInfo[] defineColumnInfo, RDEVersionConstants constants) throws Exception {
		String sortKind = conf.getValue("SORT_KIND").toString();

		// Remains null in the user branch when no defined column has the configured name, which
		// triggers the error below.
		Integer sortField = null;
		if (DocumentDataItems.SortKind.STANDARD_COLUMN.getKey().equals(sortKind)) {
			String sortFieldKey = conf.getValue("SORT_FIELD_STANDARD_COLUMN").toString();
			sortField = constants.getDocumentColumnIndex(sortFieldKey);
		} else if (DocumentDataItems.SortKind.USER_COLUMN.getKey().equals(sortKind)) {
			String sortFieldKey = conf.getValue("SORT_FIELD_USER_COLUMN").toString();
			if (sortFieldKey.isEmpty()) {
				throw new InvalidPropertyConfigurationException(Messages.getString(
						"GetDocumentDataOperation.msg.sort.column.name.empty"));
			}

			for (RDEDefineColumnInfo rdeDefineColumnInfo : defineColumnInfo) {
				if (rdeDefineColumnInfo.getFieldName().equals(sortFieldKey)) {
					sortField = rdeDefineColumnInfo.getFieldIndex();
					break;
				}
			}

			if (sortField == null) {
				throw new InvalidPropertyConfigurationException(Messages.getString(
						"GetDocumentDataOperation.msg.sort.user.column.not.exist", sortFieldKey));
			}
			return sortField;
		} else {
			Assert.fail("unexpected sort kind : " + sortKind);
		}
		return sortField;
	}

	/**
	 * Each status group names its own table and its flag and label columns; every row whose flag
	 * is true adds the status code for its label, in group order and then row order.
	 */
	private List<Integer> getSelectedDocumentStatus() {
		List<Integer> targetStatusList = new ArrayList<Integer>();

		if (context.log().isDebugEnabled()) {
			// Debug output brackets the selected labels, for example "(", "[label]" for each
			// selected status, then ")".
			context.log().debug(Messages.getString("GetDocumentDataOperation.msg.status.selected") + "(");
		}
		for (DocumentStatusGroup group : DocumentStatusGroup.values()) {
			Configuration.Table table = conf.getTable(group.getTableKey());
			for (int i = 0; i < table.getRowCount(); i++) {
				if (table.getValue(i, group.getTargetStatusKey()).toBoolean()) {
					String displayName = table.getValue(i, group.getStatusNameKey()).toString();
					// The displayed label in the table is converted back to its status code.
					RDEDocumentStatus status = RDEDocumentStatus.getStatusByLabel(displayName);
					targetStatusList.add(status.getStatus());
					if (context.log().isDebugEnabled()) {
						context.log().debug("[" + displayName + "]");
					}
				}
			}
		}
		if (context.log().isDebugEnabled()) {
			context.log().debug(")");
		}

		return targetStatusList;
	}

	private List<RDEDocument> filterDocumentBySelectedStatus(RDEDocument[] documents, List<Integer> targetStatusList) {
		// A null result from the query gives an empty list, so execute reports a count of "0".
		if (documents == null) {
			return new ArrayList<RDEDocument>();
		}

		List<RDEDocument> docList = Arrays.asList(documents);
		List<RDEDocument> resultList = new ArrayList<RDEDocument>();

		for (RDEDocument document : docList) {
			int status = document.getStatus();
			// The status is boxed so that contains compares the codes by value.
			if (targetStatusList.contains(Integer.valueOf(status))) {
				resultList.add(document);
			}
		}
		return resultList;
	}
}
