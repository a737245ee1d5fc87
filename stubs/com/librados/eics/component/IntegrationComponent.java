/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.eics.component;

import com.librados.eics.descriptor.BusinessMethodDesc;
import com.librados.eics.descriptor.EventInteractionDesc;
import com.librados.ra.sap.cci.SAPEventInteractionSpec;

import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One integration component: "component.&lt;name&gt;.events" lists its events, each with
 * ".&lt;event&gt;.idoc" (true for an IDoc), ".&lt;event&gt;.replytype" (0: no reply) and
 * ".&lt;event&gt;.response" (the root element of its reply).
 */
public class IntegrationComponent {

	private final String name;
	private final Properties props;

	IntegrationComponent(String name, Properties props) {
		this.name = name;
		this.props = props;
	}

	public ArrayList getBusinessMethods() {
		ArrayList list = new ArrayList();
		String events = props.getProperty("component." + name + ".events", "").trim();
		for (String event : events.isEmpty() ? new String[0] : events.split("\\s*,\\s*")) {
			list.add(getBusinessMethod(event));
		}
		return list;
	}

	public BusinessMethodDesc getBusinessMethod(String event) {
		String prefix = "component." + name + "." + event + ".";
		SAPEventInteractionSpec spec = new SAPEventInteractionSpec(Boolean.parseBoolean(props.getProperty(prefix + "idoc")),
				Integer.parseInt(props.getProperty(prefix + "replytype", "0")));
		return new BusinessMethodDesc(event, true, new EventInteractionDesc(spec));
	}

	public Document getResponseSchema(String event) throws Exception {
		Document schema = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = schema.createElement("schema");
		root.setAttribute("name", props.getProperty("component." + name + "." + event + ".response", "RESPONSE"));
		schema.appendChild(root);
		return schema;
	}
}
