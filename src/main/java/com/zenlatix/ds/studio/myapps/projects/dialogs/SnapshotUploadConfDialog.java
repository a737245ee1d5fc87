/*
 * Shows a confirmation dialog that lets the user send a snapshot either into an existing project,
 * picked from the given files or through a project chooser, or into a new project under the user's
 * default project directory. The constructor reads the login user name first, then builds the
 * widgets, attaches listeners and only then sets the initial selection, so the radio change
 * listeners fire during setup and record the matching return value. The caller reads the outcome
 * through getReturnValue and getRepositoryPath after the frame is disposed. The OK button's
 * enabled state is shared between the radio listeners, the commit field and the new-name
 * validator.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.projects.MyProjectsFile;
import com.zenlatix.ds.studio.myapps.projects.chooser.ProjectChooser;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * The dialog that asks the user to confirm the target of uploading a
 * snapshot.
 */
public class SnapshotUploadConfDialog
                      extends StudioInternalFrame {
    /**
     * Distinct return values reported by getReturnValue; each is recorded by the change listener
     * of the matching radio button when it becomes selected.
     */
    public static final int COMMIT_TO = 0x0008;
    public static final int NEW_PROJECT = 0x0040;

    /**
     * The return value when the user clicks the cancel button.
     */
    public static final int CANCEL = 0x0000;

    /**
     * Extra pixels added to the preferred width of the OK and Cancel buttons.
     */
    private static final int BUFFER_WIDTH = 20;

    /**
     * Column 2 holds the label, column 4 the growing read-only field and column 6 the browse
     * button; the other columns are fixed gaps.
     */
    private final FormLayout commitToPanelLayout =
                		new FormLayout("10dlu, pref, 5dlu, 100dlu:grow, 1dlu, pref",
                                       "pref");

    /**
     * The first four columns match the commit layout so the new-name editor lines up under the
     * commit field; no browse column is needed.
     */
    private final FormLayout newProjectPanelLayout =
                        new FormLayout("10dlu, pref, 5dlu, 100dlu:grow",
                                       "pref");

    private final LaunchManager launchManager;

    private JRadioButton commitToRadioButton;
    private JRadioButton newProjectRadioButton;

    /**
     * Shows the chosen target while keeping its repository path separately, so the displayed text
     * can differ from what getRepositoryPath returns.
     */
    private CommitToField commitToField;
    private StringField newNameField;
    private TextFieldFieldEditor newNameFieldEditor;
    private JButton projectBrowseButton;

    private JButton okButton;
    private JButton cancelButton;

    /**
     * Stays CANCEL until a radio button is selected; ok() does not change it, so the last selected
     * radio decides the result.
     */
    private int returnValue = CANCEL;

    /**
     * Compared with project owners to decide the default commit target and whether the owner is
     * shown beside a name.
     */
    private final String loginUserName;
    private final String projectName;
    private final StudioFile[] files;

    /**
     * Creates an instance of SnapshotUploadConfDialog.
     */
    public SnapshotUploadConfDialog(StudioManager studioManager,
                                    LaunchManager launchManager,
                                    DataSpiderInternalFrame owner,
                                    String projectName,
                                    StudioFile[] myProjectsFiles)
                  throws Exception {
        // Opens with the localized title and the given owner frame; the boolean flags are passed
        // through to the superclass.
        super(studioManager, Messages.getString("upload.conf.title"),
              owner, false, true, false, false);
        this.launchManager = launchManager;
        this.projectName = projectName;
        this.files = myProjectsFiles;

        // Must be read before initGUI and initialize, because CommitToField.setText and
        // setDefaultSelectedCommitProject compare owners against it.
        this.loginUserName = getLoginUserName();

        // Listeners are added before initialize so the radio selection made there runs the change
        // listeners and sets returnValue.
        initGUI();
        addListeners();
        initialize();
    }

    public int getReturnValue() {
        return this.returnValue;
    }

    /**
     * Commit mode returns the path stored by the commit field, which is null until a target is
     * set; new-project mode builds the path from the default project directory; with neither
     * selected the result is null.
     */
    public String getRepositoryPath()
           throws Exception {
        if (this.commitToRadioButton.isSelected()) {
            return this.commitToField.getRepositoryPath();
        }
        else if (this.newProjectRadioButton.isSelected()) {
            // For a user whose default directory is D and a new name "Sales", this yields D
            // followed by the system separator and "Sales"; the name is taken as typed.
            return DataSpiderSystem.getDefaultProjectDirectory(this.loginUserName) +
                   DataSpiderSystem.SEPARATOR + this.newNameField.getValue();
        }
        else {
            return null;
        }
    }
    
    /**
     * Asks the shell's UserManager proxy for the current user; any failure propagates out of the
     * constructor.
     */
    private String getLoginUserName() 
                  throws Exception {
		DataSpiderShell shell = studioManager.getStudioContext().getShell();
		UserManager userManager = shell.getProxy(UserManager.class);
		return userManager.getUser().getName();
    }

    /**
     * Leaves returnValue as set by the radio listeners.
     */
    private void ok() {
        dispose();
    }

    /**
     * Reached from the Cancel button, closing the frame and a failed project browse, so each of
     * these reports CANCEL.
     */
    private void cancel() {
        this.returnValue = CANCEL;
        dispose();
    }

    /**
     * The widget names set here and below give each component a fixed lookup name.
     */
    private void initGUI() {
        setName("SnapshotUploadConfDialog");
        setFrameIcon(getStudioResources().getProjectSmallIcon());

      	Container contentPane = getContentPane();
       	contentPane.setLayout(new BorderLayout());
       	contentPane.add(createMessagePanel(), BorderLayout.NORTH);
       	contentPane.add(createCenterPanel(), BorderLayout.CENTER);
       	contentPane.add(createBottomPanel(), BorderLayout.SOUTH);

        pack();
        // The OK button exists only after createBottomPanel has run, so it is made the default
        // button after the panels are built.
        getRootPane().setDefaultButton(okButton);
    }

    private JPanel createMessagePanel() {
        JLabel messageLabel = new JLabel(
                           Messages.getString("snapshot.upload.conf.message",
                                              this.projectName));

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(messageLabel);

        return panel;
    }

    private JPanel createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new EmptyBorder(5, 20, 5, 20));

        // commit to section
        panel.add(createCommitToPanel());

        panel.add(Box.createVerticalStrut(5));

        // new project section
        panel.add(createNewProjectPanel());

        panel.add(Box.createVerticalStrut(5));

        return panel;
    }

    /**
     * Builds the radio button over a row of label, commit field and browse button; the field and
     * button are enabled or disabled later by initialize and the radio listener.
     */
    private JPanel createCommitToPanel() {
        this.commitToRadioButton = new JRadioButton(
                                        Messages.getString("radio.committo"));
        this.commitToRadioButton.setMnemonic(
                    Messages.getString("radio.committo.mnemonic")
                      .charAt(0));
        this.commitToRadioButton.setName("SnapshotUploadConfDialog.commitToRadioButton");

        this.commitToField = new CommitToField();
        this.commitToField.setName("SnapshotUploadConfDialog.commitToField");

        this.projectBrowseButton = new JButton(new ProjectBrowseAction());
        this.projectBrowseButton.setName("SnapshotUploadConfDialog.projectBrowseButton");
        FormUtil.setTextWithMnemonic(this.projectBrowseButton,
                                     Messages.getString("browse.button.text"));

        // The layout field is used for one panel only; building a second panel from the same
        // layout would share its state.
        PanelBuilder builder = new PanelBuilder(commitToPanelLayout);
        
        CellConstraints cc = new CellConstraints();
        builder.add(new JLabel(Messages.getString("label.committo")), cc.xy(2, 1));
        builder.add(this.commitToField, cc.xy(4, 1));
        builder.add(this.projectBrowseButton, cc.xy(6, 1));
        JPanel commitToChooserPanel = builder.getPanel();
        
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        panel.add(this.commitToRadioButton);
        panel.add(commitToChooserPanel);

        return panel;
    }

    private JPanel createNewProjectPanel() {
        this.newProjectRadioButton = new JRadioButton(
                                     Messages.getString("radio.newproject"));
        this.newProjectRadioButton.setMnemonic(
                    Messages.getString("radio.newproject.mnemonic")
                      .charAt(0));
        this.newProjectRadioButton.setName("SnapshotUploadConfDialog.newProjectRadioButton");

        JLabel newNameLabel = new JLabel(Messages.getString("label.newname"));

        // The editor wraps the validated field, so typing runs NewNameField's validator on each
        // value change.
        this.newNameField = new NewNameField();
        this.newNameFieldEditor = new TextFieldFieldEditor(this.newNameField);
        this.newNameFieldEditor.setName("SnapshotUploadConfDialog.newNameFieldEditor");

        PanelBuilder builder = new PanelBuilder(newProjectPanelLayout);
        CellConstraints cc = new CellConstraints();
        builder.add(newNameLabel, cc.xy(2, 1));
        builder.add(this.newNameFieldEditor, cc.xy(4, 1));
        JPanel newNamePanel = builder.getPanel();

        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        panel.add(this.newProjectRadioButton);
        panel.add(newNamePanel);

        return panel;
    }

    private JPanel createBottomPanel() {
        // Labels come from the OK and Cancel actions, which read the look-and-feel option pane
        // texts.
        this.okButton = new JButton(new OKAction());
        this.okButton.setName("SnapshotUploadConfDialog.okButton");
        this.cancelButton = new JButton(new CancelAction());
        this.cancelButton.setName("SnapshotUploadConfDialog.cancelButton");

        // Widens each button by BUFFER_WIDTH while keeping its natural height; e.g. a preferred
        // width of 60 becomes 80.
        this.okButton.setPreferredSize(
                          new Dimension(this.okButton.getPreferredSize().width + BUFFER_WIDTH,
                                        this.okButton.getPreferredSize().height));
        this.cancelButton.setPreferredSize(
                              new Dimension(this.cancelButton.getPreferredSize().width + BUFFER_WIDTH,
                                            this.cancelButton.getPreferredSize().height));

        // Lets Enter activate whichever of the two buttons has focus, as well as the default
        // button.
        SwingUtil.addEnterKeyListener(this.okButton);
        SwingUtil.addEnterKeyListener(this.cancelButton);

        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 5, 5));
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(buttonPanel);

        return panel;
    }

    private StudioResources getStudioResources() {
        return this.studioManager.getStudioContext().getStudioResources();
    }

    /**
     * The group makes the two radio buttons mutually exclusive, so selecting one fires the other's
     * listener with a deselected state.
     */
    private void initialize() {
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(this.commitToRadioButton);
        buttonGroup.add(this.newProjectRadioButton);

        // The proposed name is derived from the project name and the names of all listed files,
        // and it is set before any radio is selected so the later validation checks it.
        NamingManager namingManager = new NamingManager(getNames());
        this.newNameFieldEditor.setText(namingManager.newName(this.projectName));

        // With no existing projects, commit mode is disabled and a placeholder message is shown;
        // its repository path stays null, so isEmpty remains true.
        if (this.files == null || this.files.length == 0) {
            this.commitToRadioButton.setEnabled(false);
            this.commitToField.setEnabled(false);
            this.commitToField.setText(
                           Messages.getString("combobox.no.existing.project.available"));
            this.projectBrowseButton.setEnabled(false);
            this.newProjectRadioButton.setSelected(true);
            this.newNameFieldEditor.requestFocus();
            this.okButton.setEnabled(true);
        }
        else {
            // Counts shared projects too, so a same-named shared project still makes commit mode
            // the default.
            boolean sameNameExists = sameNameExists(this.projectName, true);
            if (sameNameExists) {
                this.commitToRadioButton.setSelected(true);
                this.commitToField.setEnabled(true);
                this.projectBrowseButton.setEnabled(true);
                setDefaultSelectedCommitProject();
                this.newNameFieldEditor.setEnabled(false);
                // OK stays disabled when no same-named project could be placed in the commit
                // field.
                this.okButton.setEnabled(!this.commitToField.isEmpty());
            }
            else {
                this.newProjectRadioButton.setSelected(true);
                this.commitToField.setEnabled(false);
                this.projectBrowseButton.setEnabled(false);
                this.newNameFieldEditor.setEnabled(true);
                this.newNameFieldEditor.requestFocus();
                this.okButton.setEnabled(true);
            }
        }
    }
    
    /**
     * Picks the default commit target among files named exactly like the project: a single match
     * is used directly, and among several the first one owned by the login user and not shared
     * wins, otherwise the first match.
     */
    private void setDefaultSelectedCommitProject() {
    	List<StudioFile> sameNameProjects = new ArrayList<StudioFile>();
        for (StudioFile file : this.files) {
            if (file.getName().equals(this.projectName)) {
                sameNameProjects.add(file);
            }
        }
        
        if (sameNameProjects.isEmpty()) {
        	return;
        }
        if (sameNameProjects.size() == 1) {
        	this.commitToField.setStudioFile(sameNameProjects.get(0));
        	return;
        }
        // prefer the user's own, non-shared project among several of the same name
        for (StudioFile sameNameProject : sameNameProjects) {
        	// For example, with "Sales" owned by bob and shared plus "Sales" owned by bob and not
        	// shared, login bob gets the second one.
        	if (sameNameProject.getOwner().equals(this.loginUserName) && 
        			!isShared(sameNameProject)) {
        		this.commitToField.setStudioFile(sameNameProject);
        		return;
        	}
        }
        this.commitToField.setStudioFile(sameNameProjects.get(0));
    }

    /**
     * Returns an empty array when there are no files; duplicate names are kept.
     */
    private String[] getNames() {
        List<String> list = new ArrayList<String>();
        if (this.files == null) {
            return new String[0];
        }
        for (StudioFile file : this.files) {
            list.add(file.getName());
        }
        return list.toArray(new String[list.size()]);
    }

    private void addListeners() {
        addInternalFrameListener(new SnapshotUploadConfDialogListener());
        this.commitToRadioButton.addChangeListener(new CommitToRadioButtonChangeListener());
        this.newProjectRadioButton.addChangeListener(new NewProjectRadioButtonChangeListener());
    }

    /**
     * With includeSharedProject false, only non-shared matches count, so a new name that clashes
     * only with shared projects passes validation; matching is exact and case-sensitive.
     */
    private boolean sameNameExists(String name,
                                   boolean includeSharedProject) {
        if (this.files == null) {
            return false;
        }
        for (StudioFile file : this.files) {
            if (file.getName().equals(name)) {
                if (includeSharedProject) {
                    return true;
                }
                else {
                    if (!isShared(file)) {
                        return true;
                    }                    
                }
            }
        }
        return false;
    }

    /**
     * Only MyProjectsFile instances carry a sharing flag; any other StudioFile counts as not
     * shared.
     */
    private boolean isShared(StudioFile file) {
        if (file instanceof MyProjectsFile) {
            return ((MyProjectsFile)file).isShared();
        }
        return false;
    }

    private class SnapshotUploadConfDialogListener
                      implements InternalFrameListener {

        /**
         * Closing the frame from its title bar is treated as a cancel.
         */
        public void internalFrameClosing(InternalFrameEvent event) {
            cancel();
        }

        public void internalFrameActivated(InternalFrameEvent event) {
        }

        public void internalFrameClosed(InternalFrameEvent event) {
        }

        public void internalFrameDeactivated(InternalFrameEvent event) {
        }

        public void internalFrameDeiconified(InternalFrameEvent event) {
        }

        public void internalFrameIconified(InternalFrameEvent event) {
        }

        public void internalFrameOpened(InternalFrameEvent event) {
        }
    }

    /**
     * Change events also fire for arming and pressing, so this runs repeatedly; the branches only
     * set enabled states and the return value, so repeats are harmless.
     */
    private class CommitToRadioButtonChangeListener
                      implements ChangeListener {

        public void stateChanged(ChangeEvent event) {
            if (commitToRadioButton.isSelected()) {
                commitToField.setEnabled(true);
                projectBrowseButton.setEnabled(true);
                // OK depends on whether a repository path is stored, not on the displayed text.
                okButton.setEnabled(!commitToField.isEmpty());
                SnapshotUploadConfDialog.this.returnValue = COMMIT_TO;
            }
            else {
                commitToField.setEnabled(false);
                projectBrowseButton.setEnabled(false);
            }
        }
    }

    /**
     * Disables the name editor when deselected, which also makes the name validator stop changing
     * the OK button.
     */
    private class NewProjectRadioButtonChangeListener
                      implements ChangeListener {

        public void stateChanged(ChangeEvent event) {
            if (newProjectRadioButton.isSelected()) {
                newNameFieldEditor.setEnabled(true);
                newNameFieldEditor.requestFocus();
                // Re-validates the current name on selection, so the OK button reflects that name
                // rather than the commit mode's state.
                newNameField.calculateStatus(newNameField.getValueObject());
                SnapshotUploadConfDialog.this.returnValue = NEW_PROJECT;
            }
            else {
                newNameFieldEditor.setEnabled(false);
            }
        }
    }

    /**
     * Lets the user pick any project through the chooser; the choice replaces the commit field's
     * target.
     */
    private class ProjectBrowseAction
                      extends AbstractAction {

        public void actionPerformed(ActionEvent event) {
            try {
                ProjectChooser chooser = new ProjectChooser(studioManager,
                                                            launchManager,
                                                            getOwnerFrame());
                ProjectInfo projectInfo = chooser.showDialog();
                // A null result from the chooser leaves the current target unchanged.
                if (projectInfo == null) {
                    return;
                }
                commitToField.setProjectInfo(projectInfo);
            }
            catch (Exception e) {
                new ErrorDialog(getOwnerFrame(),
                                Messages.getString("project.choosing.error.title"),
                                Messages.getString("project.choosing.error.message"),
                                e, true)
                    .setVisible(true);
                // A chooser failure shows the error and then closes this dialog as cancelled.
                cancel();
            }
        }
    }

    private class OKAction
                      extends AbstractAction {

        private OKAction() {
            // Takes the OK label from the current look and feel's option pane texts.
            super(UIManager.getString("OptionPane.okButtonText"));
        }

        public void actionPerformed(ActionEvent event) {
            ok();
        }
    }

    private class CancelAction
                      extends AbstractAction {

        private CancelAction() {
            super(UIManager.getString("OptionPane.cancelButtonText"));
        }

        public void actionPerformed(ActionEvent event) {
            cancel();
        }
    }

    /**
     * Read-only text field that pairs its display text with a repository path; both setters update
     * the two together.
     */
    private class CommitToField
                      extends JTextField {
        /**
         * Null until a target is set; the placeholder text for "no project" leaves it null.
         */
        private String repositoryPath;

        CommitToField() {
            setEditable(false);
            setBackground(Color.WHITE);
        }

        public String getRepositoryPath() {
            return this.repositoryPath;
        }

        /**
         * Treats both null and an empty path as no target.
         */
        public boolean isEmpty() {
            return this.repositoryPath == null ||
                   this.repositoryPath.isEmpty();
        }

        /**
         * For a chooser result the sharing flag comes from the project's ACL and the path from the
         * project info.
         */
        public void setProjectInfo(ProjectInfo projectInfo) {
            setText(projectInfo.getRepositoryName(),
                    projectInfo.getOwner(),
                    projectInfo.getACL().isShared());
            this.repositoryPath = projectInfo.getPath();
        }

        public void setStudioFile(StudioFile studioFile) {
            setText(studioFile.getName(),
                    studioFile.getOwner(),
                    isShared(studioFile));
            this.repositoryPath = studioFile.getAbsolutePath();
        }

        /**
         * Builds the display text: the owner is appended only when it differs from the login user,
         * and the sharing label is appended for shared projects. For name "Sales", owner "bob",
         * login "alice" and shared, the text is "Sales - bob " followed by the sharing label.
         */
        private void setText(String name, String owner, boolean shared) {
            StringBuilder sb = new StringBuilder(name);
            // The login name is the receiver, so a null owner simply counts as a different owner.
            if (!loginUserName.equals(owner)) {
                sb.append(" - " + owner);
            }
            if (shared) {
                sb.append(" " + Messages.getString("label.sharing"));
            }
            setText(sb.toString());
            // Setting any target enables OK, because a target now exists.
            if (!okButton.isEnabled()) {
                okButton.setEnabled(true);
            }
        }
    }
    
    /**
     * String field for the new project name whose validator also drives the OK button while
     * new-project mode is active.
     */
    private class NewNameField
                      extends StringField {

        NewNameField() {
            super("New Project Name");
            // The validator returns the status to the field and, as a side effect, enables or
            // disables OK.
            addFieldValueValidator(new FieldValueValidator() {

                public Status validate(Object newValue) {
                    String value = (String)newValue;
                    Status status = validateName(value);
                    setOKButtonEnabled(status);
                    return status;
                }
            });
        }

        /**
         * Checks run in order, so the first failure wins: empty, then invalid file-name
         * characters, then a clash with a non-shared project name.
         */
        private Status validateName(String name) {
            if (name == null || name.length() == 0) {
                return new Status(Status.ERROR,
                              Messages.getString("error.project.name.empty"));
            }
            if (!isValidProjectName(name)) {
                return new Status(Status.ERROR,
                    Messages.getString("error.project.name.invalid.char"));
            }
            if (sameNameExists(name, false)) {
                return new Status(Status.ERROR,
                    Messages.getString("error.project.name.duplicate"));
            }
            return Status.STATUS_OK;
        }

        /**
         * Uses FilePath's file-name check because the name becomes a directory under the default
         * project directory.
         */
        private boolean isValidProjectName(String name) {
            try {
                FilePath.checkValidFileName(name);
                return true;
            }
            catch (InvalidFileNameException ifne) {
                return false;
            }
        }

        /**
         * Skipped while the editor is disabled so that validation cannot override the OK state
         * chosen for commit mode.
         */
        private void setOKButtonEnabled(Status status) {
            if (!newNameFieldEditor.isEnabled()) {
                return;
            }
            // Compares by identity, so only the shared STATUS_OK instance enables OK.
            if (status == Status.STATUS_OK) {
                okButton.setEnabled(true);
            }
            else {
                okButton.setEnabled(false);
            }
        }
    }
}
