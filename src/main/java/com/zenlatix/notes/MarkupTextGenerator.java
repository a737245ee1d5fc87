package com.zenlatix.notes;

import java.io.PrintWriter;

/**
 * Writes the rich text of a {@link TreeNode} as an HTML page.
 */
public final class MarkupTextGenerator {

	private MarkupTextGenerator() {
	}

	public static void generate(TreeNode tree, PrintWriter out) {
		out.println("<html>");
		out.println("<head>");
		out.print("<title>");
		out.print(tree.getTitle().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		out.println("</title>");
		out.println("</head>");
		out.println("<body>");
		for (int i = 0; i < tree.getRecCount(); i++) {
			out.print(tree.getRecText(i));
		}
		// the last paragraph's <div> is still open
		if (tree.divEndCheck() == 1) {
			out.println("</div>");
		}
		out.println("</body>");
		out.println("</html>");
	}
}
