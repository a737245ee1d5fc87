/*
 * Exports the projects listed as repository elements in the repository's /etc/projects.xml. For
 * each chosen project path, download copies the project under the export temporary directory. It
 * copies either the whole tree through Downloader or, when ExportInfo asks for latest projects
 * only, just the newest project.xml version and the newest version of each entry. Each download
 * also writes a body row with project type, name, owner, shared flag and modified time.
 * postDownload writes a projects.xml listing exportContentList into the local etc directory.
 * storeAcl writes project_acl.xml from whichever path set the chosen mode collected; it reads the
 * mode flag again, so the flag must not change between download and storeAcl.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerAdapter;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.xmlfw.xml.SaxXmlParser;
import com.zenlatix.ds.xmlfw.xml.SimpleXmlHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProjectExportHelper extends AbstractExportHelper {

    private final FileManager fm;

    private final Downloader downloader;

    private final LocalProjectManager lpm;

    /**
     * Repository paths copied in latest-only mode, gathered across all projects; storeAcl is the
     * only reader.
     */
    private final List<String> latestProjectPathList = new ArrayList<>();

    public ProjectExportHelper(final ExportInfo info, final File exportTmpDir, final File localEtcDir,
            final FileManager fm, final LocalProjectManager lpm, final ItemListWriter writer) {
        super(info, exportTmpDir, localEtcDir, writer);
        this.fm = fm;
        this.downloader = new Downloader(fm);
        this.lpm = lpm;
    }

    @Override
    String getEntryName() {
        return "projects";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("ProjectExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        InputStream input = null;
        try {
            input = this.fm.getInputStream("/etc" + DataSpiderSystem.SEPARATOR + "projects.xml");
            return getRepositoryPaths(input);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                    // NO operation
                }
            }
        }
    }

    @Override
    protected void prepareDownload() throws Exception {
        this.writer.writeCategory(getDisplayEntryName());
        this.writer.writeHeader(Messages.getString("AbstractExportHelper.Header.ProjectType"),
                Messages.getString("AbstractExportHelper.Header.Name"),
                Messages.getString("AbstractExportHelper.Header.Owner"),
                Messages.getString("AbstractExportHelper.Header.Shared"),
                Messages.getString("AbstractExportHelper.Header.Modified"));
    }

    /**
     * Collects the text of the first child of every repository element at any depth, in document
     * order. An empty repository element contributes null.
     */
    private static String[] getRepositoryPaths(final InputStream projectsXmlFile) throws Exception {
        final Document doc = XMLUtil.parseStream(projectsXmlFile);
        final Element root = doc.getDocumentElement();
        final NodeList repositoryList = root.getElementsByTagName("repository");
        final List<String> list = new ArrayList<>();
        for (int i = 0, length = repositoryList.getLength(); i < length; i++) {
            final Element repositoryElem = (Element) repositoryList.item(i);
            list.add(getElementValue(repositoryElem));
        }
        return list.toArray(new String[0]);
    }

    /**
     * For a text first child this is its text. For an element first child, DOM's getNodeValue
     * returns null.
     */
    private static String getElementValue(final Element element) {
        if (element != null && element.getFirstChild() != null) {
            return element.getFirstChild().getNodeValue();
        }
        return null;
    }

    @Override
    void download(final String content) throws Exception {
        // Existence is checked before any directory is created, so a missing project leaves
        // nothing in the temporary directory.
        if (!this.fm.exists(content)) {
            throw new IllegalArgumentException(content + " not found.");
        }
        // createProjectDir returns the parent directory of the project, not the project directory
        // itself.
        final File projectDir = createProjectDir(content);
        if (!this.info.getExportsLatestProject()) {
            this.downloader.download(content, projectDir.getAbsolutePath());
        } else {
            final List<String> pathList = downloadLatestVersion(content, projectDir.getAbsolutePath());
            this.latestProjectPathList.addAll(pathList);
        }
        final ProjectInfo info = this.lpm.getProjectInfo(content);
        this.writer.writeBody(
                info.isTestProject() ? Messages.getString("AbstractExportHelper.Body.ProjectType.Test")
                        : Messages.getString("AbstractExportHelper.Body.ProjectType.Normal"),
                info.getName(), info.getOwner(),
                info.getPath().startsWith(DataSpiderSystem.getDefaultShareProjectDirectory())
                        ? Messages.getString("AbstractExportHelper.Body.Shared")
                        : "",
                formatToString(info.getModified()));
    }

    private File createProjectDir(final String repositoryPath) throws Exception {
        final File projectsDir = new File(createRepositoryPath(repositoryPath));
        if (!projectsDir.exists()) {
            projectsDir.mkdirs();
        }
        return projectsDir;
    }

    /**
     * Rebuilds the parent of the repository path under exportTmpDir, dropping the last segment,
     * and ends with a separator. Assuming SEPARATOR is "/", with exportTmpDir /tmp/x and path
     * "/a/b/p", the split gives "", "a", "b", "p". The loop appends "/", "a/" and "b/", giving
     * "/tmp/x/a/b/". downloadLatestVersion then adds the project's own name beneath this.
     */
    private String createRepositoryPath(final String repositoryPath) {
        String result = this.exportTmpDir.getAbsolutePath();
        final String[] paths = repositoryPath.split(DataSpiderSystem.SEPARATOR);
        for (int i = 0; i < paths.length - 1; i++) {
            result += paths[i] + File.separator;
        }
        return result;
    }

    /**
     * Copies only what the newest project version needs. It returns every repository path it
     * touched, directories included, for later ACL storage. The order is .acl, .project, the
     * project.xml directory and its newest version file, the entries directory, and then each
     * entry directory, version directory and file.
     */
    private List<String> downloadLatestVersion(final String sourcePath, final String targetPath) throws Exception {
        final List<String> downloadPathList = new ArrayList<>();
        final DSFile srcProjectDir = this.fm.getFileFor(sourcePath);
        final File destProjectDir = new File(targetPath, srcProjectDir.getName());
        destProjectDir.mkdir();
        downloadPathList.add(sourcePath);
        //.acl ファイルをコピー
        copy(sourcePath + DataSpiderSystem.SEPARATOR + ".acl", destProjectDir);
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR + ".acl");
        InputStream dotProjectInput = null;
        final Properties projectProperty = new Properties();
        try {
            dotProjectInput = this.fm.getInputStream(sourcePath + DataSpiderSystem.SEPARATOR + ".project");
            projectProperty.load(dotProjectInput);
        } finally {
            if (dotProjectInput != null) {
                dotProjectInput.close();
            }
        }
        // Reads the "version" property of .project; a missing or non-numeric value makes parseInt
        // throw NumberFormatException. With version=3, the file read is project.xml/3 under the
        // project path.
        final int projectVersion = Integer.parseInt(projectProperty.getProperty("version"));
        // .project ファイルをコピー
        copy(sourcePath + DataSpiderSystem.SEPARATOR + ".project", destProjectDir);
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR + ".project");
        final DSFile latestVersionProjectXml = this.fm
                .getFileFor(sourcePath + DataSpiderSystem.SEPARATOR + "project.xml" + DataSpiderSystem.SEPARATOR
                        + String.valueOf(projectVersion));
        // Maps each entry key to the version text found in the newest project.xml.
        final Map<String, String> entryMap = new HashMap<>();
        // The entries flag is set once and never cleared. Inside it, an entry start records its
        // key, and a version start inside that entry arms the capture. For example,
        // <entries><entry key="f1"><version>4</version></entry></entries> gives f1 → "4".
        final XmlHandler handler = new XmlHandlerAdapter() {
            private boolean entriesFound = false;

            private boolean entryFound = false;

            private boolean versionFound = false;

            private String currentEntry;

            @Override
            public void startElement(final String namespaceURI, final String localName, final String name,
                    final Attributes atts) throws SAXException {
                super.startElement(namespaceURI, localName, name, atts);
                if ("entries".equals(name)) {
                    this.entriesFound = true;
                } else if (this.entriesFound && "entry".equals(name)) {
                    this.entryFound = true;
                    this.currentEntry = atts.getValue("key");
                } else if (this.entriesFound && this.entryFound && "version".equals(name)) {
                    this.versionFound = true;
                }
            }

            @Override
            public void characters(final char[] ch, final int start, final int length) throws SAXException {
                super.characters(ch, start, length);
                // Only the first text chunk after an armed version is stored, and the flags then
                // reset, so later text in the same entry is ignored.
                if (this.versionFound && this.entryFound) {
                    final String currentVersion = new String(ch, start, length);
                    entryMap.put(this.currentEntry, currentVersion);
                    this.entryFound = false;
                    this.currentEntry = null;
                    this.versionFound = false;
                }
            }
        };
        final SaxXmlParser parser = new SaxXmlParser(this.fm.getInputStream(latestVersionProjectXml.getAbsolutePath()));
        parser.parse(handler);
        // project.xml is recreated as a directory, because in the repository each version is a
        // file inside a project.xml directory.
        final File projectXmlDir = new File(destProjectDir, "project.xml");
        projectXmlDir.mkdir();
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR + "project.xml");
        // 最新バージョンの project.xml をコピー
        copy(latestVersionProjectXml.getAbsolutePath(), projectXmlDir);
        downloadPathList.add(latestVersionProjectXml.getAbsolutePath());
        final File entriesDir = new File(destProjectDir, "entries");
        entriesDir.mkdir();
        downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR + "entries");
        // HashMap iteration order is unspecified, so the order of entry paths in the returned list
        // may vary between runs.
        for (final String entry : entryMap.keySet()) {
            final File entryDir = new File(entriesDir, entry);
            entryDir.mkdir();
            downloadPathList.add(
                    sourcePath + DataSpiderSystem.SEPARATOR + "entries" + DataSpiderSystem.SEPARATOR + entry);
            final File versionDir = new File(entryDir, entryMap.get(entry));
            versionDir.mkdir();
            downloadPathList.add(sourcePath + DataSpiderSystem.SEPARATOR + "entries" + DataSpiderSystem.SEPARATOR + entry
                    + DataSpiderSystem.SEPARATOR + versionDir.getName());
            final DSFile[] entryFiles = this.fm
                    .listFiles(sourcePath + DataSpiderSystem.SEPARATOR + "entries" + DataSpiderSystem.SEPARATOR + entry
                            + DataSpiderSystem.SEPARATOR + entryMap.get(entry));
            for (final DSFile file : entryFiles) {
                // Skips the "." and ".." names in case listFiles reports them, so only real files
                // are copied.
                if (".".equals(file.getName()) || "..".equals(file.getName())) {
                    continue;
                }
                copy(file.getAbsolutePath(), versionDir);
                downloadPathList.add(file.getAbsolutePath());
            }
        }
        return downloadPathList;
    }

    /**
     * Streams the file in 1 KB chunks into a file of the same name in destDir, overwriting any
     * existing file. The loop stops at the first read that returns 0 or -1. Exceptions thrown
     * while closing are swallowed so that both streams get a close attempt.
     */
    private void copy(final String repositoryPath, final File destDir) throws Exception {
        final DSFile file = this.fm.getFileFor(repositoryPath);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = this.fm.getInputStream(repositoryPath);
            out = new FileOutputStream(new File(destDir, file.getName()));
            final byte[] buf = new byte[1024];
            for (int size = in.read(buf); size > 0; size = in.read(buf)) {
                out.write(buf, 0, size);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final Exception e) {
                    //NO Operation
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (final Exception e) {
                    //NO Operation
                }
            }
        }
    }

    @Override
    protected void postDownload() throws Exception {
        // Writes exportContentList in the same projects/repository shape that getRepositoryPaths
        // reads.
        serializeProjectsXml(this.exportContentList.toArray(new String[this.exportContentList.size()]),
                new File(this.localEtcDir, "projects.xml"));
        this.writer.writeEmptyLine();
    }

    /**
     * Emits UTF-8 XML of the form <projects><repository>path</repository>…</projects>, one
     * repository element per path, in array order.
     */
    private void serializeProjectsXml(final String[] repositoryPathList, final File outputFile) throws Exception {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            final SimpleXmlHandler handler = new SimpleXmlHandler(
                    PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8", true));
            handler.startDocument();
            handler.startElement("projects");
            for (final String repositoryPath : repositoryPathList) {
                handler.startElement("repository");
                handler.characters(repositoryPath);
                handler.endElement("repository");
            }
            handler.endElement("projects");
            handler.endDocument();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    void storeAcl() throws Exception {
        final File aclFile = new File(this.exportTmpDir, "project_acl.xml");
        // This must match the mode used in download: Downloader records paths in the full mode,
        // and latestProjectPathList holds them in the latest-only mode.
        if (!info.getExportsLatestProject()) {
            StoreAclUtils.storeAcl(aclFile, this.downloader.getDownloadedFiles());
        } else {
            StoreAclUtils.storeAclForLatestProject(this.fm, aclFile,
                    this.latestProjectPathList.toArray(new String[this.latestProjectPathList.size()]));
        }
    }

}
