/*
 * Builds an rpc/encoded WSDL for one trigger operation as a DOM tree, with no types section: each
 * input and output becomes a message part typed directly with an XML Schema type. createWSDL
 * declares the namespaces, then appends the request and response messages, portType, binding and
 * service under wsdl:definitions. Names across the helpers derive from the operation name plus
 * fixed suffixes and are linked through the impl: prefix. The SOAP bodies carry the SOAP encoding
 * style and the namespace string from WSDLFactory.createNamespace.
 */
package com.zenlatix.ds.trigger.webservices.common;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class WSDLFactory4RpcEncoded{

    /**
     * createNamespace is called separately for targetNamespace and for the impl: prefix; both
     * calls take the same arguments, so both set the same string.
     */
    @SuppressWarnings("unchecked")
	static Document createWSDL(WebServicesTrigger trigger,Properties triggerProperties,String hostAddr,int hostPort,boolean useSSL)throws XMLException{
		Document wsdlDoc = XMLUtil.createDocument();
		Element definitions = wsdlDoc.createElement("wsdl:definitions");
		definitions.setAttribute("targetNamespace",WSDLFactory.createNamespace(trigger,triggerProperties,hostAddr,hostPort,useSSL));
		definitions.setAttribute("xmlns:impl",WSDLFactory.createNamespace(trigger,triggerProperties,hostAddr,hostPort,useSSL));
		definitions.setAttribute("xmlns:apachesoap","http://xml.apache.org/xml-soap");
		definitions.setAttribute("xmlns:wsdlsoap","http://schemas.xmlsoap.org/wsdl/soap/");
		definitions.setAttribute("xmlns:soapenc","http://schemas.xmlsoap.org/soap/encoding/");
		definitions.setAttribute("xmlns:xsd","http://www.w3.org/2001/XMLSchema");
		definitions.setAttribute("xmlns:wsdl","http://schemas.xmlsoap.org/wsdl/");
		definitions.setAttribute("xmlns","http://schemas.xmlsoap.org/wsdl/");
		// No types section is appended, because the parts reference xsd types directly.
		definitions.appendChild(createRequestMessage(wsdlDoc,trigger));
		definitions.appendChild(createResponseMessage(wsdlDoc,trigger));
		definitions.appendChild(createPortType(wsdlDoc,trigger));
		definitions.appendChild(createBinding(wsdlDoc,trigger,triggerProperties,hostAddr,hostPort,useSSL));
		definitions.appendChild(createService(wsdlDoc,trigger,triggerProperties,hostAddr,hostPort,useSSL));
		wsdlDoc.appendChild(definitions);
		return wsdlDoc;
	}

    /**
     * Adds one part per getInType entry in map iteration order, named by script variable key or
     * positionally as in1, in2, and so on. The type's display name picks the xsd type, and a null
     * type defaults to string.
     */
    @SuppressWarnings("unchecked")
	private static Element createRequestMessage(Document wsdlDoc,WebServicesTrigger trigger){
		Element message = XMLUtil.createElement(wsdlDoc,"wsdl:message");
		message.setAttribute("name",trigger.getOperationName()+"Request");
		int count = 1;
		for(Iterator itr=trigger.getInType().keySet().iterator();itr.hasNext();){
			String key = itr.next().toString();
			Object typeValue = trigger.getInType().get(key);
			String value = "";
			if(typeValue != null){
				value = typeValue.toString();
			}
			Element part = XMLUtil.createElement(wsdlDoc,"wsdl:part");
			if(trigger.isUseScriptVariableName()){
				part.setAttribute("name",key);
			}else{
				part.setAttribute("name","in"+count);
			}
			part.setAttribute("type","xsd:"+WSDLFactory.dispName2XmlSchemaName(value));
			message.appendChild(part);
			count++;
		}
		return message;
	}

    /**
     * Follows the request message scheme over getOutType, with positional names out1, out2, and so
     * on, and a message name ending in Response.
     */
    @SuppressWarnings("unchecked")
	private static Element createResponseMessage(Document wsdlDoc,WebServicesTrigger trigger){
		Element message = XMLUtil.createElement(wsdlDoc,"wsdl:message");
		message.setAttribute("name",trigger.getOperationName()+"Response");
		int count = 1;
		for(Iterator itr=trigger.getOutType().keySet().iterator();itr.hasNext();){
			String key = itr.next().toString();
			Object typeValue = trigger.getOutType().get(key);
			String value = "";
			if(typeValue != null){
				value = typeValue.toString();
			}
			Element part = XMLUtil.createElement(wsdlDoc,"wsdl:part");
			if(trigger.isUseScriptVariableName()){
				part.setAttribute("name",key);
			}else{
				part.setAttribute("name","out"+count);
			}
			part.setAttribute("type","xsd:"+WSDLFactory.dispName2XmlSchemaName(value));
			message.appendChild(part);
			count++;
		}
		return message;
	}

    /**
     * Builds the portType whose operation lists its parameter names in parameterOrder.
     */
    @SuppressWarnings("unchecked")
	private static Element createPortType(Document wsdlDoc,WebServicesTrigger trigger){
		Element portType = XMLUtil.createElement(wsdlDoc,"wsdl:portType");
		portType.setAttribute("name",trigger.getOperationName()+"PortType");
		Element operation = XMLUtil.createElement(wsdlDoc,"wsdl:operation");
		operation.setAttribute("name",trigger.getOperationName());
		// parameterOrder is built from getArgs keys and separated by spaces. The count starts at
		// 0, so a space precedes every name but the first, and positional names use count+1; three
		// keys give in1 in2 in3.
		StringBuilder order = new StringBuilder();
		int count = 0;
		for(Iterator itr=trigger.getArgs().keySet().iterator();itr.hasNext();){
			String key = itr.next().toString();
			if(count != 0){
				order.append(" ");
			}
			if(trigger.isUseScriptVariableName()){
				order.append(key);
			}else{
				order.append("in"+(count+1));
			}
			count++;
		}
		operation.setAttribute("parameterOrder",order.toString());
		Element input = XMLUtil.createElement(wsdlDoc,"wsdl:input");
		input.setAttribute("name",trigger.getOperationName()+"Request");
		input.setAttribute("message","impl:"+trigger.getOperationName()+"Request");
		Element output = XMLUtil.createElement(wsdlDoc,"wsdl:output");
		output.setAttribute("name",trigger.getOperationName()+"Response");
		output.setAttribute("message","impl:"+trigger.getOperationName()+"Response");
		portType.appendChild(operation);
		operation.appendChild(input);
		operation.appendChild(output);
		return portType;
	}

    /**
     * Same structure as the document/literal binding, but with rpc style and encoded bodies.
     */
    @SuppressWarnings("unchecked")
	private static Element createBinding(Document wsdlDoc,WebServicesTrigger trigger,Properties trigggerProperties,String hostAddr,int hostPort,boolean useSSL){
		Element binding = XMLUtil.createElement(wsdlDoc,"wsdl:binding");
		binding.setAttribute("name",trigger.getOperationName()+"PortTypeSoapBinding");
		binding.setAttribute("type","impl:"+trigger.getOperationName()+"PortType");

		Element wsdlSorpBinding = XMLUtil.createElement(wsdlDoc,"wsdlsoap:binding");
		wsdlSorpBinding.setAttribute("style","rpc");
		wsdlSorpBinding.setAttribute("transport","http://schemas.xmlsoap.org/soap/http");
		Element operation = XMLUtil.createElement(wsdlDoc,"wsdl:operation");
		operation.setAttribute("name",trigger.getOperationName());
		Element wsdlSoapOperation = XMLUtil.createElement(wsdlDoc,"wsdlsoap:operation");
		wsdlSoapOperation.setAttribute("soapAction","");
		Element input = XMLUtil.createElement(wsdlDoc,"wsdl:input");
		input.setAttribute("name",trigger.getOperationName()+"Request");
		Element inputBody = XMLUtil.createElement(wsdlDoc,"wsdlsoap:body");
		// Each encoded body names the SOAP encoding style and uses the createNamespace string as
		// its namespace.
		inputBody.setAttribute("use","encoded");
		inputBody.setAttribute("encodingStyle","http://schemas.xmlsoap.org/soap/encoding/");
		inputBody.setAttribute("namespace",WSDLFactory.createNamespace(trigger,trigggerProperties,hostAddr,hostPort,useSSL));
		Element output = XMLUtil.createElement(wsdlDoc,"wsdl:output");
		output.setAttribute("name",trigger.getOperationName()+"Response");
		Element outputBody = XMLUtil.createElement(wsdlDoc,"wsdlsoap:body");
		outputBody.setAttribute("use","encoded");
		outputBody.setAttribute("encodingStyle","http://schemas.xmlsoap.org/soap/encoding/");
		outputBody.setAttribute("namespace",WSDLFactory.createNamespace(trigger,trigggerProperties,hostAddr,hostPort,useSSL));

		binding.appendChild(wsdlSorpBinding);
		binding.appendChild(operation);
		operation.appendChild(wsdlSoapOperation);
		operation.appendChild(input);
		operation.appendChild(output);
		input.appendChild(inputBody);
		output.appendChild(outputBody);

		return binding;
	}

	/**
	 * The port's name and binding reference must match the names given in createPortType and
	 * createBinding.
	 */
	private static Element createService(Document wsdlDoc,WebServicesTrigger trigger,Properties triggerProperties,String hostAddr,int hostPort,boolean useSSL){
		Element service = XMLUtil.createElement(wsdlDoc,"wsdl:service");
		service.setAttribute("name",trigger.getOperationName()+"PortTypeService");

		Element port = XMLUtil.createElement(wsdlDoc,"wsdl:port");
		port.setAttribute("name",trigger.getOperationName()+"PortType");
		port.setAttribute("binding","impl:"+trigger.getOperationName()+"PortTypeSoapBinding");

		Element address = XMLUtil.createElement(wsdlDoc,"wsdlsoap:address");

		// The location is the same string as the target namespace, so a proxy base URL rewrites
		// the endpoint too.
		String location = WSDLFactory.createNamespace(trigger,triggerProperties,hostAddr,hostPort,useSSL);
		address.setAttribute("location",location);

		service.appendChild(port);
		port.appendChild(address);

		return service;
	}
}
