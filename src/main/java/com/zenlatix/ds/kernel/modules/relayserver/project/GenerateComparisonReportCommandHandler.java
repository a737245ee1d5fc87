/*
 * Handles a request for a comparison report between two versions of one script, and every step of
 * the work is delegated to GenerateDocumentUtil. The script name is looked up by ID in the project
 * at the repository path, and the project name is derived from that path. Both names fill a
 * localized folder-name pattern, which is then resolved to the output directory.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.Concurrentable;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProject;

public class GenerateComparisonReportCommandHandler implements CommandHandler, Concurrentable {

	@Override
	public Result handleCommand(CommandContext context, Command command) throws Exception {

		String repositoryPath = GenerateDocumentUtil.getText(command, "repositoryPath");
		String scriptId = GenerateDocumentUtil.getText(command, "scriptId");
		String oldVersion = GenerateDocumentUtil.getText(command, "oldVersion");
		String newVersion = GenerateDocumentUtil.getText(command, "newVersion");

		LocalProject project = GenerateDocumentUtil.getLocalProject(context, repositoryPath);
		String scriptName = GenerateDocumentUtil.getScriptNameById(project, scriptId);
		String projectName = GenerateDocumentUtil.getProjectName(repositoryPath);

		// Pattern arguments are the project name first and the script name second, so swapping
		// them changes the generated folder name.
		String directoryName = Messages.getString("GenerateComparisonReportCommandHandler.Folder", projectName, scriptName); //$NON-NLS-1$
		String targetDirectory = GenerateDocumentUtil.resolveTargetDirectory(context, directoryName);

		// The two version strings are passed through exactly as read from the command, and the
		// report's result is returned unchanged.
		return GenerateDocumentUtil.generateComparisonReport(context, repositoryPath, targetDirectory, scriptId, oldVersion, newVersion);
	}
}
