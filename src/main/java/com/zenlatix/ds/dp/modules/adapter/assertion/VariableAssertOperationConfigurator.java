/*
 * Defines the settings screen for the variable assertion: one editable table parameter named
 * "condition.table" with four columns. The column keys match the ones VariableAssertOperation
 * reads from each row. The actual and expected values are free-text columns, while the data type
 * and the condition are picked from item lists supplied by the base class. The table is built and
 * registered in the constructor, right after the base class is set up with the same configuration
 * and context.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.Operations;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcher;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class VariableAssertOperationConfigurator extends AssertionOperationConfiguratorBase {

	public VariableAssertOperationConfigurator(OperationConfiguration conf, OperationContext context) {
		super(conf, context);

		addTableParameter(createVariableSetting());
	}

	/**
	 * アサーション設定テーブル作成
	 *
	 * @return 作成したテーブル
	 */
	private TableParameter createVariableSetting() {
		// Label, description and shortcut come from the message bundle; editing and the edit
		// buttons are switched on for this same constraint after the columns are added.
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("VariableAssertOperationConfigurator.ruletable.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("VariableAssertOperationConfigurator.ruletable.description")); //$NON-NLS-1$
		constraint.setShortcut(Messages.getString("VariableAssertOperationConfigurator.ruletable.shortcut")); //$NON-NLS-1$
		TableParameter tableParameter = new TableParameter("condition.table", constraint); //$NON-NLS-1$
		// 実測値, 期待値, データ型, 条件列を作成
		tableParameter.addColumn(createActualValueColumn());
		tableParameter.addColumn(createActualTypeColumn());
		tableParameter.addColumn(createRuleColumn());
		tableParameter.addColumn(createExpectValueColumn());
		constraint.setEditable(true);
		constraint.setDisplayEditButtons(true);

		return tableParameter;
	}

	/**
	 * 実測値列を作成。
	 *
	 * @return 列
	 */
	private TableColumn createActualValueColumn() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("VariableAssertOperationConfigurator.ruletable.actual.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("VariableAssertOperationConfigurator.ruletable.actual.description")); //$NON-NLS-1$
		// This key must equal the one passed to getValue in VariableAssertOperation; renaming only
		// one side leaves the operation reading a column that does not exist.
		return new TableColumn("column.actual.value", constraint); //$NON-NLS-1$

	}

	/**
	 * データ型列を作成。
	 *
	 * @return 列
	 */
	private TableColumn createActualTypeColumn() {
		Multi constraint = new Multi();
		// The chosen item is later fed to DataType.valueOf by the operation, so each item's value
		// has to be a DataType constant name.
		constraint.setItems(getDataTypeItems());
		constraint.setLabel(Messages.getString("VariableAssertOperationConfigurator.ruletable.datatype.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("VariableAssertOperationConfigurator.ruletable.datatype.description")); //$NON-NLS-1$
		return new TableColumn("column.actual.type", constraint); //$NON-NLS-1$

	}

	/**
	 * 期待値列を作成。
	 *
	 * @return 列
	 */
	private TableColumn createExpectValueColumn() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("VariableAssertOperationConfigurator.ruletable.expect.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("VariableAssertOperationConfigurator.ruletable.expect.description")); //$NON-NLS-1$
		// 列にName属性を設定
		return new TableColumn("column.expect", constraint); //$NON-NLS-1$

	}

	/**
	 * 条件列を作成。
	 *
	 * @return 列
	 */
	private TableColumn createRuleColumn() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("VariableAssertOperationConfigurator.ruletable.rule.label")); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("VariableAssertOperationConfigurator.ruletable.rule.description")); //$NON-NLS-1$
		// ValueMatcher の実装クラスを一覧表示
		constraint.setItems(getMatcherItems(ValueMatcher.class, Operations.VARIABLE_ASSERT));
		// 列にName属性を設定
		return new TableColumn("column.condition", constraint); //$NON-NLS-1$

	}
}
