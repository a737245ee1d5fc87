/*
 * Builds an internal frame form where the user enters an alias, a certificate file path and a
 * private key file path, then imports them through the property value holder. The constructor
 * stacks three labeled rows, a separator and an Import/Cancel row, binds Escape to close, and
 * fills the alias from the holder's KeyImportConstraint while blanking both paths. The three
 * StringFields are shared state: the browse actions write chosen paths into them and the import
 * action reads and validates them. Import first invokes "newImport" reflectively; a CONFIRM result
 * the user accepts re-invokes "overwriteImport" with the same values, and SUCCESS closes the frame
 * before the holder is notified with the alias.
 */
package com.zenlatix.ds.studio.pe.editor.keyimport;

import com.zenlatix.ds.dp.keyimport.common.callback.ImportResult;
import com.zenlatix.ds.dp.keyimport.common.constraint.KeyImportConstraint;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

/**
 * KeyImportのダイアログです。
 */
class KeyImportWizard extends DataSpiderInternalFrame {

	/** シリアルバージョンID	*/
	private static final long serialVersionUID = -619973540096594773L;

	/**	ESCキーを設定するための固定文字列	*/
	private static final String ACTION_KEY_CLOSE_DIALOG = "closeDialog"; //$NON-NLS-1$

	/**	 フレームアイコンパス */
	private static final String FRAMEICON_PATH = "com/zenlatix/ds/studio/pe/editor/keyimport/icon/KeyImport_small.png"; //$NON-NLS-1$

	/** 「エイリアス」入力用 */
	private final StringField aliasField = new StringField("ALIAS"); //$NON-NLS-1$

	/** 「証明書ファイル」入力用 */
	private final StringField certField = new StringField("CERT"); //$NON-NLS-1$

	/** 「秘密鍵ファイル」入力用 */
	private final StringField keyField = new StringField("KEY"); //$NON-NLS-1$

	/** Studioサービス */
	private final StudioService studioService;

	/** プロパティ値保持オブジェクト */
	private final PropertyValueHolder valueHolder;

	/**
	 * KeyImportダイアログを生成します。
	 *
	 * @param valueHolder	プロパティ値保持
	 * @param studioService	StudioService
	 * @param parent 親となるInternalFrame
	 * @throws Exception 例外
	 */
	KeyImportWizard(
			PropertyValueHolder valueHolder,
			StudioService studioService,
			DataSpiderInternalFrame parent) throws Exception {
		super(parent);
		this.studioService = studioService;
		this.valueHolder = valueHolder;

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The ToolTipManager is a process-wide singleton, so this 20 * 1000 = 20000 ms (20 second)
		// dismiss delay applies to every tooltip in the application, not just this frame.
		ToolTipManager.sharedInstance().setDismissDelay(20 * 1000);

		setTitle(Messages.getString("KeyImportWizard.wizard.title")); //$NON-NLS-1$
		setResizable(true);
		setClosable(true);
		// Starting size of 450 by 175 pixels; the frame stays resizable, and the growing text
		// columns take up extra width.
		setSize(450, 175);
		setFrameIcon(getIcon());

		FormPanel formPanel = new FormPanel();
		formPanel.setDefaultDialogBorder();
		formPanel.appendWithLeftLabel(Messages.getString("KeyImportWizard.label.with.mnemonic.alias"), createAliasPanel()); //$NON-NLS-1$
		formPanel.appendWithLeftLabel(Messages.getString("KeyImportWizard.label.with.mnemonic.cert"), createCertFilePanel()); //$NON-NLS-1$
		formPanel.appendWithLeftLabel(Messages.getString("KeyImportWizard.label.with.mnemonic.privatekey"), createKeyFilePanel()); //$NON-NLS-1$
		formPanel.append(new JSeparator());
		formPanel.append(createImportCancelButtonPanel());

		// The bindings are installed while the panel tree is complete but before it is added, so
		// every nested editor and button is reached by the recursion.
		setEscKeyBind(formPanel);

		add(formPanel);

		// Casting through Object compiles whatever getConstraint declares, but it throws
		// ClassCastException at runtime if the holder's constraint is not a KeyImportConstraint.
		KeyImportConstraint constraint = (KeyImportConstraint) (Object) valueHolder.getConstraint();
		// The create methods already registered validators and computed each field's status, and
		// only then are the starting values assigned here.
		aliasField.setValue(constraint.getAlias());
		certField.setValue(""); //$NON-NLS-1$
		keyField.setValue(""); //$NON-NLS-1$
	}

	/**
	 * ダイアログを閉じます。
	 */
	void close() {
		// Cancel, Escape and a successful import all end here; DISPOSE_ON_CLOSE covers the frame's
		// own close button.
		setVisible(false);
		dispose();
	}

	/**
	 * フレームアイコンを取得します。
	 *
	 * @return フレームアイコン
	 * @throws IOException IOException
	 */
	private Icon getIcon() throws IOException {
		return ImageIconUtil.createImageIcon(FRAMEICON_PATH);
	}

	/**
	 * エイリアスのパネルを生成します。
	 *
	 * @return エイリアスのパネル
	 */
	private TextFieldFieldEditor createAliasPanel() {
		// The validator must be added before calculateStatus so the initial status already
		// reflects the empty check.
		aliasField.addFieldValueValidator(new EmptyValidator(Messages.getString("KeyImportWizard.label.alias"))); //$NON-NLS-1$
		aliasField.setStatus(aliasField.calculateStatus(aliasField.getValue()));
		return new TextFieldFieldEditor(aliasField);
	}

	/**
	 * 証明書ファイルのパネルを生成します。
	 *
	 * @return 証明書ファイルのパネル
	 */
	private JPanel createCertFilePanel() {
		certField.addFieldValueValidator(new EmptyValidator(Messages.getString("KeyImportWizard.label.cert"))); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		// Column 1 holds the path editor and grows, column 2 is a 1dlu gap, and column 3 holds the
		// browse button at 50dlu or its preferred width if larger.
		FormLayout layout = new FormLayout("min(0dlu;pref):grow, 1dlu, min(50dlu;pref)", "pref"); //$NON-NLS-1$ //$NON-NLS-2$
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		builder.add(new TextFieldFieldEditor(certField), cc.xy(1, 1));
		// The mnemonic character must be one that getMnemonicKeyEvent maps, or the constructor
		// throws IllegalArgumentException.
		builder.add(new JButton(new FileChooserAction(this, certField, 'V')), cc.xy(3, 1));
		certField.setStatus(certField.calculateStatus(certField.getValue()));

		return builder.getPanel();
	}

	/**
	 * 秘密鍵ファイルのパネルを生成します。
	 *
	 * @return 秘密鍵のパネル
	 */
	private JPanel createKeyFilePanel() {
		keyField.addFieldValueValidator(new EmptyValidator(Messages.getString("KeyImportWizard.label.privatekey"))); //$NON-NLS-1$
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout("min(0dlu;pref):grow, 1dlu, min(50dlu;pref)", "pref"); //$NON-NLS-1$ //$NON-NLS-2$
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);

		builder.add(new TextFieldFieldEditor(keyField), cc.xy(1, 1));
		builder.add(new JButton(new FileChooserAction(this, keyField, 'R')), cc.xy(3, 1));
		keyField.setStatus(keyField.calculateStatus(keyField.getValue()));

		return builder.getPanel();
	}

	/**
	 * インポートボタンとキャンセルボタンのパネルを生成します。
	 *
	 * @return インポートボタンとキャンセルボタンのパネル
	 */
	private JPanel createImportCancelButtonPanel() {
		CellConstraints cc = new CellConstraints();
		// The growing first column pushes both buttons to the right edge: Import in a 65dlu
		// column, a 1dlu gap, then Cancel in a 50dlu column.
		FormLayout layout = new FormLayout("pref:grow, 65dlu, 1dlu, 50dlu", "pref"); //$NON-NLS-1$ //$NON-NLS-2$
		DefaultFormBuilder builder = new DefaultFormBuilder(layout);
		builder.add(new JButton(new KeyImportAction()), cc.xy(2, 1));
		builder.add(new JButton(new CloseAction()), cc.xy(4, 1));
		return builder.getPanel();
	}

	/**
	 * ESCキーでダイアログを閉じるようにします。
	 *
	 * @param panel パネル
	 */
	private void setEscKeyBind(JPanel panel) {
		// getInputMap() with no argument returns the WHEN_FOCUSED map, so this binding fires only
		// while the root pane itself has focus, which is why the loop below binds focusable
		// children as well.
		getRootPane().getActionMap().put(ACTION_KEY_CLOSE_DIALOG, new CloseAction());
		getRootPane().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_KEY_CLOSE_DIALOG);
		// Descends only into JPanel children; editors and buttons each get their own CloseAction,
		// and any other component such as labels or separators is skipped.
		for (Component c : panel.getComponents()) {
			if (c instanceof JPanel) {
				setEscKeyBind((JPanel) c);
			} else if (c instanceof TextFieldFieldEditor || c instanceof JButton) {
				((JComponent) c).getActionMap().put(ACTION_KEY_CLOSE_DIALOG, new CloseAction());
				((JComponent) c).getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ACTION_KEY_CLOSE_DIALOG);
			}
		}
	}

	/**
	 * 参照ボタンをクリックしたときに表示するファイル選択アクションです。
	 */
	private class FileChooserAction extends AbstractAction {

		/**	シリアルバージョンID	*/
		private static final long serialVersionUID = -2152205292200115995L;

		/**	親になるInternalFrame	*/
		private final DataSpiderInternalFrame parent;

		/**	文字列フィールド	*/
		private final StringField field;

		/**
		 * アクションを生成します。
		 * StringFieldを指定して現在の値を取得します。
		 *
		 * @param parent 親になるInternalFrame
		 * @param field 文字列フィールド
		 * @param mnemonic	ニーモニック
		 */
		private FileChooserAction(DataSpiderInternalFrame parent, StringField field, char mnemonic) {
			this.parent = parent;
			this.field = field;
			// The browse label is formatted with the mnemonic character as its message argument.
			putValue(Action.NAME, Messages.getString("KeyImportWizard.label.browse", Character.toString(mnemonic))); //$NON-NLS-1$
			// Converts the character to a key code, for example 'V' to KeyEvent.VK_V.
			putValue(Action.MNEMONIC_KEY, new Integer(getMnemonicKeyEvent(mnemonic)));
		}

		/*
		 * (非 Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// The chooser starts from the field's current path, with an empty filter array; a null
			// return leaves the field unchanged.
			String file = studioService.openFileChooser(parent, true, field.getValue(), new String[]{}, null);
				if (file != null) {
					field.setValue(file);
				}
		}

		/**
		 * 指定したニーモニックのキーイベントを返します。
		 *
		 * @param ch ニーモニック文字
		 * @return キーイベント
		 */
		private int getMnemonicKeyEvent(char ch) {
			// Only 'V' and 'R' are mapped, matching the two browse buttons; any other character is
			// rejected.
			switch (ch) {
			case 'V':
				return KeyEvent.VK_V;
			case 'R':
				return KeyEvent.VK_R;
			default:
				throw new IllegalArgumentException("mnemonic is " + ch); //$NON-NLS-1$
			}
		}
	}

	/**
	 * インポートボタンをクリックしたときのアクションです。
	 * インポートボタンをクリックするとアクションを実行します。
	 */
	private class KeyImportAction extends AbstractAction {

		/** シリアルバージョンID */
		private static final long serialVersionUID = -5963721705389368775L;

		/**
		 * アクションを生成します。
		 */
		private KeyImportAction() {
			putValue(Action.NAME, Messages.getString("KeyImportWizard.label.with.mnemonic.import")); //$NON-NLS-1$
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
		}

		/*
		 * (非 Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// 各StringFieldの中身をチェック
			if (checkLaunchErrorDialog(aliasField)) {
				return;
			}
			// Fields are checked in order alias, certificate, key, and only the first failing
			// field's message is shown before returning.
			if (checkLaunchErrorDialog(certField)) {
				return;
			}
			if (checkLaunchErrorDialog(keyField)) {
				return;
			}

			try {
				// Any exception from the reflective call or a dialog is only logged as a warning;
				// no dialog is shown and the frame stays open.
				invokeActionPerformed("newImport", //$NON-NLS-1$
						aliasField.getValue(),
						certField.getValue(),
						keyField.getValue());
			} catch (Exception ex) {
				Res.studio().fwarn("Key import action is failure.", ex); //$NON-NLS-1$
			}
		}

		/**
		 * 制約のインポート処理を呼び出し、結果に応じたダイアログを表示します。
		 * 上書き確認で了承された場合は上書きインポートを呼び出します。
		 *
		 * @param methodName 呼び出すメソッド名
		 * @param alias エイリアス
		 * @param certPath 証明書ファイルのパス
		 * @param keyPath 秘密鍵ファイルのパス
		 * @throws Exception 例外
		 */
		private void invokeActionPerformed(
				String methodName,
				String alias,
				String certPath,
				String keyPath) throws Exception {
			// Resolves the named method on the holder by three String parameter types and casts
			// its return value to ImportResult.
			ImportResult importResult = (ImportResult)
					ConstraintUtil.invoke(
							valueHolder,
							methodName,
							new Class[] {String.class, String.class, String.class},
							new Object[] {alias, certPath, keyPath});

			String message = importResult.getMessage();
			switch (importResult.getType()) {
			case SUCCESS:
				KeyImportEditorDialogUtil.showSucceededMessage(studioService, message);
				// The frame is closed before the holder is told the alias, so the holder's
				// handling runs after this dialog is gone.
				close();
				valueHolder.actionPerformed(alias);
				return;
			case CONFIRM:
				if (KeyImportEditorDialogUtil.showConfirmMessage(studioService, message)) {
					// The overwrite result goes through this same switch, so a further CONFIRM
					// would prompt again; declining leaves the frame open with its inputs.
					invokeActionPerformed("overwriteImport", alias, certPath, keyPath); //$NON-NLS-1$
				}
				return;
			case FAILURE:
				// The frame stays open after a failure so the user can correct the inputs and
				// retry.
				KeyImportEditorDialogUtil.showErrorMessage(studioService, message, importResult.getThrowable());
				return;
			default:
				// Reached for any result type other than the three handled cases.
				throw new IllegalArgumentException("dialog type is " + importResult.toString()); //$NON-NLS-1$
			}
		}

		/**
		 * 各StringFieldの中身をチェックして不適切な入力があるならダイアログを表示します。
		 *
		 * @param field StringField
		 * @return trueでダイアログ表示:falseで終了させる
		 */
		private boolean checkLaunchErrorDialog(StringField field) {
			String val = field.getValue();
			// Status is recomputed from the value at click time rather than read from the field,
			// so paths set by the browse buttons are also validated.
			Status status = field.calculateStatus(val);
			if (!status.equals(Status.STATUS_OK)) {
				// The message comes from the failing Status, for example the EmptyValidator's "not
				// specified" text with that field's name.
				KeyImportEditorDialogUtil.showErrorMessage(studioService, status.getMessage(), null);
				return true;
			}
			return false;
		}
	}

	/**
	 * キャンセルボタンをクリックしたときのアクション
	 */
	private class CloseAction extends AbstractAction {

		/** シリアルバージョンID */
		private static final long serialVersionUID = 3002561214185060039L;

		/**
		 * アクションを生成します。
		 */
		private CloseAction() {
			putValue(Action.NAME, Messages.getString("KeyImportWizard.label.cancel")); //$NON-NLS-1$
		}

		/*
		 * (非 Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}

	/** 文字列を入力するテキストフィールドの入力値チェック */
	private static class EmptyValidator extends FieldValueValidator {

		/**	serialVersionUID	*/
		private static final long serialVersionUID = 1947014913965134820L;

		/**
		 * エラーメッセージを保持するステータスオブジェクト
		 */
		private final Status EMPTY;

		/**
		 * 入力値チェックメッセージを生成します。
		 *
		 * @param name フィールド名
		 */
		private EmptyValidator(String name) {
			// The message is built once per validator, and this same Status instance is returned
			// for every empty value.
			EMPTY = new Status(Status.ERROR, Messages.getString("KeyImportWizard.error.dialog.msg.notSpecify", name)); //$NON-NLS-1$
		}

		/*
		 * (非 Javadoc)
		 * @see com.zenlatix.ds.gui.core.model.field.FieldValueValidator#validate(java.lang.Object)
		 */
		public Status validate(Object v) {
			// Null, "" and whitespace-only values such as "   " all yield EMPTY, while "  a "
			// passes because trim leaves "a"; a non-String value would throw ClassCastException at
			// the cast.
			if (v == null) {
				return EMPTY;
			}
			String val = (String) v;
			if (val.length() == 0 || val.trim().length() == 0) {
				return EMPTY;
			}
			return Status.STATUS_OK;
		}
	}
}
