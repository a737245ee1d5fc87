/*
 * Null-option provider that adds nothing to its parent type.
 */
package com.zenlatix.ds.mapper.model;

public class LogicalOperationSingleInputNullOptionProvider extends LogicalOperationNullOptionProvider {
}
