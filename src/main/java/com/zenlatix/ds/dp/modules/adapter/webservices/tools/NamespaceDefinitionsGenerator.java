/*
 * Walks every project repository visible to the logged-in user on a DataSpider server, downloading
 * each project and scanning all its scripts for data-processing calls to the webservices_adapter
 * get_data operation. For each distinct WSDL resource, it gathers the xmlns:ns* declarations on
 * the top-level element definitions of that component's defaultOutputSchema into one shared
 * insertion-ordered map, keyed by WSDL and then by prefix. generate opens the shell and drives
 * that collection. Only when something was found does it write the map as a numbered properties
 * file, escaped through Properties internals reached by reflection. The shell is logged out and
 * closed whatever the outcome.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.tools;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptModelException;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 接続先のデータスパイダ上の全プロジェクトから Web サービスアダプタのコンポーネントを探し、
 * WSDL 毎の名前空間定義をプロパティファイルに出力します。
 */
public class NamespaceDefinitionsGenerator {

    /**
     * プロパティファイルを生成します。
     * 
     * @param host データスパイダのホストを指定します。
     * @param port データスパイダのポートを指定します。
     * @param user データスパイダのユーザを指定します。
     * @param pass データスパイダのパスワードを指定します。
     * @param file 生成するプロパティファイルのFileオブジェクトを指定します。
     * @return プロパティファイルを作成できた場合は true 、作成対象が存在しなかった場合は false 。
     * @throws Exception 何らかの例外が起こった場合
     */
    boolean generate(String host, int port, String user, String pass, File file) throws Exception {

        // Declared outside the try so the finally block can log out and close whatever shell was
        // created; it stays null if creation itself throws.
        DataSpiderShell shell = null;

        try {
            shell = DataSpiderShellFactory.createTestCaseShell(host, port, user, pass);
            LocalProjectManager manager = LocalProjectManager.getInstance(shell);

            // Insertion order is kept so the numbering in the output file follows the order in
            // which WSDLs were first met, project by project and script by script.
            Map<String, Map<String, String>> genrated = new LinkedHashMap<String, Map<String, String>>();
            processProjects(manager, genrated);

            // Returning false here leaves no file behind, since outputProps is never reached.
            if (genrated.isEmpty()) {
                return false;
            }

            outputProps(genrated, file);

            return true;
        } finally {
            // The nested finally means close still runs when logout throws.
            try {
                if (shell != null) {
                    shell.logout();
                }
            } finally {
                if (shell != null) {
                    shell.close();
                }
            }
        }
    }

    /**
     * 接続先のデータスパイダ上の Web Services アダプタの接続先 WSDL URL と defaultOutputSchema の
     * xmlns: プレフィックスに関するデータを生成します。
     * 
     * @param manager ローカルプロジェクトマネージャを指定します。
     * @param generated 生成するデータを格納するマップを指定します。
     * @throws ProjectException プロジェクト例外
     * @throws ScriptModelException スクリプト例外
     * @throws IOException IO例外
     * @throws XMLException XML例外
     * @throws GeneralSecurityException セキュリティ例外
     */
    private void processProjects(LocalProjectManager manager,
        Map<String, Map<String, String>> generated) throws ProjectException, ScriptModelException,
        IOException, XMLException, GeneralSecurityException {

        String[] myProjectRepositories = manager.getMyProjectRepositories();

        // Each repository is downloaded to a local project before its scripts are read; an
        // exception from any one of them ends the whole run, because nothing here catches it.
        for (String repository : myProjectRepositories) {
            LocalProject project = manager.downloadProject(repository);
            processProject(project, generated);
        }
    }

    /**
     * プロジェクトの全てのスクリプトを取得し、スクリプトを処理するメソッドを呼び出します。
     * 
     * @param project プロジェクトを指定します。
     * @param generated 生成するデータを格納するマップを指定します。
     * @throws ProjectException プロジェクト例外
     * @throws ScriptModelException スクリプト例外
     * @throws IOException IO例外
     * @throws XMLException XML例外
     */
    private void processProject(LocalProject project, Map<String, Map<String, String>> generated)
        throws ProjectException, ScriptModelException, IOException, XMLException {

        ScriptEntry[] scriptEntries = project.getScriptEntries();

        for (ScriptEntry scriptEntry : scriptEntries) {
            Script script = scriptEntry.getScript();
            processScript(script, generated);
        }
    }

    /**
     * スクリプトの全てのコンポーネントを取得し、データ処理コンポーネントを発見した場合は、
     * そのコンポーネントを処理するメソッドを呼び出します。
     * 
     * @param script スクリプトを指定します。
     * @param generated 生成するデータを格納するマップを指定します。
     * @throws ScriptModelException スクリプト例外
     * @throws IOException IO例外
     * @throws XMLException XML例外
     */
    private void processScript(Script script, Map<String, Map<String, String>> generated)
        throws ScriptModelException, IOException, XMLException {

        for (ProcessComponent component : script.getComponents()) {
            if ((Object) component instanceof DataProcessingCallComponent) {
                processDPComponent((DataProcessingCallComponent) (Object) component, generated);
            }
        }
    }

    /**
     * 指定されたWebサービスアダプタコンポーネントを処理して、情報の生成が必要な場合は
     * 情報生成メソッドを呼び出します。
     * 
     * @param component Webサービスアダプタコンポーネントを指定します。
     * @param generated 生成するデータを格納するマップを指定します。
     * @throws XMLException XML例外
     */
    private void processDPComponent(DataProcessingCallComponent component,
        Map<String, Map<String, String>> generated) throws XMLException {

        // Only get_data calls of the web services adapter are of interest; components of other
        // modules or operations are skipped.
        if (!("webservices_adapter".equals(component.getModuleName()) && "get_data"
            .equals(component.getOperationName()))) {
            return;
        }

        String wsdl = component.getOperationProperties().getProperty("WSDL_RESOURCE::value");

        // The first component seen for a WSDL decides its prefixes; later components pointing at
        // the same WSDL are ignored, even if their schemas differ.
        if (generated.containsKey(wsdl)) {
            return;
        }

        String schema = component.getAttributes().getString("defaultOutputSchema");

        // A missing or empty schema records nothing, so a later component with the same WSDL still
        // gets a chance to supply one.
        if (schema == null || schema.isEmpty()) {
            return;
        }

        Map<String, String> processed = processSchema(schema);

        // Empty results are not stored, which keeps WSDLs without ns prefixes out of the file and
        // out of the numbering.
        if (processed.isEmpty()) {
            return;
        }

        generated.put(wsdl, processed);

    }

    /**
     * defaultOutputSchema 内の第一階層の xsd:element ノードから、 xmlns:ns で始まる全ての属性を
     * プレフィックスをキーとし、属性値を値とするマップで返却します。<br>
     * 
     * <ul>
     * <li>マップのキーはプレフィックス、値は名前空間の値<br></li>
     * <li>1つの defaultOutputSchema は複数の第一階層の element ノードを持ち、同じプレフィックスの
     * 属性を複数持つ可能性があるので、最初の定義を守る<br></li>
     * </ul>
     * 
     * @param schema defaultOutputSchemaを指定します。
     * @return プレフィックスと名前空間の値のマップを返却します。
     * @throws XMLException XML例外
     */
    private Map<String, String> processSchema(String schema) throws XMLException {

        // The path matches by local name and namespace URI, so xs:, xsd: or any other prefix bound
        // to the XML Schema namespace works. Only element children directly under the root schema
        // element are taken, not nested ones.
        NodeList nodeList =
            XPathUtil.selectNodeList(XMLUtil.parseString(schema),
                "/*[local-name()='schema' and namespace-uri()='http://www.w3.org/2001/XMLSchema']/*"
                    + "[local-name()='element' and namespace-uri()='http://www.w3.org/2001/XMLSchema']");
        if (nodeList == null || nodeList.getLength() < 1) {
            // A shared immutable empty map; the caller only tests it for emptiness.
            return Collections.emptyMap();
        }

        Map<String, String> namespaces = new LinkedHashMap<String, String>();
        int length = nodeList.getLength();
        // Elements are scanned in document order and all feed one map, so a prefix defined on the
        // first element wins over a redefinition on a later one.
        for (int i = 0; i < length; i++) {
            Node item = nodeList.item(i);
            if (item == null) {
                continue;
            }
            NamedNodeMap attributes = item.getAttributes();
            if (attributes == null) {
                continue;
            }
            processNamespaceDefinitions(attributes, namespaces);
        }

        return namespaces;
    }

    /**
     * xmlns:ns で始まる属性を、プレフィックスをキー、属性値を値としてマップに追加します。
     * 既に存在するプレフィックスは上書きしません。
     * 
     * @param attributes 属性を指定します。
     * @param namespaces 結果を格納するマップを指定します。
     */
    private void processNamespaceDefinitions(NamedNodeMap attributes,
        Map<String, String> namespaces) {

        int length = attributes.getLength();
        for (int i = 0; i < length; i++) {
            Node attribute = attributes.item(i);
            if (attribute == null) {
                continue;
            }

            String nodeName = attribute.getNodeName();
            // Any attribute name beginning with xmlns:ns qualifies: xmlns:ns1 yields key ns1 and
            // xmlns:nsx yields nsx. A plain xmlns or an xmlns:tns declaration is ignored.
            if (nodeName.startsWith("xmlns:ns")) {
                String key = nodeName.substring("xmlns:".length());
                if (!(namespaces.containsKey(key))) {
                    namespaces.put(key, attribute.getNodeValue());
                }
            }
        }
    }

    /**
     * プロパティファイル出力します。
     * 
     * @param generated キーがWSDLのURL、値がプレフィックスと名前空間の値のマップ
     * @param propertiesFile プロパティファイル出力先のFileオブジェクトを指定します。
     * @throws IOException IO例外
     * @throws NoSuchMethodException メソッドなし例外
     * @throws IllegalAccessException アクセスの例外
     * @throws InvocationTargetException 呼び出し対象例外
     */
    private void outputProps(Map<String, Map<String, String>> generated, File propertiesFile)
        throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // An existing file is never overwritten, and because the check comes before the stream is
        // opened, nothing is truncated either.
        if (propertiesFile.exists()) {
            throw new IllegalStateException(propertiesFile.getAbsolutePath()
                + " ファイルが存在します。ファイル名を変更するなど退避させてから実行してください。");
        }

        Properties existings = new Properties();
        BufferedWriter writer = null;
        int i = 0;
        try {
            // ISO-8859-1 output matches the encoding Properties.load expects; characters outside
            // that range are written as unicode escapes by native2Ascii.
            writer =
                new BufferedWriter(new OutputStreamWriter(new FileOutputStream(propertiesFile),
                    "8859_1"));

            for (Map.Entry<String, Map<String, String>> outerEntry : generated.entrySet()) {

                // Each WSDL gets the next index: the first becomes namespace.definitions.0, and
                // its prefix ns1 becomes namespace.definitions.0.ns1.
                final String key = "namespace.definitions." + i;
                if (existings.containsKey(key)) {
                    // キーが重複しないようにインクリメントしているので多分通らない
                    continue;
                }

                // The WSDL is written first as a comment line, then again as the value of the
                // numbered key.
                writeComment(existings, writer, outerEntry.getKey());
                writer.write(native2Ascii(existings, key, outerEntry.getKey()));
                writer.newLine();

                for (Map.Entry<String, String> innerEntry : outerEntry.getValue().entrySet()) {
                    writer.write(native2Ascii(existings, key + '.' + innerEntry.getKey(),
                        innerEntry.getValue()));
                    writer.newLine();
                }
                // A blank line separates one WSDL block from the next.
                writer.newLine();
                i++;
                // Flushes after every tenth block (i = 10, 20, ...); the final close flushes
                // whatever remains.
                if (i % 10 == 0) {
                    writer.flush();
                }

            }

        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * プロパティのコメントとして出力するための文字列を出力先に書き込みます。
     * 
     * @param existings 既存のプロパティを指定します。
     * @param writer 出力先のBufferedWriterオブジェクトを指定します。
     * @param comment コメントとして出力する文字列を指定します。
     * @throws NoSuchMethodException メソッドなし例外
     * @throws IllegalAccessException アクセス例外
     * @throws InvocationTargetException 呼び出し対象例外
     */
    private void writeComment(Properties existings, BufferedWriter writer, String comment)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // Looks up the private static helper that Properties.store uses for comment lines, so the
        // comment gets the same leading # and escaping as a stored file.
        Method writeComments =
            Properties.class.getDeclaredMethod("writeComments", BufferedWriter.class, String.class);
        writeComments.setAccessible(true);
        writeComments.invoke(Properties.class, writer, comment);
    }

    /**
     * プロパティのキーと値を ASCII 文字列に変換し、キー=値 の形式の文字列を返却します。
     * 
     * @param existings 既存のプロパティを指定します。
     * @param key プロパティのキーを指定します。
     * @param value プロパティの値を指定します。
     * @return ASCII文字列に変換された文字列を返却します。
     * @throws NoSuchMethodException メソッドなし例外
     * @throws IllegalAccessException アクセス例外
     * @throws InvocationTargetException 呼び出し対象例外
     */
    private String native2Ascii(Properties existings, String key, String value)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // saveConvert is the private Properties helper that escapes keys and values for store, so
        // each line written here reads back to the same strings through Properties.load.
        Method saveConvert =
            Properties.class.getDeclaredMethod("saveConvert", String.class, boolean.class,
                boolean.class);
        saveConvert.setAccessible(true);
        // The key is escaped with the space flag set and the value without it, as Properties.store
        // does; both use unicode escaping for characters outside printable ASCII.
        String escapedKey = (String) saveConvert.invoke(existings, key, true, true);
        String escapedValue = (String) saveConvert.invoke(existings, value, false, true);
        return new StringBuilder().append(escapedKey).append('=').append(escapedValue).toString();
    }
}
