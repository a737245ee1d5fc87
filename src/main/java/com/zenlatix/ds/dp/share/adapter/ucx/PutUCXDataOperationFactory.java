/*
 * Defines the "data print" operation for the print server adapter: its metadata, its settings
 * screen, its input and error schema, and the construction of the PutUCXDataOperation that runs
 * it. createOperationConfigurator builds a connection picker filtered by the regex given to the
 * constructor, a required job ID field, and an option group with timeout, temporary directory, XML
 * encoding, PDF output path and two checkboxes about keeping source files. createOperation looks
 * up the chosen connection, checks its host and the job ID, and copies every setting as a string
 * into a Properties object. The properties use the same public key constants as the settings
 * screen, and those constants are the contract between the screen and the operation.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

import java.util.Properties;

/**
 * DPアダプタ | プリントサーバ / 帳票ライブラリE | オペレーション | データ印刷
 * の<strong>PutUCXDataOperationFactory</strong>クラスです。
 */
public class PutUCXDataOperationFactory extends PutDataOperationFactory {


    /** コネクション */
    public static final String KEY_CONNECTION = "KEY_CONNECTION";
    /** UCXジョブID */
    public static final String UCX_JOB_ID = "UCX_JOB_ID";
    /** タイムアウト(秒) */
    public static final String TIMEOUT_SEC = "TIMEOUT_SEC";
    /** 一時ディレクトリ */
    public static final String DATA_SOURCE_TEMP_DIR = "DATA_SOURCE_TEMP_DIR";
    /** 文字コード(XML) */
    public static final String XML_ENCODE = "XML_ENCODE";
    /** 出力PDFファイルパス */
    public static final String UCX_FILE_OUT = "UCX_FILE_OUT";
    /** ソースファイルを削除しない（データ出力時） */
    public static final String UNDELETE_SOURCE_FILE = "UNDELETE_SOURCE_FILE";
    /** エラー発生時にソースファイルを削除しない（データ出力時） */
    public static final String UNDELETE_SOURCE_IF_ERROR = "UNDELETE_SOURCE_IF_ERROR";

    /** オプショングループ */
    private static final String OPTION_GROUP = "OPTION_GROUP";

    /** 接続先のリソース名 */
    private final String connectionResourceNameRegex;

    /**
     * インスタンスを作成します。
     * @param nameRegex nameRegex
     */
    public PutUCXDataOperationFactory(String nameRegex) {
        // The regex is kept only for createResource, where it limits the connection picker to
        // resources whose names match it.
        connectionResourceNameRegex = nameRegex;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationMetaData(com.zenlatix.ds.dp.spi.OperationContext)
     */
    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Starts from the superclass metadata and overrides only the label and the base name.
        OperationMetaData meta = super.getOperationMetaData(context);
        meta.setLabel(Messages.getString("PutUCXDataOperationFactory.MetaData.Label"));
        // Unlike the label, the base name is a fixed string that is not looked up in Messages.
        meta.setBaseName("ucx_print_data"); //$NON-NLS-1$
        return meta;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
            throws Exception {
        // The resource and the job ID sit outside any group; the option group must be registered
        // before any parameter is added under OPTION_GROUP.
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        // リソース
        configurator.addResourceParameter(createResource());

        configurator.addSimpleParameter(createUcxJobId());

        // オプション
        configurator.addGroup(new ParameterGroup(OPTION_GROUP, Messages.getString("PutUCXDataOperationFactory.Tab.Label")));

        // These four parameters all go into the option group registered just above, so their group
        // key has to match OPTION_GROUP.
        configurator.addSimpleParameter(OPTION_GROUP, createTimeoutSec());
        configurator.addSimpleParameter(OPTION_GROUP, createDataSourceTmpDir());
        configurator.addSimpleParameter(OPTION_GROUP, createXmlEncode());
        configurator.addSimpleParameter(OPTION_GROUP, createUcxFileOut());

        // These two builders take conf so that each checkbox's checked state reflects the value
        // already saved in the configuration.
        configurator.addSimpleParameter(OPTION_GROUP, createUndeleteSourceFile(conf));
        configurator.addSimpleParameter(OPTION_GROUP, createUndeleteSourceIfError(conf));

        return configurator;
    }

    /**
     * リソースパラメータを作成します
     * @return リソースパラメータ
     */
    private ResourceParameter createResource() {
        // The regex passed to the constructor decides which resources the picker lists.
        ResourceConstraint rc = new ResourceConstraint();
        rc.setResourceNameRegex(connectionResourceNameRegex);
        rc.setLabel(Messages.getString("PutUCXDataOperationFactory.Connection.Label"));
        rc.setShortcut("O");
        rc.setDescription(Messages.getString("PutUCXDataOperationFactory.Connection.Desc"));

        return new ResourceParameter(KEY_CONNECTION, rc);
    }

    private SimpleParameter createUcxJobId() {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("PutUCXDataOperationFactory.JobID.Label"));
        // The UI marks the job ID as required; createOperation still rejects an empty value on its
        // own.
        constraint.setRequired(true);
        constraint.setShortcut("J");
        constraint.setDescription(Messages.getString("PutUCXDataOperationFactory.JobID.Desc"));
        return new SimpleParameter(UCX_JOB_ID, constraint);
    }

    /**
     * タイムアウト(秒)
     * @return タイムアウト(秒)
     */
    private SimpleParameter createTimeoutSec() {
        // The timeout is optional and limited to natural numbers from 0 to 65535; createOperation
        // passes it on as a string without parsing it.
        NaturalNumberFillin constraint = new NaturalNumberFillin();
        constraint.setLabel(Messages.getString("PutUCXDataOperationFactory.Timeout.Label"));
        constraint.setMaxValue(65535.0);
        constraint.setMinValue(0.0);
        constraint.setShortcut("O");
        constraint.setRequired(false);
        constraint.setDescription(Messages.getString("PutUCXDataOperationFactory.Timeout.Desc"));
        return new SimpleParameter(TIMEOUT_SEC, constraint);
    }

    private SimpleParameter createDataSourceTmpDir() {
        FileInputFillin c = new FileInputFillin();
        c.setLabel(Messages.getString("PutUCXDataOperationFactory.TemporaryDir.Label"));
        c.setRequired(false);
        c.setShortcut("T");
        // The temporary directory is chosen from the local file system.
        c.setLocalFile(true);
        c.setFileSelectionMode(0);
        c.setDescription(Messages.getString("PutUCXDataOperationFactory.TemporaryDir.Desc"));
        return new SimpleParameter(DATA_SOURCE_TEMP_DIR, c);
    }

    private SimpleParameter createXmlEncode() {
        CharsetNameFillinMulti c = new CharsetNameFillinMulti();
        c.setRequired(false);
        c.setLabel(Messages.getString("PutUCXDataOperationFactory.XmlEncode.Label"));
        c.setShortcut("E");
        // The encoding field starts out filled with the name that Encoding.getDefaultName()
        // returns.
        c.setInitialValue(Encoding.getDefaultName());
        c.setDescription(Messages.getString("PutUCXDataOperationFactory.XmlEncode.Desc"));
        return new SimpleParameter(XML_ENCODE, c);
    }

    private SimpleParameter createUcxFileOut() {
        FileInputFillin c = new FileInputFillin();
        c.setRequired(false);
        c.setLabel(Messages.getString("PutUCXDataOperationFactory.PdfFilePath.Label"));
        c.setShortcut("P");
        // The PDF output path is optional and is chosen from the local file system.
        c.setLocalFile(true);
        c.setDescription(Messages.getString("PutUCXDataOperationFactory.PdfFilePath.Desc"));
        return new SimpleParameter(UCX_FILE_OUT, c);
    }

    private SimpleParameter createUndeleteSourceFile(OperationConfiguration conf) {
        // The string "true" is passed to toString here, and Boolean.parseBoolean then checks the
        // box only for "true", ignoring case; any other text, or null, leaves it unchecked.
        String value = conf.getValue(UNDELETE_SOURCE_FILE).toString(Boolean.TRUE.toString());
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("PutUCXDataOperationFactory.UndeleteTempFile.Label"));
        constraint.setShortcut("D");
        constraint.setChecked(Boolean.parseBoolean(value));
        constraint.setDescription(Messages.getString("PutUCXDataOperationFactory.UndeleteTempFile.Desc"));
        return new SimpleParameter(UNDELETE_SOURCE_FILE, constraint);
    }

    private SimpleParameter createUndeleteSourceIfError(OperationConfiguration conf) {
        // Same pattern as createUndeleteSourceFile, but for the setting that applies only when an
        // error occurs.
        String value = conf.getValue(UNDELETE_SOURCE_IF_ERROR).toString(Boolean.TRUE.toString());
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("PutUCXDataOperationFactory.UndeleteTempFileIfError.Label"));
        constraint.setShortcut("E");
        constraint.setChecked(Boolean.parseBoolean(value));
        constraint.setDescription(Messages.getString("PutUCXDataOperationFactory.UndeleteTempFileIfError.Desc"));
        return new SimpleParameter(UNDELETE_SOURCE_IF_ERROR, constraint);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        // The input schema comes from PutUCXDataOperation.getInput(), and IOConstraint adds the
        // error constraint, so the IO seen in the designer matches what the operation reads.
        OperationIO io = new OperationIO();
        io.addInput(PutUCXDataOperation.getInput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // The resource name comes from the configuration; a missing resource raises
        // ResourceNotFoundException, and a resource of another class fails the cast with
        // ClassCastException.
        String resourceName = conf.getValue(KEY_CONNECTION).toString();
        UCXResource s = (UCXResource) context.getResource(resourceName);
        if (s == null) {
            throw new ResourceNotFoundException(resourceName);
        }
        String host = s.getHost();

        // A null or empty host is rejected before the operation is built, and the message ends
        // with the host field's label.
        if (host == null || host.equals("")) {
            throw new InvalidPropertyConfigurationException(Messages.getString("InvalidResourcePropertyException")
                    + Messages.getString("UCXResourceFactory.Host.Label"));  //$NON-NLS-1$
        }

        String jobId = conf.getValue(UCX_JOB_ID).toString();
        // An empty job ID fails here at creation time, even though the UI already marks the field
        // as required.
        if (jobId == null || jobId.equals("")) {
            throw new InvalidPropertyConfigurationException(Messages.getString("InvalidPropertyException") + //$NON-NLS-1$
                            Messages.getString("PutUCXDataOperationFactory.JobID.Label")); //$NON-NLS-1$
        }

        // The remaining settings are read as plain strings and are not checked here; empty
        // optional values are passed on as they are.
        String timeoutSec = conf.getValue(TIMEOUT_SEC).toString();
        String dataSourceTempDir = conf.getValue(DATA_SOURCE_TEMP_DIR).toString();
        String xmlEncode = conf.getValue(XML_ENCODE).toString();
        String ucxFileOut = conf.getValue(UCX_FILE_OUT).toString();
        String undeleteSourceFile = conf.getValue(UNDELETE_SOURCE_FILE).toString();
        String undeleteSourceIfError = conf.getValue(UNDELETE_SOURCE_IF_ERROR).toString();

        // Each value is stored under the same constant that keys it in the configuration, so
        // PutUCXDataOperation can look settings up by these names.
        Properties props = new Properties();
        props.put(UCX_JOB_ID, jobId);
        props.put(TIMEOUT_SEC, timeoutSec);
        props.put(DATA_SOURCE_TEMP_DIR, dataSourceTempDir);
        props.put(XML_ENCODE, xmlEncode);
        props.put(UCX_FILE_OUT, ucxFileOut);
        props.put(UNDELETE_SOURCE_FILE, undeleteSourceFile);
        props.put(UNDELETE_SOURCE_IF_ERROR, undeleteSourceIfError);

        // The resolved resource, the properties and the context are handed over together; host and
        // job ID have been checked, and nothing else has.
        return new PutUCXDataOperation(s, props, context);
    }

}
