package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the owner, group and mode of exported server files into an ACL file of the archive:
 * &lt;acl&gt;&lt;file path="..." owner="..." group="..." mode="..."/&gt;...&lt;/acl&gt;. The import sets
 * them back from it.
 */
final class StoreAclUtils {

	private StoreAclUtils() {
	}

	static void storeAcl(File aclFile, List<DSFile> files) throws Exception {
		Document doc = XMLUtil.createDocument();
		Element acl = XMLUtil.appendNewElement(doc, "acl");
		for (DSFile file : files) {
			Element e = XMLUtil.appendNewElement(acl, "file");
			e.setAttribute("path", file.getAbsolutePath());
			e.setAttribute("owner", file.getOwner());
			e.setAttribute("group", file.getGroup());
			e.setAttribute("mode", String.valueOf(file.getMode()));
		}
		try (OutputStream out = new FileOutputStream(aclFile)) {
			XMLUtil.print(out, doc);
		}
	}

	/**
	 * The same for server paths, looked up one by one.
	 */
	static void storeAclForLatestProject(FileManager fm, File aclFile, String[] paths) throws Exception {
		List<DSFile> files = new ArrayList<DSFile>();
		for (String path : paths) {
			files.add(fm.getFileFor(path));
		}
		storeAcl(aclFile, files);
	}
}
