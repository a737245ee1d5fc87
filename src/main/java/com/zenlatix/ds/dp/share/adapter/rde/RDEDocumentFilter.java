/*
 * Mutable holder for the criteria passed to RDEConnection.getRDEDocuments: subdivision, document
 * name, sort field and order, spool bounds, and an SQL condition text. It does no validation.
 * Subdivision is a primitive int that defaults to 0, while the other numeric fields are wrapper
 * types that stay null until set.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

/**
 * <p>
 * An object to filter RD-E's document.
 * </p>
 * 
 */
public class RDEDocumentFilter {

	private int subdivision;

	private String docName;

	private Integer sortField;

	private Integer sortOrder;

	/**
	 * Long rather than long, so an unset bound stays null instead of defaulting to 0.
	 */
	private Long spoolFrom;

	private Long spoolTo;

	/**
	 * Condition (SQL) for filtering documents
	 */
	private String condition;

	public int getSubdivision() {
		return subdivision;
	}

	public void setSubdivision(int subdivision) {
		this.subdivision = subdivision;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public Integer getSortField() {
		return sortField;
	}

	public void setSortField(Integer sortField) {
		this.sortField = sortField;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Long getSpoolFrom() {
		return spoolFrom;
	}

	public void setSpoolFrom(Long spoolFrom) {
		this.spoolFrom = spoolFrom;
	}

	public Long getSpoolTo() {
		return spoolTo;
	}

	public void setSpoolTo(Long spoolTo) {
		this.spoolTo = spoolTo;
	}

	/**
	 * Gets Condition SQL.
	 * @return
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * Sets Condition SQL.
	 * @param condition
	 */
	public void setCondition(String condition) {
		// Stored unchecked, so any escaping must already be done, as
		// RDEAdapterUtil.surroundWithQuoteIfNecessary does for string literals by
		// backslash-escaping quotes and backslashes.
		this.condition = condition;
	}

}
