/*
 * Builds, in memory, the jar bytes that the container's deploy accepts from a single project XML
 * string, so tests can deploy without a repository. Each child element of the root is stored as
 * its own jar entry, and the index listing them is added after the loop has seen every one.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.w3c.dom.Element;

/**
 * The service archive (project.xml and entries/&lt;id&gt;.script) of a project written as
 * {@code <project name><script name ..>..</script>..</project>}, its repository "/&lt;name&gt;".
 */
public final class ServiceArchive {

	private ServiceArchive() {
	}

	public static byte[] of(String projectXml) throws Exception {
		Element project = XMLUtil.parseString(projectXml).getDocumentElement();
		// The repository path is "/" plus the project name, so "demo" becomes "/demo", the value
		// the container test reads back as the registered project.
		StringBuilder index = new StringBuilder("<project name=\"" + project.getAttribute("name") + "\" repository=\"/"
				+ project.getAttribute("name") + "\">");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			// Every child element is treated as a script, whatever its tag. Its name serves as
			// both the entry id and the entry name, so "main" becomes entries/main.script.
			for (Element script : XMLUtil.getChildElements(project)) {
				String name = script.getAttribute("name");
				index.append("<entry id=\"" + name + "\" type=\"script\" name=\"" + name + "\"/>");
				jar.putNextEntry(new JarEntry("entries/" + name + ".script"));
				jar.write(XMLUtil.toBytes(script));
			}
			// The index is written last because it needs every entry. Closing the jar in
			// try-with-resources finishes it before toByteArray reads the bytes.
			jar.putNextEntry(new JarEntry("project.xml"));
			jar.write(index.append("</project>").toString().getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}
}
