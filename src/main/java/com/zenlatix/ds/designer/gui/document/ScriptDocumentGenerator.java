/*
 * Builds an HTML specification page for one script model and writes it to a PrintWriter. It also
 * writes PNG captures of the script flow and of each collapsed control component, and copies the
 * stylesheet and script assets below the target folder. generate fixes the order: the image pass
 * runs first and fills unexpandedInfos, the HTML pass reads that list, and the asset copy runs
 * last. A non-null FileManager routes every written file through it; otherwise files go to the
 * local file system under targetFolder. Both the image pass and the body pass switch off the
 * script's modification listener and switch it back on in a finally block.
 */
package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.transaction.TXAttr;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.document.metrics.ScriptMetricsDocumentGenerator;
import com.zenlatix.ds.designer.gui.editor.script.ScriptEditor;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ComponentWithServerModel;
import com.zenlatix.ds.designer.model.ControlComponentStartModel;
import com.zenlatix.ds.designer.model.LinkModelFactory;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.VariableModel;
import com.zenlatix.ds.dp.modules.adapter.excel.JDK8054565WorkaroundBufferedOutputStream;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Container;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance documents one script. unexpandedInfos is only ever appended to, so running
 * printScriptImages twice on the same instance lists every collapsed component twice in the HTML.
 */
@SuppressWarnings({"nls", "unchecked"})
public class ScriptDocumentGenerator
{
    /////////////////////////////////////
    // INSTANCE VARIABLES

    /* ===================================
     * Common variables.
     * =================================== */
    private final Services services;

    // Script being documented; its modification listener is turned off for the image and body
    // passes.
    private final ScriptModel script;

    // May be null; isTargetDSFile tests it to choose between FileManager-based output and direct
    // local file output.
    private final FileManager fileManager;

    // Base folder for every written file; each image is written to targetFolder + "/" + path.
    private final String targetFolder;

    // Handed to every ScriptEditor before it is rendered and captured.
    private final boolean pspDataFlowVisible;

    // Passed to custom logic document printing and to each component's capture image generation.
    private final boolean expandNodesWithoutMappingLink;

    /* ===================================
     * Static variables.
     * =================================== */
    private static final String SCRIPT_IMAGE_POSTFIX = ".png";

    /* ===================================
     * Instance variables.
     * =================================== */
    private final List<UnexpandedComponentInfo> unexpandedInfos = new ArrayList<UnexpandedComponentInfo>();

    // When true, a metrics item is added after the detail and custom logic sections.
    private final boolean outputMetrics;

    /////////////////////////////////////
    // CONSTRUCTOR

    private ScriptDocumentGenerator( Services services, ScriptModel script,
            String targetFolder )
    {
        // Used only by printScriptImageForScriptDiff: no FileManager (local files), PSP data flow
        // hidden, nodes without mapping links expanded, no metrics.
        this( services, script, null, targetFolder, false, true, false);
    }

    public ScriptDocumentGenerator( Services services, ScriptModel script,
            String targetFolder, boolean pspDataFlowVisible,
            boolean expandNodesWithoutMappingLink, boolean outputMetrics )
    {
        // Delegates with a null FileManager, so all output of this instance goes to the local file
        // system.
        this( services, script, null, targetFolder, pspDataFlowVisible,
                expandNodesWithoutMappingLink, outputMetrics);
    }

    public ScriptDocumentGenerator( Services services, ScriptModel script,
            FileManager fileManager, String targetFolder, boolean pspDataFlowVisible,
            boolean expandNodesWithoutMappingLink, boolean outputMetrics )
    {
        // Preconditions: services and script must be non-null and targetFolder must be non-blank;
        // fileManager alone may be null.
        Assert.notNull(services, "Services");
        Assert.notNull(script, "Script");
        Assert.notNullNorBlank(targetFolder, "TargetFolder");
        this.services = services;
        this.script = script;
        this.targetFolder = targetFolder;
        this.fileManager = fileManager;
        this.pspDataFlowVisible = pspDataFlowVisible;
        this.expandNodesWithoutMappingLink = expandNodesWithoutMappingLink;
        this.outputMetrics = outputMetrics;
    }

    /////////////////////////////////////
    // GETTERS

    public ScriptModel getScript()
    {
        return this.script;
    }

    /////////////////////////////////////
    // PUBLIC METHODS

    public void generate( PrintWriter pw ) throws Exception
    {
        // Create script image.
        printScriptImages();

        // Create specification document.
        printScriptDocument(pw);

        // Create CSS & JavaScript file.
        if (isTargetDSFile())
            DocumentGeneratorUtil.copyFiles(fileManager,
                    DocumentGeneratorUtil.assetsOnFileSystemBelow(this.targetFolder),
                    "specification.css",
                    "specification.js",
                    "jquery.min.js");
        else
            DocumentGeneratorUtil.copyFiles(
                    DocumentGeneratorUtil.assetsOnFileSystemBelow(this.targetFolder),
                    "specification.css",
                    "specification.js",
                    "jquery.min.js");
    }

    /////////////////////////////////////////////////////////////////////////
    // Print specification documents.
    //

    private void printScriptDocument( PrintWriter pw ) throws Exception
    {
        // The page is the doctype, then the head, then the body built by printBody with script
        // counter 0.
        pw.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3c.org/TR/1999/REC-html401-19991224/loose.dtd\">");
        pw.println("<html>");

        printHeader(pw);

        // NOTE: The scriptCounter is always 0 in case of printing only one script.
        printBody(pw, 0);

        pw.println("</html>");
    }

    private void printHeader( PrintWriter pw )
    {
        pw.println("<head>");
        // The full path is escaped so characters such as < or & in a script path cannot break the
        // title markup.
        pw.println("<title>" + escapeHtml(this.script.getScriptFullPath()) + "</title>");
        pw.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
        // Uses the HTML-side path of the same specification.css that generate copies with
        // assetsOnFileSystemBelow.
        pw.println("<link rel=\"stylesheet\" href=\""
                   + DocumentGeneratorUtil.assetsOnHTML("specification.css")
                   + "\" type=\"text/css\" />");
        pw.println("</head>");
    }

    /**
     * Create body document String.
     * 
     * @param pw a PrintWriter object.
     * @param scriptCounter a counter of the script.
     */
    private void printBody( PrintWriter pw, int scriptCounter )
            throws Exception
    {
        // Listener firing is off for the whole body pass; the finally block turns it back on
        // whether output completes or throws.
        this.script.setFireModificationListener(false);
        try {
            // The asserts sit inside the try, so the listener is restored even when they fail.
            Assert.notNull(pw, "pw");
            Assert.notNull(this.script, "script");

            pw.println("<body>");

            // Sections form one ordered list: summary, detail, then custom logic and metrics when
            // present.
            pw.println("<h1>" + Messages.getString("ScriptDocumentGenerator.Title") + "</h1>");
            pw.println("<ol>");

            // <summary>
            pw.println("<li>");
            printSummary(pw);
            pw.println("</li>");

            // <detail>
            pw.println("<li>");
            printDetail(pw, scriptCounter);
            pw.println("</li>");

            // <custom logic>
            OptionalDocumentGenerator odg =
               DocumentGeneratorUtil.createCustomLogicDocumentGenerator(this.script, this.services);
            // The custom logic item is written only when the generator has content. The same
            // generator is still passed to printMetrics when outputMetrics is set.
            if (odg.hasAnythingToGenerate()) {
                pw.println("<li>");
                printCustomLogic(pw, odg);
                pw.println("</li>");
            }

            // Metrics are written even when custom logic produced no item, and they reuse the same
            // odg instance.
            if (this.outputMetrics) {
                pw.println("<li>");
                printMetrics(pw, odg);
                pw.println("</li>");
            }

            pw.println("</ol>");

            // Create JavaScript code.
            DocumentGeneratorUtil.printJavaScript(pw,
                    DocumentGeneratorUtil.assetsOnHTML("jquery.min.js"));
            // Both script tags go at the end of the body, with jquery.min.js first and then
            // specification.js.
            DocumentGeneratorUtil.printJavaScript(pw,
                    DocumentGeneratorUtil.assetsOnHTML("specification.js"));

            pw.println("</body>");
        }
        finally {
            this.script.setFireModificationListener(true);
        }

    }

    private void printMetrics( PrintWriter pw, OptionalDocumentGenerator odg ) throws Exception
    {
        // Built from the same script and services as this page.
        ScriptMetricsDocumentGenerator smDocGen =
                new ScriptMetricsDocumentGenerator(this.script, this.services);

        smDocGen.createMetricsHeader(pw);
        pw.println("<ul>");

        // Component metrics.
        pw.println("<li>");
        // Component metrics get their own li element. The mapper metrics that follow are written
        // without a wrapping li and need odg to also be a CustomLogicMetricsCalculator; otherwise
        // the cast throws ClassCastException.
        smDocGen.createComponentMetrics(pw);
        pw.println("</li>");

        // Mapper metrics.
        smDocGen.getMapperMetricsDocumentGenerator().createDocument(pw,
                (CustomLogicMetricsCalculator) odg);

        pw.println("</ul>");
    }

    // Chooses the FileManager overload when one is set and the plain folder overload otherwise;
    // both receive expandNodesWithoutMappingLink.
    private void printCustomLogic( PrintWriter pw, OptionalDocumentGenerator customLogicDocGenerator )
            throws Exception
    {
        // Print custom logic documents.
        if (isTargetDSFile())
            DocumentGeneratorUtil.printCustomLogicDocuments(this.fileManager, this.targetFolder,
                    pw, this.expandNodesWithoutMappingLink, customLogicDocGenerator);
        else
            DocumentGeneratorUtil.printCustomLogicDocuments(this.targetFolder, pw,
                    this.expandNodesWithoutMappingLink, customLogicDocGenerator);
    }

    // scriptCounter becomes part of every anchor on the page. For example, counter 0 gives
    // "script0" for the heading and "script0.component3" for the third component.
    public void printDetail( PrintWriter pw, int scriptCounter ) throws Exception
    {
        pw.println("<h2>" + Messages.getString("ScriptDocumentGenerator.Detail") + "</h2>");
        pw.println("<ul>");
        pw.println("<li>");
        printScript(pw, scriptCounter);
        pw.println("</li>");
        pw.println("</ul>");
    }

    private void printScript( PrintWriter pw, int scriptCounter )
            throws Exception
    {
        // This anchor name is script plus the counter, e.g. name="script0" when called from
        // printBody.
        pw.println("<h3><a name=\"script" + scriptCounter + "\">" + escapeHtml(this.script.getScriptFullPath()) + "</a></h3>");
        // The comment block is printed only when the comment is non-null and not all whitespace;
        // pre keeps its line breaks.
        if (this.script.getComment() != null
            && 0 < this.script.getComment().trim().length()) {
            pw.println("<pre>");
            pw.println(escapeHtml(this.script.getComment()));
            pw.println("</pre>");
        }

        pw.println("<ul>");

        // Script version.
        pw.println("<li>");
        pw.println("<h4>"
                   + Messages.getString("ScriptDocumentGenerator.Version")
                   + "</h4>");
        // The second argument marks whether the script has uncommitted changes.
        pw.println(DocumentGeneratorUtil.buildDisplayVersionString(
                this.script.getVersion(), this.script.isNotCommitted()));
        pw.println("</li>");

        // Updated date.
        pw.println("<li>");
        pw.println("<h4>"
                   + Messages.getString("ScriptDocumentGenerator.UpdatedDate")
                   + "</h4>");
        pw.println("<p>");
        pw.println(DocumentGeneratorUtil.toDisplayString(
                this.script.getLastUpdated()));
        pw.println("</p>");
        pw.println("</li>");

        // Script variables.
        pw.println("<li>");
        pw.println("<h4>"
                   + Messages.getString("ScriptDocumentGenerator.ScriptVariable")
                   + "</h4>");
        printVariablesTable(pw);
        pw.println("</li>");

        // Transaction attribute.
        pw.println("<li>");
        pw.println("<h4>"
                   + Messages.getString("ScriptDocumentGenerator.TransactionAttribute")
                   + "</h4>");
        pw.println("<p>");
        pw.println(TXAttr.toString(this.script.getTransactionAttribute(), ""));
        pw.println("</p>");
        pw.println("</li>");

        // Large data support.
        pw.println("<li>");
        pw.println("<h4>"
                   + Messages.getString("ScriptDocumentGenerator.LargeDataSupport")
                   + "</h4>");
        pw.println("<p>");
        // A localized yes or no text is shown instead of the raw boolean.
        pw.println(this.script.isSupportsLargeData() ? Messages.getString("ScriptDocumentGenerator.LargeDataSupported")
                                                     : Messages.getString("ScriptDocumentGenerator.LargeDataNotSupported"));
        pw.println("</p>");
        pw.println("</li>");

        // Script flow image.
        pw.println("<li>");
        pw.println("<h4>"
                   + Messages.getString("ScriptDocumentGenerator.ScriptImageCapture")
                   + "</h4>");
        // Points to the image written by doPrintScriptImages. The collapsed-component images below
        // come from unexpandedInfos, which stays empty unless printScriptImages ran on this
        // instance first.
        printScriptImage(pw);
        // Print images of expandable components.
        printExpandableComponentImages(pw, scriptCounter);
        pw.println("</li>");

        // Script component list.
        pw.println("<li>");
        pw.println("<h4>"
                   + Messages.getString("ScriptDocumentGenerator.ComponentList")
                   + "</h4>");
        printComponentList(pw, scriptCounter);
        pw.println("</li>");

        // Components.
        pw.println("<li>");
        pw.println("<h4>"
                   + Messages.getString("ScriptDocumentGenerator.Component")
                   + "</h4>");
        pw.println("<ol>");
        // Numbering starts at 1 in execution order, the same order printComponentList uses, so the
        // third component here gets the anchor targeted by the list's third-row link.
        int componentCounter = 0;
        // Unlike printComponentList, this loop does not skip null entries; printComponentHeader
        // asserts non-null.
        for (ComponentModel component: this.script.getComponentsByExecOrder()) {
            componentCounter++;
            pw.println("<li>");
            printComponentHeader(pw, component, scriptCounter, componentCounter);
            printComponentBody(pw, component);
            pw.println("</li>");
        }
        pw.println("</ol>");
        pw.println("</li>");

        pw.println("</ul>");

    }

    /////////////////////////////////////////////
    // PRIVATE SPECIFIC METHODS FOR SCRIPT MODEL

    private void printSummary( PrintWriter pw )
    {
        // The summary holds the script name and, optionally, one project and author item.
        pw.println("<h2>" + Messages.getString("ScriptDocumentGenerator.Summary") + "</h2>");

        pw.println("<ul>");

        pw.println("<li>");
        pw.println("<h3>" + Messages.getString("ScriptDocumentGenerator.Name") + "</h3>");
        pw.println("<p>");
        pw.println(escapeHtml(this.script.getScriptFullPath()));
        pw.println("</p>");
        pw.println("</li>");

        // Company, project, author name.
        String companyName =
                this.script.getParentProject().getSpecCompanyName();
        String projectName =
                this.script.getParentProject().getSpecProjectName();
        String authorName =
                this.script.getParentProject().getSpecAuthorName();

        // The project and author item appears when at least one of company, project or author name
        // is not empty.
        if (!DocumentGeneratorUtil.isEmpty(companyName) 
             || !DocumentGeneratorUtil.isEmpty(projectName) 
             || !DocumentGeneratorUtil.isEmpty(authorName)) {

            pw.println("<li>");
            DocumentGeneratorUtil.printProjectAuthorInfo( companyName, projectName, authorName, pw );
            pw.println("</li>");
        }

        pw.println("</ul>");

    }

    /**
     * Create an HTML table of <b>script variable</b> for specification.
     * 
     * <p>
     * Each row holds the number, name, value type, whether the variable is read from
     * the external input port, whether that input is required, whether it is written
     * to the external output port, the initial value and the comment.
     * The header row is taken from the resource bundle.
     * </p>
     * 
     * @param pw a PrintWriter object.
     */
    private void printVariablesTable( PrintWriter pw )
    {
        Assert.notNull(pw, "pw");
        Assert.notNull(this.script, "script");

        // The header row comes from the resource bundle, so its column count must match the eight
        // cells written per variable.
        pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">");

        // Use resource bundle for headers.
        pw.println(Messages.getString("ScriptDocumentGenerator.VariableTableHeader"));
        // The first row is numbered 1.
        int counter = 0;
        for (VariableModel variable: this.script.getVariables()) {
            counter++;
            pw.print("<tr>");
            pw.print("<th>");
            pw.print(counter);
            pw.print("</th>");
            pw.print("<th>");
            // The name is escaped; the type display name in the next cell is printed as is.
            pw.print(escapeHtml(variable.getName()));
            pw.print("</th>");
            pw.print("<td>");
            pw.print(variable.getTypeDisplayName());
            pw.print("</td>");
            // Read from external input port.
            pw.print("<td>");
            // Empty flags print &nbsp; so the cell is not left empty.
            pw.print(variable.isInputParam() ? Messages.getString("ScriptDocumentGenerator.Checked") : "&nbsp;");
            pw.print("</td>");
            // Required from external input port
            pw.print("<td>");
            pw.print(variable.getInputParamRequired() ? Messages.getString("ScriptDocumentGenerator.Checked")
                                                      : "&nbsp;");
            pw.print("</td>");
            // Write to external output port.
            pw.print("<td>");
            pw.print(variable.isOutputParam() ? Messages.getString("ScriptDocumentGenerator.Checked") : "&nbsp;");
            pw.print("</td>");
            // Initial value.
            pw.print("<td>");
            // The initial value and comment are passed through DocumentGeneratorUtil helpers
            // rather than escapeHtml.
            pw.print(DocumentGeneratorUtil.checkBlank(variable.getRuntimeInitialValue()));
            pw.print("</td>");
            // Comment.
            pw.print("<td>");
            pw.print(DocumentGeneratorUtil.cleansePropertyValue(variable.getComment()));
            pw.print("</td>");
            // insert a new line
            pw.println("</tr>");
        }
        pw.println("</table>");
    }

    private void printScriptImage( PrintWriter pw )
    {
        Assert.notNull(pw, "pw");
        Assert.notNull(this.script, "script");
        // Only the closing quote and tag end are appended after the path, so the Suffix resource
        // has to leave an open src attribute for the escaped image path.
        pw.println(Messages.getString("ScriptDocumentGenerator.ScriptImageCapture.Prefix")
             + escapeHtml(this.script.getName())
             +Messages.getString("ScriptDocumentGenerator.ScriptImageCapture.Suffix")
             + escapeHtml(getScriptImagePath(this.script)) + "\" />");
    }

    private void printExpandableComponentImages( PrintWriter pw,
            int scriptCounter )
    {
        Assert.notNull(pw, "pw");

        // For each collapsed component, in capture order, this writes a bold caption, an anchor
        // named like "script0.component.Loop1" (a dot before the name, unlike the numeric anchors)
        // and the image.
        for (UnexpandedComponentInfo info: this.unexpandedInfos) {
            pw.println("<b>");
            pw.println(escapeHtml(info.getComponentName())
                    + Messages.getString("ScriptDocumentGenerator.ComponentName.Suffix"));
            pw.println("</b>");
            pw.println("<a name=\"script" + scriptCounter + ".component." + escapeHtml(info.getComponentName()) + "\">");
            pw.println("<img border=\"1\" src=\"" + escapeHtml(info.getImagePath()) + "\">");
        }
    }

    /**
     * Create an HTML list of <b>components</b>.
     * 
     * <p>
     * <table border="1">
     * <tr>
     * <th>#</th>
     * <th>Name</th>
     * <th>Component type</th>
     * <th>Data source</th>
     * <th>Associated memo</th>
     * </tr>
     * <tr>
     * <td>1</td>
     * <td>Component1</td>
     * <td>SQL</td>
     * <td>operation1</td>
     * <td>some memo</td>
     * </tr>
     * <tr>
     * <td>2</td>
     * <td>Component2</td>
     * <td>Message</td>
     * <td></td>
     * <td>some other memo</td>
     * </tr>
     * ...
     * </table>
     * </p>
     * 
     * @param pw a PrintWriter object.
     * @param scriptCounter a counter of the script.
     */
    private void printComponentList( PrintWriter pw, int scriptCounter )
    {
        // Rows follow execution order. The number column counts only non-null components.
        Assert.notNull(pw, "pw");
        Assert.notNull(this.script, "script");

        pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">");
        // Use resource bundle for headers.
        pw.println(Messages.getString("ScriptDocumentGenerator.ComponentTableHeader"));
        int componentCounter = 0;

        for (ComponentModel componentModel : this.script.getComponentsByExecOrder()) {
            // Null entries are skipped and do not use up a number.
            if (componentModel != null) {
                componentCounter++;
                String name = componentModel.getName();
                if (name == null) name = "";

                pw.println("<tr>");

                // Number.
                pw.println("<td>");
                pw.println(componentCounter);
                pw.println("</td>");

                // Name
                pw.println("<td>");
                // A named component links to the numeric anchor written by printComponentHeader,
                // e.g. the second row of script 0 links to "#script0.component2". An unnamed one
                // gets &nbsp; and no link.
                if(name.isEmpty() == false){
                    pw.println("<a href=\"#script" + scriptCounter +".component" + componentCounter + "\">");
                    pw.println(escapeHtml(name));
                    pw.println("</a>");
                }else{
                    pw.println("&nbsp;");
                }
                pw.println("</td>");

                // Component type.
                pw.println("<td>");
                // A collapsed start component's label links to its capture image. For example,
                // component Loop1 in script 0 links to "#script0.component.Loop1", the anchor
                // written by printExpandableComponentImages.
                if ((componentModel instanceof ControlComponentStartModel)
                        && (!((ControlComponentStartModel)componentModel).isExpanded())) {
                    // Add capture image link with component name.
                    pw.println("<a href=\"#script" + scriptCounter +".component." + escapeHtml(componentModel.getName()) + "\">"
                          + componentModel.getLabel());
                }
                else {
                    pw.println(componentModel.getLabel());
                }
                pw.println("</td>");

                // Data source.
                pw.println("<td>");
                // A null or empty input source prints the localized no-input text.
                if (componentModel.getInputFrom() != null
                     && !componentModel.getInputFrom().isEmpty()) {
                    // Support "Merge Mapper" component.
                    if (componentModel instanceof MergeMapperModel) {
                        // Input names are joined with commas, and the trailing comma is removed by
                        // index, e.g. inputs A and B give "A,B". This relies on at least one input
                        // name being present.
                        StringBuilder builder = new StringBuilder();
                        for (String input: ((MergeMapperModel)componentModel).getInputDataNames()) {
                            builder.append(input).append(',');
                        }
                        builder.deleteCharAt(builder.length() - 1);
                        pw.println(escapeHtml(builder.toString()));
                    }
                    else {
                        pw.println(escapeHtml(componentModel.getInputFrom()));
                    }

                }
                else
                    pw.println(Messages.getString("ScriptDocumentGenerator.NoInput"));
                pw.println("</td>");

                // Associated memo.
                pw.println("<td>");
                // Null means no memo matches, and the localized placeholder is printed instead.
                MemoModel associatedMemoModel =
                        getAssociatedMemo(this.script, componentModel);
                if (associatedMemoModel == null)
                    pw.println(Messages.getString("ScriptDocumentGenerator.NoAssociatedMemo"));
                else
                    pw.println(escapeHtml(associatedMemoModel.getText()));
                pw.println("</td>");

                pw.println("</tr>");
            }
        }
        pw.println("</table>");

    }

    // Only components with a server model can have a memo. The lookup scans all of the script's
    // components, not the execution-ordered ones, and returns the first MemoModel whose associated
    // component ID equals the server model ID, or null. The server model ID is used as the
    // receiver of equals, so it must not be null.
    private static MemoModel getAssociatedMemo( ScriptModel script,
            ComponentModel component )
    {
        if (!(component instanceof ComponentWithServerModel))
            return null;

        ComponentWithServerModel compWithServerModel =
                (ComponentWithServerModel)component;

        String id = compWithServerModel.getServerModelID();

        for (ComponentModel comp: script.getComponents()) {
            if (comp instanceof MemoModel) {
                MemoModel memo = (MemoModel)comp;
                if (id.equals(memo.getAssociatedComponentID()))
                    return memo;
            }
        }

        return null;
    }

    ////////////////////////////////////////////
    // PRIVATE SPECIFIC METHODS FOR COMPONENT MODEL

    protected boolean isTargetDSFile()
    {
        // True exactly when a FileManager was supplied. Image files, asset copies, custom logic
        // documents and component captures all branch on this.
        return (this.fileManager != null);
    }

    /**
     * Create a header element for a component data.
     * 
     * <p>
     * If the component does not have name, specify the component label instead.
     * </p>
     * 
     * @param pw a PrintWriter object.
     * @param component a ComponentModel object.
     * @param scriptCounter a counter of the script.
     * @param componentCounter a counter of the component.
     */
    private void printComponentHeader( PrintWriter pw,
            ComponentModel component, int scriptCounter, int componentCounter )
    {
        // Both asserts fire before anything is written.
        Assert.notNull(pw, "pw");
        Assert.notNull(component, "component");

        String name = component.getName();
        // A named component gets the anchor "script<n>.component<m>", which the component list
        // links to. An unnamed one gets "component<m>" with no script prefix and shows its label;
        // the list gives unnamed rows no link.
        if (name != null && !name.isEmpty()) {
            pw.println("<h4>"
                     + "<a name=\"script" + scriptCounter + ".component" + componentCounter + "\">"
                     + "<b>"
                     + escapeHtml(name)
                     + "</b>"
                     + "</a></h4>");
        } else {
            pw.println("<h4>"
                    + "<a name=\"component" + componentCounter + "\">"
                    +"<b>"
                    + component.getLabel()
                    + "</b>"
                    + "</a></h4>");
        }
    }

    /**
     * Create component body.
     * 
     * <p>
     * Create empty string if the component doesn't have the property items like a Group Mapper components etc.
     * </p>
     * 
     * @param pw a PrintWriter object.
     * @param component a ComponentModel object.
     */
    private void printComponentBody( PrintWriter pw,
            ComponentModel component ) throws Exception
    {
        Assert.notNull(pw, "pw");
        Assert.notNull(component, "component");

        // Only components that adapt to PropertySource get a property table. The source is
        // initialised with services before its table is read.
        if (component.hasAdapter(PropertySource.class)) {

            PropertySource propertySource = (PropertySource)component
                    .getAdapter(PropertySource.class);
            propertySource.init(this.services);

            PropertyTableModel table = propertySource
                    .getInformationToBeOutput();
            // Expanding all categories before reading the row count makes child property rows
            // count as visible rows, so they are included in the loop.
            table.expandAll();

            pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">");
            int rowCount = table.getRowCount();
            for (int count = 0; count < rowCount; count++) {
                pw.println("<tr>");

                // A category row prints its name from column 0 plus a blank header cell. Other
                // rows are written by PropertyDocumentGenerator, using the row index.
                if (table.isCategoryRow(count)) {
                    pw.println("<th>");
                    pw.println(table.getValueAt(count, 0));
                    pw.println("</th>");
                    pw.println("<th>&nbsp;</th>");
                } else {
                    Property property = table.getPropertyAt(count);
                    PropertyDocumentGenerator.createDocument(pw, table,
                            property, count);
                }
                pw.println("</tr>");
            }
            pw.println("</table>");
        }

        // The optional generator may be absent. When present, it first writes its capture images
        // into targetFolder, then its document into the same page.
        OptionalDocumentGenerator optionalGenerator = (OptionalDocumentGenerator)component
                .getAdapter(OptionalDocumentGenerator.class);
        if (optionalGenerator != null) {
            try {
                optionalGenerator.init(this.services);
                if (isTargetDSFile())
                    optionalGenerator.createCaptureImages(this.fileManager, this.targetFolder,
                            this.expandNodesWithoutMappingLink);
                else
                    optionalGenerator.createCaptureImages(this.targetFolder,
                            this.expandNodesWithoutMappingLink);
                optionalGenerator.createDocument(pw);
            }
            catch (Exception e) {
                // Failures are logged with the script path and component name and then swallowed,
                // so later components are still documented; anything already written to pw for
                // this component stays in the page.
                Res.designer().error("Failed to create document for component."
                        + ": script=" + component.getParentScript().getScriptFullPath()
                        + ", component=" + component.getName(), e);
            }
        }

    }

    // Defaults to the assets-prefixed path, which is used both for the HTML img source and for the
    // image file written under targetFolder.
    static String getScriptImagePath( ScriptModel script )
    {
        return getScriptImagePath(script, true);
    }

    // Null passes through as null; quotes are escaped as well, so results can sit inside attribute
    // values, e.g. a<"b" becomes a&lt;&quot;b&quot;.
    private static String escapeHtml( String text )
    {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c: text.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            // The single quote is written as the numeric reference &#39;, since HTML 4 defines no
            // &apos; entity.
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Get image path of the specified script.
     * 
     * <p>
     * The image path has the following format: <code>{FULL_FILENAME}.png</code>
     * </p>
     * 
     * <p>
     * <code>FULL_FILENAME</code> is the full path of the specified script, replacing each
     * character that is invalid in a file name with its hexadecimal code, in order
     * not to generate the file at subdirectory. On Windows the invalid characters are
     * those of the local system; otherwise they are the following:
     * 
     * <pre>
     * ('\')
     * ('/')
     * ('<')
     * ('>')
     * ('*')
     * ('?')
     * ('"')
     * ('|')
     * (':')
     * (';')
     * </pre>
     * 
     * </p>
     * 
     * <p>
     * e.g.:
     * </p>
     * 
     * <pre>
     * /root/demo/myscript.ds // script
     * 2froot2fdemo2fmyscript.ds.png // image
     * </pre>
     * 
     * @param script a ScriptModel object.
     * @param withAssets whether to return the path below the assets folder.
     */
    private static String getScriptImagePath( ScriptModel script,
            boolean withAssets )
    {
        // Each character of the full path is checked, and invalid ones are replaced by their
        // unpadded lowercase hex code, e.g. ':' becomes "3a", so "a:b" becomes "a3ab" before
        // ".png" is added.
        String fullPath = script.getScriptFullPath();
        StringBuilder builder = new StringBuilder();

        for (char c: fullPath.toCharArray()) {
            // The platform test runs per character. On Windows the set comes from LocalSystem;
            // elsewhere the fixed ten-character list below is used.
            if (LocalSystem.isWindows()) {
                boolean isInvalidChar = false;
                for (char invalidChar: LocalSystem.getInvalidFileNameChars()) {
                    if (c == invalidChar) {
                        isInvalidChar = true;
                        break;
                    }
                }
                if (isInvalidChar)
                    builder.append(Integer.toHexString(c));
                else
                    builder.append(c);
            }
            else {
                final char[] invalidNameChars = { '/', '\\', '<', '>', '*', '?',
                        '"', '|', ':', ';' };
                boolean isInvalidChar = false;
                for (char invalidChar: invalidNameChars) {
                    if (c == invalidChar) {
                        isInvalidChar = true;
                        break;
                    }
                }
                if (isInvalidChar)
                    builder.append(Integer.toHexString(c));
                else
                    builder.append(c);
            }
        }

        String fileName = builder.toString() + SCRIPT_IMAGE_POSTFIX;
        // With withAssets the file name is wrapped by assetsOnHTML; without it the bare name is
        // returned, as the script diff uses.
        return withAssets ? DocumentGeneratorUtil.assetsOnHTML(fileName)
                          : fileName;
    }

    ////////////////////////////////////////////
    // PRIVATE SPECIFIC METHODS FOR IMAGE PRINTING

    /**
     * Print script images.
     */
    public void printScriptImages() throws Exception
    {
        // Listener firing is off for all captures and is restored in finally even when a capture
        // throws.
        this.script.setFireModificationListener(false);
        try {
            doPrintScriptImages();
        }
        finally {
            this.script.setFireModificationListener(true);
        }
    }

    // The main script image is captured first, before project modification is disabled. Then every
    // non-null collapsed ControlComponentStartModel is captured in execution order through a
    // temporary script.
    protected void doPrintScriptImages()
            throws Exception
    {

        // Create script image.

        printScriptImage(this.script, getScriptImagePath(this.script));
        // Create images of unexpanded components.

        // Disable dirty checking during printing images.
        this.script.getParentProject().setModificationDisabled(true);
        try {

        // Expanded start components and all other component types are skipped.
        for (ComponentModel componentModel: this.script.getComponentsByExecOrder()) {
            if (componentModel != null) {
                if (componentModel instanceof ControlComponentStartModel) {
                    ControlComponentStartModel start = (ControlComponentStartModel)componentModel;
                    if (!start.isExpanded())
                        printUnexpandedComponentImage(start);
                }
            }
        }
        }
        finally {
        // Re-enables dirty checking once the images of collapsed components are written or a
        // capture fails.
        this.script.getParentProject().setModificationDisabled(false);
        }
    }

    /**
     * Print image of the expanded component of this container component.
     * 
     * The expanded component script is created temporarily for printing.
     * 
     * @param start
     * @throws Exception
     */
    private void printUnexpandedComponentImage( ControlComponentStartModel start )
            throws Exception
    {
        // Get all script names of the project.
        ScriptModel[] allScripts = this.script.getParentProject().getAllScripts();
        // Every script name in the project is collected and handed to NamingManager to derive the
        // temporary script's name.
        String[] allScriptNames = new String[allScripts.length];
        int length = allScripts.length;
        for (int i = 0; i < length; i++) {
            ScriptModel script = allScripts[i];
            allScriptNames[i] = script.getName();
        }

        ScriptModel script_t = null;
        try {
            // The base name is the script name, a dot and the component name, e.g. script Main and
            // component Loop1 give "Main.Loop1".
            String newName = new NamingManager(allScriptNames).newName(this.script.getName() + "." + start.getName());
            script_t = this.script.getParentProject().createScript(newName, true);

            // Copy only the start component into the temporary script.
            ControlComponentStartModel start_t = (ControlComponentStartModel)script_t.createCopy(
                    new Object[] {start})[0];
            // The copy is made visible, linked from the temporary script's start node and
            // expanded. The modified flag is then reset, and the temporary start node is hidden so
            // the capture shows the expanded copy.
            start_t.setVisible(true);
            LinkModelFactory.createLink(script_t.getStart(), start_t, true);
            start_t.setExpanded(true);
            script_t.resetModified();
            script_t.getStart().setVisible(false);

            // The image path comes from the temporary script, so its file name follows the
            // generated name. The info is recorded before the capture, and the capture uses the
            // same path.
            String path = getScriptImagePath(script_t);
            UnexpandedComponentInfo info = new UnexpandedComponentInfo(
                    start.getName(), path);
            this.unexpandedInfos.add(info);
            printScriptImage(script_t, path);
        }
        finally {
            // The temporary script is disposed even when creation, copying or capture throws.
            if (script_t != null)
                script_t.dispose();
        }

    }

    /**
     * Print script image.
     * 
     * @param script a ScriptModel object.
     * @param path a image file path.
     * @throws FileNotFoundException if the file exists but is a directory rather than a regular file, 
     * does not exist but cannot be created, or cannot be opened for any other reason.
     */
    private void printScriptImage( ScriptModel script,
            String path ) throws Exception
    {

        // The editor is initialised, given the PSP flag, reshaped and has its grid hidden before
        // it is rendered on a container and captured.
        ScriptEditor editor = null;
        try {
            editor = new ScriptEditor(script);
            editor.init(this.services);
            editor.setPSPDataFlowVisible(this.pspDataFlowVisible);
            editor.reshape();
            editor.setGridVisible(false);
    
            // Display the flow on a frame before capturing.
            Container container = DocumentGeneratorUtil.createContainerAndRender(editor);

            // Create PNG file.
            OutputStream out = null;
            try {
                // Both branches write to targetFolder + "/" + path, e.g. folder "out" and path
                // "x.png" give "out/x.png". The FileManager stream is wrapped in the workaround
                // buffered stream; local output uses a FileOutputStream.
                if (isTargetDSFile())
                    out = new JDK8054565WorkaroundBufferedOutputStream(
                            this.fileManager.getOutputStream(this.targetFolder + "/" + path));
                else
                    out = new BufferedOutputStream(new FileOutputStream(
                            this.targetFolder + "/" + path));
                editor.printCaptureImage(out);
            }
            finally {
                // The nested finally blocks close the stream first and then hide the container,
                // even if the close throws.
                try {
                    if (out != null) out.close();
                }
                finally {
                    // Hide the frame.
                    container.setVisible(false);
                }
            }
        }
        finally {
            // Listeners are removed whenever the editor was constructed, including when init,
            // rendering or writing failed.
            if( editor != null ) {
                editor.removeListeners();
            }
        }
    }

    /**
     * Print script images which is used for the script diff.
     */
    public static String printScriptImageForScriptDiff(Services services,
            ScriptModel source, String targetPath) throws Exception
    {
        // The image uses the bare name without the assets prefix and is written to
        // targetPath/<name>.png on the local file system. The name is returned to the caller. This
        // path does not touch the modification listener, unlike printScriptImages.
        String scriptImagePath = getScriptImagePath(source, false);
        ScriptDocumentGenerator generator = new ScriptDocumentGenerator(
                services, source, targetPath);
        generator.printScriptImage(source, scriptImagePath);
        return scriptImagePath;
    }

    /////////////////////////////////////
    // INNER CLASSES

    /**
     * Hold information of unexpanded component.
     */
    private static class UnexpandedComponentInfo
    {
        /**
         * Name of a collapsed start component, used for its caption and for its anchor
         * "script<n>.component.<name>".
         */
        private final String componentName;

        /**
         * Assets-prefixed path of the component's capture image, used as the img source.
         */
        private final String imagePath;

        UnexpandedComponentInfo( String componentName, String imagePath )
        {
            this.componentName = componentName;
            this.imagePath = imagePath;
        }

        public String getComponentName()
        {
            return this.componentName;
        }

        public String getImagePath()
        {
            return this.imagePath;
        }
    }

}
