/*
 * Builds the configuration parameters shared by Google Drive operations, and creates those
 * operations. Static factory methods build the parameters: the resource, drive type and name,
 * remote folder path, file names, local directory, option checkboxes and refresh actions.
 * Verifiers reject bad values. Observers react to value changes: they read the
 * OperationConfigurator's configuration, enable or disable the refresh actions, clear stale item
 * lists and return the keys of the parameters they touched. Action handlers pass refresh requests
 * to DependencySolver and report the result as a dialog. createOperation resolves the configured
 * resource from the context and hands the work to DependencySolver along with this factory.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.DependencySolver;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi.GoogleDriveResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

abstract public class GoogleDriveOperationFactory implements OperationFactory {

    /**
     * The regex has two alternatives: a name containing ":google_docs" after any prefix, or a name
     * beginning with "google_drive".
     */
    static final String RESOURCE_NAME = ".*:google_docs.*|google_drive.*";

    // ////////////////////////////////////////////////////////////////////////////
    // configuration keys
    // ////////////////////////////////////////////////////////////////////////////
    public static final String KEY_RESOURCE = "RESOURCE";
    /**
     * The keys below name parameters and are also used to read their current values from the
     * OperationConfiguration, so a parameter and its stored value share one key.
     */
    public static final String KEY_DRIVE_TYPE = "DRIVE_TYPE";
    public static final String KEY_DRIVE_NAME = "DRIVE_NAME";
    public static final String KEY_FOLDER_PATH = "FOLDER_PATH";
    public static final String KEY_FILE_NAME = "FILE_NAME";
    public static final String KEY_RECURSIVE = "RECURSIVE";
    public static final String KEY_LOCAL_DIR_PATH = "LOCAL_DIR_PATH";
    public static final String KEY_LOCAL_FILE_NAME = "LOCAL_FILE_NAME";
    public static final String KEY_DELETE_FOLDER = "DELETE_FOLDER";
    public static final String KEY_CREATE_FOLDER = "CREATE_FOLDER";
    public static final String KEY_LOCAL_FILE_OVERWRITE = "LOCAL_FILE_OVERWRITE";
    public static final String KEY_REMOTE_FILE_OVERWRITE = "REMOTE_FILE_OVERWRITE";
    public static final String KEY_CONVERT_TO_GOOGLE_DOCS_FORMAT = "CONVERT_TO_GOOGLE_DOCS_FORMAT";

    /**
     * Keys of the three refresh action parameters; observers and handlers return them among the
     * updated keys when they change an action's enabled state.
     */
    public static final String KEY_REFRESH_DRIVES = "REFRESH_DRIVES";
    public static final String KEY_REFRESH_FOLDERS = "REFRESH_FOLDERS";
    public static final String KEY_REFRESH_FILES = "REFRESH_FILES";

    // ////////////////////////////////////////////////////////////////////////////
    // static methods for creating and updating parameters
    // ////////////////////////////////////////////////////////////////////////////
    protected static ResourceParameter createResourceParameter() {
        // The constraint limits the selectable resources to those whose names match RESOURCE_NAME.
        final ResourceConstraint rc = new ResourceConstraint();
        rc.setResourceNameRegex(RESOURCE_NAME);
        rc.setLabel(Messages.getString("GoogleDriveOperationFactory.ResourceConstraint.Label"));
        rc.setShortcut("O"); // O: Resource
        rc.setDescription(Messages.getString("GoogleDriveOperationFactory.ResourceConstraint.Description"));

        final String key = KEY_RESOURCE;
        return new ResourceParameter(key, rc);
    }

    protected static SimpleParameter createDriveTypeParameter() {
        // Items come from DriveType.getItems, so the stored value is an enum constant name; the
        // MY_DRIVE initial value makes isMyDriveSelected true for a new configuration.
        final Multi driverType = new Multi();
        driverType.setLabel(Messages.getString("GoogleDriveOperationFactory.DriveTypeParameter.Label"));
        driverType.setRequired(true);
        driverType.setShortcut("T");
        driverType.setInitialValue(DriveType.MY_DRIVE.name());
        driverType.setDescription(Messages.getString("GoogleDriveOperationFactory.DriveTypeParameter.Description"));
        driverType.setStyle(1);
        driverType.setItems(DriveType.getItems());

        final String key = KEY_DRIVE_TYPE;
        return new SimpleParameter(key, driverType);
    }

    protected static SimpleParameter createDriveNameParameter() {
        final FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.DriveNameParameter.Label"));
        constraint.setShortcut("V"); // V: driVe name
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.DriveNameParameter.Description"));

        final String key = KEY_DRIVE_NAME;
        final SimpleParameter p = new SimpleParameter(key, constraint);
        // A drive name is required only when a shared drive is chosen; with My Drive, or an empty
        // drive type, an empty name passes. StringUtils.isEmpty treats null and "" as empty but
        // not " ".
        p.setVerifier((value, configurator) -> {
            boolean myDriveSelected = isMyDriveSelected((OperationConfigurator) configurator);
            if (!myDriveSelected && StringUtils.isEmpty(value)) {
                throw new InvalidPropertyConfigurationException(Messages.getString("Verifier.DriveNameParameter.Error.InputNullOrBlank"));
            }
        });
        return p;
    }

    protected static SimpleParameter createFolderPathParameter() {
        final FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.RemoteFolderPathParameter.Label"));
        constraint.setShortcut("P"); // P: remote foldeR Path
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.RemoteFolderPathParameter.Description"));

        final String key = KEY_FOLDER_PATH;
        final SimpleParameter p = new SimpleParameter(key, constraint);
        // Only null or "" is rejected here; the leading-slash and empty-segment rules of
        // isInvalidPathstring are applied only when deciding whether refresh actions are enabled.
        p.setVerifier(new Verifier() {
            @Override
            public void verify(String value, Configurator configurator) throws Exception {
                if (value == null || value.equals("")) {
                    throw new InvalidPropertyConfigurationException(
                        Messages.getString("Verifier.RemoteFolderPathParameter.Error.FolderPathNotSpecified"));
                }
            }
        });
        return p;
    }

    protected static SimpleParameter createFileNameParameter() {
        final FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.FileNameParameter.Label"));
        constraint.setShortcut("M"); // M: file naMe
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.FileNameParameter.Description"));

        final String key = KEY_FILE_NAME;
        // No verifier is attached; only the constraint's required flag applies.
        return new SimpleParameter(key, constraint);
    }

    protected static SimpleParameter createRecursiveParameter() {
        final CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.RecursiveParameter.Label"));
        constraint.setShortcut("R"); // R: Recursive
        // The initial value is stored as the string "false", which configuration values later read
        // with toBoolean.
        constraint.setInitialValue(Boolean.FALSE.toString());
        constraint.setIndentDepth(2);
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.RecursiveParameter.Description"));

        final String key = KEY_RECURSIVE;
        return new SimpleParameter(key, constraint);
    }

    /**
     * The caller supplies the verifier, for example a ReadableLocalDirPathVerifier or a
     * WritableLocalDirPathVerifier, which decides which permission the directory must have.
     */
    protected static SimpleParameter createLocalDirPathParameter(Verifier verifier) {
        final FileInputFillin constraint = new FileInputFillin();
        constraint.setRequired(true);
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.LocalDirectoryPathParameter.Label"));
        constraint.setShortcut("L"); // L: Local directory path
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.LocalDirectoryPathParameter.Description"));
        constraint.setLocalFile(false);
        constraint.setFileSelectionMode(0);

        final String key = KEY_LOCAL_DIR_PATH;
        final SimpleParameter p = new SimpleParameter(key, constraint);
        p.setVerifier(verifier);
        return p;
    }

    protected static SimpleParameter createLocalFileNameParameter() {
        final FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.LocalFileNameParameter.Label"));
        constraint.setShortcut("M"); // M: File naMe
        constraint.setRequired(true);
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.LocalFileNameParameter.Description"));

        final String key = KEY_LOCAL_FILE_NAME;
        return new SimpleParameter(key, constraint);
    }

    protected static SimpleParameter createDeleteFolderParameter() {
        final CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.DeleteFolderParameter.Label"));
        constraint.setShortcut("D"); // D: Delete folder
        constraint.setInitialValue(Boolean.FALSE.toString());
        constraint.setIndentDepth(2);
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.DeleteFolderParameter.Description"));

        final String key = KEY_DELETE_FOLDER;
        return new SimpleParameter(key, constraint);
    }

    protected static SimpleParameter createCreateFolderParameter() {
        final CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.CreateFolderParameter.Label"));
        constraint.setShortcut("C"); // C: Create folder
        constraint.setInitialValue(Boolean.TRUE.toString());
        constraint.setIndentDepth(2);
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.CreateFolderParameter.Description"));

        final String key = KEY_CREATE_FOLDER;
        return new SimpleParameter(key, constraint);
    }

    protected static SimpleParameter createLocalFileOverwriteParameter() {
        final CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.FileOverwriteParameter.Label"));
        constraint.setShortcut("W"); // W: overWrite
        constraint.setInitialValue(Boolean.TRUE.toString());
        constraint.setIndentDepth(2);
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.LocalFileOverwriteParameter.Description"));

        final String key = KEY_LOCAL_FILE_OVERWRITE;
        return new SimpleParameter(key, constraint);
    }

    protected static SimpleParameter createRemoteFileOverwriteParameter() {
        final CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.FileOverwriteParameter.Label"));
        constraint.setShortcut("W"); // W: overWrite
        constraint.setInitialValue(Boolean.TRUE.toString());
        constraint.setIndentDepth(2);
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.RemoteFileOverwriteParameter.Description"));

        final String key = KEY_REMOTE_FILE_OVERWRITE;
        return new SimpleParameter(key, constraint);
    }

    protected static SimpleParameter createConvertToGoogleDocsFormatParameter() {
        final CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.ConvertToGoogleDocsFormatParameter.Label"));
        constraint.setShortcut("G");
        // Unlike the other checkboxes, this one sets its default through setChecked(false) rather
        // than through a string initial value.
        constraint.setChecked(false);
        constraint.setIndentDepth(2);
        constraint.setDescription(Messages.getString("GoogleDriveOperationFactory.ConvertToGoogleDocsFormatParameter.Description"));

        final String key = KEY_CONVERT_TO_GOOGLE_DOCS_FORMAT;
        return new SimpleParameter(key, constraint);
    }

    protected static ActionParameter createRefreshFoldersParameter() {
        final ActionConstraint constraint = new ActionConstraint();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.RefreshFoldersActionParameter.Label"));
        constraint.setShortcut("E"); // E: reflEsh

        final String key = KEY_REFRESH_FOLDERS;
        return new ActionParameter(key, constraint);
    }

    protected static ActionParameter createRefreshFilesParameter() {
        final ActionConstraint constraint = new ActionConstraint();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.RefreshFilesActionParameter.Label"));
        constraint.setShortcut("I"); // I: fIle

        final String key = KEY_REFRESH_FILES;
        return new ActionParameter(key, constraint);
    }

    /**
     * A path is invalid if it is null, not absolute or contains an empty segment.
     * @param folderPath
     */
    protected static boolean isInvalidPathstring(final String folderPath) {
        // Examples: "/a/b" and "/a/" are valid; "a/b" fails for lacking a leading slash; "/a//b"
        // fails for its empty segment; "" and null are invalid.
        if (folderPath == null || !folderPath.startsWith("/") ||
            folderPath.contains("//")) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether the file refresh action is enabled by running checks in order. The first
     * failing check disables the action and returns. The order is: resource selected, usable drive
     * name, valid path, delete folder unchecked.
     */
    protected static void updateRefreshFilesParameter(final OperationConfigurator configurator) {
        final ActionParameter filesParam = (ActionParameter) configurator.getParameter(KEY_REFRESH_FILES);
        // Operations that never created a file refresh parameter are left untouched.
        if (filesParam == null) {
            // operation without a file refresh action
            return;
        }

        final OperationConfiguration configuration = configurator.getConfiguration();
        final ActionConstraint constraint = filesParam.getConstraint();

        // resource
        if (configuration.getValue(KEY_RESOURCE).isNull() == true) {
            constraint.setEnabled(false);
            return;
        }

        // The drive name counts only when its parameter exists and is enabled;
        // BasicResourceParameterObserver enables it just for shared drives, so with My Drive this
        // check is skipped.
        ParameterObject driveNameParam = configurator.getParameter(KEY_DRIVE_NAME);
        if (driveNameParam != null) {
            String driveName = configuration.getValue(KEY_DRIVE_NAME).toString();
            if (driveNameParam.getConstraint().isEnabled()) {
                // An empty name, or one containing a variable, cannot identify a concrete drive,
                // so files cannot be listed.
                if (StringUtils.isEmpty(driveName) || VariableUtil.isVariableIncluded(driveName)) {
                    constraint.setEnabled(false);
                    return;
                }
            }
        }

        // folder path
        final String folderPath = configuration.getValue(KEY_FOLDER_PATH).toString();
        // Example: "/reports" passes, while "reports" or a path containing a variable disables the
        // action.
        if (isInvalidPathstring(folderPath) ||
            VariableUtil.isVariableIncluded(folderPath)) {
            constraint.setEnabled(false);
            return;
        }

        // delete folder
        final boolean deleteContainer = configuration.getValue(KEY_DELETE_FOLDER).toBoolean(false);
        // With delete folder checked the action is disabled; otherwise it is enabled. For example,
        // resource set, path "/a" and delete unchecked give enabled.
        constraint.setEnabled(!deleteContainer);
    }

    protected static ActionParameter createRefreshDrivesParameter() {
        final ActionConstraint constraint = new ActionConstraint();
        constraint.setLabel(Messages.getString("GoogleDriveOperationFactory.RefreshDrivesActionParameter.Label"));
        constraint.setShortcut("H"); // H: reFresH

        final String key = KEY_REFRESH_DRIVES;
        return new ActionParameter(key, constraint);
    }

    /**
     * Reads the resource name from the parameter's current value and looks it up in the context. A
     * missing resource raises ResourceNotFoundException, which AbstractActionHandler turns into a
     * failure dialog.
     */
    private static GoogleDriveResource getResource(OperationConfigurator configurator) throws Exception {
        final ResourceParameter param = (ResourceParameter) configurator.getParameter(KEY_RESOURCE);

        final String resourceName = param.getCurrentValue();
        final OperationContext context = configurator.getContext();
        final GoogleDriveResource resource = (GoogleDriveResource) context.getResource(resourceName);
        if (resource == null) {
            throw new ResourceNotFoundException(resourceName);
        }
        return resource;
    }

    /**
     * Prefers the cause's message, so a wrapper exception reports the underlying error; the result
     * may be null when no message was set.
     */
    private static String getErrorMessage(Throwable t) {
        return t.getCause() != null ? t.getCause().getMessage() : t.getMessage();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // inner classes
    // ////////////////////////////////////////////////////////////////////////////

    private abstract static class LocalDirPathVerifier implements Verifier {
        /**
         * Held so the FileManager proxy can be obtained at verification time.
         */
        private final OperationContext context;

        public LocalDirPathVerifier(OperationContext context) {
            this.context = context;
        }

        @Override
        public void verify(String value, Configurator configurator) throws Exception {
            if (value == null || value.equals("")) {
                throw new InvalidPropertyConfigurationException(Messages.getString("Verifier.LocalDirPathParameter.Error.InputPathNullNorBlank"));
            }
            // Values containing a variable are accepted without any file-system checks.
            if (VariableUtil.isVariableIncluded(value)) {
                return;
            }

            final FileManager fileManager = context.getProxy(FileManager.class);
            if (!fileManager.exists(value)) {
                throw new InvalidPropertyConfigurationException(Messages.getString("Verifier.LocalDirPathParameter.Error.InputPathNotFound"));
            }

            if (!fileManager.isDirectory(value)) {
                throw new InvalidPropertyConfigurationException(Messages.getString("Verifier.LocalDirPathParameter.Error.InputPathIsFile"));
            }

            checkPermission(value, fileManager);
        }

        /**
         * Subclass hook that runs after the path is known to be an existing directory.
         */
        protected abstract void checkPermission(String value, FileManager fileManager) throws Exception;
    }

    protected static class ReadableLocalDirPathVerifier extends LocalDirPathVerifier {
        public ReadableLocalDirPathVerifier(OperationContext context) {
            super(context);
        }

        @Override
        protected void checkPermission(String value, FileManager fileManager) throws Exception {
            if (!fileManager.canRead(value)) {
                throw new InvalidPropertyConfigurationException(Messages.getString("Verifier.LocalDirPathParameter.Error.SpecifiedLocalDirNotReadable"));
            }
        }
    }

    protected static class WritableLocalDirPathVerifier extends LocalDirPathVerifier {
        public WritableLocalDirPathVerifier(OperationContext context) {
            super(context);
        }

        @Override
        protected void checkPermission(String value, FileManager fileManager) throws Exception {
            if (!fileManager.canWrite(value)) {
                throw new InvalidPropertyConfigurationException(Messages.getString("Verifier.LocalDirPathParameter.Error.SpecifiedLocalDirNotWritable"));
            }
        }
    }

    /**
     * Adapts valueChanged to updateParams by casting the configurator; the returned keys name the
     * parameters that were changed.
     */
    protected static abstract class ResourceParameterObserver implements ParameterObserver {

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) {
            return updateParams((OperationConfigurator) configurator);
        }

        public abstract String[] updateParams(OperationConfigurator configurator);
    }

    protected static class BasicResourceParameterObserver extends ResourceParameterObserver {
        /**
         * Enables the drive refresh only for a selected resource with a shared drive, and enables
         * the drive name only for shared drives. It then clears the drive name and folder path
         * item lists so that no earlier listing is offered, and recomputes the folder refresh
         * state.
         */
        public String[] updateParams(final OperationConfigurator configurator) {
            final boolean resourceSelected = !configurator.getConfiguration().getValue(KEY_RESOURCE).isNull();
            final boolean myDriveSelected = isMyDriveSelected(configurator);
            final ActionParameter description = (ActionParameter) configurator.getParameter(KEY_REFRESH_DRIVES);
            description.getConstraint().setEnabled(resourceSelected && !myDriveSelected);

            final SimpleParameter driveName = (SimpleParameter) configurator.getParameter(KEY_DRIVE_NAME);
            driveName.getConstraint().setEnabled(!myDriveSelected);
            // An empty array clears any items listed before.
            driveName.getConstraint().setItems(new Item[0]);

            updateRefreshFoldersParameter(configurator);

            final SimpleParameter folderName = (SimpleParameter) configurator.getParameter(KEY_FOLDER_PATH);
            folderName.getConstraint().setItems(new Item[0]);

            // Subclasses extend the work and the list of returned keys through this hook.
            return updateExtraParameters(configurator, resourceSelected);
        }

        protected String[] updateExtraParameters(final OperationConfigurator configurator, boolean resourceSelected) {
            return new String[] { KEY_REFRESH_DRIVES, KEY_DRIVE_NAME, KEY_REFRESH_FOLDERS, KEY_FOLDER_PATH };
        }
    }

    protected static class ExtendedResourceParameterObserver extends BasicResourceParameterObserver {

        @Override
        protected String[] updateExtraParameters(final OperationConfigurator configurator, boolean resourceSelected) {
            final OperationConfiguration configuration = configurator.getConfiguration();

            final SimpleParameter fileName = (SimpleParameter) configurator.getParameter(KEY_FILE_NAME);
            fileName.getConstraint().setItems(new Item[0]);

            // folder path
            final String folderPath = configuration.getValue(KEY_FOLDER_PATH).toString();
            // Same rule as in updateRefreshFilesParameter: valid absolute path with no variable.
            boolean pathSpecified = !isInvalidPathstring(folderPath) &&
                !VariableUtil.isVariableIncluded(folderPath);

            // delete folder
            final boolean deleteContainer = configuration.getValue(KEY_DELETE_FOLDER).toBoolean(false);

            // drive name
            final String driveName = configuration.getValue(KEY_DRIVE_NAME).toString();
            final boolean driveNameUsable = isMyDriveSelected(configurator) ||
                (!StringUtils.isEmpty(driveName) && !VariableUtil.isVariableIncluded(driveName));

            // The file refresh parameter is cast without a null check, so operations using this
            // observer must create it.
            final ActionParameter filesParam = (ActionParameter) configurator.getParameter(KEY_REFRESH_FILES);
            // The drive name is consulted as in updateRefreshFilesParameter.
            filesParam.getConstraint().setEnabled(resourceSelected && driveNameUsable && pathSpecified && !deleteContainer);

            return new String[] { KEY_REFRESH_DRIVES, KEY_DRIVE_NAME, KEY_REFRESH_FOLDERS, KEY_REFRESH_FILES, KEY_FOLDER_PATH, KEY_FILE_NAME };
        }
    }

    /**
     * paramKey tells DependencySolver which refresh to perform, and msgOwner is the prefix of the
     * message keys for the dialog, such as "RefreshFilesActionHandler.dialog.failed.msg".
     */
    private abstract static class AbstractActionHandler implements ParameterActionHandler {
        private final String paramKey;
        private final String msgOwner;

        protected AbstractActionHandler(String paramKey, String msgOwner) {
            this.paramKey = paramKey;
            this.msgOwner = msgOwner;
        }

        @Override
        public final ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
            final ResourceParameter param = (ResourceParameter) configurator.getParameter(KEY_RESOURCE);
            final String resourceName = param.getCurrentValue();
            return updateParams(resourceName, configurator);
        }

        /**
         * On success, returns the keys DependencySolver updated with a DialogResponse(0) and the
         * succeeded messages. Any Throwable, including a missing resource, is caught. It then
         * yields no updated keys, a DialogResponse(1), the failed message filled with
         * getErrorMessage, and the throwable attached. Nothing propagates to the caller.
         */
        private ParameterActionResponse updateParams(String resourceName, Configurator configurator) {
            final ParameterActionResponse response = new ParameterActionResponse();
            DialogResponse dialogResponse;
            String[] updated;

            try {
                final GoogleDriveResource resource = getResource((OperationConfigurator) configurator);
                updated = DependencySolver.updateParameters(resource, paramKey, (OperationConfigurator) configurator);

                dialogResponse = new DialogResponse(0);
                dialogResponse.setTitle(Messages.getString(msgOwner + ".dialog.succeeded.title"));
                dialogResponse.setMessage(Messages.getString(msgOwner + ".dialog.succeeded.msg"));
            } catch (Throwable t) {
                updated = new String[0];

                dialogResponse = new DialogResponse(1);
                dialogResponse.setTitle(Messages.getString(msgOwner + ".dialog.failed.title"));
                dialogResponse.setMessage(Messages.getString(msgOwner + ".dialog.failed.msg", getErrorMessage(t)));
                dialogResponse.setThrowable(t);
            }
            response.setActionResponse(dialogResponse);
            response.setUpdatedParameterKeys(updated);
            return response;
        }
    }

    /**
     * The refresh handlers below differ only in the action key and message prefix they pass up.
     */
    protected static class RefreshDrivesActionHandler extends AbstractActionHandler {
        public RefreshDrivesActionHandler() {
            super(KEY_REFRESH_DRIVES, "RefreshDrivesActionHandler");
        }
    }

    protected static class RefreshFilesActionHandler extends AbstractActionHandler {
        public RefreshFilesActionHandler() {
            super(KEY_REFRESH_FILES, "RefreshFilesActionHandler");
        }
    }

    protected static class RefreshFoldersActionHandler extends AbstractActionHandler {
        public RefreshFoldersActionHandler() {
            super(KEY_REFRESH_FOLDERS, "RefreshFoldersActionHandler");
        }
    }

    /**
     * name() is the value stored in the configuration, the label is the display text and
     * xmlSchemaValue is a separate string exposed through its getter.
     */
    public enum DriveType {

        /**
         * Labels are resolved from the message bundle once, when the enum is initialized.
         */
        MY_DRIVE(Messages.getString("GoogleDriveOperationFactory.DriveTypeParameter.MyDrive.Label"), "MyDrive"),
        SHARED_DRIVE(Messages.getString("GoogleDriveOperationFactory.DriveTypeParameter.SharedDrive.Label"), "SharedDrive");

        private final String label;
        private final String xmlSchemaValue;

        DriveType(String label, String xmlSchemaValue) {
            this.label = label;
            this.xmlSchemaValue = xmlSchemaValue;
        }

        public String getLabel() {
            return label;
        }

        public String getXmlSchemaValue() {
            return xmlSchemaValue;
        }

        /**
         * Produces one Item per constant in declaration order, using the constant name as value
         * and the label as display text.
         */
        protected static Item[] getItems() {
            return Arrays.stream(DriveType.values())
                         .map(type -> new Item(type.name(), type.getLabel()))
                         .toArray(Item[]::new);
        }

        /**
         * Matches on name() only and falls back to MY_DRIVE. "SHARED_DRIVE" gives SHARED_DRIVE,
         * while "SharedDrive", null or any unknown key gives MY_DRIVE.
         */
        public static DriveType getDriveType(String key) {
            return Arrays.stream(DriveType.values())
                         .filter(type -> type.name().equals(key))
                         .findFirst()
                         .orElse(MY_DRIVE);
        }
    }

    /**
     * Recomputes both refresh actions and clears the folder path items. When a file name parameter
     * exists, it also clears that list and returns four keys instead of two.
     */
    protected static class DriveNameParameterObserver extends ResourceParameterObserver {
        public String[] updateParams(final OperationConfigurator configurator) {
            updateRefreshFoldersParameter(configurator);

            updateRefreshFilesParameter(configurator);

            final SimpleParameter path = (SimpleParameter) configurator.getParameter(KEY_FOLDER_PATH);
            path.getConstraint().setItems(new Item[0]);

            final SimpleParameter fileName = (SimpleParameter) configurator.getParameter(KEY_FILE_NAME);
            if (fileName != null) {
                fileName.getConstraint().setItems(new Item[0]);
                return new String[] { KEY_FOLDER_PATH, KEY_REFRESH_FOLDERS, KEY_FILE_NAME, KEY_REFRESH_FILES };
            }

            return new String[] { KEY_FOLDER_PATH, KEY_REFRESH_FOLDERS };
        }
    }

    protected static class FolderPathParameterObserver implements ParameterObserver {

        /**
         * State kept by this observer instance across calls; it starts empty.
         */
        private String oldValue = "";

        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            final SimpleParameter folderNameParam = (SimpleParameter) parameter;
            String newValue = folderNameParam.getCurrentValue();
            // A notification with an unchanged path returns no keys and does no work. The first
            // call with an empty value is skipped for the same reason.
            if (newValue.equals(oldValue)) {
                return new String[0];
            }
            oldValue = newValue;

            updateRefreshFilesParameter((OperationConfigurator) configurator);

            final SimpleParameter fileName = (SimpleParameter) configurator.getParameter(KEY_FILE_NAME);
            // The file name parameter is used without a null check, so it must exist wherever this
            // observer is attached.
            fileName.getConstraint().setItems(new Item[0]);

            return new String[] { KEY_REFRESH_FILES, KEY_FILE_NAME };
        }
    }

    /**
     * A null or empty drive type counts as My Drive, and so does any value getDriveType does not
     * recognize. For example, "" gives true and "SHARED_DRIVE" gives false.
     */
    private static boolean isMyDriveSelected(final OperationConfigurator configurator) {
        String paramValue = configurator.getConfiguration().getValue(KEY_DRIVE_TYPE).toString();
        if (StringUtils.isEmpty(paramValue)) {
            return true;
        }

        DriveType type = DriveType.getDriveType(paramValue);
        return type == DriveType.MY_DRIVE;
    }

    /**
     * Folder refresh is enabled only with a resource selected and either My Drive or a nonempty
     * drive name free of variables. The parameter is cast without a null check, so it must exist.
     */
    private static void updateRefreshFoldersParameter(final OperationConfigurator configurator) {
        final OperationConfiguration configuration = configurator.getConfiguration();
        boolean resourceSelected = !configuration.getValue(KEY_RESOURCE).isNull();
        boolean myDriveSelected = isMyDriveSelected(configurator);
        String driveName = configuration.getValue(KEY_DRIVE_NAME).toString();
        final ActionParameter folders = (ActionParameter) configurator.getParameter(KEY_REFRESH_FOLDERS);
        folders.getConstraint().setEnabled(resourceSelected && (myDriveSelected ||
            (!StringUtils.isEmpty(driveName) && !VariableUtil.isVariableIncluded(driveName))));
    }

    // ////////////////////////////////////////////////////////////////////////////
    // operation schema common key
    // ////////////////////////////////////////////////////////////////////////////
    protected static final String KEY_OUTPUT_KEY_FOLDER_COUNT = "folder_count";

    protected static final String KEY_OUTPUT_KEY_FILE_COUNT = "file_count";

    // ////////////////////////////////////////////////////////////////////////////
    // instance variables
    // ////////////////////////////////////////////////////////////////////////////
    private final String operationName;

    protected GoogleDriveOperationFactory(String operationName) {
        this.operationName = operationName;
    }

    @Override
    public final Operation createOperation(OperationConfiguration configuration, OperationContext context) throws Exception {
        final String resourceName = configuration.getValue(KEY_RESOURCE).toString();
        final GoogleDriveResource resource = (GoogleDriveResource) context.getResource(resourceName);
        if (resource == null) {
            throw new ResourceNotFoundException(resourceName);
        }
        return DependencySolver.createOperation(this, resource, configuration, context);
    }

    @Override
    public final String getOperationName() {
        return operationName;
    }
}
