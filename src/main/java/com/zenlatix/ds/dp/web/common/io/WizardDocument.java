/*
 * Exposes a loaded page as its XHTML source, a parsed DOM, a map of data items read from the HTML,
 * and the encoding it was read with.
 */
package com.zenlatix.ds.dp.web.common.io;

import com.zenlatix.ds.dp.web.common.html.XhtmlDocument;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Wrapperêséß.
 *
 *
 */
public interface WizardDocument {
	/**
	 * Documentìôï€éùópé¸.
	 */
	public Document getDocument() throws Exception;
	/**
	 * HTMLÇâêÕÇµÇΩçÄñ⁄.
	 */
	public Map getDataModel() throws Exception;

	public XhtmlDocument getXhtmlDocument();

	public String getEncoding();
}
