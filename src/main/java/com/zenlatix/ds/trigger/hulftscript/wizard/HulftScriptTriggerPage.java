/*
 * Builds the wizard page for a trigger that watches HULFT transfer history. The page collects a
 * trigger name, a required HULFT global resource, the log direction to watch, whether conditions
 * combine with AND or OR, and a three-column condition table. The constructor fetches two manager
 * proxies from the parent wizard before any install step, because the resource list is loaded
 * through them. The condition table carries a verifier that rechecks every row against the type of
 * the chosen history item.
 */
package com.zenlatix.ds.trigger.hulftscript.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.hulftscript.HulftScriptTriggerUtils;
import com.zenlatix.ds.trigger.hulftscript.common.ConditionCheckType;
import com.zenlatix.ds.trigger.hulftscript.common.TransferHistoryItemNames;
import com.zenlatix.ds.trigger.hulftscript.common.Type;
import com.zenlatix.ds.trigger.hulftscript.common.WatchTarget;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HulftScriptTriggerPage extends WizardPage {
    private static final String KEY = "HULFTSCRIPT_TRIGGER";

    private final DataSpiderSessionManager dssMgr;
    private final DataProcessingConnectionManager dpcMgr;

    public HulftScriptTriggerPage(Wizard parent, String taskId) throws Exception {
        super(parent, KEY);
        // Both proxies must be assigned here, before installHulftResourceParameter runs, because
        // getHulftResourceItems reads them.
        dssMgr = (DataSpiderSessionManager) parent.getProxy(DataSpiderSessionManager.class);
        dpcMgr = (DataProcessingConnectionManager) parent.getProxy(DataProcessingConnectionManager.class);
        setBannerTitle(Messages.getString("HulftScriptTriggerPage.page.title.label"));
        setBannerDescription(Messages.getString("HulftScriptTriggerPage.page.title.description"));

        String BASE_NAME = Messages.getString("HulftScriptTriggerPage.launcher.name");
        TriggerWizardUtil.installTriggerNameParam(this, BASE_NAME, taskId);

        // Parameters are registered on the page one after another; the verifier further down finds
        // the table by the name "conditions", so that name has to stay in step.
        installHulftResourceParameter();
        installTargetLogTypeParameter();
        installConditionCheckTypeParameter();
        installConditionParameter();
    }

    private void installHulftResourceParameter() throws Exception {
        Multi connectionResource = new Multi();
        connectionResource.setLabel(Messages.getString("HulftScriptTriggerPage.resource.label"));
        connectionResource.setShortcut("R");
        connectionResource.setDescription(Messages.getString("HulftScriptTriggerPage.resource.desc"));
        connectionResource.setRequired(true);
        // The choices are computed once, when the page is built, so they reflect the global
        // resources that exist at that moment.
        connectionResource.setItems(getHulftResourceItems());
        SimpleParameter param = new SimpleParameter("hulftResource", connectionResource);
        this.addParameter(param);
    }

    /**
     * Wraps each HULFT global resource name in an Item and returns them sorted, so the list order
     * does not depend on the order the utility returns them in; with no resources the array is
     * empty.
     */
    private Item[] getHulftResourceItems() throws Exception {
        List<Item> itemList = new ArrayList<Item>();
        for (GlobalResource globalResource : HulftScriptTriggerUtils.getHulftGlobalResourceList(dssMgr, dpcMgr)) {
            itemList.add(new Item(globalResource.getName()));
        }

        // Sorts by String natural order, which is case-sensitive: values "b", "A", "a" come out as
        // "A", "a", "b".
        Collections.sort(itemList, new Comparator<Item>() {
            @Override
            public int compare(Item o1, Item o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        return itemList.toArray(new Item[itemList.size()]);
    }

    private void installTargetLogTypeParameter() {
        Multi targetLogType = new Multi(new Item[] {
            new Item("SEND_RECEIVE", WatchTarget.getLabel("SEND_RECEIVE")),
            new Item("SEND", WatchTarget.getLabel("SEND")),
            new Item("RECEIVE", WatchTarget.getLabel("RECEIVE")),
        });
        targetLogType.setLabel(Messages.getString("HulftScriptTriggerPage.TargetLogType.Label"));
        targetLogType.setStyle(1);
        // SEND_RECEIVE is preselected when the page opens.
        targetLogType.setInitialValue("SEND_RECEIVE");

        SimpleParameter param = new SimpleParameter("targetLogType", targetLogType);
        addParameter(param);
    }

    private void installConditionCheckTypeParameter() {
        Multi conditionCheckType = new Multi(new Item[] {
            new Item("AND", ConditionCheckType.getLabel("AND")),
            new Item("OR", ConditionCheckType.getLabel("OR")),
        });
        conditionCheckType.setLabel(Messages.getString("HulftScriptTriggerPage.ConditionCheckType.Label"));
        conditionCheckType.setStyle(1);
        conditionCheckType.setInitialValue("AND");

        SimpleParameter param = new SimpleParameter("conditionCheckType", conditionCheckType);
        addParameter(param);
    }

    /**
     * 実行条件を設定する。
     */
    private void installConditionParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint.setDisplayEditButtons(true);
        constraint.setLabel(Messages.getString("HulftScriptTriggerPage.Table.Label"));
        constraint.setEditable(true);
        constraint.setEnabled(true);

        // Offers one choice per comparable transfer history item, in the same order as
        // COMPARE_SUPPORT_NAMES.
        Multi varNames = new Multi(createCompareSupportItems());
        varNames.setLabel(Messages.getString("HulftScriptTriggerPage.Column.Var.Label"));
        TableColumn varColumn = new TableColumn("var_col", varNames);

        // All eight comparators are offered whatever variable is chosen; whether one fits the
        // variable's type is checked by the verifier, not by this list.
        Multi comparators = new Multi(new Item[] {
            new Item("EQUALS", com.zenlatix.ds.trigger.hulftscript.common.Comparator.getLabel("EQUALS")),
            new Item("NOT_EQUALS", com.zenlatix.ds.trigger.hulftscript.common.Comparator.getLabel("NOT_EQUALS")),
            new Item("CONTAINS", com.zenlatix.ds.trigger.hulftscript.common.Comparator.getLabel("CONTAINS")),
            new Item("NOT_CONTAINS", com.zenlatix.ds.trigger.hulftscript.common.Comparator.getLabel("NOT_CONTAINS")),
            new Item("STARTS_WITH", com.zenlatix.ds.trigger.hulftscript.common.Comparator.getLabel("STARTS_WITH")),
            new Item("ENDS_WITH", com.zenlatix.ds.trigger.hulftscript.common.Comparator.getLabel("ENDS_WITH")),
            new Item("GREATER_EQUAL", com.zenlatix.ds.trigger.hulftscript.common.Comparator.getLabel("GREATER_EQUAL")),
            new Item("LESS_THAN", com.zenlatix.ds.trigger.hulftscript.common.Comparator.getLabel("LESS_THAN")),});
        comparators.setLabel(Messages.getString("HulftScriptTriggerPage.Column.Cond.Label"));
        TableColumn condColumn = new TableColumn("comparators_col", comparators);

        Fillin value = new Fillin();
        value.setLabel(Messages.getString("HulftScriptTriggerPage.Column.Value.Label"));
        TableColumn valueColumn = new TableColumn("value_col", value);
        value.setRequired(true);

        // The verifier ignores the single cell value it receives and re-reads the whole
        // "conditions" table, so each check revalidates every row. Column positions matter:
        // record[0] is the variable, record[1] the comparator and record[2] the value, matching
        // the addColumn order below.
        valueColumn.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                TableParameter param = (TableParameter) configurator.getParameter("conditions");
                String[][] values = param.getCurrentValues();
                for (int i = 0; i < values.length; i++) {
                    String[] record = values[i];
                    // The variable's type decides which comparators are allowed and whether the
                    // value is parsed.
                    Type type = TransferHistoryItemNames.getType(record[0]);

                    switch (type) {
                    case NUMERIC:
                        if (!com.zenlatix.ds.trigger.hulftscript.common.Comparator.NUMERIC_SUPPORT_COMPARATOR_LIST
                            .contains(record[1])) {
                            // i + 1 is evaluated as an int before concatenation, so the message
                            // starts with the 1-based row number: a failure in the third row (i =
                            // 2) yields "3" followed by the message text.
                            throw new InvalidPropertyException(
                                i + 1 + Messages.getString("HulftScriptTriggerPage.Error.Condition.For.Numeric"));
                        }

                        // Numericの場合、第三列は数値が設定されている必要がある。
                        try {
                            // Any parse failure, including an empty or null value, becomes an
                            // InvalidPropertyException; "12", "-0.5" and "1E3" pass, while "12 "
                            // with a trailing space or "1,000" do not.
                            new BigDecimal(record[2]);
                        } catch (Exception e) {
                            throw new InvalidPropertyException(
                                i + 1 + Messages.getString("HulftScriptTriggerPage.Error.Value.Not.Numeric"));
                        }
                        break;
                    // For strings only the comparator is checked; the value is accepted as typed.
                    case STRING:
                        if (!com.zenlatix.ds.trigger.hulftscript.common.Comparator.STRING_SUPPORT_COMPARATOR_LIST
                            .contains(record[1])) {
                            throw new InvalidPropertyException(
                                i + 1 + Messages.getString("HulftScriptTriggerPage.Error.Condition.For.String"));
                        }
                        break;
                    case BINARY_STRING:
                        // Binary_String監視は設けない。
                        throw new IllegalStateException("Unsupported type. type=" + type);
                    // Any other type passes without a check.
                    default:
                        break;
                    }
                }
            }
        });

        // This name must match the lookup inside the verifier above.
        TableParameter param = new TableParameter("conditions", constraint);
        param.addColumn(varColumn);
        param.addColumn(condColumn);
        param.addColumn(valueColumn);
        this.addParameter(param);
    }

    /**
     * Builds one Item per entry of COMPARE_SUPPORT_NAMES, with the name as value and its label
     * from TransferHistoryItemNames; a new array is created on each call.
     */
    private Item[] createCompareSupportItems() {
        Item[] COMPARE_SUPPORT_ITEMS = new Item[TransferHistoryItemNames.COMPARE_SUPPORT_NAMES.length];
        for (int i = 0; i < COMPARE_SUPPORT_ITEMS.length; i++) {
            COMPARE_SUPPORT_ITEMS[i] = new Item(TransferHistoryItemNames.COMPARE_SUPPORT_NAMES[i],
                TransferHistoryItemNames.getLabel(TransferHistoryItemNames.COMPARE_SUPPORT_NAMES[i]));
        }
        return COMPARE_SUPPORT_ITEMS;
    }
}
