/*
 * Builds a DOM document that describes one script run. It has a connection block with the local
 * server host and port, the login user and an encrypted password, then one param block with the
 * project, the script, the input variable keys and four options. Callers fill a GeneratorArgs
 * through its nested builder, take it with getArgs and pass it to the static generate method. That
 * method reads each getter and appends the elements in the order the XML sketch inside it shows.
 * Nothing is kept between calls.
 */
package com.zenlatix.ds.client.common.script;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * 스크립트를 실행하기 위한 XML을 생성한다.
 *
 */
public class ScriptExecutionXmlGenerator {
    /**
     * Private so the class is never instantiated; generate is static.
     */
    private ScriptExecutionXmlGenerator() {}

    /**
     * 스크립트 실행 XML 문서를 생성한다.
     *
     * @param args 생성 인자
     * @return 생성된 XML 문서
     * @throws Exception if error
     */
    public static Document generate(GeneratorArgs args) throws Exception {
        /*
         * <scriptrunner>
         *     <connection>
         *      <host>server_host</host>
         *      <port>0</port>
         *      <description>description</description>
         *      <user>user</user>
         *      <password encrypt="true">password</password>
         *  </connection>
         *  <params>
         *      <param project="project_name" script="/project_folder/script_file_name">
         *          <input key="INPUT_VALUE1"/>
         *          <input key="INPUT_VALUE2"/>
         *          <input key="INPUT_VALUE3"/>
         *          <option key="TYPE">TEST</option>
         *          <option key="ENABLE_TYPE_SWITCH">true</option>
         *          <option key="ENABLE_XML_LOG">true</option>
         *          <option key="LOG_LEVEL">error</option>
         *      </param>
         *  </params>
         * </scriptrunner>
         */


        Assert.notNull(args, "GeneratorArgs");

        // A new document is made on every call. The host and port written below come from
        // LocalSystem rather than from args.
        Document doc = XMLUtil.createDocument();

        Element scriptRunnerElement = doc.createElement("scriptrunner");
        // scriptrunner is the single document element. connection and params hang under it in that
        // order because they are appended in that order.
        doc.appendChild(scriptRunnerElement);

        Element connectionElement = doc.createElement("connection");
        scriptRunnerElement.appendChild(connectionElement);

        Element hostElement = doc.createElement("host");
        connectionElement.appendChild(hostElement);
        Text hostText = doc.createTextNode(LocalSystem.getServerHost());
        hostElement.appendChild(hostText);

        Element portElement = doc.createElement("port");
        connectionElement.appendChild(portElement);
        Text portText = doc.createTextNode(String.valueOf(LocalSystem.getServerPort()));
        portElement.appendChild(portText);

        Element descriptionElement = doc.createElement("description");
        connectionElement.appendChild(descriptionElement);
        // The description text is the fixed literal "description", not a value taken from args.
        Text descriptionText = doc.createTextNode("description");
        descriptionElement.appendChild(descriptionText);

        Element userElement = doc.createElement("user");
        connectionElement.appendChild(userElement);
        Text userText = doc.createTextNode(args.getLoginUser());
        userElement.appendChild(userText);

        Element passwordElement = doc.createElement("password");
        connectionElement.appendChild(passwordElement);
        // The password goes through Crypto.encrypt before it is written, and the encrypt="true"
        // attribute set below marks the text as encrypted.
        Text passwordText = doc.createTextNode(Crypto.encrypt(args.getLoginPassword()));
        passwordElement.appendChild(passwordText);
        passwordElement.setAttribute("encrypt", "true");

        Element paramsElement = doc.createElement("params");
        scriptRunnerElement.appendChild(paramsElement);

        Element paramElement = doc.createElement("param");
        paramsElement.appendChild(paramElement);

        // Project and script are attributes of the single param element, not child text.
        paramElement.setAttribute("project", args.getProjectName());
        paramElement.setAttribute("script", args.getScriptFullPath());

        // Writes one empty input element per name, in the order inputVariable was called. An empty
        // list writes none, and duplicate names give duplicate elements.
        for (String inputVarName : args.getInputVariableNames()) {
            Element inputElement = doc.createElement("input");
            inputElement.setAttribute("key", inputVarName);
            paramElement.appendChild(inputElement);
        }

        // The four option elements follow every input element because they are appended after the
        // loop. Each carries its name in key and its value as text, for example key TYPE with the
        // text TEST.
        Element typeOptionElement = doc.createElement("option");
        typeOptionElement.setAttribute("key", "TYPE");
        Text typeOptionText = doc.createTextNode(args.getExecutionType());
        typeOptionElement.appendChild(typeOptionText);
        paramElement.appendChild(typeOptionElement);

        Element enableTypeSwitchOptionElement = doc.createElement("option");
        enableTypeSwitchOptionElement.setAttribute("key", "ENABLE_TYPE_SWITCH");
        // String.valueOf turns the boolean into "true" or "false"; a flag never set on the builder
        // stays false.
        Text enableTypeSwitchOptionText = doc.createTextNode(String.valueOf(args.isTypeSwitchEnabled()));
        enableTypeSwitchOptionElement.appendChild(enableTypeSwitchOptionText);
        paramElement.appendChild(enableTypeSwitchOptionElement);

        Element enableXmlLogOptionElement = doc.createElement("option");
        enableXmlLogOptionElement.setAttribute("key", "ENABLE_XML_LOG");
        Text enableXmlLogOptionText = doc.createTextNode(String.valueOf(args.isXmlLogEnabled()));
        enableXmlLogOptionElement.appendChild(enableXmlLogOptionText);
        paramElement.appendChild(enableXmlLogOptionElement);

        Element logLevelOptionElement = doc.createElement("option");
        logLevelOptionElement.setAttribute("key", "LOG_LEVEL");
        Text logLevelOptionText = doc.createTextNode(args.getLogLevel());
        logLevelOptionElement.appendChild(logLevelOptionText);
        paramElement.appendChild(logLevelOptionElement);

        // The document is returned as a tree; serializing it is up to the caller.
        return doc;
    }

    /**
     * Plain holder with getters and no setters. GeneratorArgsBuilder fills it by writing the
     * private fields directly, which works because the builder is nested inside this class.
     */
    public static class GeneratorArgs {

        /**
         * Keeps every name passed to inputVariable, in call order and with duplicates.
         */
        private final List<String> inputVariables = new ArrayList<String>();

        private String loginUser;
        private String loginPassword;
        private String projectName;
        private String scriptFullPath;
        private String executionType;
        private boolean typeSwitchEnabled;
        private boolean xmlLogEnabled;
        private String logLevel;

        public static GeneratorArgsBuilder create() {
            return new GeneratorArgsBuilder();
        }

        public String getLoginUser() {
            return this.loginUser;
        }

        public String getLoginPassword() {
            return this.loginPassword;
        }

        public String getProjectName() {
            return this.projectName;
        }

        public String getScriptFullPath() {
            return this.scriptFullPath;
        }

        /**
         * Copies the list into a new array sized to it, so changing the returned array leaves the
         * stored names untouched.
         */
        public String[] getInputVariableNames() {
            return this.inputVariables.toArray(new String[inputVariables.size()]);
        }

        public String getExecutionType() {
            return this.executionType;
        }

        public boolean isTypeSwitchEnabled() {
            return this.typeSwitchEnabled;
        }

        public boolean isXmlLogEnabled() {
            return this.xmlLogEnabled;
        }

        public String getLogLevel() {
            return this.logLevel;
        }

        /**
         * Each setter writes straight into the one GeneratorArgs made in the constructor and
         * returns this, so calls can be chained.
         */
        public static class GeneratorArgsBuilder {

            private final GeneratorArgs args;

            public GeneratorArgsBuilder() {
                this.args = new GeneratorArgs();
            }

            public GeneratorArgsBuilder loginUser(String loginUser) {
                this.args.loginUser = loginUser;
                return this;
            }

            public GeneratorArgsBuilder loginPassword(String loginPassword) {
                this.args.loginPassword = loginPassword;
                return this;
            }

            public GeneratorArgsBuilder projectName(String projectName) {
                this.args.projectName = projectName;
                return this;
            }

            public GeneratorArgsBuilder scriptFullPath(String scriptFullPath) {
                this.args.scriptFullPath = scriptFullPath;
                return this;
            }

            public GeneratorArgsBuilder inputVariable(String varName) {
                this.args.inputVariables.add(varName);
                return this;
            }

            public GeneratorArgsBuilder executionType(String executionType) {
                this.args.executionType = executionType;
                return this;
            }

            public GeneratorArgsBuilder typeSwitchEnabled(boolean typeSwitchEnabled) {
                this.args.typeSwitchEnabled = typeSwitchEnabled;
                return this;
            }

            public GeneratorArgsBuilder xmlLogEnabled(boolean xmlLogEnabled) {
                this.args.xmlLogEnabled = xmlLogEnabled;
                return this;
            }

            public GeneratorArgsBuilder logLevel(String logLevel) {
                this.args.logLevel = logLevel;
                return this;
            }

            /**
             * Returns the same instance the builder fills, not a copy, so setter calls made after
             * getArgs still change it.
             */
            public GeneratorArgs getArgs() {
                return this.args;
            }
        }
    }
}
