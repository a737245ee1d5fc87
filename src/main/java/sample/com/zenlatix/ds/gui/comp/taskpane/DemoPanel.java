/*
 * Builds a Swing panel that shows a task pane with three groups of hyperlink buttons inside a
 * scroll pane filling the whole panel. The constructor fills each group, mostly through the two
 * helpers that turn on line wrap, and then adds the groups to the task pane. One button is built
 * from an Action whose name is replaced after construction, so its label depends on the button
 * following the Action's NAME property.
 */
package sample.com.zenlatix.ds.gui.comp.taskpane;

import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.gui.comp.taskpane.TaskPane;
import com.zenlatix.ds.gui.comp.taskpane.TaskPaneGroup;
import com.jidesoft.icons.IconsFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

class DemoPanel extends JPanel {

	public DemoPanel() {
		TaskPane taskPane = new TaskPane();
		// Loaded relative to DemoPanel's class, and shared by every icon-bearing button in the
		// first group.
		ImageIcon icon = IconsFactory.getImageIcon(DemoPanel.class, "file_obj.gif"); //$NON-NLS-1$

		// トリガーのタスク
		TaskPaneGroup trigerTaskGroup = new TaskPaneGroup("トリガーのタスク");

		final HyperLinkButton hyperLinkButton = new HyperLinkButton(new TestAction());
		hyperLinkButton.setLineWrap(true);
		// Renames the Action after the button already holds it, which tests whether the long label
		// is replaced and still wraps.
		hyperLinkButton.getAction().putValue(javax.swing.Action.NAME, "action text changed");
		trigerTaskGroup.add(hyperLinkButton);

		trigerTaskGroup.add(createHyperLinkButtonWithLineWrap("すべての実行完了ジョブ(失敗も含む)を表示する", icon));
		trigerTaskGroup.add(createHyperLinkButtonWithLineWrap("すべての実行完了ジョブ(失敗も含む)を表示する", icon));
		trigerTaskGroup.add(createHyperLinkButtonWithLineWrap("すべての実行中ジョブを表示する", icon));

		trigerTaskGroup.add(new JSeparator());

		// Built directly rather than through the helper, so this button alone in the group keeps
		// line wrap off.
		trigerTaskGroup.add(new HyperLinkButton("選択中のトリガーのプロパティを表示する", icon));
		trigerTaskGroup.add(createHyperLinkButtonWithLineWrap("選択中のトリガーの実行完了ジョブ(失敗も含む)を表示する", icon));
		trigerTaskGroup.add(createHyperLinkButtonWithLineWrap("選択中のトリガーの実行中ジョブを表示する", icon));

		// 詳細
		TaskPaneGroup detailTaskGroup = new TaskPaneGroup("詳細");
		detailTaskGroup.add(createHyperLinkButtonWithLineWrap("選択中のトリガーがないため、詳細を表示できません"));

		// ヘルプ
		TaskPaneGroup helpTaskGroup = new TaskPaneGroup("ヘルプ");
		helpTaskGroup.add(createHyperLinkButtonWithLineWrap("トリガーとは?"));
		helpTaskGroup.add(createHyperLinkButtonWithLineWrap("ジョブとは?"));

		// The groups appear in the order they are added here: trigger tasks, details, help.
		taskPane.add(trigerTaskGroup);
		taskPane.add(detailTaskGroup);
		taskPane.add(helpTaskGroup);

		// Lets the pane scroll when the groups are taller than the panel.
		JScrollPane scroll = new JScrollPane(taskPane);
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, scroll);
	}

	/**
	 * Returns the button typed as JButton; callers here only add it to a group.
	 */
	private JButton createHyperLinkButtonWithLineWrap(String name, Icon icon) {
		HyperLinkButton button = new HyperLinkButton(name, icon);
		button.setLineWrap(true);
		return button;
	}

	/**
	 * Same as the icon variant but without an icon, used for the text-only detail and help
	 * entries.
	 */
	private JButton createHyperLinkButtonWithLineWrap(String name) {
		HyperLinkButton button = new HyperLinkButton(name);
		button.setLineWrap(true);
		return button;
	}

	private class TestAction extends AbstractAction {

		public TestAction() {
			super("Action 折り返しができるかどうかテスト");
		}

		@Override
		public void actionPerformed(ActionEvent e) {

		}

	}

}
