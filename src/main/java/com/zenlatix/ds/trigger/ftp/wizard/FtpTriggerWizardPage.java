/*
 * Defines the FTP trigger's own wizard page, which collects a trigger name, the FTP user to watch
 * and a table of remote file paths, and shows an information note. The constructor sets the banner
 * text and then adds parameters in a fixed order: the name parameter through TriggerWizardUtil,
 * then one parameter from each private helper. The user choices come from the FTP manager, which
 * is reached through the parent wizard's proxy. Each path is checked by a verifier on the table
 * column.
 */
package com.zenlatix.ds.trigger.ftp.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderFtpManager;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;

class FtpTriggerWizardPage extends WizardPage {
    static final String KEY = "FTP_TRIGGER";

    static final String BASE_NAME = Messages.getString("trigger.basename");

    FtpTriggerWizardPage(FtpTriggerWizard parent, String taskId) throws Exception {
        super(parent, KEY);
        setBannerTitle(Messages.getString("trigger.banner.title"));
        setBannerDescription(Messages.getString("trigger.banner.description"));

        TriggerWizardUtil.installTriggerNameParam(this, BASE_NAME, taskId);
        installUserNameParameter();
        installRemoteFileParameter();
        installInformationParameter();
    }

    private void installUserNameParameter() throws Exception {
        DataSpiderFtpManager ftpManager = (DataSpiderFtpManager) getParent().getProxy(
                DataSpiderFtpManager.class);
        String[] allUserNames = ftpManager.getAllUserNames();
        // The "any user" entry comes first, followed by all registered FTP users
        String[] ftpAllUserNames = new String[allUserNames.length + 1];
        ftpAllUserNames[0] = FtpTrigger.getFtpUserAnyDisplayName();
        // With two registered users, the array has length 3: the any-user entry at index 0 and the
        // users at indices 1 and 2, in the order getAllUserNames returns them. An empty user list
        // leaves only the any-user entry.
        System.arraycopy(allUserNames, 0, ftpAllUserNames, 1, allUserNames.length);

        Item[] ftpAllUserNameItems = new Item[ftpAllUserNames.length];
        int length = ftpAllUserNames.length;
        for (int i = 0; i < length; i++) {
            ftpAllUserNameItems[i] = new Item(ftpAllUserNames[i]);
        }
        Multi ftpUser = new Multi(ftpAllUserNameItems);
        ftpUser.setLabel(Messages.getString("trigger.ftp.user.name"));
        // The initial value is the literal string "none", not the any-user display name placed at
        // index 0.
        ftpUser.setInitialValue("none");
        SimpleParameter userParam = new SimpleParameter("FTP_USER", ftpUser);

        addParameter(userParam);
    }

    private void installRemoteFileParameter() {
        TableConstraint remoteFile = new TableConstraint();
        remoteFile.setLabel(Messages.getString("remotefile.label"));
        remoteFile.setRequired(true);
        TableParameter remoteFileParam = new TableParameter("REMOTE_FILES", remoteFile);

        TableColumn filePathColumn = new TableColumn("REMOTE_FILE_PATH", new Fillin());
        filePathColumn.getConstraint().setLabel(Messages.getString("remotefile.columnname"));
        // Each path cell is verified on its own and throws InvalidPropertyConfigurationException
        // on failure. A null or empty value fails with the empty-path message. A value that does
        // not begin with DataSpiderSystem.SEPARATOR fails with the not-absolute message. Any other
        // value is accepted without change.
        filePathColumn.setVerifier(new Verifier() {

            @Override
            public void verify(String value, Configurator configurator) throws Exception {
                // The empty check runs first, so startsWith is never called on a null value.
                if (null == value || value.isEmpty()) {
                    throw new InvalidPropertyConfigurationException(Messages.getString("error.message.filePath.empty"));
                } else if (!value.startsWith(DataSpiderSystem.SEPARATOR)) {
                    throw new InvalidPropertyConfigurationException(Messages.getString("error.message.filePath.notAbsolute"));
                }
            }
        });
        remoteFileParam.addColumn(filePathColumn);

        addParameter(remoteFileParam);
    }

    private void installInformationParameter() {
        // A read-only information item that holds a title and a description and has no verifier.
        InformationConstraint info = new InformationConstraint(Messages.getString("remotefile.info.title"),
                Messages.getString("remotefile.info.description"));
        InformationParameter infoParam = new InformationParameter("REMOTE_FILE_INFO",
                info);

        addParameter(infoParam);
    }
}
