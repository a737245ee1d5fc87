/*
 * Builds a document/literal WSDL for one trigger operation as a DOM tree. createWSDL computes the
 * namespace once through WSDLFactory.createNamespace and declares the prefixes. It then appends
 * types, the two messages, portType, binding and service under wsdl:definitions. The helpers share
 * only naming conventions: every name derives from the operation name plus the suffixes Request,
 * Response, PortType, PortTypeSoapBinding and PortTypeService, and cross-references use the impl:
 * prefix bound to the namespace. Changing a suffix in one helper therefore breaks the references
 * in another.
 */
package com.zenlatix.ds.trigger.webservices.common;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class WSDLFactory4DocumentLiteral{

    /**
     * Element names carry literal prefixes whose namespaces are declared only as attributes on the
     * root. The root is attached to the document last, after all children are built.
     */
    @SuppressWarnings("unchecked")
	static Document createWSDL(WebServicesTrigger trigger,Properties triggerProperties,String hostAddr,int hostPort,boolean useSSL)throws XMLException{
		Document wsdlDoc = XMLUtil.createDocument();
		Element definitions = wsdlDoc.createElement("wsdl:definitions");
		// The namespace serves as both targetNamespace and the impl: prefix, so every impl:
		// reference below resolves to an element or message defined in this same document.
		String namespace = WSDLFactory.createNamespace(trigger,triggerProperties,hostAddr,hostPort,useSSL);
		definitions.setAttribute("targetNamespace",namespace);
		definitions.setAttribute("xmlns:impl",namespace);
		definitions.setAttribute("xmlns:apachesoap","http://xml.apache.org/xml-soap");
		definitions.setAttribute("xmlns:wsdlsoap","http://schemas.xmlsoap.org/wsdl/soap/");
		definitions.setAttribute("xmlns:soapenc","http://schemas.xmlsoap.org/soap/encoding/");
		definitions.setAttribute("xmlns:xsd","http://www.w3.org/2001/XMLSchema");
		definitions.setAttribute("xmlns:wsdl","http://schemas.xmlsoap.org/wsdl/");
		definitions.setAttribute("xmlns","http://schemas.xmlsoap.org/wsdl/");
		// Children are appended in the order types, messages, portType, binding, service; later
		// sections refer by name to earlier ones.
		definitions.appendChild(createTypes(wsdlDoc,trigger,namespace));
		definitions.appendChild(createRequestMessage(wsdlDoc,trigger));
		definitions.appendChild(createResponseMessage(wsdlDoc,trigger));
		definitions.appendChild(createPortType(wsdlDoc,trigger));
		definitions.appendChild(createBinding(wsdlDoc,trigger,hostAddr,hostPort,useSSL));
		definitions.appendChild(createService(wsdlDoc,trigger,triggerProperties,hostAddr,hostPort,useSSL));
		wsdlDoc.appendChild(definitions);
		return wsdlDoc;
	}

    /**
     * Builds one schema holding a wrapper element per direction: the operation name for the
     * request and the name plus Response for the response. Each wrapper is a complexType sequence
     * with one child element per type-map entry.
     */
    @SuppressWarnings("unchecked")
	private static Element createTypes(Document wsdlDoc,WebServicesTrigger trigger,String namespace){
		Element types = XMLUtil.createElement(wsdlDoc,"wsdl:types");
		Element schema = XMLUtil.createElement(wsdlDoc,"xsd:schema");
		// Qualified form requires local child elements in instance documents to carry the target
		// namespace.
		schema.setAttribute("elementFormDefault", "qualified");
		schema.setAttribute("targetNamespace", namespace);
		types.appendChild(schema);

		//-- Request
		Element reqElement = XMLUtil.createElement(wsdlDoc,"xsd:element");
		reqElement.setAttribute("name",trigger.getOperationName());
		schema.appendChild(reqElement);
		Element reqComplexType = XMLUtil.createElement(wsdlDoc,"xsd:complexType");
		reqElement.appendChild(reqComplexType);
		Element reqSeq = XMLUtil.createElement(wsdlDoc,"xsd:sequence");
		reqComplexType.appendChild(reqSeq);
		// The position counter starts at 1 and rises per entry even when script names are used, so
		// positional names run in1, in2, and so on.
		int reqCount = 1;
		// Sequence order follows the key iteration order of the map from getInType, so it is only
		// as stable as that map's ordering.
		for(Iterator itr=trigger.getInType().keySet().iterator();itr.hasNext();){
			String key = itr.next().toString();
			Object typeValue = trigger.getInType().get(key);
			// A null type value leaves the empty string, which dispName2XmlSchemaName maps to
			// string.
			String value = "";
			if(typeValue != null){
				value = typeValue.toString();
			}
			Element element = XMLUtil.createElement(wsdlDoc,"xsd:element");
			// With script variable names the map key becomes the element name; otherwise a
			// positional name is used, so the third entry becomes in3.
			if(trigger.isUseScriptVariableName()){
				element.setAttribute("name",key);
			}else{
				element.setAttribute("name","in"+reqCount);
			}
			element.setAttribute("type","xsd:"+WSDLFactory.dispName2XmlSchemaName(value));
			reqSeq.appendChild(element);
			reqCount++;
		}

		//-- Response
		Element resElement = XMLUtil.createElement(wsdlDoc,"xsd:element");
		// This name must match the element that createResponseMessage references with the impl:
		// prefix.
		resElement.setAttribute("name",trigger.getOperationName()+"Response");
		schema.appendChild(resElement);
		Element resComplexType = XMLUtil.createElement(wsdlDoc,"xsd:complexType");
		resElement.appendChild(resComplexType);
		Element resSeq = XMLUtil.createElement(wsdlDoc,"xsd:sequence");
		resComplexType.appendChild(resSeq);
		int resCount = 1;
		// Mirrors the request loop over getOutType, using out1, out2, and so on as positional
		// names.
		for(Iterator itr=trigger.getOutType().keySet().iterator();itr.hasNext();){
			String key = itr.next().toString();
			Object typeValue = trigger.getOutType().get(key);
			String value = "";
			if(typeValue != null){
				value = typeValue.toString();
			}
			Element element = XMLUtil.createElement(wsdlDoc,"xsd:element");
			if(trigger.isUseScriptVariableName()){
				element.setAttribute("name",key);
			}else{
				element.setAttribute("name","out"+resCount);
			}
			element.setAttribute("type","xsd:"+WSDLFactory.dispName2XmlSchemaName(value));
			resSeq.appendChild(element);
			resCount++;
		}
		return types;
	}

	private static Element createRequestMessage(Document wsdlDoc,WebServicesTrigger trigger){
		Element message = XMLUtil.createElement(wsdlDoc,"wsdl:message");
		// A document/literal message carries one part named parameters that points at the wrapper
		// element from createTypes instead of listing fields.
		message.setAttribute("name",trigger.getOperationName()+"Request");
		Element part = XMLUtil.createElement(wsdlDoc,"wsdl:part");
		part.setAttribute("name","parameters");
		part.setAttribute("element", "impl:"+trigger.getOperationName());
		message.appendChild(part);
		return message;
	}

	private static Element createResponseMessage(Document wsdlDoc,WebServicesTrigger trigger){
		Element message = XMLUtil.createElement(wsdlDoc,"wsdl:message");
		message.setAttribute("name",trigger.getOperationName()+"Response");
		Element part = XMLUtil.createElement(wsdlDoc,"wsdl:part");
		part.setAttribute("name","parameters");
		part.setAttribute("element", "impl:"+trigger.getOperationName()+"Response");
		message.appendChild(part);
		return message;
	}

	private static Element createPortType(Document wsdlDoc,WebServicesTrigger trigger){
		Element portType = XMLUtil.createElement(wsdlDoc,"wsdl:portType");
		// The binding's type attribute and the service port name both reference this PortType
		// name.
		portType.setAttribute("name",trigger.getOperationName()+"PortType");
		Element operation = XMLUtil.createElement(wsdlDoc,"wsdl:operation");
		operation.setAttribute("name",trigger.getOperationName());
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

    @SuppressWarnings("unchecked")
	private static Element createBinding(Document wsdlDoc,WebServicesTrigger trigger,String hostAddr,int hostPort,boolean useSSL){
		Element binding = XMLUtil.createElement(wsdlDoc,"wsdl:binding");
		// The binding name must equal the binding reference written by createService.
		binding.setAttribute("name",trigger.getOperationName()+"PortTypeSoapBinding");
		binding.setAttribute("type","impl:"+trigger.getOperationName()+"PortType");

		Element wsdlSorpBinding = XMLUtil.createElement(wsdlDoc,"wsdlsoap:binding");
		// Document style plus the literal bodies below make the SOAP body the schema elements
		// themselves, without encoding rules.
		wsdlSorpBinding.setAttribute("style","document");
		wsdlSorpBinding.setAttribute("transport","http://schemas.xmlsoap.org/soap/http");
		Element operation = XMLUtil.createElement(wsdlDoc,"wsdl:operation");
		operation.setAttribute("name",trigger.getOperationName());
		Element wsdlSoapOperation = XMLUtil.createElement(wsdlDoc,"wsdlsoap:operation");
		// An empty soapAction is declared for the single operation.
		wsdlSoapOperation.setAttribute("soapAction","");
		Element input = XMLUtil.createElement(wsdlDoc,"wsdl:input");
		input.setAttribute("name",trigger.getOperationName()+"Request");
		Element inputBody = XMLUtil.createElement(wsdlDoc,"wsdlsoap:body");
		inputBody.setAttribute("use","literal");
		Element output = XMLUtil.createElement(wsdlDoc,"wsdl:output");
		output.setAttribute("name",trigger.getOperationName()+"Response");
		Element outputBody = XMLUtil.createElement(wsdlDoc,"wsdlsoap:body");
		outputBody.setAttribute("use","literal");

		binding.appendChild(wsdlSorpBinding);
		binding.appendChild(operation);
		operation.appendChild(wsdlSoapOperation);
		operation.appendChild(input);
		operation.appendChild(output);
		input.appendChild(inputBody);
		output.appendChild(outputBody);

		return binding;
	}

	private static Element createService(Document wsdlDoc,WebServicesTrigger trigger,Properties triggerProperties,String hostAddr,int hostPort,boolean useSSL){
		Element service = XMLUtil.createElement(wsdlDoc,"wsdl:service");
		service.setAttribute("name",trigger.getOperationName()+"PortTypeService");

		Element port = XMLUtil.createElement(wsdlDoc,"wsdl:port");
		port.setAttribute("name",trigger.getOperationName()+"PortType");
		port.setAttribute("binding","impl:"+trigger.getOperationName()+"PortTypeSoapBinding");

		Element address = XMLUtil.createElement(wsdlDoc,"wsdlsoap:address");

		// The endpoint address is the same string as the target namespace, so a proxy base URL
		// changes both.
		String location = WSDLFactory.createNamespace(trigger,triggerProperties,hostAddr,hostPort,useSSL);
		address.setAttribute("location",location);

		service.appendChild(port);
		port.appendChild(address);

		return service;
	}
}
