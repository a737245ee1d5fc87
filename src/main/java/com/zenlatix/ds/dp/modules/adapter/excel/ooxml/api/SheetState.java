/*
 * Turns the rows of the SHEET_TABLE configuration table into SheetState objects, each pairing a
 * sheet name with one of three visibility states. createSheetStates checks each name, maps each
 * state string through toState and collects the results in row order. The enum holds the exact
 * text each state matches and a message key for a localized label, which is used here only in
 * debug output.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.excel.OperationConfiguratorUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Immutable pair of a sheet name and its visibility state; toString prints both fields by
 * reflection.
 */
public class SheetState {

    private final String sheetName;
    private final State state;

    public SheetState(String sheetName, State sheetState) {
        this.sheetName = sheetName;
        this.state = sheetState;
    }

    public String getSheetName() {
        return sheetName;
    }

    public State getSheetState() {
        return state;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SIMPLE_STYLE);
    }

    /**
     * Reads every row of SHEET_TABLE and returns one entry per row, in row order, so an empty
     * table yields an empty array. A name rejected by verifySheetNameForOperation, or a state that
     * toState does not know, ends the whole call, so no partial array is returned.
     */
    public static SheetState[] createSheetStates(OperationConfiguration conf, OperationContext context)
            throws InvalidPropertyConfigurationException {
        Configuration.Table sheetTable = conf.getTable("SHEET_TABLE"); //$NON-NLS-1$
        List<SheetState> sheetStateList = new ArrayList<>();
        for (int i = 0, length = sheetTable.getRowCount(); i < length; i++) {
            String sheetName = sheetTable.getValue(i, "SHEET_NAME").toString(); //$NON-NLS-1$
            OperationConfiguratorUtil.verifySheetNameForOperation(sheetName);
            String sheetStateValue = sheetTable.getValue(i, "SHEET_STATE").toString(); //$NON-NLS-1$
            State sheetState = toState(sheetStateValue);
            // The guard skips building the localized message when debug output is off.
            if (context.log().isDebugEnabled()) {
                context.log().debug(Messages.getString("SheetState.sheet.debug", sheetName, sheetState.getDisplayName())); //$NON-NLS-1$
            }
            sheetStateList.add(new SheetState(sheetName, sheetState));
        }
        return sheetStateList.toArray(new SheetState[sheetStateList.size()]);
    }

    /**
     * Matches by exact, case-sensitive equality against each constant's value: "veryHidden" maps
     * to VERY_HIDDEN, while "veryhidden" or null throws IllegalArgumentException carrying the
     * input.
     */
    public static State toState(String sheetStateValue) {
        if (State.VISIBLE.getValue().equals(sheetStateValue)) {
            return State.VISIBLE;
        }
        if (State.HIDDEN.getValue().equals(sheetStateValue)) {
            return State.HIDDEN;
        }
        if (State.VERY_HIDDEN.getValue().equals(sheetStateValue)) {
            return State.VERY_HIDDEN;
        }
        throw new IllegalArgumentException(sheetStateValue);
    }

    public enum State {
        VISIBLE("visible", "SheetState.visible"), //$NON-NLS-1$ //$NON-NLS-2$
        HIDDEN("hidden", "SheetState.hidden"), //$NON-NLS-1$ //$NON-NLS-2$
        VERY_HIDDEN("veryHidden", "SheetState.veryhidden"); //$NON-NLS-1$ //$NON-NLS-2$

        private final String value;
        private final String displayNameKey;

        private State(String value, String displayNameKey) {
            this.value = value;
            this.displayNameKey = displayNameKey;
        }

        public String getValue() {
            return value;
        }

        /**
         * Looks the label up on each call instead of storing it, using the key given to the
         * constant.
         */
        public String getDisplayName() {
            return Messages.getString(displayNameKey);
        }
    }

}
