package com.zenlatix.ds.common.spi.constraint;

/**
 * A text field for a number, with an optional lower and upper bound.
 */
public class NumberFillin extends Fillin {

	private static final long serialVersionUID = 1L;

	private double minValue;
	private double maxValue;
	private boolean allowMin;
	private boolean allowMax;

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
		allowMin = true;
	}

	public void setMinValue(int minValue) {
		setMinValue((double) minValue);
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
		allowMax = true;
	}

	public void setMaxValue(int maxValue) {
		setMaxValue((double) maxValue);
	}

	/**
	 * Whether the lower bound is checked.
	 */
	public boolean isAllowMin() {
		return allowMin;
	}

	public void setAllowMin(boolean allowMin) {
		this.allowMin = allowMin;
	}

	public boolean isAllowMax() {
		return allowMax;
	}

	public void setAllowMax(boolean allowMax) {
		this.allowMax = allowMax;
	}

	/**
	 * An empty value is left to the required check; any other must parse as a number inside the
	 * enabled bounds.
	 */
	public void verify(String value) throws Exception {
		super.verify(value);
		if (value == null || value.trim().length() == 0) {
			return;
		}
		double d;
		try {
			d = parse(value.trim());
		} catch (NumberFormatException e) {
			throw new VerificationException(Messages.getString("NumberFillin.notNumber", getLabel(), value));
		}
		if ((allowMin && d < minValue) || (allowMax && d > maxValue)) {
			throw new VerificationException(Messages.getString("NumberFillin.outOfRange", getLabel(), value));
		}
	}

	double parse(String value) {
		return Double.parseDouble(value);
	}
}
