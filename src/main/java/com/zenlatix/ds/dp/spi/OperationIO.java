package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * The inputs and outputs of an operation, in the order they were added.
 */
public class OperationIO {

	private final List<InputValueConstraint> inputs = new ArrayList<InputValueConstraint>();
	private final List<OutputValueConstraint> outputs = new ArrayList<OutputValueConstraint>();

	public void addInput(InputValueConstraint input) {
		inputs.add(input);
	}

	/**
	 * Takes arrays of the old-generation type too; their elements are of the new one.
	 */
	public void addInput(com.zenlatix.ds.common.dp.constraint.InputValueConstraint[] inputs) {
		for (com.zenlatix.ds.common.dp.constraint.InputValueConstraint input : inputs) {
			this.inputs.add((InputValueConstraint) input);
		}
	}

	public void addOutput(OutputValueConstraint output) {
		outputs.add(output);
	}

	public void addOutput(com.zenlatix.ds.common.dp.constraint.OutputValueConstraint[] outputs) {
		for (com.zenlatix.ds.common.dp.constraint.OutputValueConstraint output : outputs) {
			this.outputs.add((OutputValueConstraint) output);
		}
	}

	public InputValueConstraint[] getInputValueConstraints() {
		return inputs.toArray(new InputValueConstraint[0]);
	}

	public OutputValueConstraint[] getOutputValueConstraints() {
		return outputs.toArray(new OutputValueConstraint[0]);
	}
}
