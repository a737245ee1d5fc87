/*
 * Entry point for generating a trigger's WSDL. createWSDL picks the document/literal or
 * rpc/encoded builder from the trigger's WSDL style. Both builders call back here for the
 * namespace and endpoint URL, and for mapping display type names to XML Schema type names.
 * createNamespace prefers the proxy base URL property over host, port and scheme, so a configured
 * proxy changes the target namespace and the service address together. The type helpers compare
 * against fixed Japanese and English display names and fall back to string.
 */
package com.zenlatix.ds.trigger.webservices.common;

import com.zenlatix.ds.common.fw.xml.XMLException;

import java.util.Properties;

import org.w3c.dom.Document;

public class WSDLFactory{
	public static final String ENCODING = "UTF-8";

	/**
	 * Convenience overload that always passes useSSL false, so without a proxy base URL the URL
	 * scheme is http.
	 */
	public static Document createWSDL(WebServicesTrigger trigger,Properties triggerProperties,String hostAddr,int hostPort)throws XMLException{
		return WSDLFactory.createWSDL(trigger,triggerProperties,hostAddr,hostPort,false);
	}

	public static Document createWSDL(WebServicesTrigger trigger,Properties triggerProperties,String hostAddr,int hostPort,boolean useSSL)throws XMLException{
		// Styles are compared by reference; a style matching neither branch, null included, falls
		// through to the IllegalStateException.
		if(WebServicesTrigger.WsdlStyle.DOCUMENT_LITERAL == trigger.getWsdlStyle()){
			return WSDLFactory4DocumentLiteral.createWSDL(trigger,triggerProperties,hostAddr,hostPort,useSSL);
		}else if(WebServicesTrigger.WsdlStyle.RPC_ENCODED == trigger.getWsdlStyle()){
			return WSDLFactory4RpcEncoded.createWSDL(trigger,triggerProperties,hostAddr,hostPort,useSSL);
		}

		throw new IllegalStateException("wsdlStyle is invalid. trigger="+trigger.getTriggerName()+", wsdlStyle="+trigger.getWsdlStyle());
	}

	/**
	 * Both builders use the result as the WSDL target namespace and as the SOAP endpoint address.
	 */
	public static String createNamespace(WebServicesTrigger trigger,Properties triggerProperties,String hostAddr,int hostPort,boolean useSSL){
		StringBuilder sb = new StringBuilder();
		String proxyBaseURL = triggerProperties.getProperty(TriggerPropertyKeys.KEY_PROXY_BASE_URL);
		// With a proxy base, host, port and useSSL are ignored. For example, base B/ and a path of
		// WS_TRIGGER_BASE followed by /op yield B/op.
		if(proxyBaseURL != null){
			// Only one trailing slash is removed before the trigger path is appended.
			if(proxyBaseURL.endsWith("/")){
				proxyBaseURL = proxyBaseURL.substring(0,proxyBaseURL.length()-1);
			}

			sb.append(proxyBaseURL);

			String triggerPath = trigger.getPath();
			// Strips the trigger base prefix so the proxy base takes its place; a path without
			// that prefix is appended whole.
			if(triggerPath.startsWith(WebServicesTriggerOperation.WS_TRIGGER_BASE)){
				triggerPath = triggerPath.substring(WebServicesTriggerOperation.WS_TRIGGER_BASE.length());
			}
			sb.append(triggerPath);

		}else{
			if(useSSL){
				sb.append("https://");
			}else{
				sb.append("http://");
			}
			sb.append(hostAddr);
			sb.append(":");
			sb.append(hostPort);
			sb.append(trigger.getPath());
		}
		return sb.toString();
	}

	/**
	 * Returns an XML Schema built-in type name without the xsd: prefix, which callers add. A null
	 * name throws NullPointerException from equals.
	 */
	static String dispName2XmlSchemaName(String dispName){
		final String DISPLAYNAME_STRING_JA = "文字列型";
		final String DISPLAYNAME_STRING_EN = "String";
		final String DISPLAYNAME_INT_JA = "整数型";
		final String DISPLAYNAME_INT_EN = "Integer";
		final String DISPLAYNAME_DECIMAL_JA = "10進数型";
		final String DISPLAYNAME_DECIMAL_EN = "Decimal";
		final String DISPLAYNAME_BOOLEAN_JA = "真偽値型";
		final String DISPLAYNAME_BOOLEAN_EN = "Boolean";

		if(dispName.equals(DISPLAYNAME_STRING_JA) || dispName.equals(DISPLAYNAME_STRING_EN)){
			return "string";
		}else if(dispName.equals(DISPLAYNAME_INT_JA) || dispName.equals(DISPLAYNAME_INT_EN)){
			return "int";
		}else if(dispName.equals(DISPLAYNAME_DECIMAL_JA) || dispName.equals(DISPLAYNAME_DECIMAL_EN)){
			return "decimal";
		}else if(isDateTimeType(dispName)){
			return "dateTime";
		}else if(dispName.equals(DISPLAYNAME_BOOLEAN_JA) || dispName.equals(DISPLAYNAME_BOOLEAN_EN)){
			return "boolean";
		}else if(isBinaryType(dispName)){
			return "base64Binary";
		}else if(isXmlType(dispName)){
			return "string";
		}else{
			return "string";
		}
	}

	public static boolean isXmlType(String dispName){
		final String DISPLAYNAME_XML_JA = "XML型";
		final String DISPLAYNAME_XML_EN = "XML";
		if(dispName.equals(DISPLAYNAME_XML_JA) || dispName.equals(DISPLAYNAME_XML_EN)){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isDateTimeType(String dispName){
		final String DISPLAYNAME_DATE_JA = "日付/時間型";
		final String DISPLAYNAME_DATE_EN = "Date/time";
		if(dispName.equals(DISPLAYNAME_DATE_JA) || dispName.equals(DISPLAYNAME_DATE_EN)){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isBinaryType(String dispName){
		final String DISPLAYNAME_BYTES_JA = "バイナリ型";
		final String DISPLAYNAME_BYTES_EN = "Binary";
		if(dispName.equals(DISPLAYNAME_BYTES_JA) || dispName.equals(DISPLAYNAME_BYTES_EN)){
			return true;
		}else{
			return false;
		}
	}
}
