/*
 * Builds the pieces of an HTML specification document: asset paths, timestamps, escaped property
 * values, an author table, script tags and copies of classpath resources written to local disk or
 * through a FileManager. The custom logic path has two steps: createCustomLogicDocumentGenerator
 * loads the palette factory by reflection, fetches the generator as an adapter and initializes it.
 * printCustomLogicDocuments then has the generator capture its images before it writes the
 * document to the PrintWriter. createContainerAndRender lays Swing components out in a row and
 * sizes them for off-screen drawing.
 */
package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Supplier;

import javax.swing.BoxLayout;

public class DocumentGeneratorUtil {

	static final String DOCTYPE = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3c.org/TR/1999/REC-html401-19991224/loose.dtd\">";
	static final String NBSP = "&nbsp;";
	static final String CSS_FILENAME = "specification.css";
	static final String JS_FILENAME = "specification.js";
	static final String JQUERY_FILENAME = "jquery.min.js";
	static final String GPFLOAT_FILENAME = "jquery.gpfloat.min.js";
	static final String INVIEW_FILENAME = "jquery.inview.min.js";
	
	private static final String ASSETS = "assets";
	private static final String CUSTOM_LOGIC_PALETTE_FACTORY_FQCN = "com.zenlatix.ds.mapper.designer.factory2.CustomLogicPaletteFactory";
	/**
	 * A new SimpleDateFormat is made on each call because SimpleDateFormat is not thread-safe, so
	 * no single instance is shared between callers.
	 */
	private static final Supplier<SimpleDateFormat> DATE_FORMAT_SUPPLIER = (() -> new SimpleDateFormat(Messages.getString("DocumentGeneratorUtil.DateTimeFormat")));

	/**
	 * HTML links always use "/" whatever the platform, so "specification.css" gives
	 * "assets/specification.css".
	 */
	public static String assetsOnHTML(String fileName) {
		return assets("/", fileName);
	}

	public static String assetsOnFileSystem(String fileName) {
		return assets(File.separator, fileName);
	}

	private static String assets(String separator, String fileName) {
		return ASSETS + separator + fileName;
	}

	/**
	 * Appends the assets folder under the given path, so "out" gives "out/assets" where the
	 * separator is "/".
	 */
	public static String assetsOnFileSystemBelow(String path) {
		return assetsBelow(File.separator, path);
	}

	/**
	 * Same as the local variant, but joins with the separator of the DS file system from
	 * LocalSystem.
	 */
	public static String assetsOnDSFileSystemBelow(String path) {
		return assetsBelow(LocalSystem.getDSFileSeparater(), path);
	}

	private static String assetsBelow(String separator, String path) {
		return path + separator + ASSETS;
	}

	static String toDisplayString(long timestamp) {
		return DATE_FORMAT_SUPPLIER.get().format(new Date(timestamp));
	}

	/**
	 * Each message string is followed directly by the escaped value and "</td></tr>", so the
	 * message text must open the row and cell itself. Null or empty fields get no row, but the
	 * heading and the table are printed even when all three are empty.
	 */
	static void printProjectAuthorInfo(String companyName, String projectName, String authorName, PrintWriter pw) {
		pw.println("<h3>" + Messages.getString("DocumentGeneratorUtil.AuthorInfo") + "</h3>");
		pw.println("<table border=\"0\">");
		if (!isEmpty(companyName))
			pw.println(Messages.getString("DocumentGeneratorUtil.CompanyName") + escapeSpecialCharacters(companyName) + "</td></tr>");
		if (!isEmpty(projectName))
			pw.println(Messages.getString("DocumentGeneratorUtil.ProjectName") + escapeSpecialCharacters(projectName) + "</td></tr>");
		if (!isEmpty(authorName))
			pw.println(Messages.getString("DocumentGeneratorUtil.AuthorName") + escapeSpecialCharacters(authorName) + "</td></tr>");
		pw.println("</table>");
	}

	static boolean isEmpty(java.lang.String value) {
		return value == null || value.isEmpty();
	}

	static void printCustomLogicDocuments(String targetFolder, PrintWriter pw, boolean expandNodesWithoutMappingLink,
			OptionalDocumentGenerator gclDocumentGenerator) throws Exception {
		// Passing a null FileManager makes the images go to the local target folder through the
		// two-argument createCaptureImages.
		printCustomLogicDocuments(null, targetFolder, pw, expandNodesWithoutMappingLink, gclDocumentGenerator);
	}

	static void printCustomLogicDocuments(FileManager fileManager, String targetFolder, PrintWriter pw, boolean expandNodesWithoutMappingLink,
			OptionalDocumentGenerator generator) throws Exception {

		// Capture images first, then write the document.
		if (fileManager != null) {
			generator.createCaptureImages(fileManager, targetFolder, expandNodesWithoutMappingLink);
		} else {
			generator.createCaptureImages(targetFolder, expandNodesWithoutMappingLink);
		}
		
		generator.createDocument(pw);

	}

	static OptionalDocumentGenerator createCustomLogicDocumentGenerator(ProjectModel project, Services services) throws Exception {
		// The palettes are created before the adapter is fetched and initialized with the
		// services.
		initializeCustomLogicPalette(project);
		OptionalDocumentGenerator generator = (OptionalDocumentGenerator) project.getAdapter(OptionalDocumentGenerator.class);
		generator.init(services);
		return generator;
	}

	static OptionalDocumentGenerator createCustomLogicDocumentGenerator(ScriptModel script, Services services) throws Exception {
		// A script has no palettes of its own, so its parent project's palettes are initialized,
		// while the generator comes from the script's own adapter.
		ProjectModel project = script.getParentProject();
		initializeCustomLogicPalette(project);
		OptionalDocumentGenerator generator = (OptionalDocumentGenerator) script.getAdapter(OptionalDocumentGenerator.class);
		generator.init(services);
		return generator;
	}

	/**
	 * Initializes the custom logic palettes for the project, looking up the palette factory by name.
	 * @param project project whose palettes are created
	 * @throws Exception if the factory cannot be loaded or invoked
	 */
	private static void initializeCustomLogicPalette(ProjectModel project) throws Exception {
		Class<?> factoryClass = Class.forName(CUSTOM_LOGIC_PALETTE_FACTORY_FQCN);
		// createGclPalette is invoked before create, both with the project as their only argument.
		factoryClass.getMethod("createGclPalette", ProjectModel.class).invoke(factoryClass, project);
		factoryClass.getMethod("create", ProjectModel.class).invoke(factoryClass, project);
	}

	/**
	 * Null values and types other than String, Number and Boolean become "&nbsp;". So does an
	 * empty string. Multi-line text is wrapped in <pre> to keep its line breaks: "a<b" gives
	 * "a&lt;b", and "x\ny" gives "<pre>x\ny</pre>".
	 */
	public static String cleansePropertyValue(Object propertyValue) {
		if (propertyValue == null) {
			return NBSP;
		}
		if (!((propertyValue instanceof String) || (propertyValue instanceof Number) || (propertyValue instanceof Boolean))) {
			return NBSP;
		}
		// Escaping happens before the <pre> wrapping so the added tags are not escaped. Boolean
		// true simply gives "true".
		String L_stringValue = escapeSpecialCharacters(propertyValue.toString());
		if (L_stringValue.contains("\n")) {
			L_stringValue = "<pre>" + L_stringValue + "</pre>";
		}
		// Only an empty string reaches NBSP here, for example "" passed as a String.
		return checkBlank(L_stringValue);
	}

	public static String escapeSpecialCharacters(String s) {
		// replaceAll takes a regex, but "&", "<" and ">" have no special meaning in one, so they match
		// literally. "&" is replaced first so the entities added afterwards are not escaped again.
		return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	static String checkBlank(String value) {
		if (isEmpty(value)) {
			return NBSP;
		}
		return value;
	}

	static void printJavaScript(PrintWriter pw, String fileName) {
		pw.println(MessageFormat.format("<script src=\"{0}\"></script>", fileName));
	}

	/**
	 * Each name is both the classpath resource to read and the file name written under
	 * targetFolder.
	 */
	static void copyFiles(String targetFolder, String... fileNames) throws IOException {
		for (String fileName : fileNames) {
			copyFile(targetFolder, fileName);
		}
	}

	static void copyFile(String targetFolder, String filename) throws IOException {
		InputStream in = null;
		try {
			in = new BufferedInputStream(DocumentGeneratorUtil.class.getClassLoader().getResourceAsStream(filename));
			generateFile(targetFolder, filename, in);

		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
					// A failed close is only logged, so a copy whose data was already written is
					// not reported as failed.
					Res.designer().finfo(Messages.getString("DocumentGeneratorUtil.in.close.failed"), e);
				}
		}
	}

	static void copyFiles(FileManager fileManager, String targetFolder, String... fileNames) throws IOException, GeneralSecurityException, SQLException {
		for (String fileName : fileNames) {
			copyFile(fileManager, targetFolder, fileName);
		}
	}

	static void copyFile(FileManager fileManager, String targetFolder, String filename) throws IOException, GeneralSecurityException, SQLException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(DocumentGeneratorUtil.class.getClassLoader().getResourceAsStream(filename));
			// The FileManager path is always joined with "/", unlike the local copy, which uses
			// File.separator.
			out = fileManager.getOutputStream(targetFolder + "/" + filename);
			generateFile(out, in);

		} finally {
			// If closing the input throws, the close of the output in this block is skipped, so
			// the catch block tries to close it again and ignores any second failure.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				Res.designer().finfo(Messages.getString("DocumentGeneratorUtil.in.close.failed"), e);
				try {
					if (out != null)
						out.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	private static void generateFile(String targetFolder, String filename, InputStream in) throws IOException {
		// The FileOutputStream opened here is closed by generateFile through the buffer wrapped
		// around it.
		generateFile(new FileOutputStream(targetFolder + File.separator + filename), in);
	}

	private static void generateFile(OutputStream outputStream, InputStream in) throws IOException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(outputStream);
			// Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the loop,
			// so an empty resource yields an empty file.
			byte[] buf = new byte[1024];
			int size = in.read(buf);
			while (size > 0) {
				out.write(buf, 0, size);
				size = in.read(buf);
			}
			// Flushes the buffered bytes before the finally block closes the stream.
			out.flush();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Res.designer().finfo(Messages.getString("DocumentGeneratorUtil.out.close.failed"), e);
				}
			}
		}
	}

	/**
	 * Version "1.2" with notCommitted true gives "1.2" followed by the editing label. A null
	 * version with notCommitted false gives "".
	 */
	static String buildDisplayVersionString(String version, boolean notCommitted) {
		StringBuilder builder = new StringBuilder();
		if (version != null)
			builder.append(version);
		if (notCommitted) {
			builder.append(Messages.getString("DocumentGeneratorUtil.Editing.Label"));
		}
		return builder.toString();
	}

	public static Container createContainerAndRender(Component... components) {
		Container container = new Container();
		container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));
		for (Component component : components) {
			// AWT returns the parent's color when a component has no foreground of its own, so the
			// color is read before adding and set again afterwards, which keeps the color it had
			// before it joined this container.
			Color foreground = component.getForeground();
			container.add(component);
			component.setForeground(foreground);
		}

		// addNotify makes the container displayable without a window, so its preferred size and
		// the layout of its children can be worked out off screen. validate then lays out the
		// children at that size.
		container.addNotify();
		Dimension newSize = container.getPreferredSize();
		container.setSize(newSize.width, newSize.height);

		container.validate();
		return container;
	}

}
