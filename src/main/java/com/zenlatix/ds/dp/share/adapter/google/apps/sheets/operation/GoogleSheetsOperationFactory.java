/*
 * Base factory for Google Sheets operations: it builds the configuration parameters (resource,
 * folder path, file name, sheet, column table, refresh actions) and the observers and action
 * handlers that keep them consistent while a user edits them. At run time createOperation looks up
 * the chosen resource and passes everything to DependencySolver. At configuration time the
 * observers form a cascade: a resource change resets folder and file choices, a folder change
 * resets file choices, a file change resets sheet choices, and a sheet change toggles the schema
 * refresh. The refresh handlers fetch the resource, let DependencySolver repopulate parameters,
 * and report the outcome in a dialog. Each observer and handler returns the keys of the parameters
 * it touched so the configurator can redraw them.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.DependencySolver;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.GoogleSheetsResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;

public abstract class GoogleSheetsOperationFactory implements OperationFactory {
    /**
     * Regex handed to the resource constraint to limit which resources can be picked; its two
     * alternatives cover names containing ":google_spreadsheets" and names of the form
     * "google_sheets...".
     */
    final static String RESOURCE_NAME = ".*:google_spreadsheets.*|google_sheets.*";

    /**
     * Parameter keys read by the observers below and by DependencySolver; a key must match the one
     * its parameter was created with, or the configurator lookups return the wrong parameter or
     * none.
     */
    public static final String KEY_RESOURCE = "RESOURCE";
    public static final String KEY_FOLDER_PATH = "FOLDER_PATH";
    public static final String KEY_FILE_NAME = "FILE_NAME";
    public static final String KEY_SHEET_NAME = "SHEET_NAME";
    public static final String KEY_START_ENABLED = "START_ENABLED";
    public static final String KEY_START_METHOD = "START_METHOD";
    public static final String KEY_START_STRING = "START_STRING";
    public static final String KEY_START_CELL = "START_CELL";
    public static final String KEY_COLUMNS = "COLUMNS";
    public static final String KEY_COLUMN_NAME = "COLUMN_NAME";
    public static final String KEY_REFRESH_FOLDERS = "REFRESH_FOLDERS";
    public static final String KEY_REFRESH_FILES = "REFRESH_FILES";
    public static final String KEY_REFRESH_SHEETS = "REFRESH_SHEETS";
    public static final String KEY_GET_DATA_REFRESH = "GET_REFRESH_SCHEMA";

    /**
     * Group keys stay package-private, while the other keys are public for use outside the
     * package.
     */
    static final String KEY_SINGLE_CELL_GROUP = "SINGLE_CELL_GROUP";
    static final String KEY_READ_OPTION_GROUP = "READ_OPTION_GROUP";
    public static final String KEY_SKIP_FIRST_LINE = "SKIP_FIRST_LINE";
    static final String KEY_START_END_GROUP = "START_END_GROUP";
    public static final String KEY_END_ENABLED = "END_ENABLED";
    public static final String KEY_END_COND = "END_COND";
    public static final String KEY_END_COLUMN_NAME = "END_COLUMN_NAME";
    public static final String KEY_ROW_NUMBER = "ROW_NUMBER";
    public static final String KEY_COND_VALUE = "COND_VALUE";
    public static final String KEY_AND_OR = "AND_OR";

    /**
     * Item keys for the end-condition and AND/OR choices, kept as stable identifiers separate from
     * the labels shown to the user.
     */
    public static final String ITEM_KEY_END_COND_ROW_NUMBER_NONE = "end.rownumber";
    public static final String ITEM_KEY_END_COND_VALUE_NONE = "end.condvalue";
    public static final String ITEM_KEY_AND = "key.and";
    public static final String ITEM_KEY_OR = "key.or";

    public static final String KEY_PUT_DATA_REFRESH = "PUT_REFRESH_SCHEMA";
    public static final String KEY_WRITE_CONFIG_GROUP = "WRITE_CONFIG_GROUP";
    public static final String KEY_WRITE_FIRST_LINE = "WRITE_FIRST_LINE";
    public static final String KEY_OVER_WRITE_MODE = "OVER_WRITE_MODE";
    public static final String KEY_DELETE_SHEET = "DELETE_SHEET";
    public static final String KEY_BATCH_SIZE_ENABLED = "BATCH_SIZE_ENABLED";
    public static final String KEY_BATCH_SIZE = "BATCH_SIZE";
    public static final String KEY_COLUMN_TYPE_CONFIG = "COLUMN_TYPE_CONFIG";

    /**
     * Keys under which folder path and file name are exposed as output values.
     */
    public static final String OUTPUT_KEY_FOLDERPATH = "folderPath";
    public static final String OUTPUT_KEY_FILENAME   = "fileName";

    /**
     * Fixed per subclass through the constructor and returned unchanged by getOperationName.
     */
    private final String operationName;

    protected GoogleSheetsOperationFactory(String operationName) {
        this.operationName = operationName;
    }

    @Override
    public final Operation createOperation(
            final OperationConfiguration configuration,
            final OperationContext context) throws Exception {
        // The configured resource name is looked up in the run-time context; the cast assumes that
        // whatever is registered under that name is a GoogleSheetsResource, so another resource
        // type fails with ClassCastException.
        String resourceName = configuration.getValue(KEY_RESOURCE).toString();
        GoogleSheetsResource resource =
                (GoogleSheetsResource) context.getResource(resourceName);
        // A missing resource is turned into ResourceNotFoundException here rather than passing
        // null on to DependencySolver.
        if (resource == null) {
            throw new ResourceNotFoundException(resourceName);
        }
        return DependencySolver.createOperation(this, resource, configuration, context);
    }

    @Override
    public final String getOperationName() {
        return operationName;
    }


    /**
     * Only resources accepted by RESOURCE_NAME are offered; the ResourceParameterObserver reacts
     * when this value changes.
     */
    protected static ResourceParameter createResourceParameter() {
        ResourceConstraint rc = new ResourceConstraint();
        rc.setResourceNameRegex(RESOURCE_NAME);
        rc.setLabel(Messages.getString("GoogleSheetsOperationFactory.param.resource.label"));
        rc.setShortcut("O");
        rc.setDescription(Messages.getString("GoogleSheetsOperationFactory.param.resource.desc"));
        return new ResourceParameter(KEY_RESOURCE, rc);
    }

    protected static SimpleParameter createFolderPathParameter() {
        FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("GoogleSheetsOperationFactory.param.folderPath.label"));
        constraint.setShortcut("P");
        constraint.setDescription(Messages.getString("GoogleSheetsOperationFactory.param.folderPath.desc"));
        SimpleParameter parameter = new SimpleParameter(KEY_FOLDER_PATH, constraint);
        // Verifier runs on the raw text; each branch that returns early accepts the value without
        // further checks.
        parameter.setVerifier(new Verifier() {
            @Override
            public void verify(String value, Configurator configurator)
                    throws Exception {
                // Values containing a variable are accepted without checks.
                if (VariableUtil.isVariableIncluded(value)) {
                    return;
                }

                // Null, empty and "/" all mean the root folder and are accepted; this check also
                // comes before startsWith, so a null value never reaches it.
                if (isRootFolderPathstring(value)) {
                    return;
                }

                // Examples: "reports" fails as relative, "/a//b" fails because of the empty
                // segment, and "/a/b" passes.
                if (!value.startsWith("/")) {
                    throw new InvalidPropertyConfigurationException(
                            Messages.getString("GoogleSheetsOperationFactory.exception.relativePath.msg"));
                } else if (value.contains("//")) {
                    throw new InvalidPropertyConfigurationException(
                            Messages.getString("GoogleSheetsOperationFactory.exception.folderPath.invalid.msg"));
                }
            }
        });
        return parameter;
    }

    /**
     * File name is marked required, unlike the sheet name, which may stay empty.
     */
    protected static SimpleParameter  createFileNameParameter() {
        FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("GoogleSheetsOperationFactory.param.fileName.label"));
        constraint.setShortcut("M");
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("GoogleSheetsOperationFactory.param.fileName.desc"));
        return new SimpleParameter(KEY_FILE_NAME, constraint);
    }

    /**
     * The sheet name may be typed in or picked from items that RefreshSheetsActionHandler fills
     * through DependencySolver.
     */
    protected static SimpleParameter createSheetParameter(OperationContext context,
            OperationConfiguration conf) {
        FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("GoogleSheetsOperationFactory.param.sheetname.label"));
        constraint.setShortcut("S");
        constraint.setRequired(false);
        constraint.setDescription(Messages.getString("GoogleSheetsOperationFactory.param.sheetname.desc"));
        return new SimpleParameter(KEY_SHEET_NAME, constraint);
    }

    /**
     * Column table with row labels and a single free-text column for column names; its rows are
     * filled by the schema refresh actions.
     */
    protected static TableParameter createFormatTableParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("GoogleSheetsOperationFactory.param.schema.label"));
        constraint.setDescription(Messages.getString("GoogleSheetsOperationFactory.param.schema.desc"));
        constraint.setRowLabelEnabled(true);
        TableParameter parameter = new TableParameter(KEY_COLUMNS, constraint);
        TableColumn nameColumn = new TableColumn(KEY_COLUMN_NAME, new Fillin());
        nameColumn.getConstraint().setLabel(Messages.getString("GoogleSheetsOperationFactory.param.schema.columnName.label"));
        parameter.addColumn(nameColumn);
        return parameter;
    }

    protected static ActionParameter createRefreshFoldersActionParameter() {
        ActionConstraint constraint = new ActionConstraint();
        constraint.setLabel(Messages.getString("GoogleSheetsOperationFactory.param.refreshFolders.label"));
        constraint.setShortcut("E");
        return new ActionParameter(KEY_REFRESH_FOLDERS, constraint);
    }

    protected static ActionParameter createRefreshFilesActionParameter() {
        ActionConstraint constraint = new ActionConstraint();
        constraint.setLabel(Messages.getString("GoogleSheetsOperationFactory.param.refreshFiles.label"));
        constraint.setShortcut("L");
        return new ActionParameter(KEY_REFRESH_FILES, constraint);
    }

    protected static ActionParameter createRefreshSheetsActionParameter(OperationConfiguration conf) {
        ActionConstraint constraint = new ActionConstraint();
        constraint.setLabel(Messages.getString("GoogleSheetsOperationFactory.param.refreshSheets.label"));
        constraint.setShortcut("H");
        // Enabled only when the file name text is non-empty; FileNameParameterObserver later
        // re-evaluates this with the stricter isSpecifiedUpToFileName.
        constraint.setEnabled(!conf.getValue(KEY_FILE_NAME).toString().isEmpty());
        constraint.setRequired(false);
        return new ActionParameter(KEY_REFRESH_SHEETS, constraint);
    }

    protected static ActionParameter createRefreshSchemaActionParameterForGetData(OperationConfiguration conf) {
        return createRefreshSchemaActionParameter(conf, KEY_GET_DATA_REFRESH);
    }

    protected static ActionParameter createRefreshSchemaActionParameterForPutData(OperationConfiguration conf) {
        return createRefreshSchemaActionParameter(conf, KEY_PUT_DATA_REFRESH);
    }

    /**
     * Shared by the get-data and put-data variants, which differ only in the key, so
     * RefreshSchemaActionHandler and SheetNameObserver can tell the two apart. The action starts
     * enabled only when a sheet name is set.
     */
    private static ActionParameter createRefreshSchemaActionParameter(OperationConfiguration conf, String paramKey) {
        ActionConstraint constraint = new ActionConstraint();
        constraint.setLabel(Messages.getString("GoogleSheetsOperationFactory.param.refreshschema.label"));
        constraint.setShortcut("C");
        constraint.setEnabled(!"".equals(conf.getValue(KEY_SHEET_NAME).toString("")));
        constraint.setRequired(false);
        return new ActionParameter(paramKey, constraint);
    }

    /**
     * Same lookup as createOperation, but reading the resource name from the live parameter while
     * configuring rather than from a saved configuration.
     */
    private static GoogleSheetsResource getResource(OperationConfigurator configurator) throws Exception {
        ResourceParameter param  = (ResourceParameter) configurator.getParameter(KEY_RESOURCE);
        String  resourceName = param.getCurrentValue();
        OperationContext context = configurator.getContext();
        final GoogleSheetsResource resource =
                (GoogleSheetsResource) context.getResource(resourceName);
        if (resource == null) {
            throw new ResourceNotFoundException(resourceName);
        }
        return resource;
    }

    /**
     * Null, "" and "/" all count as the root folder.
     */
    private static boolean isRootFolderPathstring(String folderPath) {
        return folderPath == null || folderPath.length() == 0 || folderPath.equals("/");
    }

    /**
     * Expects non-null input, so callers test isRootFolderPathstring first; "docs" and "/a//b" are
     * invalid, "/docs" is not.
     */
    private static boolean isInvalidPathstring(String folderPath) {
        return !folderPath.startsWith("/") || folderPath.contains("//");
    }

    /**
     * True when a resource is selected and the folder path is either root or an absolute path with
     * no "//" and no variable. Examples: "" gives true, "/reports" gives true, "/${dir}" gives
     * false, since the folder cannot be listed until the variable is resolved.
     */
    private static boolean isSpecifiedUpToFolderPath(OperationConfiguration configuration) {
        if (configuration.getValue(KEY_RESOURCE).isNull()) return false;
        String folderPath = configuration.getValue(KEY_FOLDER_PATH).toString();
        return isRootFolderPathstring(folderPath) || (!isInvalidPathstring(folderPath) && !VariableUtil.isVariableIncluded(folderPath));
    }

    /**
     * Builds on the folder check and also needs a non-empty file name without variables, e.g.
     * "/reports" plus "Sales" is true, "/reports" plus "" is false.
     */
    private static boolean isSpecifiedUpToFileName(OperationConfiguration configuration) {
        if (!isSpecifiedUpToFolderPath(configuration)) return false;
        String fileName = configuration.getValue(KEY_FILE_NAME).toString();
        return !fileName.isEmpty() && !VariableUtil.isVariableIncluded(fileName);
    }

    /**
     * Shared logic for the folder, file and sheet refresh buttons: paramKey tells DependencySolver
     * what to refresh, and msgOwner is the prefix for the dialog message keys.
     */
    private abstract static class AbstractActionHandler implements ParameterActionHandler {
        private final String paramKey;
        private final String msgOwner;

        protected AbstractActionHandler(String paramKey, String msgOwner) {
            this.paramKey = paramKey;
            this.msgOwner = msgOwner;
        }

        /**
         * Final, so subclasses only choose the key and message prefix and cannot change the
         * refresh flow.
         */
        @Override
        public final ParameterActionResponse actionPerformed(Object arg,
                ParameterObject parameter, Configurator configurator) throws Exception {
            ResourceParameter param  = (ResourceParameter) configurator.getParameter(KEY_RESOURCE);
            String  resourceName = param.getCurrentValue();
            return updateParams(resourceName, configurator);
        }

        private ParameterActionResponse updateParams(String resourceName, Configurator configurator) {
            ParameterActionResponse response = new ParameterActionResponse();
            String[] updated;
            DialogResponse dialogResponse;
            // Any Throwable is caught, so a failed lookup or refresh is reported as a dialog
            // instead of escaping the handler.
            try {
                GoogleSheetsResource resource = GoogleSheetsOperationFactory.getResource((OperationConfigurator) configurator);
                updated = DependencySolver.updateParameters(resource, paramKey, (OperationConfigurator) configurator);
                // Code 0 is used on the success path and 1 on the failure path; both carry a title
                // and message from the msgOwner prefix.
                dialogResponse = new DialogResponse(0);
                dialogResponse.setTitle(Messages.getString(msgOwner + ".dialog.succeeded.title"));
                dialogResponse.setMessage(Messages.getString(msgOwner + ".dialog.succeeded.msg"));
            } catch (Throwable t) {
                // On failure no parameter keys are reported, so nothing is redrawn with partial
                // data.
                updated = new String[0];
                dialogResponse = new DialogResponse(1);
                dialogResponse.setTitle(Messages.getString(msgOwner + ".dialog.failed.title"));
                dialogResponse.setMessage(Messages.getString(msgOwner + ".dialog.failed.msg", getErrorMessage(t)));
                dialogResponse.setThrowable(t);
            }
            // Both the dialog and the updated keys are set on every path, success or failure.
            response.setActionResponse(dialogResponse);
            response.setUpdatedParameterKeys(updated);

            return response;
        }
    }

    /**
     * Prefers the cause's message, so a wrapper exception shows the underlying error; the result
     * may be null if the chosen throwable has no message.
     */
    static String getErrorMessage(Throwable t) {
        return t.getCause() != null ? t.getCause().getMessage() : t.getMessage();
    }

    /**
     * Fires when the resource changes. Folder and file item lists are emptied because they were
     * listed from the previous resource, and the two refresh buttons are enabled again according
     * to the new selection.
     */
    protected static class ResourceParameterObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameterobject,
                Configurator configurator) {
            return updateParams((OperationConfigurator) configurator);
        }

        public String[] updateParams(OperationConfigurator configurator) {
            // Folder refresh needs only a selected resource; file refresh also needs a usable
            // folder path, checked through isSpecifiedUpToFolderPath.
            boolean resourceSelected = !configurator.getConfiguration().getValue(KEY_RESOURCE).isNull();
            ActionParameter refFoldersActParam = (ActionParameter) configurator
                    .getParameter(KEY_REFRESH_FOLDERS);
            refFoldersActParam.getConstraint().setEnabled(resourceSelected);
            SimpleParameter folderPathParam = (SimpleParameter) configurator
                    .getParameter(KEY_FOLDER_PATH);
            folderPathParam.getConstraint().setItems(new Item[0]);
            ActionParameter refFilesActParam = (ActionParameter) configurator
                    .getParameter(KEY_REFRESH_FILES);
            refFilesActParam.getConstraint().setEnabled(isSpecifiedUpToFolderPath(configurator.getConfiguration()));
            SimpleParameter fileNameParam = (SimpleParameter) configurator
                    .getParameter(KEY_FILE_NAME);
            fileNameParam.getConstraint().setItems(new Item[0]);
            // All four touched keys are returned so the configurator redraws both buttons and both
            // cleared lists.
            return new String[] { KEY_REFRESH_FOLDERS, KEY_REFRESH_FILES,
                    KEY_FOLDER_PATH, KEY_FILE_NAME };
        }
    }

    /**
     * Refreshes the folder list; messages come from the "RefreshFoldersActionHandler" prefix.
     */
    protected static class RefreshFoldersActionHandler extends AbstractActionHandler {

        public RefreshFoldersActionHandler() {
            super(KEY_REFRESH_FOLDERS, "RefreshFoldersActionHandler");
        }
    }

    /**
     * Refreshes the file list for the current folder path.
     */
    protected static class RefreshFilesActionHandler extends AbstractActionHandler {

        public RefreshFilesActionHandler() {
            super(KEY_REFRESH_FILES, "RefreshFilesActionHandler");
        }
    }

    /**
     * Refreshes the sheet list for the current file.
     */
    protected static class RefreshSheetsActionHandler extends AbstractActionHandler {

        public RefreshSheetsActionHandler() {
            super(KEY_REFRESH_SHEETS, "RefreshSheetsActionHandler");
        }
    }

    /**
     * Unlike AbstractActionHandler, it sets a dialog only on failure, so a successful schema
     * refresh shows no message. paramKey is the get-data or put-data refresh key.
     */
    protected static class RefreshSchemaActionHandler implements ParameterActionHandler {
        private final String paramKey;

        public RefreshSchemaActionHandler(String paramKey) {
            this.paramKey = paramKey;
        }

        @Override
        public ParameterActionResponse actionPerformed(Object arg,
                ParameterObject parameter, Configurator configurator) throws Exception {
            ParameterActionResponse res = new ParameterActionResponse();
            String[] updated;
            try {
                GoogleSheetsResource resource = GoogleSheetsOperationFactory.getResource((OperationConfigurator) configurator);
                // DependencySolver decides from paramKey which parameters, such as the column
                // table, to refill and returns their keys.
                updated = DependencySolver.updateParameters(resource, paramKey, (OperationConfigurator) configurator);
            } catch (Throwable t) {
                DialogResponse dialogResponse = new DialogResponse(1);
                dialogResponse.setTitle(Messages.getString("RefreshSchemaActionHandler.refreshSchema.dialog.failed.title"));
                dialogResponse.setMessage(Messages.getString("RefreshSchemaActionHandler.refreshSchema.dialog.failed.msg", GoogleSheetsOperationFactory.getErrorMessage(t)));
                dialogResponse.setThrowable(t);
                res.setActionResponse(dialogResponse);
                updated = new String[0];
            }
            res.setUpdatedParameterKeys(updated);
            return res;
        }
    }

    /**
     * The value strings, not the constant names, are what the START_METHOD parameter holds.
     */
    public enum StartMethod {
        MATCH_STRING("start.string"),
        SPEC_CELL_ADDR("start.celladdr");

        private final String value;

        private StartMethod(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
        /**
         * Only an exact match of "start.celladdr" counts; null or any other text is treated as
         * string matching by StartMethodObserver.
         */
        public static boolean isCellAddr(String value) {
            return SPEC_CELL_ADDR.getValue().equals(value);
        }
    }

    /**
     * Turns the start method, string and cell parameters on or off together, following the
     * start-enabled checkbox.
     */
    protected static class StartEnabledObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {
            SimpleParameter startEnabledParam = (SimpleParameter) parameter;
            String startEnabled = startEnabledParam.getCurrentValue();
            SimpleParameter startCondParam = (SimpleParameter) configurator.getParameter(KEY_START_METHOD);
            SimpleParameter startStringParam = (SimpleParameter) configurator.getParameter(KEY_START_STRING);
            SimpleParameter startCellParam = (SimpleParameter) configurator.getParameter(KEY_START_CELL);

            // parseBoolean is true only for "true" in any letter case; null, "" or "yes" disable
            // all three.
            if (Boolean.parseBoolean(startEnabled)) {
                startCondParam.getConstraint().setEnabled(true);
                startStringParam.getConstraint().setEnabled(true);
                startCellParam.getConstraint().setEnabled(true);
            } else {
                startCondParam.getConstraint().setEnabled(false);
                startStringParam.getConstraint().setEnabled(false);
                startCellParam.getConstraint().setEnabled(false);
            }
            return  new String[] { KEY_START_METHOD, KEY_START_CELL, KEY_START_STRING };
        }
    }

    /**
     * Shows exactly one of the start string and start cell parameters, depending on the chosen
     * start method.
     */
    protected static class StartMethodObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {
            SimpleParameter startMethodParam = (SimpleParameter) parameter;
            String vlaue = startMethodParam.getCurrentValue();
            SimpleParameter startStringParam = (SimpleParameter)
                    configurator.getParameter(KEY_START_STRING);
            SimpleParameter startCellParam = (SimpleParameter) configurator.getParameter(KEY_START_CELL);

            if (StartMethod.isCellAddr(vlaue)) {
                startCellParam.getConstraint().setVisible(true);
                startStringParam.getConstraint().setVisible(false);
            } else {
                startCellParam.getConstraint().setVisible(false);
                startStringParam.getConstraint().setVisible(true);
            }
            return new String[] { KEY_START_CELL, KEY_START_STRING } ;
        }

    }

    /**
     * Remembers the last folder path it handled in oldValue, per observer instance, so repeated
     * events with the same value cause no reset.
     */
    protected static class FolderPathParameterObserver implements ParameterObserver {
        private String oldValue = "";
        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator)
            throws Exception {
            SimpleParameter folderNameParam = (SimpleParameter) parameter;
            String newValue = folderNameParam.getCurrentValue();

            // Acts only if the value changed and not both old and new are root forms. Example: ""
            // to "/" is skipped and oldValue stays "", so the file list survives; "" to "/a"
            // passes, disables or enables file refresh, and clears the file items.
            if (!this.oldValue.equals(newValue) && (!isRootFolderPathstring(newValue) || !isRootFolderPathstring(this.oldValue))) {
                this.oldValue = newValue;
                OperationConfiguration configuration = ((OperationConfigurator) configurator).getConfiguration();
                ActionParameter refreshFilesParam = (ActionParameter) configurator.getParameter(KEY_REFRESH_FILES);
                refreshFilesParam.getConstraint().setEnabled(isSpecifiedUpToFolderPath(configuration));
                SimpleParameter fileNameParam = (SimpleParameter) configurator.getParameter(KEY_FILE_NAME);
                // File items listed for the old folder no longer apply, so they are dropped until
                // RefreshFilesActionHandler runs again.
                fileNameParam.getConstraint().setItems(new Item[0]);
                return new String[] { KEY_REFRESH_FILES, KEY_FILE_NAME };
            } else {
                return new String[0];
            }
        }
    }

    /**
     * Same change-tracking as the folder observer, but any change of text counts, with no special
     * handling of root or empty values.
     */
    protected static class FileNameParameterObserver implements ParameterObserver {
        private String oldValue = "";
        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator)
            throws Exception {
            SimpleParameter fileNameParam = (SimpleParameter) parameter;
            String newValue = fileNameParam.getCurrentValue();

            if (oldValue.equals(newValue)) return new String[0];
            this.oldValue = newValue;
            OperationConfiguration configuration = ((OperationConfigurator) configurator).getConfiguration();
            ActionParameter refreshSheetsParam = (ActionParameter) configurator.getParameter(KEY_REFRESH_SHEETS);
            // Sheet refresh stays disabled while the folder or file name is missing, invalid or
            // contains a variable.
            refreshSheetsParam.getConstraint().setEnabled(isSpecifiedUpToFileName(configuration));
            SimpleParameter sheetNameParam = (SimpleParameter) configurator.getParameter(KEY_SHEET_NAME);
            // Sheet items belonged to the previous file, so they are cleared.
            sheetNameParam.getConstraint().setItems(new Item[0]);
            return new String[] { KEY_REFRESH_SHEETS, KEY_SHEET_NAME };

        }
    }

    /**
     * Toggles the get-data or put-data schema refresh action, named by refreshSchemaKey, after
     * sheet-related changes.
     */
    protected static class SheetNameObserver implements ParameterObserver {
        private final String refreshSchemaKey;

        public SheetNameObserver(String paramKey) {
            this.refreshSchemaKey = paramKey;
        }

        @Override
        public String[] valueChanged(ParameterObject parameterobject, Configurator configurator) {
            OperationConfiguration configuration = ((OperationConfigurator) configurator).getConfiguration();
            ActionParameter refleshSchemaParam = (ActionParameter) configurator.getParameter(this.refreshSchemaKey);
            ActionConstraint constraint = refleshSchemaParam.getConstraint();

            // Without a resource the schema cannot be read, so the action is disabled.
            if (configuration.getValue(KEY_RESOURCE).isNull()) {
                return updateConstraint(constraint, false);
            } else {
                String folderPath = configuration.getValue(KEY_FOLDER_PATH).toString();
                // Unlike isSpecifiedUpToFolderPath, a folder path with a variable passes here, and
                // the file name is not checked. Example: folder "/${dir}" with sheet "Data"
                // enables the action, while folder "a/b" disables it.
                if (isRootFolderPathstring(folderPath) || (!isInvalidPathstring(folderPath))) {
                    String sheetName = configuration.getValue(KEY_SHEET_NAME).toString();
                    // The sheet name must be non-empty and free of variables, so "Data" enables
                    // the action and "${sheet}" does not.
                    if (!sheetName.isEmpty() && !VariableUtil.isVariableIncluded(sheetName)) {
                        return updateConstraint(constraint, true);
                    } else {
                        return updateConstraint(constraint, false);
                    }
                }
                return updateConstraint(constraint, false);
            }
        }

        /**
         * Returns the refresh key whether the action was enabled or disabled, so the button is
         * always redrawn.
         */
        private String[] updateConstraint(ActionConstraint constraint, boolean enabled) {
            constraint.setEnabled(enabled);
            return new String[] { this.refreshSchemaKey };
        }
    }
}
