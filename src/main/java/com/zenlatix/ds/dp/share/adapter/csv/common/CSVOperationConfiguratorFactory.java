package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.constraint.internal.FileSelectionAction;
import com.zenlatix.ds.common.spi.constraint.internal.TableStructureConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.CSVUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * <p>
 * <b>The Class of CSVOperationConfiguratorFactory</b>
 * </p>
 *
 */
public abstract class CSVOperationConfiguratorFactory {

    /**
     * Read only when createDelimiterModeParameter runs, so the setter must be called before that
     * to take effect.
     */
    private boolean delimiterModeRequired = true;

    /**
     * Used both as the key shortcut and as a message argument in the label, so the shown label and
     * the real shortcut always match.
     */
    private String columnNameReloadFromCSVShortcut = "O";

    protected final CSVOperationConfigurationKeys configurationKeys;

    /**
     * The Constructor of CSVOperationConfiguratorFactory.
     *
     * @param context the context
     * @param configurationKeys the configuration keys
     */
    public CSVOperationConfiguratorFactory(OperationContext context, CSVOperationConfigurationKeys configurationKeys) {

        // The context is only checked for null here and is not kept; methods take the context from
        // the configurator they are given.
        Assert.notNull(context, "context");

        Assert.notNull(configurationKeys, "configurationKeys");

        this.configurationKeys = configurationKeys;
    }

    /**
     * The setter of isDelimiterRequired.
     *
     * @param isDelimiterRequired true if you must enter at least one
     *            delimiter, otherwise false.
     */
    public void setDelimiterModeRequired(boolean isDelimiterRequired) {
        this.delimiterModeRequired = isDelimiterRequired;
    }

    /**
     * The setter of columnNameReloadFromCSVShortcut
     *
     * @param columnNameReloadFromCSVShortcut shortcut
     */
    public void setColumnNameReloadFromCSVShortcut(String columnNameReloadFromCSVShortcut) {
        this.columnNameReloadFromCSVShortcut = columnNameReloadFromCSVShortcut;
    }

    /**
     * The method of createPreviewerParameter.
     *
     * @return the ActionParameter of previewer parameter
     * @throws Exception the exception
     */
    public ActionParameter createPreviewerParameter() throws Exception {

        TextPreviewerConstraint constraint = new TextPreviewerConstraint();
        constraint.setLabel(Messages.getString("prop.preview.label"));

        return new ActionParameter(this.configurationKeys.getPreviewerKey(), constraint);
    }

    /**
     * The method of createDelimiterModeParameter for creating delimiter mode
     * parameter.
     *
     * @return the SimpleParameter of delimiter mode parameter
     */
    public SimpleParameter createDelimiterModeParameter() {

        Multi constraint = new Multi();
        constraint.setStyle(1);
        constraint.setLabel(Messages.getString("prop.delimiter.mode.label"));
        constraint.setShortcut("M");
        // Whether a mode must be chosen follows delimiterModeRequired, which defaults to true.
        constraint.setRequired(delimiterModeRequired);
        // Offers three modes: pick from a list, type the character directly, or give byte codes in
        // the charset. List is the initial choice.
        constraint.setItems(new Item[] { CSVDelimiterMode.LIST, CSVDelimiterMode.DIRECT, CSVDelimiterMode.CHARSET });
        constraint.setInitialValue(CSVDelimiterMode.LIST.getValue());

        constraint.setDescription(Messages.getString("prop.delimiter.mode.desc"));

        return new SimpleParameter(this.configurationKeys.getDelimiterModeKey(), constraint);
    }

    /**
     * The method of createDelimiterListParameter.
     *
     * @return the SimpleParameter of delimiter List parameter
     */
    public SimpleParameter createDelimiterListParameter() {

        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("prop.delimiter.label"));
        constraint.setShortcut("E");
        constraint.setRequired(false);
        constraint.setDescription(Messages.getString("prop.delimiter.desc"));
        constraint.setItems(new Item[] { CSVDelimiter.COMMA, CSVDelimiter.TAB, CSVDelimiter.SPACE, CSVDelimiter.SEMICOLON,
                CSVDelimiter.SLASH, CSVDelimiter.VERTICALBAR });
        // Comma is the initial delimiter, yet the field is optional.
        constraint.setInitialValue(CSVDelimiter.COMMA.getValue());

        return new SimpleParameter(this.configurationKeys.getDelimiterCharKey(), constraint);
    }

    /**
     * The method of createDelimiterDirectParameter for creating delimiter
     * Direct parameter
     *
     * @return the SimpleParameter of delimiter Direct parameter
     */
    public SimpleParameter createDelimiterDirectParameter() {

        final Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("prop.delimiter.input.label"));
        constraint.setShortcut("E");
        constraint.setRequired(false);
        constraint.setDescription(Messages.getString("prop.delimiter.input.desc"));

        SimpleParameter parameter = new SimpleParameter(this.configurationKeys.getDelimiterDirectKey(), constraint);
        parameter.setVerifier(new Verifier() {

            public void verify(String value, Configurator configurator) throws Exception {
                // ignore invisible values
                if (constraint.isVisible()) {
                    // Same rule as the charset-code field: a visible field may not be empty, and a
                    // variable skips the character check.
                    if (value == null || value.equals("")) {
                        throw new VerificationException(Messages.getString("msg.no.delimiter.character"));
                    }
                    if (VariableUtil.isVariableIncluded(value)) {
                        return;
                    }

                    // The typed text itself must be one allowed character; no byte decoding is
                    // done in this mode.
                    getDelimiterChar(value);
                }
            }
        });

        return parameter;
    }

    /**
     * The method of createColumnNameReloadFromCSVActionParameter for Creating
     * CSV reload column name parameter.
     *
     * @return ActionParameter for Creating CSV reload column name parameter.
     */
    public ActionParameter createColumnNameReloadFromCSVActionParameter() {

        FileSelectionAction constraint = new FileSelectionAction();

        constraint.setRequired(false);
        constraint.setShortcut(this.columnNameReloadFromCSVShortcut);
        constraint.setLabel(Messages.getString("prop.read.column.name.first.row.label", this.columnNameReloadFromCSVShortcut));

        return new ActionParameter(this.configurationKeys.getColumnNameReloaderKey(), constraint);
    }

    /**
     * The method of createColumnNameReloadFromDBActionParameter.
     *
     * @return ActionParameter for Creating delegateDB reload column name
     *         parameter.
     */
    public ActionParameter createColumnNameReloadFromDBActionParameter() {

        TableStructureConstraint constraint = new TableStructureConstraint();

        constraint.setLabel(Messages.getString("GetCSVDataOperationFactory.label.columnNameReloadFromDB"));
        constraint.setShortcut("T");
        // The table-structure wizard opens on its database page.
        constraint.setWizardStartPageType(TableStructureConstraint.WizardStartPageType.DB);

        return new ActionParameter(this.configurationKeys.getColumnNameReloaderFromDBKey(), constraint);
    }

    /**
     * The method of createColumnNumberReloadActionParameter.
     *
     * @return ActionParameter for Creating file reload column number parameter.
     */
    public ActionParameter createColumnNumberReloadActionParameter() {

        FileSelectionAction constraint = new FileSelectionAction();
        constraint.setRequired(false);
        constraint.setShortcut("G");
        constraint.setLabel(Messages.getString("prop.read.column.count.label"));

        return new ActionParameter(this.configurationKeys.getColumnNumberReloaderKey(), constraint);
    }

    /**
     * The method of createRefreshSchemaActionParameter for Creating refresh
     * schema parameter.
     *
     * @return ActionParameter for Creating refresh schema parameter.
     */
    public ActionParameter createRefreshSchemaActionParameter() {

        ActionConstraint constraint = new ActionConstraint();
        constraint.setLabel(Messages.getString("prop.update.column.list.label"));
        constraint.setShortcut("C");
        constraint.setRequired(false);

        return new ActionParameter(this.configurationKeys.getRefreshSchemaKey(), constraint);
    }

    /**
     * The method of createCharsetParameter.
     *
     * @return the SimpleParameter of charset parameter
     */
    public SimpleParameter createCharsetParameter() {

        CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
        constraint.setLabel(Messages.getString("prop.charset.label"));
        constraint.setRequired(true);
        // "E" is also the shortcut of the delimiter list, direct and charset-code fields.
        constraint.setShortcut("E");
        constraint.setDescription(Messages.getString("prop.charset.desc"));

        return new SimpleParameter(this.configurationKeys.getCharsetKey(), constraint);
    }

    /**
     * The method of createDelimiterCharsetParameter for Creating delimiter
     * Charset parameter.
     *
     * @return SimpleParameter for Creating delimiter Charset parameter.
     */
    public SimpleParameter createDelimiterCharsetParameter() {

        final Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("prop.delimiter.input.label"));
        constraint.setShortcut("E");
        constraint.setRequired(false);
        constraint.setDescription(Messages.getString("prop.delimiter.input.desc"));

        SimpleParameter parameter = new SimpleParameter(this.configurationKeys.getDelimiterCharsetKey(), constraint);
        parameter.setVerifier(new Verifier() {

            public void verify(String value, Configurator configurator) throws Exception {
                // ignore invisible values
                if (constraint.isVisible()) {
                    // Only a visible field is checked, so a delimiter hidden by the current mode
                    // never blocks the configuration.
                    if (value == null || value.equals("")) {
                        throw new VerificationException(Messages.getString("msg.no.delimiter.character"));
                    }
                    // A value with a variable in it is accepted without decoding or checking the
                    // character.
                    if (VariableUtil.isVariableIncluded(value)) {
                        return;
                    }

                    // The delimiter bytes are decoded with the charset stored in the
                    // configuration. If none is set, the charset parameter's initial value is
                    // used, so verification still runs before a charset has been chosen.
                    SimpleParameter charsetParam = (SimpleParameter) configurator.getParameter(configurationKeys.getCharsetKey());
                    String charset = ((OperationConfigurator) configurator).getConfiguration().getValue(
                            configurationKeys.getCharsetKey()).toString(charsetParam.getConstraint().getInitialValue());
                    // Decodes first and then applies the single-char rule. The bytes must
                    // therefore form exactly one allowed character in that charset, not just one
                    // byte.
                    getDelimiterChar(toStringFromInputCharacterCode(value, charset));

                }
            }
        });

        return parameter;
    }

    /**
     * The method of updateConstraints.
     *
     * @param configurator the configurator
     * @throws Exception the exception
     */
    public void updateConstraints(OperationConfigurator configurator) throws Exception {

        // The previewer parameter may be absent and is null-checked below. The refresh-schema
        // parameter is assumed to exist and is dereferenced without a check.
        ActionParameter previewerParam = (ActionParameter) configurator.getParameter(this.configurationKeys.getPreviewerKey());
        ActionParameter refreshSchemaParam = (ActionParameter) configurator.getParameter(this.configurationKeys.getRefreshSchemaKey());

        TextPreviewerConstraint previewerConstraint = null;
        if (previewerParam != null) {
            previewerConstraint = (TextPreviewerConstraint) previewerParam.getConstraint();
        }

        ActionConstraint refreshSchemaConstraint = refreshSchemaParam.getConstraint();

        OperationContext context = configurator.getContext();
        OperationConfiguration conf = configurator.getConfiguration();

        String filePath = conf.getValue(this.configurationKeys.getFilePathKey()).toString();
        String charset = conf.getValue(this.configurationKeys.getCharsetKey()).toString();

        // If the file check throws, both the previewer and the refresh-schema action are
        // disabled.
        try {
            if (CSVCommonUtil.isFile(filePath, context)) {

                if (previewerConstraint != null) {
                    previewerConstraint.setEnabled(true);
                    previewerConstraint.setFilePath(filePath);
                    previewerConstraint.setCurrentCharset(charset);
                }

                // For an existing file, refresh schema is enabled only when the delimiter setting
                // is also valid.
                refreshSchemaConstraint.setEnabled(CSVCommonUtil.isValidDelimiterValue(configurator, conf, this.configurationKeys));

            } else {

                if (previewerConstraint != null) {
                    previewerConstraint.setEnabled(false);
                }
                refreshSchemaConstraint.setEnabled(false);
            }

        } catch (Exception e) {
            context.log().fwarn(Messages.getString("PutCSVDataOperationFactory.warn.preview.filepath", filePath), e);
            if (previewerConstraint != null) {
                previewerConstraint.setEnabled(false);
            }
            refreshSchemaConstraint.setEnabled(false);
        }
    }

    /**
     * The method of createRefreshSchemaActionHandler.
     *
     * @return the ParameterActionHandler for refresh schema
     */
    public ParameterActionHandler createRefreshSchemaActionHandler() {

        return new ParameterActionHandler() {

            @Override
            public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {

                OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;

                SimpleParameter filePathParam = (SimpleParameter) configurator.getParameter(configurationKeys.getFilePathKey());
                // Uses the file path parameter's current value, which may differ from the value
                // stored in the configuration.
                String filePath = filePathParam.getCurrentValue();

                String[][] newValues = getFirstLineColumnNames(operationConfigurator, filePath);

                TableParameter tableParam = (TableParameter) configurator.getParameter(configurationKeys.getColumnsKey());
                tableParam.setNewValues(newValues);

                // Notify the change of parameter for ui updating
                ParameterActionResponse response = new ParameterActionResponse();
                response.setUpdatedParameterKeys(new String[] { configurationKeys.getColumnsKey() });

                return response;
            }
        };
    }

    /**
     * The method of createColumnNameReloadFromCSVActionHandler.
     *
     * @return the Handler for refresh column name
     */
    public ParameterActionHandler createColumnNameReloadFromCSVActionHandler() {

        return new ParameterActionHandler() {

            @Override
            public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {

                OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;

                // The selected file arrives as the action argument, not from the file path
                // parameter.
                String selectedFile = (String) arg;

                TableParameter tableParam = (TableParameter) configurator.getParameter(configurationKeys.getColumnsKey());

                String[][] newValues = getFirstLineColumnNames(operationConfigurator, selectedFile);

                tableParam.setNewValues(newValues);

                // Notify the change of parameter for ui updating
                ParameterActionResponse response = new ParameterActionResponse();
                response.setUpdatedParameterKeys(new String[] { configurationKeys.getColumnsKey() });

                return response;
            }
        };
    }

    /**
     * The method of createColumnNameReloadFromDBActionHandler.
     *
     * @return the ParameterActionHandler for refresh column name from db
     */
    public ParameterActionHandler createColumnNameReloadFromDBActionHandler() {

        return new ParameterActionHandler() {

            public ParameterActionResponse actionPerformed(Object obj, ParameterObject parameter, Configurator configurator) throws Exception {

                MethodInvocationParam param = (MethodInvocationParam) obj;

                final Object[] defaultArgs = param.getParameters();

                ParameterActionResponse response = new ParameterActionResponse();

                // The first invocation argument is a table of rows. Index 1 of each row becomes
                // the single column-name cell of the new row. Every row must have at least two
                // cells.
                final String[][] table = (String[][]) defaultArgs[0];

                String[][] newValues = new String[table.length][1];
                for (int i = 0, length = table.length; i < length; i++) {
                    newValues[i][0] = table[i][1];
                }

                TableParameter tableParam = (TableParameter) configurator.getParameter(configurationKeys.getColumnsKey());
                tableParam.setNewValues(newValues);

                response.setUpdatedParameterKeys(new String[] { configurationKeys.getColumnsKey() });
                // An invocation response with a null payload is returned together with the updated
                // columns key.
                response.setActionResponse(new MethodInvocationResponse(null));

                return response;
            }
        };
    }

    /**
     * The method of createColumnNumberReloader.
     *
     * @return the ParameterActionHandler for refresh column number
     */
    public ParameterActionHandler createColumnNumberReloader() {

        return new ParameterActionHandler() {

            @Override
            public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {

                OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;

                String selectedFile = (String) arg;

                TableParameter tableParam = (TableParameter) configurator.getParameter(configurationKeys.getColumnsKey());

                String[][] newValues = getFirstLineColumnNumbers(operationConfigurator, selectedFile);
                tableParam.setNewValues(newValues);

                // Notify the change of parameter for ui updating
                ParameterActionResponse response = new ParameterActionResponse();
                response.setUpdatedParameterKeys(new String[] { configurationKeys.getColumnsKey() });

                return response;
            }
        };
    }

    /**
     * The method of createPreviewerActionHandler for create Handler of previewer.
     *
     * @return the ParameterActionHandler for previewer
     */
    public ParameterActionHandler createPreviewerActionHandler() {

        return new ParameterActionHandler() {

            @Override
            public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {

                String selectedCharset = (String) arg;

                SimpleParameter charsetParam = (SimpleParameter) configurator.getParameter(configurationKeys.getCharsetKey());
                String currentCharset = charsetParam.getCurrentValue();

                ParameterActionResponse response = new ParameterActionResponse();

                // update charset value and notify parameter updating
                if (selectedCharset != null && !selectedCharset.equals("") && !selectedCharset.equals(currentCharset)) {

                    charsetParam.setNewValue(selectedCharset);
                    response.setUpdatedParameterKeys(new String[] { configurationKeys.getCharsetKey() });
                }

                return response;
            }
        };
    }

    /**
     * The method of createFilePathChangeObserver for create file path change
     * observer.
     *
     * @return the ParameterObserver for filepath changing
     */
    public ParameterObserver createFilePathChangeObserver() {

        return new ParameterObserver() {

            @Override
            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

                // Returns the previewer and refresh-schema keys because updateConstraints may
                // change both of them.
                updateConstraints((OperationConfigurator) configurator);

                return new String[] { configurationKeys.getPreviewerKey(), configurationKeys.getRefreshSchemaKey() };
            }
        };
    }

    /**
     * The method of createCharsetObserver for create charset change observer.
     *
     * @return the ParameterObserver for charset changing
     */
    public ParameterObserver createCharsetObserver() {

        return new ParameterObserver() {

            @Override
            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

                String currentCharset = ((SimpleParameter) parameter).getCurrentValue();
                ActionParameter previewerParam = (ActionParameter) configurator.getParameter(configurationKeys.getPreviewerKey());
                TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam.getConstraint();
                co.setCurrentCharset(currentCharset);

                // The delimiter charset key is listed because that field's verifier decodes its
                // bytes with this charset.
                return new String[] { configurationKeys.getPreviewerKey(), configurationKeys.getDelimiterCharsetKey() };
            }
        };
    }

    /**
     * The method of createDelimiterDirectChangeObserver for create delimiter
     * direct change observer.
     *
     * @return the ParameterObserver for delimiter direct changing.
     */
    public ParameterObserver createDelimiterDirectChangeObserver() {

        return new ParameterObserver() {

            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

                SimpleParameter delimiterDirectParam = (SimpleParameter) parameter;
                Fillin constraint = (Fillin) delimiterDirectParam.getConstraint();
                OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;

                // Action enablement is recalculated only while this field is visible. When it is
                // hidden, the delimiter mode observer handles it.
                if (constraint.isVisible()) {
                    CSVCommonUtil.updateActionParameterEnabled(operationConfigurator, configurationKeys, delimiterDirectParam);
                }

                return new String[] { configurationKeys.getRefreshSchemaKey(), configurationKeys.getColumnNameReloaderKey(),
                        configurationKeys.getColumnNumberReloaderKey() };
            }
        };
    }

    /**
     * The method of createDelimiterModeObserver for create delimiter mode
     * change observer.
     *
     * @return the ParameterObserver for delimiter mode changing
     */
    public ParameterObserver createDelimiterModeObserver() {

        return new ParameterObserver() {

            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

                OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
                // Field visibility is updated before the mode check so that only the input for the
                // chosen mode is shown.
                CSVCommonUtil.updateDelimiterInputFieldVisibility(operationConfigurator, configurationKeys);

                String delimiterModeKey = operationConfigurator.getConfiguration().getValue(configurationKeys.getDelimiterModeKey()).toString();
                // In list mode no input field observer fires, so the column refresh actions are
                // re-enabled here.
                if (CSVDelimiterMode.isList(delimiterModeKey)) {
                    CSVCommonUtil.updateColumnsRefreshActionsEnabled(operationConfigurator, configurationKeys);
                }

                return new String[] { configurationKeys.getDelimiterCharKey(), configurationKeys.getDelimiterDirectKey(),
                        configurationKeys.getDelimiterCharsetKey() };
            }
        };
    }

    /**
     * The method of createDelimiterCharsetChangeObserver for create delimiter
     * charset change observer.
     *
     * @return the ParameterObserver for delimiter charset changing
     */
    public ParameterObserver createDelimiterCharsetChangeObserver() {

        return new ParameterObserver() {

            public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

                SimpleParameter delimiterCharsetParam = (SimpleParameter) parameter;
                Fillin constraint = (Fillin) delimiterCharsetParam.getConstraint();
                OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;

                // Same rule as the direct-input observer: only a visible field affects action
                // enablement.
                if (constraint.isVisible()) {
                    CSVCommonUtil.updateActionParameterEnabled(operationConfigurator, configurationKeys, delimiterCharsetParam);
                }

                return new String[] { configurationKeys.getRefreshSchemaKey(), configurationKeys.getColumnNameReloaderKey(),
                        configurationKeys.getColumnNumberReloaderKey() };
            }
        };
    }

    /**
     * The method of initVisibleActionParam for Initializing enabled of actions.
     *
     * @param configurator the configurator
     * @throws Exception the exception
     */
    public void initVisibleActionParam(OperationConfigurator configurator) throws Exception {
        // Visibility is set before enablement, in the same order the delimiter mode observer uses.
        CSVCommonUtil.updateDelimiterInputFieldVisibility(configurator, this.configurationKeys);
        CSVCommonUtil.updateActionParameterEnabled(configurator, this.configurationKeys);
    }

    /**
     * The method of getCharset for Creating Charset Parameter.
     *
     * @param configurator the configurator
     * @return String the String that Filled in Charset Parameters
     */
    private String getCharset(OperationConfigurator configurator) {

        SimpleParameter charsetParam = (SimpleParameter) configurator.getParameter(configurationKeys.getCharsetKey());
        String charset = charsetParam.getCurrentValue();
        // A null or empty charset falls back to CharsetUtil's default name. The parser and
        // delimiter decoding therefore always get a name.
        if (charset == null || charset.equals("")) {
            charset = CharsetUtil.getDefaultCharsetName();
        }
        return charset;
    }

    /**
     * The method of createCSVParser for Creating CSV parser.
     *
     * @param configurator the configurator
     * @param in the in
     * @return CSVParser the CSVParser Object for CSV parser
     * @throws InvalidPropertyConfigurationException the invalid property
     *             configuration exception
     * @throws UnsupportedEncodingException the unsupported encoding exception
     * @throws Exception the exception
     */
    protected CSVParser createCSVParser(OperationConfigurator configurator, InputStream in)
            throws InvalidPropertyConfigurationException, UnsupportedEncodingException, Exception {

        // getCharset is called twice, so the reader and the delimiter lookup use the same charset
        // value.
        return new CSVParser(in, getCharset(configurator), CSVCommonUtil.getDelimiter(configurator.getConfiguration(), this.configurationKeys,
                getCharset(configurator)));
    }

    /**
     * The method of getFormatColumnNames for Getting column names in format.
     *
     * @param conf the conf
     * @return the String[] of column names in the format
     */
    public String[] getFormatColumnNames(OperationConfiguration conf) {

        int columnCount = conf.getTable(this.configurationKeys.getColumnsKey()).getRowCount();
        String[] columnNames = new String[columnCount];

        // Each name is taken from column 0 of a row in the columns table. The array length equals
        // the table's row count, so it is empty for an empty table.
        for (int i = 0, length = columnNames.length; i < length; i++) {
            columnNames[i] = conf.getTable(this.configurationKeys.getColumnsKey()).getValue(i, 0).toString();
        }

        return columnNames;
    }

    /**
     * Turns a comma-separated list of byte codes into text in the given charset. Each code goes
     * through Integer.decode, so decimal, hex ("0x2C" or "#2C") and octal (leading 0) are all
     * accepted.
     */
    private String toStringFromInputCharacterCode(String inputCharacterCode, String encode) throws InvalidPropertyConfigurationException {
        if (inputCharacterCode == null || inputCharacterCode.equals("")) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.no.delimiter.character"));
        }
        try {
            // String.split drops trailing empty strings, so "44," gives one code. An empty middle
            // entry, as in "44,,45", reaches Integer.decode as "" and fails with
            // NumberFormatException.
            String[] byteString = inputCharacterCode.split(",");

            byte[] code = new byte[byteString.length];

            for (int i = 0; i < code.length; i++) {
                // byteValue keeps only the low 8 bits, so out-of-range codes wrap instead of
                // failing. For example, "300" becomes 300 - 256 = 44, the same byte as "44" or
                // "0x2C".
                code[i] = Integer.decode(byteString[i]).byteValue();
            }

            // An unknown charset name throws UnsupportedEncodingException here. It is reported
            // with the same invalid-delimiter message as a bad number.
            return new String(code, encode);

        } catch (NumberFormatException e) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.delimiter.character"));
        } catch (UnsupportedEncodingException e) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.delimiter.character"));
        }
    }

    /**
     * The delimiter must be exactly one char, so an empty string, several characters or a
     * surrogate pair are all rejected. The verifiers call this only for the exception; the
     * returned char is not used there.
     */
    private char getDelimiterChar(String delimiterString) throws InvalidPropertyConfigurationException {
        if (delimiterString.length() != 1) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.delimiter.character"));
        }

        char delimiterChar = delimiterString.charAt(0);
        // Any char listed in CSVUtil.INVALID_DELIMITER_CHARACTERS is refused, even though it has
        // length 1.
        for (char invalidChar : CSVUtil.INVALID_DELIMITER_CHARACTERS) {
            if (invalidChar == delimiterChar) {
                throw new InvalidPropertyConfigurationException(Messages.getString("msg.invalid.delimiter.character"));
            }
        }

        return delimiterChar;
    }

    /**
     * The method of getFirstLineColumnNames.
     *
     * @param operationConfigurator the operation configurator
     * @param filePath the file path
     * @return String[][] the String [][] object of first line column names
     * @throws Exception the exception
     */
    protected abstract String[][] getFirstLineColumnNames(OperationConfigurator operationConfigurator, String filePath) throws Exception;

    /**
     * The method of getFirstLineColumnNumbers.
     *
     * @param operationConfigurator the operation configurator
     * @param selectedFile the selected file
     * @return String[][] the String [][] object of first line column numbers
     * @throws Exception the exception
     */
    protected abstract String[][] getFirstLineColumnNumbers(OperationConfigurator operationConfigurator, String selectedFile) throws Exception;
}
