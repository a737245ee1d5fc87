package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariable;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.Action;

/**
 * Offers the trigger variables of one trigger module, as the server's trigger manager lists them,
 * as insert actions: the input variables (what the trigger hands to the script) or the output
 * variables (what the trigger reads back from it).
 */
public class TriggerVariableInsertActionProvider implements TextComponentActionProvider {

    public static final int INPUT = 0;

    public static final int OUTPUT = 1;

    private final Services services;

    private final String moduleName;

    private final int ioType;

    public TriggerVariableInsertActionProvider(Services services, String moduleName, int ioType) {
        this.services = services;
        this.moduleName = moduleName;
        this.ioType = ioType;
    }

    /**
     * One group per variable group of the module; none when the server cannot be asked, so the
     * insert menu then stays empty.
     */
    public TextComponentActionGroup[] getActionGroups() {
        TriggerVariableGroup[] groups;
        try {
            StudioService service = (StudioService) services.find(StudioService.class);
            TriggerModuleMetaData metaData = service.getShell().getProxy(TriggerManager.class).getMetaData(moduleName);
            groups = ioType == OUTPUT ? metaData.getOutputVariables() : metaData.getInputVariables();
        } catch (Exception e) {
            return new TextComponentActionGroup[0];
        }
        if (groups == null) {
            return new TextComponentActionGroup[0];
        }
        TextComponentActionGroup[] result = new TextComponentActionGroup[groups.length];
        for (int i = 0; i < groups.length; i++) {
            TriggerVariable[] variables = groups[i].getTriggerVariables();
            Action[] actions = new Action[variables.length];
            for (int j = 0; j < variables.length; j++) {
                actions[j] = new TriggerVariableInsertAction(variables[j].getLabel(), variables[j].getName());
            }
            result[i] = new TextComponentActionGroup(groups[i].getName(), actions);
        }
        return result;
    }
}
