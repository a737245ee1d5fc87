/*
 * Returns the custom logic definitions stored in a project's latest schema. It loads the local
 * project named by the repositoryPath parameter, taking the team development setting into account,
 * reads the "customLogicDefinition" extension from the schema at index 1 of getProjectSchemaXML,
 * and returns it under the plural parameter name "customLogicDefinitions".
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectSchemaXML;

public class GetLatestVersionCustomLogicCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String repositoryPath = command.getParam("repositoryPath").getText();
        
        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
        
        // index 1 holds the latest project schema
        ProjectSchemaXML latestProjectSchema = project.getProjectSchemaXML()[1];
        Result result = new Result();
        // The extension key is singular while the result parameter name is plural; clients read
        // the plural name.
        result.addParam("customLogicDefinitions", latestProjectSchema.getExtensions().getString("customLogicDefinition"));
        return result;
    }
}
