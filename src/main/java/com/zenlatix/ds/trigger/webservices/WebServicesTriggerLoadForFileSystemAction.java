/*
 * Rebuilds a web-services trigger from its saved XML element. Each scalar setting is read from a
 * named child element, and the stored password is passed through Crypto.decrypt. The argument and
 * output entries are gathered into key-ordered value and type maps, and everything goes to the
 * WebServicesTriggerImpl constructor. The module component hands this loader to the trigger
 * manager when it reads tasks from the config directory or from a stream.
 */
package com.zenlatix.ds.trigger.webservices;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTrigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerImpl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Action class for loading Task object from xml file
 */
class WebServicesTriggerLoadForFileSystemAction implements
		LoadTriggerForFileSystem {

	/**
	 * Each searchNode lookup is by element name under the trigger node, so the order of the child
	 * elements in the file does not matter.
	 */
	public Trigger run(Node triggerNode) throws Exception {
		String strTriggerId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				triggerNode, "triggerId"));

		String strTriggerName = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(triggerNode, "triggerName"));

		String strEndPoint = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				triggerNode, "endPoint"));

		String strIoType = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				triggerNode, "ioType"));

		String strOperationName = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(triggerNode, "operationName"));

		String strNameSpace = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				triggerNode, "nameSpace"));

		String strWsdlStyle = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				triggerNode, "wsdlStyle"));

		String strUseScriptVariableName = TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(triggerNode,
						"useScriptVariableName"));

		String strWsdlByHand = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				triggerNode, "wsdlByHand"));

		String strUser = TriggerUtil.getNodeValue(TriggerUtil.searchNode(
				triggerNode, "user"));

		String strPassword = Crypto.decrypt(TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(triggerNode, "password")));

		// args and inType share keys: one holds the value for each argument, the other its type.
		// LinkedHashMap keeps document order, and a repeated key overwrites the earlier entry but
		// keeps the earlier position.
		Map<String, String> args = new LinkedHashMap<String, String>();
		Map<String, String> inType = new LinkedHashMap<String, String>();
		Node arguments = TriggerUtil.searchNode(triggerNode, "arguments");
		if (arguments != null) {
			// getElementsByTagName matches every descendant named argument, not only direct
			// children.
			NodeList list = ((Element) arguments).getElementsByTagName("argument");
			for (int i = 0; i < list.getLength(); i++) {
				Element arg = (Element) list.item(i);
				String key = arg.getAttribute("key");
				String type = null;
				String value = null;
				// Two entry formats are accepted. With a type attribute, <argument key="a"
				// type="T">v</argument> gives type "T" and value "v". Without it, <argument
				// key="a">T</argument> gives type "T" and value "".
				if (arg.getAttributes().getNamedItem("type") != null){
					type = arg.getAttribute("type");
					value = TriggerUtil.getNodeValue(arg);
				}else{
					type = TriggerUtil.getNodeValue(arg);
					value = "";
				}
				args.put(key, value);
				inType.put(key, type);
			}
		}

		Map<String, String> output = new LinkedHashMap<String, String>();
		Map<String, String> outType = new LinkedHashMap<String, String>();
		Node outputs = TriggerUtil.searchNode(triggerNode, "outputs");
		if (outputs != null) {
			NodeList nodeList = ((Element) outputs).getElementsByTagName("output");
			// These are reassigned on every pass; outputs are parsed exactly like arguments above.
			Element arg = null;
			String key = null;
			String type = null;
			String value = null;
			for (int i = 0, length = nodeList.getLength(); i < length; i++) {
				arg = (Element) nodeList.item(i);
				key = arg.getAttribute("key");
				if (arg.getAttributes().getNamedItem("type") != null){
					type = arg.getAttribute("type");
					value = TriggerUtil.getNodeValue(arg);
				}else{
					type = TriggerUtil.getNodeValue(arg);
					value = "";
				}
				output.put(key, value);
				outType.put(key, type);
			}
		}

		// An empty ioType defaults to BODY_PARAMETER and an empty wsdlStyle to RPC_ENCODED. Any
		// other text must match an enum constant name, or valueOf throws IllegalArgumentException.
		// parseBoolean yields true only for "true", ignoring case.
		return new WebServicesTriggerImpl(
				strTriggerId,
				strTriggerName,
				strEndPoint,
				"".equals(strIoType) ? WebServicesTrigger.IoType.BODY_PARAMETER
						: WebServicesTrigger.IoType.valueOf(strIoType),
				strOperationName,
				strNameSpace,
				"".equals(strWsdlStyle) ? WebServicesTrigger.WsdlStyle.RPC_ENCODED
						: WebServicesTrigger.WsdlStyle.valueOf(strWsdlStyle),
				Boolean.parseBoolean(strUseScriptVariableName), strWsdlByHand,
				inType, outType,
				args, output,
				strUser, strPassword);
	}

}
