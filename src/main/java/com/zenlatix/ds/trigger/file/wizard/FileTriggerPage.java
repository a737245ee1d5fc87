/*
 * Builds the wizard page where a file trigger is configured: the event to watch, the file or
 * directory to watch and its file system, the check interval, and what happens to the file
 * afterwards. The constructor installs each parameter and then registers three observers. When a
 * value changes, these observers enable, disable or reconfigure dependent parameters and return
 * the names of the parameters to refresh. Parameter names such as watchType, newOption, watchFile
 * and endOption are also the keys the observers look up, so a rename has to be made in both
 * places.
 */
package com.zenlatix.ds.trigger.file.wizard;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.file.common.FileTrigger;

public class FileTriggerPage extends WizardPage {

	private static final String KEY = "FILE_TRIGGER"; //$NON-NLS-1$

	/**
	 * Create a new FileTriggerPage object with specified parent Wizard object
	 *
	 * @param parent Wizard object
	 * @param taskId task id
	 * @param fileSystemTypeEnabled determining whether fileSystemTypeParameter is enabled.
	 * @throws Exception Exception
	 */
	public FileTriggerPage(Wizard parent, String taskId, boolean fileSystemTypeEnabled) throws Exception {
		super(parent, KEY);

		setBannerTitle(Messages.getString("FileTriggerPage.page.title.label")); //$NON-NLS-1$
		setBannerDescription(Messages.getString("FileTriggerPage.page.title.description")); //$NON-NLS-1$

		String BASE_NAME = Messages.getString("FileTriggerPage.launcher.name"); //$NON-NLS-1$
		// The install calls run in this order, which is the order in which parameters are added to
		// the page after the trigger name.
		TriggerWizardUtil.installTriggerNameParam(this, BASE_NAME, taskId);

		installWatchTypeParameter();
		installNewOptionParameter();
		installWatchFileParameter();
		installFileSystemTypeParameter(fileSystemTypeEnabled);
		installCheckForDirParameter();
		installIntervalParameter();
		installEndOptionTypeParameter();

		// Observers are set only after every parameter exists, because each one looks up other
		// parameters by name through the configurator.
		setObserver("watchType", new WatchTypeObserver()); //$NON-NLS-1$
		setObserver("fileSystemType", new FileSystemTypeObserver()); //$NON-NLS-1$
		setObserver("checkForDir", new CheckForDirObserver()); //$NON-NLS-1$
	}

	private void installWatchTypeParameter() {
		Multi constraint = new Multi();
		constraint.setStyle(0);
		constraint.setLabel(Messages.getString("FileTriggerPage.page.eventtype.label")); //$NON-NLS-1$
		// Item values are the FileTrigger constants as decimal strings, which WatchTypeObserver
		// parses back with Integer.parseInt.
		constraint.setItems(new Item[]{
			new Item(Integer.toString(FileTrigger.WATCH_CREATE),          Messages.getString("FileTriggerPage.page.eventtype.case.new.label")),//$NON-NLS-1$
			new Item(Integer.toString(FileTrigger.WATCH_UPDATE),       Messages.getString("FileTriggerPage.page.eventtype.case.update.label")),//$NON-NLS-1$
			new Item(Integer.toString(FileTrigger.WATCH_DELETE),       Messages.getString("FileTriggerPage.page.eventtype.case.delete.label")) //$NON-NLS-1$
		});

		SimpleParameter param = new SimpleParameter("watchType", constraint); //$NON-NLS-1$
		addParameter(param);
	}

	private void installNewOptionParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("FileTriggerPage.page.eventtype.case.new.option.label")); //$NON-NLS-1$
		// Indented one level under the watch type; WatchTypeObserver enables it only for
		// WATCH_CREATE.
		constraint.setIndentDepth(1);

		SimpleParameter param = new SimpleParameter("newOption", constraint); //$NON-NLS-1$
		addParameter(param);
	}

	private void installWatchFileParameter() throws Exception {
		FileManager manager = (FileManager)getParent().getProxy(FileManager.class);
		// The initial path is the absolute path the FileManager proxy gives for /data; any failure
		// here propagates out of the page constructor.
		DSFile dataDir = manager.getFileFor("/data");//$NON-NLS-1$

		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("FileTriggerPage.page.watchfile.label")); //$NON-NLS-1$
		constraint.setInitialValue(dataDir.getAbsolutePath());
		constraint.setFileSelectionMode(0);
		constraint.setLocalFile(true);
		constraint.setRequired(true);
		constraint.setVerifyTrimmedValue(true);

		SimpleParameter param = new SimpleParameter("watchFile", constraint); //$NON-NLS-1$
		addParameter(param);
	}

	private void installFileSystemTypeParameter(boolean enabled) {
		Multi constraint = new Multi();
		// When fileSystemTypeEnabled is false, the choice is hidden but still added, and it keeps
		// its initial value FILESYSTEM_DATASPIDER.
		constraint.setVisible(enabled);
		constraint.setStyle(1);
		constraint.setLabelPosition(1);
		constraint.setItems(new Item[]{
				new Item(Integer.toString(FileTrigger.FILESYSTEM_DATASPIDER), Messages.getString("FileTriggerPage.page.filesystem.ds.label", LocalSystem.getProductionAbbreviation())), //$NON-NLS-1$
				new Item(Integer.toString(FileTrigger.FILESYSTEM_SERVERLOCAL),      Messages.getString("FileTriggerPage.page.filesystem.serverlocal")), //$NON-NLS-1$
		});
		constraint.setIndentDepth(1);
		constraint.setInitialValue(Integer.toString(FileTrigger.FILESYSTEM_DATASPIDER));

		SimpleParameter param = new SimpleParameter("fileSystemType", constraint); //$NON-NLS-1$
		addParameter(param);
	}

	private void installCheckForDirParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("FileTriggerPage.page.dircheck.dir.label")); //$NON-NLS-1$
		// Indented one level, like newOption and the file system choice, under the watch settings.
		constraint.setIndentDepth(1);

		SimpleParameter param = new SimpleParameter("checkForDir", constraint); //$NON-NLS-1$
		addParameter(param);
	}

	private void installIntervalParameter() {
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setInitialValue("10");//$NON-NLS-1$
		constraint.setLabel(Messages.getString("FileTriggerPage.page.interval.label")); //$NON-NLS-1$
		constraint.setRequired(true);

		// Both bounds are exclusive, so for natural numbers the accepted interval is 1 to 999; the
		// initial value is 10.
		constraint.setMinValue(0.0);
		constraint.setAllowMin(false);

		constraint.setMaxValue(1000.0);
		constraint.setAllowMax(false);

		SimpleParameter param = new SimpleParameter("interval", constraint); //$NON-NLS-1$
		addParameter(param);
	}

	private void installEndOptionTypeParameter() {
		Multi constraint = new Multi();
    constraint.setStyle(4);
		constraint.setLabel(Messages.getString("FileTriggerPage.page.deleteoption.label")); //$NON-NLS-1$
		constraint.setLabelPosition(1);
		constraint.setItems(new Item[] {
			new Item(Integer.toString(FileTrigger.CHECKFILE_DELETE_NONE),       			Messages.getString("FileTriggerPage.page.deleteoption.none.label")//$NON-NLS-1$
			),
			new Item(Integer.toString(FileTrigger.CHECKFILE_DELETE),        Messages.getString("FileTriggerPage.page.deleteoption.delete.label")//$NON-NLS-1$
			),
			new Item(Integer.toString(FileTrigger.CHECKFILE_DELETE_TRUE),        Messages.getString("FileTriggerPage.page.deleteoption.deletetrue.label")//$NON-NLS-1$
			)
		});

		// Of the three choices, no deletion is the initial value; WatchTypeObserver disables the
		// whole choice when deletions are watched.
		constraint.setInitialValue(Integer.toString(FileTrigger.CHECKFILE_DELETE_NONE));

		SimpleParameter param = new SimpleParameter("endOption", constraint); //$NON-NLS-1$
		addParameter(param);
	}

	/**
	 * Maps each watch type to the options that apply to it: create enables newOption and
	 * endOption, update enables only endOption, and delete disables both. For example, selecting
	 * WATCH_UPDATE leaves newOption disabled and endOption enabled. A value matching none of the
	 * three leaves both as they were, but both names are still returned for refresh. A non-numeric
	 * value throws NumberFormatException from parseInt.
	 */
	private static class WatchTypeObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter, Configurator configurator)
			throws Exception {
			int currentWatchType = Integer.parseInt(((SimpleParameter)parameter).getCurrentValue());
			SimpleParameter newOptionParam = (SimpleParameter)configurator.getParameter("newOption"); //$NON-NLS-1$
			SimpleParameter endOptionParam = (SimpleParameter)configurator.getParameter("endOption"); //$NON-NLS-1$

			if(currentWatchType == FileTrigger.WATCH_CREATE) {
				newOptionParam.getConstraint().setEnabled(true);
				endOptionParam.getConstraint().setEnabled(true);
			} else if(currentWatchType == FileTrigger.WATCH_UPDATE) {
				newOptionParam.getConstraint().setEnabled(false);
				endOptionParam.getConstraint().setEnabled(true);
			} else if(currentWatchType == FileTrigger.WATCH_DELETE) {
				newOptionParam.getConstraint().setEnabled(false);
				endOptionParam.getConstraint().setEnabled(false);
			}

			return new String [] {"newOption", "endOption"}; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Switches watchFile between non-local and local file input: FILESYSTEM_DATASPIDER clears the
	 * local-file flag and FILESYSTEM_SERVERLOCAL sets it. Any other value changes nothing, but
	 * watchFile is still returned for refresh.
	 */
	private static class FileSystemTypeObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			int currentFileSystemType = Integer.parseInt(((SimpleParameter)parameter).getCurrentValue());
			SimpleParameter watchFileParam = (SimpleParameter)configurator.getParameter("watchFile"); //$NON-NLS-1$
			FileInputFillin watchFileConstraint = (FileInputFillin)watchFileParam.getConstraint();

			if(currentFileSystemType == FileTrigger.FILESYSTEM_DATASPIDER) {
				watchFileConstraint.setLocalFile(false);
			} else if(currentFileSystemType == FileTrigger.FILESYSTEM_SERVERLOCAL) {
				watchFileConstraint.setLocalFile(true);
			}
			return new String[] {"watchFile"}; //$NON-NLS-1$
		}
	}

	/**
	 * The checkbox value is parsed with Boolean.parseBoolean, so any text other than true,
	 * ignoring case, counts as unchecked. Checked sets the selection mode of watchFile to 0 and
	 * unchecked sets it to 1; watchFile is returned for refresh in both cases.
	 */
	private static class CheckForDirObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			boolean currentCheckForDir = Boolean.parseBoolean(((SimpleParameter)parameter).getCurrentValue());
			SimpleParameter watchFileParam = (SimpleParameter)configurator.getParameter("watchFile"); //$NON-NLS-1$
			FileInputFillin watchFileConstraint = (FileInputFillin)watchFileParam.getConstraint();

			if(currentCheckForDir) {
				watchFileConstraint.setFileSelectionMode(0);
			} else {
				watchFileConstraint.setFileSelectionMode(1);
			}
			return new String [] {"watchFile"}; //$NON-NLS-1$
		}
	}
}
