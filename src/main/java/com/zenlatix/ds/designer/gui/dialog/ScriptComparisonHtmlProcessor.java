package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.dialog.diff.ScriptDiffInfo;
import com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil;
import com.zenlatix.ds.designer.gui.document.ScriptDocumentGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes a version comparison report in a local folder: index.html with the table of
 * differences, and the pictures of both versions in the folders old/ and new/.
 */
public class ScriptComparisonHtmlProcessor {

	private ScriptComparisonHtmlProcessor() {
	}

	public static void generateComparisionReport(ScriptDiffInfo info, String targetFolder) throws Exception {
		File oldFolder = new File(targetFolder, "old"); //$NON-NLS-1$
		File newFolder = new File(targetFolder, "new"); //$NON-NLS-1$
		oldFolder.mkdirs();
		newFolder.mkdirs();
		String oldImage = ScriptDocumentGenerator.printScriptImageForScriptDiff(info.getServices(), info.getOldScript(), oldFolder.getPath());
		String newImage = ScriptDocumentGenerator.printScriptImageForScriptDiff(info.getServices(), info.getNewScript(), newFolder.getPath());
		try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(targetFolder, "index.html")), //$NON-NLS-1$
				StandardCharsets.UTF_8))) {
			String title = Messages.getString("ScriptComparisonHtmlProcessor.Title", //$NON-NLS-1$
					escape(info.getNewScript().getScriptFullPath()), info.getOldVersion(), info.getNewVersion());
			pw.println("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />"); //$NON-NLS-1$
			pw.println("<title>" + title + "</title></head><body>"); //$NON-NLS-1$ //$NON-NLS-2$
			pw.println("<h1>" + title + "</h1>"); //$NON-NLS-1$ //$NON-NLS-2$
			pw.println("<table border=\"1\" cellpadding=\"0\" cellspacing=\"2\">"); //$NON-NLS-1$
			pw.println(Messages.getString("ScriptComparisonHtmlProcessor.TableHeader")); //$NON-NLS-1$
			for (String[] difference : info.getDifferences()) {
				pw.print("<tr><td>" + Messages.getString("ScriptComparisonHtmlProcessor." + difference[0]) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				for (int i = 1; i < difference.length; i++) {
					pw.print("<td>" + DocumentGeneratorUtil.cleansePropertyValue(difference[i]) + "</td>"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				pw.println("</tr>"); //$NON-NLS-1$
			}
			pw.println("</table>"); //$NON-NLS-1$
			pw.println("<h2>" + Messages.getString("ScriptComparisonHtmlProcessor.Version", info.getOldVersion()) + "</h2>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			pw.println("<img border=\"1\" src=\"old/" + escape(oldImage) + "\" />"); //$NON-NLS-1$ //$NON-NLS-2$
			pw.println("<h2>" + Messages.getString("ScriptComparisonHtmlProcessor.Version", info.getNewVersion()) + "</h2>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			pw.println("<img border=\"1\" src=\"new/" + escape(newImage) + "\" />"); //$NON-NLS-1$ //$NON-NLS-2$
			pw.println("</body></html>"); //$NON-NLS-1$
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}
}
