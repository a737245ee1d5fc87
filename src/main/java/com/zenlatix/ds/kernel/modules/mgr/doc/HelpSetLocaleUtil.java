/*
 * Finds the directory of a help set's map file by reading the first mapref location attribute from
 * the .hs XML and resolving it against the .hs file's directory; returns null when XML parsing or
 * URI conversion fails.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class HelpSetLocaleUtil {
	private static final String MAP_FILE_LOCATION_PATH = "helpset/maps/mapref/@location";

	public static File getHelpLocaleDirectory(URL helpSetURL) {
		try {
			File designerHelpSetFile = new File(helpSetURL.toURI());
			Document document = XMLUtil.parseFile(designerHelpSetFile);
			Node node = XPathUtil.selectFirstNode(document, MAP_FILE_LOCATION_PATH);
			String path = node.getNodeValue();
			// For example, /help/DesignerHelp.hs with location "ja/Map.jhm" gives /help/ja.
			File mapFile = new File(designerHelpSetFile.getParent(), path);
			return mapFile.getParentFile();
		} catch (XMLException e) {
			Res.mgr().info(Messages.getString("log.help.locale.directory.file.failed"),e);
		} catch (URISyntaxException e) {
			Res.mgr().info(Messages.getString("log.help.locale.directory.file.failed"),e);
		}
		return null;

	}
}
