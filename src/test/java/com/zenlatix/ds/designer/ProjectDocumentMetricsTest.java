package com.zenlatix.ds.designer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.common.io.LocalFiles;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.adapter.AdapterInitializer;
import com.zenlatix.ds.designer.gui.document.ProjectDocumentGenerator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A project specification with the metrics sections, written to a local folder: mapper metrics
 * from a variable mapper's model, a merge's two inputs, a memo on a component, the custom logic
 * section.
 */
class ProjectDocumentMetricsTest {

    @TempDir
    Path tmp;

    @Test
    void metricsCustomLogicAndMemosAreWritten() throws Exception {
        LocalProjectManager projects = new LocalProjectManager(LocalFiles.of(tmp.resolve("repo").toFile()), tmp.resolve("cache").toFile(), "root");
        projects.newProject("/p", "sales", "", false);
        LocalProject local = projects.loadProject("/p");
        local.getExtensions().setString("customLogics", "toUpper");
        local.createScriptEntry("load").setScript(Script.deserialize(new ByteArrayInputStream(("<script name=\"load\">"
                + "<attributes><attribute key=\"memo.1.text\"><![CDATA[joins both lists]]></attribute>"
                + "<attribute key=\"memo.1.component\"><![CDATA[c2]]></attribute></attributes><flow label=\"main\">"
                + "<component kind=\"VariableProcessing\" id=\"c1\" name=\"setVars\"><property key=\"model\">a=${count}-${x}\nb=fixed</property></component>"
                + "<component kind=\"JoinConverter\" id=\"c2\" name=\"join\"><property key=\"data\">A</property><property key=\"data2\">B</property></component>"
                + "</flow></script>").getBytes(StandardCharsets.UTF_8))));
        local.commit();
        ServerService server = new ServerService() {
            public DataSpiderShell getShell() {
                return null;
            }

            public LocalProjectManager getLocalProjectManager() {
                return projects;
            }

            public void dispose() {
            }
        };
        ServicesImpl services = new ServicesImpl();
        services.register(ServerService.class, server);
        ProjectModel project = new WorkspaceModel().loadProjectByRepositoryPath(server, "/p", true);
        AdapterInitializer.initialize();
        Path target = Files.createDirectories(tmp.resolve("doc/assets")).getParent();
        StringWriter html = new StringWriter();
        new ProjectDocumentGenerator(services, project, target.toString(), false, true, true).generate(new PrintWriter(html));
        String page = html.toString();
        for (String text : new String[] {"<a href=\"#metrics\">", "<td>Mapping links</td><td class=\"count\">2</td>",
            "<td>Source script variables</td><td class=\"count\">2</td>", "<td>Target script variables</td><td class=\"count\">2</td>",
            "<td>Constant</td><td class=\"count\">1</td>", "<td>Mapper</td><td>VariableProcessing</td><td>Mapper</td><td class=\"count\">1</td>",
            "A,B", "joins both lists", "<a name=\"customlogic\">", "<li>toUpper</li>"}) {
            assertTrue(page.contains(text), text + " in\n" + page);
        }
        assertTrue(Files.exists(target.resolve("assets/2fsales2fload.png")) && Files.exists(target.resolve("assets/specification.css")));
        project.close();
    }
}
