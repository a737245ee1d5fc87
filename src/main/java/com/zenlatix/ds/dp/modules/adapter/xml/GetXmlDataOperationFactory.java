/*
 * Supplies an operation that reads XML data from a file, together with its metadata, its
 * configurator, its outputs and the operation itself. The configurator holds a required file-path
 * parameter with a verifier, a text previewer action, and the XML data parameter added by
 * XmlFrameworkConstraints. An observer on the file-path key runs setupPreviewerConstraint again
 * whenever the path changes, so the previewer is enabled only for an existing file that is not a
 * directory. createOperation reads the same FILE_PATH value back from the configuration to get a
 * FileConnection, and passes the large-data flag on to GetXmlDataOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import lombok.SneakyThrows;

/**
 * This class provides operation for getting an XML data from an XML file.
 *
 */
public class GetXmlDataOperationFactory extends GetDataOperationFactory {

    ////////////////////////////////////////////////////////////////////////////
    // Private constants

    private static final String KEY_FILE_PATH = "FILE_PATH";
    /**
     * The observer looks the previewer up by this key, so it must match the name given when the
     * parameter is created.
     */
    private static final String KEY_PREVIEWER = "PREVIEWER";

    ////////////////////////////////////////////////////////////////////////////
    // public methods

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Keeps the superclass metadata and overrides only the label and the base name.
        OperationMetaData meta = super.getOperationMetaData(context);
        meta.setLabel(Messages.getString("GetXmlDataOperationFactory.2"));
        meta.setBaseName("xml_read");
        return meta;
    }

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationConfigurator co = new OperationConfigurator(conf, context);

        co.addSimpleParameter(createFilePathParameter(context));
        co.addActionParameter(createPreviewerParameter(conf, context));
        // When the path changes, the observer fetches the previewer from the configurator by its
        // key.
        co.setObserver(KEY_FILE_PATH, new FilePathChangeObserver());
        XmlFrameworkConstraints.addXmlDataParameter(co);

        return co;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();

        io.addOutput(GetXmlDataOperation.getOutput());
        // Besides the XML output, the operation also gets the standard error constraint.
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // Relies on FILE_PATH having a value, and passes its string form to FileAdapterUtil along
        // with the context and configuration.
        FileConnection con = FileAdapterUtil.getConnection(conf.getValue(KEY_FILE_PATH).toString(), context, conf);
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
        return new GetXmlDataOperation(con, context, largeData);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private methods

    @SneakyThrows
    private SimpleParameter createFilePathParameter(final OperationContext context) {
        // @SneakyThrows lets any checked exception raised while building this parameter propagate
        // without a throws clause.
        FileInputFillin co;

        co = new FileInputFillin();
        co.setRequired(true);
        co.setLabel(Res.getString(LocalKeys.FILE_PATH_CONSTRAINT_LABEL));
        co.setShortcut(Res.getString(LocalKeys.FILE_PATH_CONSTRAINT_SHORTCUT));
        co.setDescription(Res.getString(LocalKeys.FILE_PATH_CONSTRAINT_DESCRIPTION));
        // Only the xml extension is offered. The verifier below does not check the extension, so a
        // typed path with another extension still passes.
        co.setFileExtensions(new String[]{"xml"});
        co.setFileDescription(Res.getString(LocalKeys.FILE_PATH_CONSTRAINT_FILE_DESCRIPTION));

        // This literal must equal KEY_FILE_PATH, or the observer and createOperation will not find
        // the parameter.
        SimpleParameter para = new SimpleParameter("FILE_PATH", co);

        para.setVerifier(
                new Verifier() {

                    public void verify(String value, Configurator configurator) throws Exception {
                        // The checks run in order and stop at the first failure, each with its own
                        // message: empty value, then missing file, then directory, then unreadable
                        // file.
                        if (value == null || value.equals("")) {
                            throw new InvalidPropertyConfigurationException(Messages.getString("GetXmlDataOperationFactory.6")); //$NON-NLS-1$
                        }

                        // A value that contains a variable is accepted without any file-system
                        // checks.
                        if (VariableUtil.isVariableIncluded(value)) {
                            return;
                        }

                        // The FileManager is fetched on each verification from the context
                        // captured when the parameter was created.
                        FileManager fileManager = context.getProxy(FileManager.class);

                        if (!fileManager.exists(value)) {
                            throw new InvalidPropertyConfigurationException(Messages.getString("GetXmlDataOperationFactory.7")); //$NON-NLS-1$
                        } else if (fileManager.isDirectory(value)) {
                            throw new InvalidPropertyConfigurationException(Messages.getString("GetXmlDataOperationFactory.8")); //$NON-NLS-1$
                        } else if (!fileManager.canRead(value)) {
                            throw new InvalidPropertyConfigurationException(Messages.getString("GetXmlDataOperationFactory.9")); //$NON-NLS-1$
                        }
                    }

                }
        );

        return para;
    }

    private ActionParameter createPreviewerParameter(OperationConfiguration conf, OperationContext context) throws Exception {
        TextPreviewerConstraint co = new TextPreviewerConstraint();
        co.setLabel(Messages.getString("GetXmlDataOperationFactory.10"));
        // The preview state is set once here from the stored path. Later edits are handled by
        // FilePathChangeObserver.
        String filePath = conf.getValue(KEY_FILE_PATH).toString();
        setupPreviewerConstraint(context, co, filePath);

        return new ActionParameter(KEY_PREVIEWER, co);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner classes

    private class FilePathChangeObserver implements ParameterObserver {

        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            // If either argument is null, nothing is updated and null is returned.
            if (parameter == null || configurator == null) {
                return null;
            }

            // Assumes the observed parameter is the file-path SimpleParameter and the configurator
            // is an OperationConfigurator, as set up in createOperationConfigurator.
            SimpleParameter filePathParam = (SimpleParameter) parameter;
            String filePath = filePathParam.getCurrentValue();
            ActionParameter previewerParam = (ActionParameter) configurator.getParameter(KEY_PREVIEWER);
            TextPreviewerConstraint co = (TextPreviewerConstraint) previewerParam.getConstraint();

            OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;
            OperationContext context = operationConfigurator.getContext();
            setupPreviewerConstraint(context, co, filePath);

            // Returns the previewer key, naming the parameter whose constraint was just changed.
            return new String[]{KEY_PREVIEWER};
        }

    }

    private void setupPreviewerConstraint(
            OperationContext context,
            TextPreviewerConstraint co,
            String filePath) throws Exception {
        FileManager fm = context.getProxy(FileManager.class);

        try {
            // A blank, missing or directory path disables the preview. Readability is not tested
            // here, unlike in the verifier. Because of short-circuit evaluation, a blank path
            // never reaches exists or isDirectory.
            if (filePath == null || filePath.trim().equals("") || !fm.exists(filePath) || fm.isDirectory(filePath)) {
                co.setEnabled(false);
            } else {
                co.setEnabled(true);
                co.setFilePath(filePath);
            }
        } catch (Exception e) {
            // Any FileManager failure is logged as a warning that includes the path, and the
            // preview is left disabled.
            context.log().fwarn(Messages.getString(
                    "GetXmlDataOperationFactory.warn.preview.filepath",
                    new String[]{
                        filePath
                    }
            ), e);
            co.setEnabled(false);
        }
    }
}
