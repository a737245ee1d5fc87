package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;

import java.util.ArrayList;
import java.util.Arrays;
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

	public void addInput(InputValueConstraint[] inputs) {
		this.inputs.addAll(Arrays.asList(inputs));
	}

	public void addOutput(OutputValueConstraint output) {
		outputs.add(output);
	}

	public void addOutput(OutputValueConstraint[] outputs) {
		this.outputs.addAll(Arrays.asList(outputs));
	}

	public InputValueConstraint[] getInputValueConstraints() {
		return inputs.toArray(new InputValueConstraint[0]);
	}

	public OutputValueConstraint[] getOutputValueConstraints() {
		return outputs.toArray(new OutputValueConstraint[0]);
	}
}
