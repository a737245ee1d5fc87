package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.PrintWriter;

/**
 * Generator for an optional document section. Callers invoke init first and skip the section when
 * hasAnythingToGenerate is false. Otherwise they call one createCaptureImages overload and then
 * createDocument. The constants are HTML tags that implementations write.
 */
public interface OptionalDocumentGenerator {

	public static final String START_UNORDERED_LIST_TAG = "<ul>";
	public static final String END_UNORDERED_LIST_TAG = "</ul>";
	public static final String START_ORDERED_LIST_TAG = "<ol>";
	public static final String END_ORDERED_LIST_TAG = "</ol>";
	public static final String START_LIST_TAG = "<li>";
	public static final String END_LIST_TAG = "</li>";
	public static final String START_TABLE_ROW_TAG = "<tr>";
	public static final String END_TABLE_ROW_TAG = "</tr>";
	public static final String START_TABLE_DATA_TAG = "<td>";
	public static final String END_TABLE_DATA_TAG = "</td>";
	
	/**
	 * Initializes this document generator.
	 * @param services Services
	 */
	public void init(Services services) throws Exception;
	
	/**
	 * Creates capture images in the target folder.
	 * @param targetFolder folder which will hold the images.
	 * @param expandNodesWithoutMappingLink <code>true</code>: include nodes which have no mapping link.
	 * @throws Exception Exception during creating images
	 */
	public void createCaptureImages(String targetFolder, boolean expandNodesWithoutMappingLink) throws Exception;
	
	/**
	 * Creates capture images through the fileManager.
	 * @param fileManager target manager which will output images.
	 * @param targetFolder folder which will hold the images.
	 * @param expandNodesWithoutMappingLink <code>true</code>: include nodes which have no mapping link.
	 * @throws Exception Exception during creating images
	 */
	public void createCaptureImages(FileManager fileManager, String targetFolder, boolean expandNodesWithoutMappingLink) throws Exception;
	
	/**
	 * Writes the document.
	 * @param pw writer to write document
	 * @throws Exception Exception during creating document
	 */
	public void createDocument(PrintWriter pw) throws Exception;
	
	/**
	 * Returns whether this generator has anything to generate.
	 * @return whether this generator has anything to generate
	 */
	public boolean hasAnythingToGenerate();
}
