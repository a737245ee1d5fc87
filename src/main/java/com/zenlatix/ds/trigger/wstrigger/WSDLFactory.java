/*
 * Builds WSDL DOM documents for a web services trigger by handing off to one of two style-specific
 * builders, chosen by the trigger's WSDL style. It also holds two helpers those builders share.
 * One joins scheme, host, port, the static DOC_BASE and the trigger path into the URL used as
 * namespace and endpoint. The other maps display type names to XML Schema type names. DOC_BASE is
 * public, static and mutable, so a change to it affects every URL built afterwards.
 */
package com.zenlatix.ds.trigger.wstrigger;

import com.zenlatix.ds.common.fw.xml.XMLException;

import org.w3c.dom.Document;

public class WSDLFactory
{
    /**
     * Display names are looked up through Messages by key, and dispName2XmlSchemaName compares
     * incoming type names against these values.
     */
    public static final String DISPLAYNAME_STRING  = Messages.getString("WSDLFactory.DISPLAY_NAME_STRING"); //$NON-NLS-1$
    public static final String DISPLAYNAME_INT     = Messages.getString("WSDLFactory.DISPLAY_NAME_INT"); //$NON-NLS-1$
    public static final String DISPLAYNAME_DECIMAL = Messages.getString("WSDLFactory.DISPLAY_NAME_DECIMAL"); //$NON-NLS-1$
    public static final String DISPLAYNAME_DATE    = Messages.getString("WSDLFactory.DISPLAY_NAME_DATE"); //$NON-NLS-1$
    public static final String DISPLAYNAME_BOOLEAN = Messages.getString("WSDLFactory.DISPLAY_NAME_BOOLEAN"); //$NON-NLS-1$
    public static final String DISPLAYNAME_BYTES   = Messages.getString("WSDLFactory.DISPLAY_NAME_BINARY"); //$NON-NLS-1$
    public static final String DISPLAYNAME_XML     = Messages.getString("WSDLFactory.DISPLAY_NAME_XML"); //$NON-NLS-1$
    public static final String ENCODING = Messages.getString("WSDLFactory.7");  //$NON-NLS-1$
    /**
     * Inserted between the port and the trigger path without any separator, so it must carry its
     * own leading slash when set.
     */
    public static String DOC_BASE = ""; //$NON-NLS-1$
    
    public static Document createWSDL( WebServicesTrigger trigger, String hostAddr, int hostPort ) throws XMLException
    {
        // Defaults useSSL to false, so the generated namespace and address use the http scheme.
        return createWSDL( trigger, hostAddr, hostPort, false );
    }
    
    public static Document createWSDL( WebServicesTrigger trigger, String hostAddr, int hostPort, boolean useSSL ) throws XMLException
    {
        // Enum constants are compared by identity; a null style matches neither branch and reaches
        // the exception below.
        if( WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL == trigger.getWsdlStyle() )
        {
            return WSDLFactory4DocumentLiteral.createWSDL( trigger, hostAddr, hostPort, useSSL );
        }
        if( WebServicesTrigger.WsdlStyle.RPC_ENCODED == trigger.getWsdlStyle() )
        {
            return WSDLFactory4RpcEncoded.createWSDL( trigger, hostAddr, hostPort, useSSL );
        }
        // Any style other than the two handled ones fails here, and the message includes the
        // trigger name and style value.
        throw new IllegalStateException( "wsdlStyle is invalid. trigger=" + trigger.getTriggerName() + ", wsdlStyle=" + trigger.getWsdlStyle() );
    }
    
    public static String createNamespace( WebServicesTrigger trigger, String hostAddr, int hostPort, boolean useSSL )
    {
        StringBuilder builder = new StringBuilder();
        
        if( useSSL )
            builder.append( "https://" );
        else
            builder.append( "http://" );
        
        builder.append( hostAddr );
        builder.append( ":" );
        builder.append( hostPort );
        builder.append( DOC_BASE );
        
        builder.append( trigger.getPath() );
        
        return builder.toString();
    }
    
    static String dispName2XmlSchemaName( String dispName )
    {
        // Calls equals on dispName, so a null argument throws NullPointerException instead of
        // falling through to the default.
        if( dispName.equals( DISPLAYNAME_STRING ) )
            return "string";   //$NON-NLS-1$
        if( dispName.equals( DISPLAYNAME_INT ) )
            return "int";   //$NON-NLS-1$
        if( dispName.equals( DISPLAYNAME_DECIMAL ) )
            return "decimal";   //$NON-NLS-1$
        if( dispName.equals( DISPLAYNAME_DATE ) )
            return "dateTime";   //$NON-NLS-1$
        if( dispName.equals( DISPLAYNAME_BOOLEAN ) )
            return "boolean";   //$NON-NLS-1$
        if( dispName.equals( DISPLAYNAME_BYTES ) )
            return "base64Binary";   //$NON-NLS-1$
        // The XML display type is declared as a plain xsd string, not as structured content.
        if( dispName.equals( DISPLAYNAME_XML ) )
            return "string";   //$NON-NLS-1$
        // Any unrecognised display name also maps to "string", so the type attribute always gets a
        // valid schema name.
        return "string"; //$NON-NLS-1$
    }
}
