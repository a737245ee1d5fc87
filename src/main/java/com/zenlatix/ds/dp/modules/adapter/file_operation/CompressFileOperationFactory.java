/*
 * Factory for the "compress_file" operation: it supplies the label and base name, builds the
 * settings screen, declares outputs and creates a CompressFileOperation. With the Zip
 * compatibility library enabled, the screen offers only source path, target path and overwrite.
 * Otherwise it adds the file name charset and an encryption group whose password, re-password and
 * type fields are enabled only while IS_ENCRYPTION is on. The observer and the initial call in
 * createOperationConfigurator keep that enabled state in step with the checkbox.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class CompressFileOperationFactory implements OperationFactory {

  private static final String KEY_OPTION_GROUP = "OPTION_GROUP";
  private static final String KEY_ENCRYPTION_GROUP = "ENCRYPTION_GROUP";

  public static final String OPERATION_NAME = "compress_file";

  @Override
  public String getOperationName() {
    return OPERATION_NAME;
  }

  @Override
  public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
    OperationMetaData meta = new OperationMetaData(this, context);
    meta.setLabel(Messages.getString("file.operation.zip.label"));
    meta.setBaseName("zip");
    return meta;
  }

  @Override
  public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
    // Read on each configurator build, so the flag decides which parameters exist;
    // CompressFileOperation reads the same flag when choosing the library.
    boolean isCompatible = AdapterPropertiesUtil.getZipOperationLibraryCompatEnabled();
    OperationConfigurator configurator = new OperationConfigurator(conf, context);

    configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Messages.getString("file.operation.zip.optiontab")));
    configurator.addSimpleParameter("ZIP_SOURCE_PATH",        FileOperationComponentUtil.createZipSourcePathConstraint());
    configurator.addSimpleParameter("ZIP_FILE_PATH",          FileOperationComponentUtil.createZipFilePathConstraint());
    if (!isCompatible)
      configurator.addSimpleParameter(KEY_OPTION_GROUP, "ZIP_FILE_NAME_CHARSET", FileOperationComponentUtil.createZipFileNameCharsetConstraint());
    configurator.addSimpleParameter(KEY_OPTION_GROUP, "ZIP_OVERWRITE_OPTION",  FileOperationComponentUtil.createZipOverwriteOptionConstraint());

    // Compatibility mode stops here: no encryption parameters are registered, so no observer is
    // attached.
    if (isCompatible)
      return configurator;

    configurator.addGroup(new ParameterGroup(KEY_ENCRYPTION_GROUP, Messages.getString("file.operation.zip.encryptiontab")));
    configurator.addSimpleParameter(KEY_ENCRYPTION_GROUP, "IS_ENCRYPTION",    FileOperationComponentUtil.createZipIsEncryptionConstraint());
    configurator.addSimpleParameter(KEY_ENCRYPTION_GROUP, "ZIP_PASSWORD",     FileOperationComponentUtil.createZipPasswordConstraint());
    configurator.addSimpleParameter(KEY_ENCRYPTION_GROUP, "ZIP_RE_PASSWORD",  FileOperationComponentUtil.createZipRePasswordConstraint());
    configurator.addSimpleParameter(KEY_ENCRYPTION_GROUP, "ZIP_ENCRYPTION_TYPE", FileOperationComponentUtil.createZipEncryptionTypeConstraint());

    // The observer handles later edits, and the direct call sets the initial state from the saved
    // configuration; e.g. a saved false disables password, re-password and type when the screen
    // opens.
    configurator.setObserver("IS_ENCRYPTION", new UsingEncryptionObserver());
    doSwitchUseEncryption(conf.getValue("IS_ENCRYPTION").toBoolean(), configurator);

    return configurator;
  }

  @Override
  public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
    OperationIO io = new OperationIO();
    // Outputs are the success flag declared by CompressFileOperation plus the shared error fields.
    io.addOutput(CompressFileOperation.getOutput());

    IOConstraint.addErrorConstraint(io);
    return io;
  }

  @Override
  public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
    // The connection is resolved from the target zip path; an empty source path is rejected here,
    // before the operation constructor checks that it is absolute.
    String zipFilePath = conf.getValue("ZIP_FILE_PATH").toString();
    FileConnection con = FileAdapterUtil.getConnection(zipFilePath, context, conf);

    String zipSourcePath = conf.getValue("ZIP_SOURCE_PATH").toString();
    if (zipSourcePath == null || zipSourcePath.equals("")) {
      throw new InvalidPropertyConfigurationException(Messages.getString("CompressFileOperationFactory.message.target.zip.path.is.not.specified"));
    }

    return new CompressFileOperation(con, conf, context);
  }

  /**
   * Reacts to changes of IS_ENCRYPTION and returns the names of the three parameters whose enabled
   * state it just switched.
   */
  private static class UsingEncryptionObserver implements ParameterObserver {

    @Override
    public String[] valueChanged(ParameterObject isEncryptionParameterObject, Configurator configurator) {
      doSwitchUseEncryption(parseBoolean(isEncryptionParameterObject), configurator);
      return new String[] { "ZIP_PASSWORD", "ZIP_RE_PASSWORD", "ZIP_ENCRYPTION_TYPE" };
    }

    private boolean parseBoolean(ParameterObject isEncryptionParameterObject) {
      // A null parameter counts as false; otherwise the current text is parsed, where only "true"
      // in any case gives true.
      if (isEncryptionParameterObject == null || isEncryptionParameterObject.equals("")) return false;
      return Boolean.parseBoolean(((SimpleParameter) isEncryptionParameterObject).getCurrentValue());
    }

  }

  /**
   * Switches the constraints of all three encryption parameters together; each must already be
   * registered in the configurator, as their lookups are used without a null check.
   */
  private static void doSwitchUseEncryption(boolean isEncryption, Configurator configurator) {
    SimpleParameter password = (SimpleParameter) configurator.getParameter("ZIP_PASSWORD");
    SimpleParameter rePassword = (SimpleParameter) configurator.getParameter("ZIP_RE_PASSWORD");
    SimpleParameter encryptionType = (SimpleParameter) configurator.getParameter("ZIP_ENCRYPTION_TYPE");

    password.getConstraint().setEnabled(isEncryption);
    rePassword.getConstraint().setEnabled(isEncryption);
    encryptionType.getConstraint().setEnabled(isEncryption);
  }

}
