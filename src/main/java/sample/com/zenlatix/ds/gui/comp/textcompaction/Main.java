/*
 * Starts a demo window with an editor for a string field that must not be empty, and a plain text
 * field below it. The editor is given an action provider that builds a definition of named groups
 * of insert actions, with one separator. The look and feel is set first, and the frame is packed
 * before centring, so its size is known when it is placed.
 */
package sample.com.zenlatix.ds.gui.comp.textcompaction;

import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionDefinition;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.plaf.zenlatix.GUIUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JTextField;

public class Main {
	public static void main(String[] args) {
		// Must run before any component is created, or the components keep the previous look and
		// feel.
		GUIUtil.setupLookAndFeel();

		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		StringField sf = new StringField("test");
		// Marks the field invalid whenever its string is empty.
		sf.addFieldValueValidator(FieldValueValidator.STRING_IS_NOT_EMPTY);

		TextFieldFieldEditor editor = new TextFieldFieldEditor(sf);
		// Each call to createActionDefinition builds fresh actions, so no Action instances are
		// shared between definitions.
		editor.setEditorActionProvider(new TextComponentActionProvider() {
			@Override
			public TextComponentActionDefinition createActionDefinition() {
				TextComponentActionDefinition d = new TextComponentActionDefinition();
				d.addGroup("スクリプト変数の挿入", new Action[] { new TestAction("arg1"),
						new TestAction("arg2"), new TestAction("arg3"),
						new TestAction("arg4"), });
				d.addGroup("環境変数の挿入", new Action[] { new TestAction("env1"),
						new TestAction("env2"), new TestAction("env3"),
						new TestAction("env4"), });
				// Separates the script and environment groups from the three trigger-variable
				// groups after it.
				d.addSeparator();
				d.addGroup("ファイルトリガー変数の挿入", new Action[] {
						new TestAction("ファイルパス"), new TestAction("ファイル名") });
				d.addGroup("HTTPトリガー変数の挿入", new Action[] {
						new TestAction("パラメータ1"), new TestAction("パラメータ2") });
				d.addGroup("Webサービストリガー変数の挿入",
						new Action[] { new TestAction("URL") });
				return d;
			}
		});

		frame.getContentPane().setLayout(
				new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
		frame.getContentPane().add(editor);
		frame.getContentPane().add(new JTextField("aa"));
		frame.pack();
		// Centring uses the size computed by pack, so pack must come first.
		SwingUtil.toCenter(frame);
		frame.setVisible(true);
	}

	/**
	 * Carries only a display name; performing it does nothing.
	 */
	private static class TestAction extends AbstractAction {
		TestAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}
}
