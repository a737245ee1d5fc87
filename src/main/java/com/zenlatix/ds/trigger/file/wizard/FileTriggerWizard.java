package com.zenlatix.ds.trigger.file.wizard;

import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

/**
 * The wizard has three pages, in this order: file trigger settings, execution settings and
 * execution options.
 */
public class FileTriggerWizard extends TriggerWizard {

  private final String taskId;
  private final WizardPageList pageList = new WizardPageList();
  private final boolean fileSystemTypeEnabled;

  /**
   * create a new FileTriggerWizard object with specified needed args.
   * @param context TriggerModuleContext
   * @param taskId task id
   * @param props properties map
   * @param fileSystemTypeEnabled determining whether fileSystemTypeParameter is enabled.
   * @throws Exception  Exception
   */
  public FileTriggerWizard(TriggerModuleContext context,
      String taskId, Properties props, boolean fileSystemTypeEnabled) throws Exception
  {
    super(context, props);
    // These fields must be set before initializeWizardPages, because FileTriggerPage reads them.
    this.taskId = taskId;
    this.fileSystemTypeEnabled = fileSystemTypeEnabled;
    setTitle(Messages.getString("FileTriggerWizard.title.label"));
    initializeWizardPages(props);
  }

  private void initializeWizardPages(Properties props) throws Exception
  {
    pageList.addPage(new FileTriggerPage(this, taskId, fileSystemTypeEnabled));
    pageList.addPage(new ExecuteSettingPage(this));
    pageList.addPage(new ExecuteOptionPage(this));
    // initialize runs only after every page has been added to the list.
    initialize(pageList);
  }

}
