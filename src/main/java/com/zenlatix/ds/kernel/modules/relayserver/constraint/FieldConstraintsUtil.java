package com.zenlatix.ds.kernel.modules.relayserver.constraint;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;

/**
 * Checks parameter values against their field constraints. A failed check gives an ERROR status
 * with the constraint's message; a parameter without a constraint passes.
 */
public class FieldConstraintsUtil {

	private FieldConstraintsUtil() {
	}

	public static Status validateValue(PropertyConfigElement element, String value) {
		return validateValue(element.getFieldConstraint(), value);
	}

	public static Status validateValue(PropertyConstraint constraint, String value) {
		if (constraint == null) {
			return Status.STATUS_OK;
		}
		try {
			constraint.verify(value);
			return Status.STATUS_OK;
		} catch (Exception e) {
			return new Status(Status.ERROR, e.getMessage());
		}
	}

	/**
	 * A required table needs a row; a table with a row limit may not have more rows.
	 */
	public static Status validateTable(TableConfigElement element) {
		PropertyConstraint constraint = element.getFieldConstraint();
		int rows = element.getValues() == null ? 0 : element.getValues().length;
		if (constraint != null && constraint.isRequired() && rows == 0) {
			return new Status(Status.ERROR, Messages.getString("FieldConstraintsUtil.TableRequired", constraint.getLabel()));
		}
		if (constraint instanceof TableConstraint) {
			int maxRows = ((TableConstraint) constraint).getMaxRows();
			if (maxRows > 0 && rows > maxRows) {
				return new Status(Status.ERROR,
						Messages.getString("FieldConstraintsUtil.TooManyRows", constraint.getLabel(), maxRows));
			}
		}
		return Status.STATUS_OK;
	}

	/**
	 * Every row must have a value in each column the first row has.
	 */
	public static Status validateColumnValue(TableConfigElement element) {
		String[][] values = element.getValues();
		if (values == null || values.length == 0) {
			return Status.STATUS_OK;
		}
		for (int row = 0; row < values.length; row++) {
			if (values[row] == null || values[row].length < values[0].length) {
				String label = element.getFieldConstraint() == null ? element.getKey() : element.getFieldConstraint().getLabel();
				return new Status(Status.ERROR, Messages.getString("FieldConstraintsUtil.MissingColumn", label, row + 1));
			}
		}
		return Status.STATUS_OK;
	}
}
