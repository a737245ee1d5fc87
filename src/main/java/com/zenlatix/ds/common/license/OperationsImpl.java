/*
 * Growable, insertion-ordered list of operations that hands out array copies and looks operations
 * up by name.
 */
package com.zenlatix.ds.common.license;

import java.util.ArrayList;
import java.util.List;

public class OperationsImpl implements Operations {

    private static final long serialVersionUID = 1L;

    private final List<Operation> operations = new ArrayList<Operation>();

    public void addOperation(Operation operation) {
        operations.add(operation);
    }

    @Override
    public Operation[] getOperations() {
        return operations.toArray(new Operation[0]);
    }

    @Override
    public Operation search(String name) {
        // The first operation whose name equals the argument is returned; null means no operation
        // matched.
        for (Operation operation : operations) {
            if (operation.getName().equals(name)) {
                return operation;
            }
        }
        return null;
    }
}
