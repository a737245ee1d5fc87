/*
 * Builds the settings screens for the data check operation and its resource, and picks at run time
 * which condition table an operation uses. addRequiredGroup and addEvaluationTypeGroup register
 * parameters on an OperationConfigurator. They also attach observers that enable or show dependent
 * parameters when a checkbox changes. addResourceConditionTable builds the same seven-column
 * condition table for a ResourceConfigurator. getConditionTable reads SWITCH_USE_RESOURCE to
 * choose between the resource's table and the inline table, and the last two methods declare the
 * operation's XML input and its output values.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;

import java.math.BigDecimal;
import java.util.function.Supplier;

/**
 * Holds only static members; the private constructor prevents instances.
 */
final class ConfiguratorUtil {

    private ConfiguratorUtil() {
    }

    /**
     * Returns a new array on each call, so every Multi constraint gets its own items, and labels
     * are read from Messages at call time. Each item value is the enum constant name, which
     * DataCheckExecutor turns back into an OutputRecordType with valueOf.
     */
    static Supplier<Item[]> OUTPUT_RECORD_TYPES_SUPPLIER = () -> {
        return new Item[] {
                new Item(OutputRecordType.MATCH.name(), Messages.getString("ConfiguratorUtil.output.match.label")),
                new Item(OutputRecordType.UNMATCH.name(), Messages.getString("ConfiguratorUtil.output.unmatch.label")),
                new Item(OutputRecordType.ALL.name(), Messages.getString("ConfiguratorUtil.output.all.label")), };
    };
    /**
     * Check types offered in the CONDITION_TABLE_CHECK_TYPE column; item values are DataCheckType
     * constant names, so renaming a constant changes the value a selection yields.
     */
    static Supplier<Item[]> DATA_CHECK_TYPES_SUPPLIER = () -> {
        return new Item[] {
                new Item(DataCheckType.STRING_CHAR.name(),
                        Messages.getString("ConfiguratorUtil.checktype.string.label")),
                new Item(DataCheckType.STRING_BYTE.name(),
                        Messages.getString("ConfiguratorUtil.checktype.byte.label")),
                new Item(DataCheckType.WHOLE_NUMBER.name(),
                        Messages.getString("ConfiguratorUtil.checktype.wholenumber.label")),
                new Item(DataCheckType.DECIMAL.name(), Messages.getString("ConfiguratorUtil.checktype.decimal.label")),
                new Item(DataCheckType.DATE.name(), Messages.getString("ConfiguratorUtil.checktype.date.label")) };
    };
    /**
     * Shared by the row and the column evaluation parameters; DataCheckExecutor parses the
     * selected name with EvalMethod.valueOf, so item values must stay equal to the constant names.
     */
    static Supplier<Item[]> EVALUATION_TYPES_SUPPLIER = () -> {
        return new Item[] {
                new Item(EvalMethod.AND.name(), Messages.getString("ConfiguratorUtil.evalmethod.and.label")),
                new Item(EvalMethod.OR.name(), Messages.getString("ConfiguratorUtil.evalmethod.or.label")) };
    };

    /**
     * Adds the resource switch, resource picker, inline condition table and output type in that
     * order, then the switch observer. isUseResource sets a starting state that agrees with the
     * switch: when true the resource picker is enabled and the inline table hidden, when false the
     * reverse. The observer keeps that pairing on later changes.
     */
    static void addRequiredGroup(OperationConfigurator configurator, boolean isUseResource) {
        addSwitchUseResourceParameter(configurator);
        addConditionResourceParameter(configurator, isUseResource);
        addCheckConditionTable(configurator, !isUseResource);
        addOutputRecordTypeParameter(configurator);

        setSwitchUseSourceObserver(configurator);
    }

    /**
     * Creates EVALUATION_TYPE_GROUP first because the three parameters below are added under that
     * group key. useColumnEvalType only sets whether the column evaluation choice starts enabled;
     * the observer then ties it to the SWITCH_COLUMN_EVALUATION_TYPE checkbox.
     */
    static void addEvaluationTypeGroup(OperationConfigurator configurator, boolean useColumnEvalType) {
        ParameterGroup group = new ParameterGroup("EVALUATION_TYPE_GROUP",
                Messages.getString("ConfiguratorUtil.evalmethod.group.label"));
        configurator.addGroup(group);

        addRowEvaluationTypeParameter(configurator);
        addSwitchColumnEvaluationTypeParameter(configurator);
        addColumnEvaluationTypeParameter(configurator, useColumnEvalType);

        setSwitchColumnEvaluationTypeObserver(configurator);
    }

    /**
     * Unchecked by default, so a new configuration uses the inline condition table rather than a
     * resource; getConditionTable and DataCheckExecutor read this key as a boolean.
     */
    private static void addSwitchUseResourceParameter(OperationConfigurator configurator) {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.usegdr.label"));
        constraint.setDescription(Messages.getString("ConfiguratorUtil.usegdr.desc"));
        constraint.setInitialValue("");
        constraint.setShortcut("S");
        constraint.setChecked(false);
        configurator.addSimpleParameter(new SimpleParameter("SWITCH_USE_RESOURCE", constraint));
    }

    /**
     * The picker is enabled only while the resource switch is on; data_check is handed to the
     * constraint as its resource name regex.
     */
    private static void addConditionResourceParameter(OperationConfigurator configurator, boolean enable) {
        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.gdr.label"));
        constraint.setDescription(Messages.getString("ConfiguratorUtil.gdr.desc"));
        constraint.setShortcut("O");
        constraint.setResourceNameRegex("data_check");
        constraint.setEnabled(enable);
        ResourceParameter param = new ResourceParameter("RESOURCE_NAME", constraint);
        configurator.addResourceParameter(param);
    }

    /**
     * The inline table is toggled through visibility rather than enabled state; whenever the
     * switch is on, getConditionTable ignores it whatever it contains.
     */
    private static void addCheckConditionTable(OperationConfigurator configurator, boolean visible) {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.condition.list.label"));
        constraint.setDescription(Messages.getString("ConfiguratorUtil.condition.list.desc"));
        constraint.setDisplayEditButtons(true);
        constraint.setEnabled(true);
        constraint.setVisible(visible);
        TableParameter param = createConditionTableParameter("CONDITION_TABLE", constraint);
        configurator.addTableParameter(param);
    }

    /**
     * Choices come from OUTPUT_RECORD_TYPES_SUPPLIER. DataCheckExecutor uses the choice to write
     * matching rows, non-matching rows, or all rows with an extra OK/NG column.
     */
    private static void addOutputRecordTypeParameter(OperationConfigurator configurator) {
        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.output.label"));
        constraint.setDescription(Messages.getString("ConfiguratorUtil.output.desc"));
        constraint.setInitialValue("");
        constraint.setShortcut("T");
        constraint.setItems(OUTPUT_RECORD_TYPES_SUPPLIER.get());
        configurator.addSimpleParameter(new SimpleParameter("OUTPUT_RECORD_TYPE", constraint));
    }

    /**
     * The observer runs when SWITCH_USE_RESOURCE changes and looks up the two dependent parameters
     * by key at that moment, so they must be registered as RESOURCE_NAME and CONDITION_TABLE. The
     * returned keys name the parameters whose constraints it altered.
     */
    private static void setSwitchUseSourceObserver(OperationConfigurator configurator) {
        configurator.setObserver("SWITCH_USE_RESOURCE", new ParameterObserver() {

            @Override
            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                boolean useResource = parameter.getConfiguration().getValue(parameter.getKey()).toBoolean();

                ResourceParameter resourceParam = (ResourceParameter) configurator.getParameter("RESOURCE_NAME");
                ResourceConstraint constraint = resourceParam.getConstraint();
                constraint.setEnabled(useResource);

                TableParameter tableParam = (TableParameter) configurator.getParameter("CONDITION_TABLE");
                tableParam.getConstraint().setVisible(!useResource);

                return new String[] {"RESOURCE_NAME", "CONDITION_TABLE"};
            }
        });
    }

    /**
     * Offers AND and OR for combining column results across a row; in DataCheckExecutor, OR stops
     * checking a row once one checked column passes.
     */
    private static void addRowEvaluationTypeParameter(OperationConfigurator configurator) {
        Multi constraint = new Multi();
        constraint.setStyle(1);
        constraint.setLabel(Messages.getString("ConfiguratorUtil.evalmethod.row.label"));
        constraint.setDescription(Messages.getString("ConfiguratorUtil.evalmethod.row.desc"));
        constraint.setShortcut("M");
        constraint.setItems(EVALUATION_TYPES_SUPPLIER.get());
        configurator.addSimpleParameter("EVALUATION_TYPE_GROUP", new SimpleParameter("ROW_EVALUATION_TYPE", constraint));
    }

    /**
     * Unchecked by default, in which case DataCheckExecutor reuses the row evaluation method for
     * the checkers of a single column.
     */
    private static void addSwitchColumnEvaluationTypeParameter(OperationConfigurator configurator) {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.evalmethod.column.switch.label"));
        constraint.setDescription(Messages.getString("ConfiguratorUtil.evalmethod.column.switch.desc"));
        constraint.setShortcut("C");
        constraint.setInitialValue("");
        constraint.setChecked(false);
        configurator.addSimpleParameter("EVALUATION_TYPE_GROUP", new SimpleParameter("SWITCH_COLUMN_EVALUATION_TYPE", constraint));
    }

    /**
     * Chooses how several checkers on one column combine. With OR the first checker that reports
     * no error makes the column pass; with AND the errors of all checkers are collected.
     */
    private static void addColumnEvaluationTypeParameter(OperationConfigurator configurator, boolean useColumnEvalType) {
        Multi constraint = new Multi();
        constraint.setStyle(1);
        constraint.setLabel(Messages.getString("ConfiguratorUtil.evalmethod.column.label"));
        constraint.setDescription(Messages.getString("ConfiguratorUtil.evalmethod.column.desc"));
        constraint.setShortcut("G");
        constraint.setItems(EVALUATION_TYPES_SUPPLIER.get());
        constraint.setEnabled(useColumnEvalType);
        configurator.addSimpleParameter("EVALUATION_TYPE_GROUP", new SimpleParameter("COLUMN_EVALUATION_TYPE", constraint));
    }

    /**
     * Enables COLUMN_EVALUATION_TYPE exactly while the switch is checked, and returns its key as
     * the only changed parameter.
     */
    private static void setSwitchColumnEvaluationTypeObserver(OperationConfigurator configurator) {
        configurator.setObserver("SWITCH_COLUMN_EVALUATION_TYPE", new ParameterObserver() {
            @Override
            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
                boolean isChecked = parameter.getConfiguration().getValue(parameter.getKey()).toBoolean();
                SimpleParameter radio = (SimpleParameter) configurator.getParameter("COLUMN_EVALUATION_TYPE");
                radio.getConstraint().setEnabled(isChecked);
                return new String[] {"COLUMN_EVALUATION_TYPE"};
            }
        });
    }

    /**
     * Builds the condition table for a data check resource; unlike the operation's inline table it
     * is always visible and marked required. Its key is REOSOURCE_CONDITION_TABLE as spelled here,
     * which is distinct from CONDITION_TABLE.
     */
    static void addResourceConditionTable(ResourceConfigurator configurator) {
        TableConstraint constraint = new TableConstraint();
        constraint.setVisible(true);
        constraint.setLabel(Messages.getString("ConfiguratorUtil.condition.list.label"));
        constraint.setDisplayEditButtons(true);
        constraint.setEnabled(true);
        constraint.setRequired(true);
        TableParameter param = createConditionTableParameter("REOSOURCE_CONDITION_TABLE", constraint);
        configurator.addTableParameter(param);
    }

    /**
     * Both the inline table and the resource table are built here, so adding or reordering a
     * column changes both. Columns appear in the order added: number, required, type, min, max,
     * option, regex.
     */
    private static TableParameter createConditionTableParameter(String parameterKey, TableConstraint constraint) {
        TableParameter param = new TableParameter(parameterKey, constraint);
        param.addColumn(createColumnNumber());
        param.addColumn(createColumnRequired());
        param.addColumn(createColumnType());
        param.addColumn(createColumnMinNumber());
        param.addColumn(createColumnMaxNumber());
        param.addColumn(createColumnOption());
        param.addColumn(createColumnRegex());
        return param;
    }

    /**
     * Required natural-number column; DataCheckExecutor counts input columns from 1 when asking
     * which checkers apply.
     */
    private static TableColumn createColumnNumber() {
        NaturalNumberFillin constraint = new NaturalNumberFillin();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.column.number.label"));
        constraint.setRequired(true);
        return new TableColumn("CONDITION_TABLE_COLUMN_NUMBER", constraint);
    }

    private static TableColumn createColumnRequired() {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.column.required.label"));
        return new TableColumn("CONDITION_TABLE_REQUIRED", constraint);
    }

    /**
     * Min and max both override verify in an anonymous Fillin, so a cell value goes through
     * verifyMinMax whenever the constraint verifies it; each cell is checked on its own.
     */
    private static TableColumn createColumnMinNumber() {
        Fillin constraint = new Fillin() {
            @Override
            public void verify(String value) throws Exception {
                verifyMinMax(value);
            }
        };
        constraint.setLabel(Messages.getString("ConfiguratorUtil.column.min.label"));
        return new TableColumn("CONDITION_TABLE_MIN", constraint);
    }

    private static TableColumn createColumnMaxNumber() {
        Fillin constraint = new Fillin() {
            @Override
            public void verify(String value) throws Exception {
                verifyMinMax(value);
            }
        };
        constraint.setLabel(Messages.getString("ConfiguratorUtil.column.max.label"));
        return new TableColumn("CONDITION_TABLE_MAX", constraint);
    }

    /**
     * Accepts without parsing any value that contains a variable, and also accepts null and empty.
     * Other text must parse as a BigDecimal: 10, -3.5 and 1e3 pass, while 1,000 or abc raise a
     * VerificationException with a localized message.
     */
    private static void verifyMinMax(String value) throws Exception {
        if (VariableUtil.isVariableIncluded(value)) {
            return;
        }
        if (!"".equals(value) && null != value) {
            try {
                // parsed only to validate the number format
                new BigDecimal(value);
            } catch (NumberFormatException e) {
                throw new VerificationException(Messages.getString("ConfiguratorUtil.column.min.max.format.error"));
            }
        }
    }

    /**
     * Check type choices come from DATA_CHECK_TYPES_SUPPLIER.
     */
    private static TableColumn createColumnType() {
        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.column.checktype.label"));
        constraint.setItems(DATA_CHECK_TYPES_SUPPLIER.get());
        return new TableColumn("CONDITION_TABLE_CHECK_TYPE", constraint);
    }

    /**
     * Option and regex are plain Fillin constraints with no verify override, so this class applies
     * no format check to them.
     */
    private static TableColumn createColumnOption() {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.column.option.label"));
        return new TableColumn("CONDITION_TABLE_OPTION", constraint);
    }

    private static TableColumn createColumnRegex() {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ConfiguratorUtil.column.regex.label"));
        return new TableColumn("CONDITION_TABLE_REGEX", constraint);
    }

    /**
     * Returns the condition table for a run. When SWITCH_USE_RESOURCE is true, the resource named
     * by RESOURCE_NAME is fetched from the context and cast to DataCheckResource; otherwise the
     * inline CONDITION_TABLE is returned. A missing resource raises ResourceNotFoundException
     * carrying the name instead of returning null.
     */
    static Configuration.Table getConditionTable(OperationConfiguration conf, OperationContext context)
            throws Exception {
        if (conf.getValue("SWITCH_USE_RESOURCE").toBoolean()) {
            String resourceName = conf.getValue("RESOURCE_NAME").toString();
            DataCheckResource resource = (DataCheckResource) context.getResource(resourceName);
            if (resource != null) {
                return resource.getConditionTable();
            } else {
                throw new ResourceNotFoundException(resourceName);
            }
        } else {
            return conf.getTable("CONDITION_TABLE");
        }
    }

    /**
     * Declares one XML input built by IOConstraint.
     */
    static void addInputValueConstraint(OperationIO io) {
        XMLInput input = IOConstraint.createXmlInputConstraint();
        io.addInput(input);
    }

    /**
     * Declares four outputs in this order: the XML result, the count output from IOConstraint,
     * then matched_count and unmatched_count; IOConstraint then adds its error constraint to the
     * same io.
     */
    static void addOutputValueConstraint(OperationIO io) {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        IntegerOutput machedCount = new IntegerOutput("matched_count");
        IntegerOutput unmatchedCount = new IntegerOutput("unmatched_count");
        io.addOutput(new OutputValueConstraint[] {output, count, machedCount, unmatchedCount});
        IOConstraint.addErrorConstraint(io);
    }
}
