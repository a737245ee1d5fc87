/*
 * Builds the settings screen and the runtime operation that writes data to an XML, HTML or XHTML
 * file. createOperationConfigurator registers grouped parameters. It computes each constraint's
 * enabled, visible and required state from the saved configuration, then attaches observers that
 * recompute those states when the file path, charset, output type, DTD checkbox or DTD choice
 * changes. Each observer returns the keys of the parameters whose constraints it touched.
 * createOperation reads the same keys back, works out whether a DTD is used, and passes
 * everything, along with the shared DTDManager, to PutXmlDataOperation. File path and charset also
 * drive a text previewer through setupPreviewerConstraint.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.share.adapter.text.common.properties.OverwriteMode;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;

public class PutXmlDataOperationFactory extends PutDataOperationFactory {
    /**
     * Group keys. Grouped parameters pass these as the first argument of addSimpleParameter, so a
     * group must exist under the same key.
     */
    private static final String KEY_WRITE_CONFIG_GROUP = "WRITE_CONFIG_GROUP";

    private static final String KEY_OUTPUT_TYPE_GROUP = "OUTPUT_TYPE_GROUP";

    /**
     * Parameter keys. The same strings look up values in createOperation and parameters in the
     * observers, so a rename must be made in every place at once.
     */
    private static final String KEY_FILE_PATH = "FILE_PATH";

    private static final String KEY_PREVIEWER = "PREVIEWER";

    private static final String KEY_CHARSET = "CHARSET";

    private static final String KEY_OUTPUT_TYPE = "OUTPUT_TYPE";

    private static final String KEY_OVER_WRITE_MODE = "OVER_WRITE_MODE";

    private static final String KEY_INDENT = "INDENT";

    private static final String KEY_DTD_ENABLED = "DTD_ENABLED";

    private static final String KEY_DTD_OVERWRITE = "DTD_OVERWRITE";

    private static final String KEY_DTD = "DTD";

    private static final String KEY_PUBLIC_ID = "PUBLIC_ID";

    private static final String KEY_SYSTEM_ID = "SYSTEM_ID";

    /**
     * The three output type values. The output type Multi offers them, and every branch on the
     * stored OUTPUT_TYPE string compares against them.
     */
    private static final String OUTPUT_TYPE_HTML = "HTML";

    private static final String OUTPUT_TYPE_XHTML = "XHTML";

    private static final String OUTPUT_TYPE_XML = "XML";

    /**
     * A single DTDManager per factory instance. createDTDParameter and OutputTypeObserver read
     * display strings from it, and createOperation hands it to every operation it builds.
     */
    private final DTDManager dtdManager = new DTDManager(new DTDProperties());

    /**
     * Keeps everything from the superclass metadata except the label and the base name.
     */
    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = super.getOperationMetaData(context);
        meta.setLabel(Messages.getString("PutXmlDataOperationFactory.8"));
        meta.setBaseName("xml_write");
        return meta;
    }

    /**
     * Adds the groups first, then the parameters. File path and previewer go in without a group.
     * The DTD-related parameters are built from conf so their first state matches the saved
     * values; the observers registered below keep them consistent after edits.
     */
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, final OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        configurator.addGroup(new ParameterGroup(KEY_WRITE_CONFIG_GROUP, Messages.getString("PutXmlDataOperationFactory.10")));//$NON-NLS-1$
        configurator.addGroup(new ParameterGroup(KEY_OUTPUT_TYPE_GROUP, Messages.getString("PutXmlDataOperationFactory.7")));//$NON-NLS-1$

        configurator.addSimpleParameter(createFilePathParameter(context));
        configurator.addActionParameter(createPreviewerParameter(conf, context));
        configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createCharsetParameter());
        configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createOverWriteModeParameter());
        configurator.addSimpleParameter(KEY_WRITE_CONFIG_GROUP, createIndentParameter());
        configurator.addSimpleParameter(KEY_OUTPUT_TYPE_GROUP, createOutputTypeParameter());

        configurator.addSimpleParameter(KEY_OUTPUT_TYPE_GROUP, createDTDEnabledCheckParameter(conf));
        configurator.addSimpleParameter(KEY_OUTPUT_TYPE_GROUP, createDTDParameter(conf));

        configurator.addSimpleParameter(KEY_OUTPUT_TYPE_GROUP, createPublicIdentifier(conf));
        configurator.addSimpleParameter(KEY_OUTPUT_TYPE_GROUP, createSystemIdentifier(conf));
        configurator.addSimpleParameter(KEY_OUTPUT_TYPE_GROUP, createDTDOverWriteParameter(conf));

        // Delegates to SupportsTXConstraint to add its own parameter to this configurator.
        SupportsTXConstraint.addSupportsTXParameter(configurator);

        // Each observer is keyed by the parameter it listens to. The previewer is an
        // ActionParameter, so it gets an action handler instead of an observer.
        configurator.setObserver(KEY_FILE_PATH, new FilePathChangeObserver());
        configurator.setActionHandler(KEY_PREVIEWER, new PreviewerActionHandler());
        configurator.setObserver(KEY_CHARSET, new CharsetObserver());
        configurator.setObserver(KEY_OUTPUT_TYPE, new OutputTypeObserver());

        configurator.setObserver(KEY_DTD_ENABLED, new DTDEnabledObserver());
        configurator.setObserver(KEY_DTD, new DTDObserver());

        return configurator;
    }

    /**
     * Takes the input and output definitions from PutXmlDataOperation's static getters, then lets
     * IOConstraint add its error constraint to the same OperationIO.
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        io.addInput(PutXmlDataOperation.getInput());
        io.addOutput(PutXmlDataOperation.getOutput());

        IOConstraint.addErrorConstraint(io);

        return io;
    }

    /**
     * Resolves the connection and reads every setting by key. It settles the DTD flag from the
     * output type, then configures a new PutXmlDataOperation; the XML-only settings are applied
     * only when the output type is XML.
     */
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        FileConnection con = FileAdapterUtil.getConnection(conf.getValue(KEY_FILE_PATH).toString(), context, conf);//$NON-NLS-1$
        String encode = conf.getValue(KEY_CHARSET).toString();
        String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString();
        String dtd = conf.getValue(KEY_DTD).toString();
        boolean overWriteMode = conf.getValue(KEY_OVER_WRITE_MODE).toBoolean();
        boolean indent = conf.getValue(KEY_INDENT).toBoolean();

        // Keeps the raw Value so that isNull can tell an unset checkbox apart from one saved as
        // unchecked.
        Configuration.Value dtdEnableValue = conf.getValue(KEY_DTD_ENABLED);
        boolean dtdEnabled = dtdEnableValue.toBoolean();

        // No DTD_ENABLED value stored: derive it from the output type and DTD selection
        if (dtdEnableValue.isNull()) {
            // Only runs when nothing is stored. For XML output the flag stays as toBoolean
            // returned it.
            if (OUTPUT_TYPE_HTML.equals(outputType)) {
                if (Messages.getString("DTDManager.10").equals(dtd)) {
                    dtdEnabled = false;
                } else {
                    dtdEnabled = true;
                }
            } else if (OUTPUT_TYPE_XHTML.equals(outputType)) {
                dtdEnabled = true;
            }
        }

        // Output type overrides the flag even when a value is stored. HTML with a DTD equal to the
        // DTDManager.10 message forces false, and XHTML forces true. Example: HTML with the
        // checkbox saved as true and that message string as DTD gives false. XHTML with the
        // checkbox saved as false gives true.
        if (OUTPUT_TYPE_HTML.equals(outputType)) {

            if (Messages.getString("DTDManager.10").equals(dtd)) {
                dtdEnabled = false;
            }
        } else if (OUTPUT_TYPE_XHTML.equals(outputType)) {
            dtdEnabled = true;
        }
        // Unlike the reads above, this one passes a default, so an unset overwrite flag becomes
        // false.
        boolean dtdOverWrite = conf.getValue(KEY_DTD_OVERWRITE).toBoolean(false);
        String publicID = conf.getValue(KEY_PUBLIC_ID).toString();
        String systemID = conf.getValue(KEY_SYSTEM_ID).toString();

        PutXmlDataOperation op = new PutXmlDataOperation(con, context);
        op.setCharset(encode);
        op.setOutputType(outputType);
        op.setDTD(dtd);
        op.setOverWriteMode(overWriteMode);
        op.setIndent(indent);

        // The factory-wide DTDManager, so every operation from this factory shares one instance.
        op.setDTDManager(dtdManager);
        op.setDTDEnabled(dtdEnabled);

        // Overwrite flag and identifiers reach the operation only for XML. HTML and XHTML
        // operations leave those setters uncalled.
        if (OUTPUT_TYPE_XML.equals(outputType)) {
            op.setDTDOverWrite(dtdOverWrite);
            op.setPublicID(publicID);
            op.setSystemID(systemID);
        }
        return op;
    }

    /**
     * Required file input. The chooser is filtered to the xml extension, and the verifier below
     * checks the chosen path.
     */
    private SimpleParameter createFilePathParameter(final OperationContext context) {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setRequired(true);
        constraint.setLabel(Res.getString(LocalKeys.FILE_PATH_CONSTRAINT_LABEL));
        constraint.setShortcut(Res.getString(LocalKeys.FILE_PATH_CONSTRAINT_SHORTCUT));
        constraint.setDescription(Res.getString(LocalKeys.FILE_PATH_CONSTRAINT_DESCRIPTION));
        constraint.setFileExtensions(new String[]{"xml"});
        constraint.setFileDescription(Res.getString(LocalKeys.FILE_PATH_CONSTRAINT_FILE_DESCRIPTION));

        SimpleParameter parameter = new SimpleParameter(KEY_FILE_PATH, constraint);

        // Checks run in order. An empty value is rejected. A value containing a variable, as
        // judged by VariableUtil, skips all file checks. A path that does not exist yet is
        // accepted, since the write may create it. An existing directory, or an existing file that
        // cannot be written, is rejected.
        parameter.setVerifier(new Verifier() {
            public void verify(String value, Configurator configurator) throws Exception {
                if (value == null || value.equals(""))
                    throw new InvalidPropertyConfigurationException(Messages.getString("PutXmlDataOperationFactory.13"));
                if (VariableUtil.isVariableIncluded(value))
                    return;

                // File checks go through the FileManager proxy from the context rather than
                // touching the file system directly.
                FileManager fileManager = context.getProxy(FileManager.class);
                if (!fileManager.exists(value))
                    return;
                if (fileManager.isDirectory(value))
                    throw new InvalidPropertyConfigurationException(Messages.getString("PutXmlDataOperationFactory.14"));
                if (!fileManager.canWrite(value))
                    throw new InvalidPropertyConfigurationException(Messages.getString("PutXmlDataOperationFactory.15"));
            }
        });

        return parameter;
    }

    /**
     * Starts the previewer from the saved file path and charset. FilePathChangeObserver and
     * CharsetObserver update the same constraint later.
     */
    private ActionParameter createPreviewerParameter(OperationConfiguration conf, OperationContext context) throws Exception {
        TextPreviewerConstraint constraint = new TextPreviewerConstraint();
        constraint.setLabel(Messages.getString("PutXmlDataOperationFactory.16"));

        String filePath = conf.getValue(KEY_FILE_PATH).toString();
        String charset = conf.getValue(KEY_CHARSET).toString();
        setupPreviewerConstraint(context, constraint, charset, filePath);

        return new ActionParameter(KEY_PREVIEWER, constraint);
    }

    /**
     * Required charset choice. CharsetObserver forwards its changes to the previewer, and
     * PreviewerActionHandler can write back into it.
     */
    private SimpleParameter createCharsetParameter() {
        CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
        constraint.setLabel(Res.getString(LocalKeys.FILE_ENCODE_CONSTRAINT_LABEL));
        constraint.setShortcut(Res.getString(LocalKeys.FILE_ENCODE_CONSTRAINT_SHORTCUT));
        constraint.setDescription(Res.getString(LocalKeys.FILE_ENCODE_CONSTRAINT_DESCRIPTION));
        constraint.setRequired(true);
        return new SimpleParameter(KEY_CHARSET, constraint);
    }

    private static final String OUTPUT_TYPE_LABEL = "PutXmlDataOperationFactory.OUTPUT_TYPE_LABEL";
    private static final String OUTPUT_TYPE_DESC = "PutXmlDataOperationFactory.OUTPUT_TYPE_DESC";

    /**
     * Offers XML, HTML and XHTML in that order. The stored string is later compared with the
     * OUTPUT_TYPE constants.
     */
    private SimpleParameter createOutputTypeParameter() {
        String[] items = new String[]{OUTPUT_TYPE_XML, OUTPUT_TYPE_HTML, OUTPUT_TYPE_XHTML};
        Multi constraint = new Multi(items);
        constraint.setShortcut("T");
        constraint.setStyle(0);
        constraint.setLabel(Messages.getString(OUTPUT_TYPE_LABEL));
        constraint.setDescription(Messages.getString(OUTPUT_TYPE_DESC));
        constraint.setRequired(true);
        return new SimpleParameter(KEY_OUTPUT_TYPE, constraint);
    }

    /**
     * Sets the checkbox's first state with the same rules createOperation uses. HTML leaves it
     * editable and checks it unless the saved DTD equals the DTDManager.10 message. XHTML checks
     * it and locks it. XML or an unset type leaves it editable, and this method does not call
     * setChecked for them.
     */
    private SimpleParameter createDTDEnabledCheckParameter(OperationConfiguration conf) {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("PutXmlDataOperationFactory.SPECIFIED_DTD_LABEL"));
        constraint.setDescription(Messages.getString("PutXmlDataOperationFactory.SPECIFIED_DTD_DESC"));
        constraint.setShortcut("E");
        constraint.setRequired(false);
        String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString();
        if (OUTPUT_TYPE_HTML.equals(outputType)) {
            constraint.setEnabled(true);
            String dtd = conf.getValue(KEY_DTD).toString();
            if (!Messages.getString("DTDManager.10").equals(dtd)) {
                constraint.setChecked(true);
            }
        } else if (OUTPUT_TYPE_XHTML.equals(outputType)) {
            constraint.setChecked(true);
            constraint.setEnabled(false);
        } else {
            constraint.setEnabled(true);
        }
        return new SimpleParameter(KEY_DTD_ENABLED, constraint);
    }

    /**
     * Shown and enabled only when the output type is XML and the DTD checkbox was saved as
     * checked. An unset output type counts as XML and an unset checkbox as unchecked. Example:
     * type XML with the checkbox unset gives a hidden field.
     */
    private SimpleParameter createDTDOverWriteParameter(OperationConfiguration conf) {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("PutXmlDataOperationFactory.OVERWRITE_DTD_LABEL"));
        constraint.setDescription(Messages.getString("PutXmlDataOperationFactory.OVERWRITE_DTD_DESC"));
        constraint.setShortcut("O");
        constraint.setRequired(false);
        String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString(OUTPUT_TYPE_XML);
        boolean dtdEnabled = conf.getValue(KEY_DTD_ENABLED).toBoolean(false);
        boolean outputTypeXml = OUTPUT_TYPE_XML.equals(outputType);

        constraint.setEnabled(outputTypeXml && dtdEnabled);
        constraint.setVisible(outputTypeXml && dtdEnabled);

        return new SimpleParameter(KEY_DTD_OVERWRITE, constraint);
    }

    /**
     * Follows the same show and enable rule as the overwrite checkbox, but is never required.
     */
    private SimpleParameter createPublicIdentifier(OperationConfiguration conf) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("PutXmlDataOperationFactory.PUBLIC_IDENTIFIER_LABEL"));
        constraint.setDescription(Messages.getString("PutXmlDataOperationFactory.PUBLIC_IDENTIFIER_DESC"));
        constraint.setShortcut("P");
        constraint.setRequired(false);
        String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString(OUTPUT_TYPE_XML);
        boolean dtdEnabled = conf.getValue(KEY_DTD_ENABLED).toBoolean(false);
        boolean outputTypeXml = OUTPUT_TYPE_XML.equals(outputType);

        constraint.setEnabled(outputTypeXml && dtdEnabled);
        constraint.setVisible(outputTypeXml && dtdEnabled);
        return new SimpleParameter(KEY_PUBLIC_ID, constraint);
    }

    /**
     * Follows the same show and enable rule, and is also marked required exactly when it is shown.
     * OutputTypeObserver and DTDEnabledObserver keep the required flag in step with visibility.
     */
    private SimpleParameter createSystemIdentifier(OperationConfiguration conf) {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("PutXmlDataOperationFactory.SYSTEM_IDENTIFIER_LABEL"));
        constraint.setDescription(Messages.getString("PutXmlDataOperationFactory.SYSTEM_IDENTIFIER_DESC"));
        constraint.setShortcut("S");
        String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString(OUTPUT_TYPE_XML);
        boolean dtdEnabled = conf.getValue(KEY_DTD_ENABLED).toBoolean(false);
        boolean outputTypeXml = OUTPUT_TYPE_XML.equals(outputType);

        constraint.setEnabled(outputTypeXml && dtdEnabled);
        constraint.setVisible(outputTypeXml && dtdEnabled);
        constraint.setRequired(outputTypeXml && dtdEnabled);
        return new SimpleParameter(KEY_SYSTEM_ID, constraint);
    }

    /**
     * DTD choice list. An empty or XML output type hides and disables it without setting items.
     * HTML lists the HTML display strings. XHTML lists the XHTML ones and always shows them.
     */
    private SimpleParameter createDTDParameter(OperationConfiguration conf) {
        Multi constraint = new Multi();
        constraint.setLabel(Messages.getString("PutXmlDataOperationFactory.DTD_LABEL"));
        constraint.setDescription(Messages.getString("PutXmlDataOperationFactory.DTD_DESC"));
        constraint.setShortcut("D");

        String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString();
        if (outputType.equals("") || OUTPUT_TYPE_XML.equals(outputType)) {
            constraint.setVisible(false);
            constraint.setEnabled(false);
        } else {
            String[] dtd = null;
            if (OUTPUT_TYPE_HTML.equals(outputType)) {
                dtd = dtdManager.getHTMLDisplayStrings();
                Configuration.Value dtdEnableValue = conf.getValue(KEY_DTD_ENABLED);
                // With no saved checkbox value, the HTML list is shown only when the saved DTD is
                // non-null and differs from the DTDManager.10 message, the same test
                // createOperation uses. Otherwise the saved checkbox decides.
                if (dtdEnableValue.isNull()) {
                    String htmlDTD = conf.getValue(KEY_DTD).toString();
                    if (htmlDTD != null && !Messages.getString("DTDManager.10").equals(htmlDTD)) {
                        constraint.setEnabled(true);
                        constraint.setVisible(true);
                    } else {
                        constraint.setEnabled(false);
                        constraint.setVisible(false);
                    }
                } else {
                    boolean dtdEnabled = dtdEnableValue.toBoolean();
                    constraint.setEnabled(dtdEnabled);
                    constraint.setVisible(dtdEnabled);
                }
            } else if (OUTPUT_TYPE_XHTML.equals(outputType)) {
                dtd = dtdManager.getXHTMLDisplayStrings();
                constraint.setEnabled(true);
                constraint.setVisible(true);
            }
            // Wraps each display string in an Item, keeping the order DTDManager returns.
            Item[] items = new Item[dtd.length];
            for (int i = 0, length = dtd.length; length > i; i++) {
                items[i] = new Item(dtd[i]);
            }
            constraint.setItems(items);
        }
        return new SimpleParameter(KEY_DTD, constraint);
    }

    /**
     * Overwrite mode is a ready-made OverwriteMode constraint. Only its label is supplied here,
     * and createOperation reads the value as a boolean.
     */
    private SimpleParameter createOverWriteModeParameter() {
        OverwriteMode overWriteMode = new OverwriteMode(Messages.getString("PutXmlDataOperationFactory.OVERWRITE_LABEL"));
        return new SimpleParameter(KEY_OVER_WRITE_MODE, overWriteMode);
    }

    /**
     * Indent checkbox, optional, starting checked through the initial value "true".
     * createOperation reads it with toBoolean.
     */
    private SimpleParameter createIndentParameter() {
        CheckBox  indent = new CheckBox();
        indent.setLabel(Messages.getString("PutXmlDataOperationFactory.INDENT_LABEL"));
        indent.setRequired(false);
        indent.setInitialValue("true");
        indent.setShortcut("D");
        indent.setDescription(Messages.getString("PutXmlDataOperationFactory.INDENT_DESC"));
        return new SimpleParameter(KEY_INDENT, indent);
    }

    /**
     * Rebuilds the previewer for the new path. It uses the current charset, or the default charset
     * name from CharsetUtil when no charset parameter exists, and reports the previewer key so the
     * editor refreshes it.
     */
    private class FilePathChangeObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            // With a null parameter or configurator it reports nothing changed by returning null
            // rather than an empty array.
            if (parameter == null || configurator == null) return null;

            SimpleParameter filePathParam = (SimpleParameter) parameter;
            String filePath = filePathParam.getCurrentValue();

            ActionParameter previewerParam = (ActionParameter) configurator.getParameter(KEY_PREVIEWER);
            TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam.getConstraint();

            OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
            OperationContext context = operationConfigurator.getContext();
            SimpleParameter charsetParam = (SimpleParameter) configurator.getParameter(KEY_CHARSET);
            String charset = CharsetUtil.getDefaultCharsetName();
            if (charsetParam != null) charset = charsetParam.getCurrentValue();

            setupPreviewerConstraint(context, co, charset, filePath);
            return new String[]{KEY_PREVIEWER};
        }
    }

    /**
     * Only copies the new charset into the previewer constraint. Unlike FilePathChangeObserver it
     * does not recheck whether the file exists.
     */
    private class CharsetObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            String currentCharset = ((SimpleParameter) parameter).getCurrentValue();
            ActionParameter previewerParam = (ActionParameter) configurator.getParameter(KEY_PREVIEWER);
            TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam.getConstraint();
            co.setCurrentCharset(currentCharset);
            return new String[]{KEY_PREVIEWER};
        }
    }

    /**
     * The action argument is the charset picked inside the previewer. It is copied into the
     * charset parameter, and KEY_CHARSET is reported as updated, only when it is non-null,
     * non-empty and different from the current value. Otherwise the response carries no updated
     * keys.
     */
    private class PreviewerActionHandler implements ParameterActionHandler {
        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) throws Exception {
            String selectedCharset = (String) arg;
            SimpleParameter charsetParam = (SimpleParameter) configurator.getParameter(KEY_CHARSET);
            String currentCharset = charsetParam.getCurrentValue();

            ParameterActionResponse response = new ParameterActionResponse();
            if (selectedCharset != null && !selectedCharset.equals("") && !selectedCharset.equals(currentCharset)) {
                charsetParam.setNewValue(selectedCharset);
                response.setUpdatedParameterKeys(new String[]{KEY_CHARSET});
            }

            return response;
        }
    }

    /**
     * Resets every DTD-related field when the output type changes. XML or an empty type hides the
     * DTD list and ties the overwrite and identifier fields to the checkbox. HTML and XHTML reload
     * the DTD items and hide the XML-only fields. All five DTD-related keys are always returned so
     * the editor refreshes them.
     */
    private class OutputTypeObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter outputTypeParam = (SimpleParameter) parameter;
            SimpleParameter dtdParam = (SimpleParameter) configurator.getParameter(KEY_DTD);
            SimpleParameter dtdEnabledParam = (SimpleParameter) configurator.getParameter(KEY_DTD_ENABLED);
            SimpleParameter dtdOverWriteParam = (SimpleParameter) configurator.getParameter(KEY_DTD_OVERWRITE);
            SimpleParameter publicIdParam = (SimpleParameter) configurator.getParameter(KEY_PUBLIC_ID);
            SimpleParameter systemIdParam = (SimpleParameter) configurator.getParameter(KEY_SYSTEM_ID);

            CheckBox dtdEnabledConstraint = (CheckBox) dtdEnabledParam.getConstraint();
            String dtdEnabledString = dtdEnabledParam.getCurrentValue();
            // Only the exact string "true" counts as checked. A null or any other value is treated
            // as unchecked.
            boolean dtdEnabled = Boolean.TRUE.toString().equals(dtdEnabledString);

            String strParam = outputTypeParam.getCurrentValue();

            // An empty type gets the same treatment as XML, matching createDTDParameter, which
            // also hides the list for an empty type.
            if ("".equals(strParam) ||  OUTPUT_TYPE_XML.equals(strParam)) {
                dtdParam.getConstraint().setEnabled(false);
                dtdParam.getConstraint().setVisible(false);
                dtdEnabledConstraint.setEnabled(true);

                // In the XML branch, the identifier and overwrite fields are shown and enabled
                // only while the DTD checkbox is checked. The system identifier is required
                // only while it is enabled.
                dtdOverWriteParam.getConstraint().setVisible(dtdEnabled);
                publicIdParam.getConstraint().setVisible(dtdEnabled);
                systemIdParam.getConstraint().setVisible(dtdEnabled);

                dtdOverWriteParam.getConstraint().setEnabled(dtdEnabled);
                publicIdParam.getConstraint().setEnabled(dtdEnabled);
                systemIdParam.getConstraint().setEnabled(dtdEnabled);
                systemIdParam.getConstraint().setRequired(dtdEnabled);
            } else {
                String[] dtd = null;
                if (OUTPUT_TYPE_HTML.equals(strParam)) {
                    dtd = dtdManager.getHTMLDisplayStrings();
                    dtdEnabledConstraint.setEnabled(true);
                    // For HTML the DTD list follows the checkbox, which stays editable.
                    dtdParam.getConstraint().setEnabled(dtdEnabled);
                    dtdParam.getConstraint().setVisible(dtdEnabled);
                } else if (OUTPUT_TYPE_XHTML.equals(strParam)) {
                    dtd = dtdManager.getXHTMLDisplayStrings();
                    // XHTML sets the checkbox to true and locks it, in line with createOperation,
                    // which always enables the DTD for XHTML.
                    dtdEnabledParam.setNewValue(Boolean.TRUE.toString());
                    dtdEnabledConstraint.setEnabled(false);
                    dtdParam.getConstraint().setEnabled(true);
                    dtdParam.getConstraint().setVisible(true);
                }

                // The items are rebuilt on each switch, so the list matches the new output type
                // instead of keeping the previous type's strings.
                Item[] items = new Item[dtd.length];
                for (int i = 0, length = dtd.length; length > i; i++) {
                    items[i] = new Item(dtd[i]);
                }
                dtdParam.getConstraint().setItems(items);

                // Hides the XML-only fields and clears the system identifier's required flag, so a
                // requirement set while in XML mode does not carry over to HTML or XHTML.
                dtdOverWriteParam.getConstraint().setEnabled(false);
                publicIdParam.getConstraint().setEnabled(false);
                systemIdParam.getConstraint().setEnabled(false);

                dtdOverWriteParam.getConstraint().setVisible(false);
                publicIdParam.getConstraint().setVisible(false);
                systemIdParam.getConstraint().setVisible(false);

                systemIdParam.getConstraint().setRequired(false);
            }

            return new String[]{KEY_DTD, KEY_DTD_ENABLED, KEY_DTD_OVERWRITE, KEY_PUBLIC_ID, KEY_SYSTEM_ID};
        }
    }

    /**
     * Toggles only what depends on the checkbox for the current output type. For XML that is the
     * overwrite checkbox and both identifiers. For HTML it is the DTD list. XHTML or any other
     * type changes nothing and returns an empty key array.
     */
    private static class DTDEnabledObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter dtdEnabledParam = (SimpleParameter) parameter;
            String currentValue = dtdEnabledParam.getCurrentValue();

            SimpleParameter outputParam = (SimpleParameter) configurator.getParameter(KEY_OUTPUT_TYPE);
            String outputType = outputParam.getCurrentValue();

            String[] returnKeys = null;
            if (Boolean.TRUE.toString().equals(currentValue)) {
                if (OUTPUT_TYPE_XML.equals(outputType)) {
                    SimpleParameter overWriteParam = (SimpleParameter) configurator.getParameter(KEY_DTD_OVERWRITE);
                    SimpleParameter publicIdParam = (SimpleParameter) configurator.getParameter(KEY_PUBLIC_ID);
                    SimpleParameter systemIdParam = (SimpleParameter) configurator.getParameter(KEY_SYSTEM_ID);

                    publicIdParam.getConstraint().setEnabled(true);
                    systemIdParam.getConstraint().setEnabled(true);
                    overWriteParam.getConstraint().setEnabled(true);

                    publicIdParam.getConstraint().setVisible(true);
                    systemIdParam.getConstraint().setVisible(true);
                    overWriteParam.getConstraint().setVisible(true);

                    // The system identifier is required only while the checkbox is checked under
                    // XML; the unchecked branch below clears it again.
                    systemIdParam.getConstraint().setRequired(true);

                    returnKeys = new String[]{KEY_DTD_OVERWRITE, KEY_PUBLIC_ID, KEY_SYSTEM_ID};
                } else if (OUTPUT_TYPE_HTML.equals(outputType)) {
                    SimpleParameter dtdParam = (SimpleParameter) configurator.getParameter(KEY_DTD);
                    dtdParam.getConstraint().setEnabled(true);
                    dtdParam.getConstraint().setVisible(true);
                    returnKeys = new String[]{KEY_DTD};
                } else {
                    returnKeys = new String[0];
                }
            } else {
                if (OUTPUT_TYPE_XML.equals(outputType)) {
                    SimpleParameter overWriteParam = (SimpleParameter) configurator.getParameter(KEY_DTD_OVERWRITE);
                    SimpleParameter publicIdParam = (SimpleParameter) configurator.getParameter(KEY_PUBLIC_ID);
                    SimpleParameter systemIdParam = (SimpleParameter) configurator.getParameter(KEY_SYSTEM_ID);

                    publicIdParam.getConstraint().setEnabled(false);
                    systemIdParam.getConstraint().setEnabled(false);
                    overWriteParam.getConstraint().setEnabled(false);

                    publicIdParam.getConstraint().setVisible(false);
                    systemIdParam.getConstraint().setVisible(false);
                    overWriteParam.getConstraint().setVisible(false);

                    // Clearing required together with hiding keeps a hidden system identifier from
                    // staying mandatory.
                    systemIdParam.getConstraint().setRequired(false);

                    returnKeys = new String[]{KEY_DTD_OVERWRITE, KEY_PUBLIC_ID, KEY_SYSTEM_ID};
                } else if (OUTPUT_TYPE_HTML.equals(outputType)) {
                    SimpleParameter dtdParam = (SimpleParameter) configurator.getParameter(KEY_DTD);
                    dtdParam.getConstraint().setEnabled(false);
                    dtdParam.getConstraint().setVisible(false);
                    returnKeys = new String[]{KEY_DTD};
                } else {
                    returnKeys = new String[0];
                }
            }
            return returnKeys;
        }
    }

    /**
     * When the DTD changes under XHTML, it disables the checkbox again and reports that key. Under
     * any other output type it changes nothing and returns an empty array.
     */
    private static class DTDObserver implements ParameterObserver {
        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter outputTypeParam = (SimpleParameter) configurator.getParameter(KEY_OUTPUT_TYPE);
            if (OUTPUT_TYPE_XHTML.equals(outputTypeParam.getCurrentValue())) {
                SimpleParameter dtdEnabledParam = (SimpleParameter) configurator.getParameter(KEY_DTD_ENABLED);
                dtdEnabledParam.getConstraint().setEnabled(false);
                return new String[] {KEY_DTD_ENABLED};
            }
            return new String[0];
        }
    }

    /**
     * Disables the previewer for a null or blank path, a missing file or a directory. Otherwise it
     * enables the previewer with the path and charset. An exception raised inside the try is
     * logged as a warning that names the path, and the previewer is disabled instead of the error
     * propagating. The getProxy call sits outside the try, so a failure there still propagates.
     */
    private void setupPreviewerConstraint(OperationContext context, TextPreviewerConstraint co, String charset, String filePath) throws Exception {
        FileManager fm = context.getProxy(FileManager.class);
        try {
            // Short-circuit order checks null and blank before calling the FileManager, so exists
            // and isDirectory are never called with a null path.
            if (filePath == null || filePath.trim().equals("") || !fm.exists(filePath) || fm.isDirectory(filePath)) {
                co.setEnabled(false);
            } else {
                co.setEnabled(true);
                co.setFilePath(filePath);
                co.setCurrentCharset(charset);
            }
        } catch (Exception e) {
            context.log().fwarn(Messages.getString("PutXmlDataOperationFactory.warn.preview.filepath", new String[]{filePath}), e);
            co.setEnabled(false);
        }
    }
}
