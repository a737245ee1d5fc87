/*
 * A Swing dialog that edits server.host and server.port in a properties file in the conf
 * directory; its name defaults to boot.properties and can be changed with the
 * dataspider.boot.properties system property. The constructor resolves the file, logs any access
 * problems, loads it (throwing EditBootPropertiesException on failure), builds the form and
 * registers listeners. showDialog shows the non-modal dialog and blocks the calling thread on
 * mutex until quitDialog runs. quitDialog is reached from a successful Save, from Cancel or from
 * closing the window, and showDialog then returns SAVED or CANCELD. Saving writes back every
 * loaded property, with only the two edited keys replaced.
 */
package com.zenlatix.ds.boot;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

class EditBootPropFrame extends JDialog {
  /**
   * These are the return codes of showDialog; closing the window without saving also yields
   * CANCELD, because returnCode starts with that value.
   */
  static final int CANCELD = 0;
  static final int SAVED = 1;

  private static final String KEY_BOOT_PROPERTIES = "dataspider.boot.properties";
  private static final String KEY_HOST = "server.host";
  private static final String KEY_PORT = "server.port";

  private final File bootPropFile;
  private final PrintStream log;
  private final Properties bootProp;

  /**
   * showDialog waits on this lock. quitDialog sets it to null after notifying, and a second call
   * would then synchronize on null and throw NullPointerException, which is why the window
   * listener checks quit first.
   */
  private Object mutex = new Object();
  private boolean quit = false;
  private int returnCode = CANCELD;

  private JTextField hostField;
  private JTextField portField;
  private JLabel noticeLabel;
  private JButton saveButton;
  private JButton cancelButton;

  EditBootPropFrame(final PrintStream log) throws EditBootPropertiesException {
    assert log != null;

    this.log = log;
    // The directory comes from getDataSpiderDir("conf"), so dataspider.dir.conf relocates the
    // file.
    this.bootPropFile = new File(Configuration.getDataSpiderDir("conf"), System.getProperty(
        KEY_BOOT_PROPERTIES, "boot.properties"));
    checkBootPropFile();
    bootProp = loadBootPropFile();

    initGUI();
    addListeners();
  }

  /**
   * Each failed check only writes a message to the log and nothing is thrown, so construction goes
   * on and an unreadable file is reported by loadBootPropFile instead.
   */
  private void checkBootPropFile() throws EditBootPropertiesException {
    assert bootPropFile != null;

    if (!bootPropFile.isFile()) {
      log.println(Messages.getString("error.boot.prop.isnot.file", bootPropFile.getAbsolutePath()));
    }

    if (!bootPropFile.exists()) {
      log.println(Messages.getString("error.boot.prop.doesnot.exist", bootPropFile
          .getAbsolutePath()));
    }

    if (!bootPropFile.canRead()) {
      log.println(Messages.getString("error.boot.prop.cannot.read", bootPropFile.getAbsolutePath()));
    }

    if (!bootPropFile.canWrite()) {
      log
          .println(Messages.getString("error.boot.prop.cannot.write", bootPropFile
              .getAbsolutePath()));
    }
  }

  /**
   * A successful load returns the new Properties. A failure to open or load is kept and wrapped
   * after the finally block, and a failure to close throws from inside finally, which replaces
   * both the return and the kept exception.
   */
  private Properties loadBootPropFile() throws EditBootPropertiesException {
    InputStream in = null;
    Exception exception = null;
    try {
      in = new FileInputStream(bootPropFile);
      final Properties prop = new Properties();
      prop.load(in);
      return prop;
    }
    catch (final Exception e) {
      exception = e;
    }
    finally {
      if (in != null) {
        try {
          in.close();
        }
        catch (final Exception ex) {
          throw new EditBootPropertiesException("Failed to close InputStream", ex);
        }
      }
    }

    throw new EditBootPropertiesException("Failed to load boot.properties", exception);
  }

  /**
   * The port is stored exactly as typed; isValidValues has already checked it before this is
   * called. Keys other than host and port, loaded in the constructor, are written back unchanged.
   */
  private boolean save() {
    final String host = hostField.getText();
    final String port = portField.getText();

    bootProp.setProperty(KEY_HOST, host);
    bootProp.setProperty(KEY_PORT, port);

    try {
      storeBootPropFile(bootProp);
      return true;
    }
    catch (final EditBootPropertiesException e) {
      e.printStackTrace(this.log);
      return false;
    }
  }

  private void storeBootPropFile(final Properties prop) throws EditBootPropertiesException {
    PrintStream out = null;
    Exception exception = null;
    try {
      // FileOutputStream truncates the existing file before the properties are written.
      out = new PrintStream(new FileOutputStream(bootPropFile));
      prop.store(out, "booting configuration");
      // PrintStream swallows IOExceptions, so checkError is the only sign of a failed write;
      // throwing here sends it through the same wrapping path.
      if (out.checkError()) {
        throw new IOException("Failed to write boot.properties");
      }
      return;
    }
    catch (final Exception e) {
      exception = e;
    }
    finally {
      if (out != null) {
        out.close();
      }
    }

    throw new EditBootPropertiesException("Failed to load boot.properties", exception);
  }

  /**
   * The host and port rows use gridy 1 and 2, the notice label fills row 3, and the buttons sit in
   * row 4 at columns 2 and 3. The single gbc is reused throughout, so each block sets only what it
   * changes; the Cancel button inherits the zero weights and NONE fill set for Save.
   */
  private void initGUI() {
    setTitle(Messages.getString("edit.boot.prop.title"));
    setSize(new Dimension(320, 160));
    setLocationRelativeTo(null);
    setResizable(false);
    // Because the dialog is non-modal, setVisible in showDialog returns at once, and the blocking
    // is done by the wait loop on mutex.
    setModal(false);

    final Container cnt = getContentPane();
    final GridBagLayout gbl = new GridBagLayout();
    cnt.setLayout(gbl);

    final GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.insets = new Insets(5, 10, 5, 10);
    gbc.ipadx = 5;
    gbc.ipady = 5;
    gbc.gridheight = 1;

    {
      final JLabel hostLabel = new JLabel(Messages.getString("edit.boot.prop.label.host"));
      gbc.gridwidth = 1;
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbl.addLayoutComponent(hostLabel, gbc);
      cnt.add(hostLabel);

      // If the file lacks these keys, the fields start as "localhost" and "7700".
      hostField = new JTextField(bootProp.getProperty(KEY_HOST, "localhost"));
      hostField.setPreferredSize(new Dimension(200, 20));
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbl.addLayoutComponent(hostField, gbc);
      cnt.add(hostField);
    }

    {
      final JLabel portLabel = new JLabel(Messages.getString("edit.boot.prop.label.port"));
      gbc.gridwidth = 1;
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbl.addLayoutComponent(portLabel, gbc);
      cnt.add(portLabel);

      portField = new JTextField(bootProp.getProperty(KEY_PORT, "7700"));
      portField.setPreferredSize(new Dimension(200, 20));
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridx = 2;
      gbc.gridy = 2;
      gbl.addLayoutComponent(portField, gbc);
      cnt.add(portField);
    }

    {
      noticeLabel = new JLabel("");
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.gridx = 1;
      gbc.gridy = 3;
      gbl.addLayoutComponent(noticeLabel, gbc);
      cnt.add(noticeLabel);
    }

    {
      saveButton = new JButton(Messages.getString("edit.boot.prop.button.save"));
      saveButton.setMnemonic('s');
      gbc.gridx = 2;
      gbc.gridy = 4;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0;
      gbc.weighty = 0;
      gbl.addLayoutComponent(saveButton, gbc);
      cnt.add(saveButton);
    }

    {
      cancelButton = new JButton(Messages.getString("edit.boot.prop.button.cancel"));
      cancelButton.setMnemonic('c');
      gbc.gridx = 3;
      gbc.gridy = 4;
      gbl.addLayoutComponent(cancelButton, gbc);
      cnt.add(cancelButton);
    }

    // pack resizes the dialog to the components' preferred sizes, replacing the size set above.
    pack();
  }

  private class SaveButtonActionListener implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      // On invalid input, the dialog stays open and the reason is shown in the notice label.
      if (!isValidValues()) {
        return;
      }

      // A failed write keeps the dialog open and returnCode unchanged, so the user can retry or
      // cancel.
      if (save()) {
        returnCode = SAVED;
        quitDialog();
      }
      else {
        setNoticeLabelText(Messages.getString("error.boot.prop.save.fail"));
      }
    }
  }

  private class CancelButtonActionListener implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      returnCode = CANCELD;
      quitDialog();
    }
  }

  private void addListeners() {
    addWindowListener(new EditBootPropWindowListener());
    saveButton.addActionListener(new SaveButtonActionListener());
    cancelButton.addActionListener(new CancelButtonActionListener());
  }

  private void setNoticeLabelText(final String text) {
    noticeLabel.setText(text);
    // Packing again lets the dialog grow to fit the new message.
    pack();
  }

  /**
   * Checks run in order (empty host, empty port, then numeric port) and only the first failure's
   * message is shown. Any value Integer.parseInt accepts passes, so "8080" is valid while "80a"
   * fails.
   */
  private boolean isValidValues() {
    final String host = hostField.getText();
    final String port = portField.getText();

    if ((host == null) || host.equals("")) {
      setNoticeLabelText(Messages.getString("edit.boot.prop.validate.nohost"));
      return false;
    }

    if ((port == null) || port.equals("")) {
      setNoticeLabelText(Messages.getString("edit.boot.prop.validate.noport"));
      return false;
    }

    try {
      Integer.parseInt(port);
      return true;
    }
    catch (final NumberFormatException e) {
      setNoticeLabelText(Messages.getString("edit.boot.prop.validate.invalidport"));
      return false;
    }
  }

  /**
   * The loop re-checks quit after each wake-up, so spurious wake-ups and interrupts (which are
   * printed to the log) keep the caller waiting until quitDialog has actually run.
   */
  int showDialog() {
    setVisible(true);

    synchronized (mutex) {
      while (!quit) {
        try {
          mutex.wait();
        }
        catch (final InterruptedException e) {
          e.printStackTrace(log);
        }
      }
    }

    return returnCode;
  }

  void quitDialog() {
    // quit is set before notifying, so the waiting thread sees true when it wakes and leaves its
    // loop.
    quit = true;
    setVisible(false);
    synchronized (mutex) {
      mutex.notifyAll();
      mutex = null;
    }
  }

  @Override
  protected void finalize() throws Throwable {
    // mutex is still non-null only if quitDialog never ran, so any thread still waiting is woken
    // here.
    if (mutex != null) {
      synchronized (mutex) {
        mutex.notifyAll();
      }
    }
    super.finalize();
  }

  private class EditBootPropWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(final WindowEvent e) {
      // windowClosing and windowClosed can both fire after a quit, so the quit check prevents a
      // second quitDialog from synchronizing on the nulled mutex.
      if (!quit) {
        quitDialog();
      }
    }

    @Override
    public void windowClosed(final WindowEvent e) {
      if (!quit) {
        quitDialog();
      }
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
      requestFocusInWindow();
    }
  }

}
