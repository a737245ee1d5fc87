/*
 * Holds the input and output value constraints of an operation as two arrays.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;

import java.io.Serializable;

/**
 * The inputs and outputs of an operation.
 */
public class IOConstraints implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The arrays are kept by reference and returned as is, so a caller that changes an element
	 * changes this object too.
	 */
	private final InputValueConstraint[] inputs;
	private final OutputValueConstraint[] outputs;

	public IOConstraints(InputValueConstraint[] inputs, OutputValueConstraint[] outputs) {
		this.inputs = inputs;
		this.outputs = outputs;
	}

	public InputValueConstraint[] getInputValueConstraints() {
		return inputs;
	}

	public OutputValueConstraint[] getOutputValueConstraints() {
		return outputs;
	}
}
