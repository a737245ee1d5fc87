/*
 * Helpers shared by trigger wizard pages. installTriggerNameParam adds a required NAME parameter,
 * preset to a fresh name from getNewTriggerName, which asks NamingManager for a name not among
 * those of all existing tasks. getHTTPRedirectMessage combines a server access URL with the web
 * container's HTTP port into plain-HTTP and HTTPS base addresses, which TriggerUtil formats into a
 * message.
 */
package com.zenlatix.ds.trigger.common.wizard;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.util.FileNameUtil;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerUtil;

import java.net.URL;

public class TriggerWizardUtil {

	public static void installTriggerNameParam(
			final WizardPage page, final String baseName, final String taskId
	) throws Exception
	{
		// The preset avoids the names of all tasks, whoever owns them.
		String initialValue = getNewTriggerName(page.getParent(), baseName);

		final String labelString = Messages.getString("TriggerWizardUtil.TRIGGER_NAME_LABEL");
		final Fillin name = new Fillin();
		name.setLabel(labelString);
		name.setShortcut(Messages.getString("TriggerWizardUtil.TRIGGER_NAME_SHORTCUT"));
		name.setInitialValue(initialValue);
		name.setRequired(true);
		name.setVerifyTrimmedValue(true);
		SimpleParameter nameParam = new SimpleParameter("NAME", name) ;
		nameParam.setVerifier(new Verifier() {
			// Checks run in order: the Fillin's own verify, the file-name rule, then uniqueness;
			// the first failure throws. Only tasks owned by the current user count as duplicates.
			public void verify(String value, Configurator configurator) throws Exception {
				name.verify(value);

				Status status = FileNameUtil.checkFileName(value, labelString);
				if (status != Status.STATUS_OK) {
					throw new VerificationException(status.getMessage());
				}

				UserManager userManager = (UserManager) page.getParent().getProxy(UserManager.class);
				String user = userManager.getUser().getName();
				TriggerManager triggerManager = (TriggerManager) page.getParent().getProxy(TriggerManager.class);

				// When a task id is given, its current trigger name is looked up so that entering
				// that same name is not reported as a duplicate.
				String originalName = null;
				if (taskId != null && !taskId.isEmpty()) {
					Task originalTask = triggerManager.getTask(taskId);
					originalName = originalTask.getTrigger().getTriggerName();
				}

				for (Task task: triggerManager.getAllTasks()) {
					// With originalName set, a value equal to it passes for every task; any other
					// value fails when a task of this user already has that name.
					if (task.getOwner().equals(user) && (originalName == null || !originalName.equals(value)) && task.getTrigger().getTriggerName().equals(value))
						throw new VerificationException(Messages.getString("TriggerWizardUtil.MSG_ALREADY_EXISTS"));
				}
			}
		});
		page.addParameter(nameParam);
	}

	public static String getNewTriggerName(Wizard wizard, String baseName) throws Exception {
		TriggerManager triggerManager = (TriggerManager)wizard.getProxy(TriggerManager.class);
		String[] existingNames = toTriggerNames(triggerManager.getAllTasks());
		return new NamingManager(existingNames).newName(baseName);
	}

	/**
	 * トリガー一覧からトリガー名の一覧を生成する
	 *
	 * @param tasks
	 *            トリガー
	 * @return トリガー名の一覧
	 */
	private static String[] toTriggerNames(Task[] tasks) {
		// One name per task, in the order getAllTasks returned them.
		String[] triggerNames = new String[tasks.length];
		for (int i = 0, length = tasks.length; i < length; i++)
			triggerNames[i] = tasks[i].getTrigger().getTriggerName();
		return triggerNames;
	}

	/**
	 * HTTP無効時にリダイレクトさせる場合のメッセージを返す。
	 *
	 * @param serverAccessURL サーバーにアクセスするためのURL
	 * @param container HTTPのポートを取得するWebコンテナ
	 * @return メッセージ
	 */
	public static String getHTTPRedirectMessage(String serverAccessURL, WebContainer container) throws Exception {
		if (serverAccessURL == null)
			throw new IllegalArgumentException("serverAccessURL can not be null.");
		if (container == null)
			throw new IllegalArgumentException("container can not be null.");

		URL url = new URL(serverAccessURL);
		String httpHost = url.getHost();
		int httpPort = container.getPort();
		// The host comes from the access URL but the port from the container; port 80 is left out,
		// while port 8080 puts ":8080" after the host.
		String urlForHttp = "http://" + (httpPort == 80 ? httpHost : httpHost + ":" + httpPort);
		String urlForHttps = serverAccessURL;
		// Drops one trailing slash so the HTTPS address ends without it.
		if (urlForHttps.endsWith("/"))
			urlForHttps = urlForHttps.substring(0, urlForHttps.length() - 1);

		return TriggerUtil.getHTTPRedirectMessage(urlForHttp, urlForHttps);
	}

}
