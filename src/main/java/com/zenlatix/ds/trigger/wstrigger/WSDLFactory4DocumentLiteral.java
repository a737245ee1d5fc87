/*
 * Builds a document/literal WSDL as a DOM tree for a trigger. A definitions root declares the
 * namespaces, then receives types, request and response messages, port type, binding and service,
 * appended in WSDL order. The parts refer to each other by names derived from the operation name.
 * For operation "getOrder" you get schema elements getOrder and getOrderResponse, messages
 * getOrderRequest and getOrderResponse, port type getOrderPortType, binding
 * getOrderPortTypeSoapBinding and service getOrderPortTypeService. References go through the
 * "impl" prefix, which is bound to the URL from WSDLFactory.createNamespace. The same URL also
 * serves as the schema target namespace and the SOAP address.
 */
package com.zenlatix.ds.trigger.wstrigger;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DocumentLiteral の wsdl 作る
 *
 */
class WSDLFactory4DocumentLiteral
{
    /**
     * Children are built and appended in the order types, messages, portType, binding, service;
     * the root goes into the document only after it is complete.
     */
    static Document createWSDL( WebServicesTrigger trigger, String hostAddr, int hostPort, boolean useSSL ) throws XMLException
    {
        Document wsdlDoc = XMLUtil.createDocument();
        
        // Prefixed names are written as literal qualified names, and the matching xmlns
        // declarations are added below as ordinary attributes, not through namespace-aware DOM
        // calls.
        Element definitions = wsdlDoc.createElement( "wsdl:definitions" ); //$NON-NLS-1$

        // Computed once and reused for targetNamespace, the impl prefix and the schema target
        // namespace, so references using impl resolve to the schema declared in types.
        String namespace = WSDLFactory.createNamespace( trigger, hostAddr, hostPort, useSSL );
        definitions.setAttribute( "targetNamespace",  namespace ); //$NON-NLS-1$
        definitions.setAttribute( "xmlns:impl",       namespace ); //$NON-NLS-1$
        definitions.setAttribute( "xmlns:apachesoap", "http://xml.apache.org/xml-soap" ); //$NON-NLS-1$ //$NON-NLS-2$
        definitions.setAttribute( "xmlns:wsdlsoap",   "http://schemas.xmlsoap.org/wsdl/soap/" ); //$NON-NLS-1$ //$NON-NLS-2$
        definitions.setAttribute( "xmlns:soapenc",    "http://schemas.xmlsoap.org/soap/encoding/" ); //$NON-NLS-1$ //$NON-NLS-2$
        definitions.setAttribute( "xmlns:xsd",        "http://www.w3.org/2001/XMLSchema" ); //$NON-NLS-1$ //$NON-NLS-2$
        definitions.setAttribute( "xmlns:wsdl",       "http://schemas.xmlsoap.org/wsdl/" ); //$NON-NLS-1$ //$NON-NLS-2$
        // The default namespace is also the WSDL namespace, so unprefixed WSDL names resolve the
        // same way as wsdl-prefixed ones.
        definitions.setAttribute( "xmlns",            "http://schemas.xmlsoap.org/wsdl/" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        definitions.appendChild( createTypes( wsdlDoc, trigger, namespace ) );
        definitions.appendChild( createRequestMessage( wsdlDoc, trigger ) );
        definitions.appendChild( createResponseMessage( wsdlDoc, trigger ) );
        definitions.appendChild( createPortType( wsdlDoc, trigger ) );
        definitions.appendChild( createBinding( wsdlDoc, trigger, hostAddr, hostPort, useSSL ) );
        definitions.appendChild( createService( wsdlDoc, trigger, hostAddr, hostPort, useSSL ) );
        
        wsdlDoc.appendChild( definitions );
        
        return wsdlDoc;
    }
    
    private static Element createTypes( Document wsdlDoc, WebServicesTrigger trigger, String namespace )
    {
        Element types = XMLUtil.createElement( wsdlDoc, "wsdl:types" ); //$NON-NLS-1$ //$NON-NLS-2$
        Element schema = XMLUtil.createElement( wsdlDoc, "xsd:schema" ); //$NON-NLS-1$ //$NON-NLS-2$
        // Qualified form puts the child elements inside each wrapper in the target namespace, as
        // document/literal messages expect.
        schema.setAttribute( "elementFormDefault", "qualified" ); //$NON-NLS-1$ //$NON-NLS-2$
        schema.setAttribute( "targetNamespace", namespace ); //$NON-NLS-1$ //$NON-NLS-2$
        
        types.appendChild( schema );

        {// -- request schema
            // This wrapper element is named after the operation and is what the request message
            // part refers to as impl:operationName.
            Element reqElement = XMLUtil.createElement( wsdlDoc, "xsd:element" ); //$NON-NLS-1$
            reqElement.setAttribute( "name", trigger.getOperationName() ); //$NON-NLS-1$
            schema.appendChild( reqElement );
            
            Element reqComplexType = XMLUtil.createElement( wsdlDoc, "xsd:complexType" ); //$NON-NLS-1$
            reqElement.appendChild( reqComplexType );
            
            Element reqSeq = XMLUtil.createElement( wsdlDoc, "xsd:sequence" ); //$NON-NLS-1$
            reqComplexType.appendChild( reqSeq );
            
            // Positional names start at 1; an input map of {a: int display name, b: string display
            // name} with script names off gives in1 typed xsd:int and in2 typed xsd:string.
            int reqCount = 1;
            // Element order, and so the in/out numbering, follows the iteration order of the key
            // set of the map returned by getInType.
            for( Iterator i = trigger.getInType().keySet().iterator(); i.hasNext(); )
            {
                String key = i.next().toString();
                Object tmp = trigger.getInType().get( key );
                // A null mapped value becomes an empty string before type mapping, so
                // dispName2XmlSchemaName never receives null from here.
                String value = ""; //$NON-NLS-1$
                if( tmp != null )
                    value = tmp.toString();
                
                Element element = XMLUtil.createElement( wsdlDoc, "xsd:element" ); //$NON-NLS-1$
                // With script variable names on, the map key becomes the element name; otherwise
                // the name is positional. Map keys are unique, so element names do not repeat
                // either way.
                if( trigger.isUseScriptVariableName() )
                    element.setAttribute( "name", key ); //$NON-NLS-1$
                else
                    element.setAttribute( "name", "in" + reqCount ); //$NON-NLS-1$ //$NON-NLS-2$
                // Unrecognised display names map to string, so every element gets an xsd type.
                element.setAttribute( "type", "xsd:" + WSDLFactory.dispName2XmlSchemaName( value ) ); //$NON-NLS-1$ //$NON-NLS-2$
                reqSeq.appendChild( element );
                reqCount++;
            }
            
        }
        
        {// -- response schema
            Element resElement = XMLUtil.createElement( wsdlDoc, "xsd:element" ); //$NON-NLS-1$
            // The response wrapper is named operation plus "Response", matching the element the
            // response message part refers to.
            resElement.setAttribute( "name", trigger.getOperationName() + "Response" ); //$NON-NLS-1$ //$NON-NLS-2$
            schema.appendChild( resElement );
            
            Element resComplexType = XMLUtil.createElement( wsdlDoc, "xsd:complexType" ); //$NON-NLS-1$
            resElement.appendChild( resComplexType );

            Element resSeq = XMLUtil.createElement( wsdlDoc, "xsd:sequence" ); //$NON-NLS-1$
            resComplexType.appendChild( resSeq );
            
            // Output numbering is counted separately from the input numbering and also starts at
            // 1, giving out1, out2 and so on.
            int resCount = 1;
            for( Iterator i = trigger.getOutType().keySet().iterator(); i.hasNext(); )
            {
                String key = i.next().toString();
                Object tmp = trigger.getOutType().get( key );
                String value = ""; //$NON-NLS-1$
                if( tmp != null )
                    value = tmp.toString();
                
                Element element = XMLUtil.createElement( wsdlDoc, "xsd:element" ); //$NON-NLS-1$
                if( trigger.isUseScriptVariableName() )
                    element.setAttribute( "name", key ); //$NON-NLS-1$
                else
                    element.setAttribute( "name", "out" + resCount ); //$NON-NLS-1$ //$NON-NLS-2$
                element.setAttribute( "type", "xsd:" + WSDLFactory.dispName2XmlSchemaName( value ) ); //$NON-NLS-1$ //$NON-NLS-2$
                resSeq.appendChild( element );
                resCount++;
            }
        }

        return types;
    }
    
    private static Element createRequestMessage( Document wsdlDoc, WebServicesTrigger trigger )
    {
        Element message = XMLUtil.createElement( wsdlDoc, "wsdl:message" ); //$NON-NLS-1$
        // This message name is what the port type input refers to through the impl prefix.
        message.setAttribute( "name", trigger.getOperationName() + "Request" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element part = XMLUtil.createElement( wsdlDoc, "wsdl:part" ); //$NON-NLS-1$
        part.setAttribute( "name", "parameters" ); //$NON-NLS-1$ //$NON-NLS-2$
        // A single part named "parameters" points at the schema wrapper element, the usual
        // document/literal wrapped shape.
        part.setAttribute( "element", "impl:" + trigger.getOperationName() ); //$NON-NLS-1$ //$NON-NLS-2$
        message.appendChild( part );
        
        return message;
    }
    
    private static Element createResponseMessage( Document wsdlDoc, WebServicesTrigger trigger )
    {
        Element message = XMLUtil.createElement( wsdlDoc, "wsdl:message" ); //$NON-NLS-1$
        // The response message shares its name with the response schema element; WSDL messages and
        // schema elements are separate symbol spaces, so the two do not clash.
        message.setAttribute( "name", trigger.getOperationName() + "Response" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element part = XMLUtil.createElement( wsdlDoc, "wsdl:part" ); //$NON-NLS-1$
        part.setAttribute( "name", "parameters" ); //$NON-NLS-1$ //$NON-NLS-2$
        part.setAttribute( "element", "impl:" + trigger.getOperationName() + "Response" ); //$NON-NLS-1$ //$NON-NLS-2$
        message.appendChild( part );
        
        return message;
    }
    
    private static Element createPortType( Document wsdlDoc, WebServicesTrigger trigger )
    {
        Element portType = XMLUtil.createElement( wsdlDoc, "wsdl:portType" ); //$NON-NLS-1$
        // The binding's type attribute refers to this port type name.
        portType.setAttribute( "name", trigger.getOperationName() + "PortType" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element operation = XMLUtil.createElement( wsdlDoc, "wsdl:operation" ); //$NON-NLS-1$
        operation.setAttribute( "name", trigger.getOperationName() ); //$NON-NLS-1$

        Element input = XMLUtil.createElement( wsdlDoc, "wsdl:input" ); //$NON-NLS-1$
        input.setAttribute( "name", trigger.getOperationName() + "Request" ); //$NON-NLS-1$ //$NON-NLS-2$
        // Links the input to the request message by its impl-prefixed name, so it must stay in
        // step with createRequestMessage.
        input.setAttribute( "message", "impl:" + trigger.getOperationName() + "Request" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element output = XMLUtil.createElement( wsdlDoc, "wsdl:output" ); //$NON-NLS-1$
        output.setAttribute( "name", trigger.getOperationName() + "Response" ); //$NON-NLS-1$ //$NON-NLS-2$
        // Links the output to the response message, which must stay in step with
        // createResponseMessage.
        output.setAttribute( "message", "impl:" + trigger.getOperationName() + "Response" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        portType.appendChild( operation );
        operation.appendChild( input );
        operation.appendChild( output );
        
        return portType;
    }
    
    private static Element createBinding( Document wsdlDoc, WebServicesTrigger trigger, String hostAddr, int hostPort, boolean useSSL )
    {
        Element binding = XMLUtil.createElement( wsdlDoc, "wsdl:binding" ); //$NON-NLS-1$
        // The service port's binding attribute refers to this binding name.
        binding.setAttribute( "name", trigger.getOperationName() + "PortTypeSoapBinding" ); //$NON-NLS-1$ //$NON-NLS-2$
        binding.setAttribute( "type", "impl:" + trigger.getOperationName() + "PortType" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element wsdlSorpBinding = XMLUtil.createElement( wsdlDoc, "wsdlsoap:binding" ); //$NON-NLS-1$
        // Document style over SOAP HTTP transport, which together with the literal bodies below
        // gives document/literal.
        wsdlSorpBinding.setAttribute( "style", "document" ); //$NON-NLS-1$ //$NON-NLS-2$
        wsdlSorpBinding.setAttribute( "transport", "http://schemas.xmlsoap.org/soap/http" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element operation = XMLUtil.createElement( wsdlDoc, "wsdl:operation" ); //$NON-NLS-1$
        operation.setAttribute( "name", trigger.getOperationName() );  //$NON-NLS-1$
        
        Element wsdlSoapOperation = XMLUtil.createElement( wsdlDoc, "wsdlsoap:operation" ); //$NON-NLS-1$
        wsdlSoapOperation.setAttribute( "soapAction", "" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element input = XMLUtil.createElement( wsdlDoc, "wsdl:input" ); //$NON-NLS-1$
        // Binding input and output names repeat the port type's input and output names so the two
        // can be matched.
        input.setAttribute( "name", trigger.getOperationName() + "Request" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element inputBody = XMLUtil.createElement( wsdlDoc, "wsdlsoap:body" ); //$NON-NLS-1$
        // Both bodies are literal, so messages carry the schema elements from types with no SOAP
        // encoding.
        inputBody.setAttribute( "use", "literal" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element output = XMLUtil.createElement( wsdlDoc, "wsdl:output" ); //$NON-NLS-1$
        output.setAttribute( "name", trigger.getOperationName() + "Response" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element outputBody = XMLUtil.createElement( wsdlDoc, "wsdlsoap:body" ); //$NON-NLS-1$
        outputBody.setAttribute( "use", "literal" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Elements are created first and attached here, and the append order sets the serialized
        // order: soap binding, then the operation holding soapAction, input and output.
        binding.appendChild( wsdlSorpBinding );
        binding.appendChild( operation );
        operation.appendChild( wsdlSoapOperation );
        operation.appendChild( input );
        operation.appendChild( output );
        
        input.appendChild( inputBody );
        output.appendChild( outputBody );
        
        return binding;
    }
    
    private static Element createService( Document wsdlDoc, WebServicesTrigger trigger, String hostAddr, int hostPort, boolean useSSL )
    {
        Element service = XMLUtil.createElement( wsdlDoc, "wsdl:service" ); //$NON-NLS-1$
        // Service name is the port type name plus "Service".
        service.setAttribute( "name", trigger.getOperationName() + "PortTypeService" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element port = XMLUtil.createElement( wsdlDoc, "wsdl:port" ); //$NON-NLS-1$
        port.setAttribute( "name", trigger.getOperationName() + "PortType" ); //$NON-NLS-1$ //$NON-NLS-2$
        // Points the port at the binding built in createBinding by its impl-prefixed name.
        port.setAttribute( "binding", "impl:" + trigger.getOperationName() + "PortTypeSoapBinding" ); //$NON-NLS-1$ //$NON-NLS-2$
        
        Element address = XMLUtil.createElement( wsdlDoc, "wsdlsoap:address" ); //$NON-NLS-1$
        // Built with the same arguments as the namespace in createWSDL, so the endpoint location
        // equals the target namespace URL.
        String location = WSDLFactory.createNamespace( trigger, hostAddr, hostPort, useSSL );
        address.setAttribute( "location", location ); //$NON-NLS-1$
        
        service.appendChild( port );
        port.appendChild( address );
        
        return service;
    }
}
