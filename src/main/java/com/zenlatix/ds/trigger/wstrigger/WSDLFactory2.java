/*
 * Builds a WSDL description of a WebServicesTrigger with the wsdl4j API and writes it to a file.
 * createWSDL drives everything. It makes a factory and a Definition, then builds the parts in a
 * fixed order: a request message, a port type whose single operation takes that message, a binding
 * onto that port type, and a service whose port points at the binding. Each builder needs the
 * previous builder's result, so this order can't change. The four pieces are registered on the
 * definition only after all are built, and then the factory's writer serializes it. No state is
 * kept between calls.
 */
package com.zenlatix.ds.trigger.wstrigger;

import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.ibm.wsdl.extensions.soap.SOAPBodyImpl;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;

/**
 * wsdl4j API 使って wsdl 作る
 * 
 *
 */
//TODO つくりかけ。
public class WSDLFactory2
{
    private static final String NS_APACHESOAP = "http://xml.apache.org/xml-soap"; //$NON-NLS-1$
    private static final String NS_WSDLSOAP   = "http://schemas.xmlsoap.org/wsdl/soap/"; //$NON-NLS-1$
    private static final String NS_SOAPENC    = "http://schemas.xmlsoap.org/soap/encoding/"; //$NON-NLS-1$
    private static final String NS_XSD        = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$
    private static final String NS_WSDL       = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$
    private static final String NS_XMLNS      = "http://schemas.xmlsoap.org/wsdl/"; //$NON-NLS-1$
    
    /**
     * An IOException from opening or writing the file is rethrown as a WSDLException with
     * OTHER_ERROR, so callers deal with one checked type. A failure while closing is only printed,
     * so it never replaces the outcome of the write.
     */
    public static void createWSDL( WebServicesTrigger trigger ) throws WSDLException
    {
        // The factory is chosen by class name, so that WSIF factory class must be loadable at
        // runtime for any of the later steps to run.
        javax.wsdl.factory.WSDLFactory factory = javax.wsdl.factory.WSDLFactory.newInstance( "org.apache.wsif.wsdl.WSIFWSDLFactoryImpl" );

        Definition definition = createDefinition( trigger, factory );
        
        Message requestMessage = createRequestMessage( trigger, definition );
        
        PortType portType = createPortType( trigger, definition, requestMessage );
        
        Binding binding = createBinding( trigger, definition, portType );
        
        Service service = createService( trigger, definition, binding );
        
        // The builders only call the definition's create methods, so the message, port type,
        // binding and service are registered here, just before writing.
        definition.addMessage( requestMessage );
        definition.addPortType( portType );
        definition.addBinding( binding );
        definition.addService( service );
        
        BufferedWriter bw = null;
        
        try
        {   
            bw = new BufferedWriter( new FileWriter( "C:\\download\\test" ) );
            WSDLWriter writer = factory.newWSDLWriter();
            writer.writeWSDL( definition, bw );
        }
        catch( IOException e )
        {
            throw new WSDLException( WSDLException.OTHER_ERROR, e.getMessage(), e );
        }
        finally
        {
            try
            {
                // bw stays null when the FileWriter constructor throws, so close is attempted only
                // for a stream that was actually opened.
                if( bw != null )
                    bw.close();
            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The target namespace and the "impl" prefix both come from trigger.getNameSpace(). QNames
     * built later in that namespace (message, binding) then serialize with the impl prefix.
     */
    private static Definition createDefinition( WebServicesTrigger trigger, javax.wsdl.factory.WSDLFactory factory ) throws WSDLException
    {
        Definition definition = factory.newDefinition();
        
        definition.setTargetNamespace( trigger.getNameSpace() );
        
        definition.addNamespace( "impl", trigger.getNameSpace() );
        definition.addNamespace( "apachesoap", NS_APACHESOAP );
        definition.addNamespace( "wsdlsoap", NS_WSDLSOAP );
        definition.addNamespace( "soapenc", NS_SOAPENC );
        definition.addNamespace( "xsd", NS_XSD );
        definition.addNamespace( "wsdl", NS_WSDL );
        
        return definition;
    }
    
    private static Message createRequestMessage( WebServicesTrigger trigger, Definition definition ) throws WSDLException
    {
        Message requestMessage = definition.createMessage();
        
        // The message takes the operation name as its local name, so an operation "start" yields
        // the message impl:start.
        requestMessage.setQName( new QName( trigger.getNameSpace(), trigger.getOperationName() ) );
        
        Part part = definition.createPart();
        
        part.setName( "name" );
        part.setTypeName( new QName( trigger.getNameSpace(), "aaa" ) );
        
        requestMessage.addPart( part );
        
        return requestMessage;
    }
    
    /**
     * The operation gets an input but no output, which in WSDL terms makes it a one-way operation.
     * The trigger gets the request and nothing is returned.
     */
    private static PortType createPortType( WebServicesTrigger trigger, Definition definition, Message inputMessage )
    {
        PortType portType = definition.createPortType();
        
        // Unlike the message and binding, the port type is named in the WSDL namespace with the
        // "wsdl" prefix, not in the trigger's namespace.
        portType.setQName( new QName( NS_WSDL, "name", "wsdl" ) );
        
        Operation operation = definition.createOperation();
        
        operation.setName( trigger.getOperationName() );
        
        Input input  = definition.createInput();
        definition.createOutput();
        
        input.setMessage( inputMessage );
        input.setName( "input" );
        operation.setInput( input );
        
        portType.addOperation( operation );
        
        return portType;
    }
    
    private static Binding createBinding( WebServicesTrigger trigger, Definition definition, PortType portType )
    {
        Binding binding = definition.createBinding();
        
        binding.setPortType( portType );
        binding.setQName( new QName( trigger.getNameSpace(), "aaaaa" ) );
        
        BindingOperation bindingOperation = definition.createBindingOperation();
        
        // The binding operation carries the same name as the port type operation, because WSDL
        // pairs binding operations with port type operations by name.
        bindingOperation.setName( trigger.getOperationName() );
        
        BindingInput bindingInput = definition.createBindingInput();
        
        bindingInput.setName( "bindingInput" );
        
        SOAPBody soapBody = new SOAPBodyImpl();
        
        List<String> encodingList = new ArrayList<String>();
        encodingList.add( "http://schemas.xmlsoap.org/soap/encoding/" );
        // The encoding style list plus use "encoded" make the input body SOAP-encoded (rpc/encoded
        // style), which matches the soapenc prefix declared in createDefinition.
        soapBody.setEncodingStyles( encodingList );
        soapBody.setNamespaceURI( "http://localhost:7700/dataspider/webServices/test" );
        soapBody.setUse( "encoded" );
        
        bindingInput.addExtensibilityElement( soapBody );
        
        bindingOperation.setBindingInput( bindingInput );
        
        binding.addBindingOperation( bindingOperation );
        
        return binding;
    }
    
    private static Service createService( WebServicesTrigger trigger, Definition definition, Binding binding )
    {
        Service service = definition.createService();
        
        Port port = definition.createPort();
        // The port name is the operation name plus a suffix, e.g. "start" gives "startPortType".
        port.setName( trigger.getOperationName() + "PortType" );
        port.setBinding( binding );
        
        SOAPAddress soapAddress = new SOAPAddressImpl();
        soapAddress.setElementType( new QName( "http://schemas.xmlsoap.org/wsdl/soap/", "address" ) );
        soapAddress.setLocationURI( "http://aaaaa/" );
        // Marking the address as required sets wsdl:required, telling readers they must understand
        // this SOAP extension to use the port.
        soapAddress.setRequired( Boolean.valueOf( true ) );
        
        port.addExtensibilityElement( soapAddress );
        
        service.addPort( port );
        
        return service;
    }
}
