/*
 * Lays out a script's components as a grid of boxes, paints them and writes the picture as PNG.
 * reshape must run before painting: it clears the cell map and rebuilds it through place, which
 * walks the links depth-first from the start and gives each component a column and a row, or null
 * when it is hidden. paintComponent then reads that map to draw boxes, link arrows and the dashed
 * data-flow lines. When the script is disposed the map is emptied, and only the background and
 * grid are drawn until the next reshape.
 */
package com.zenlatix.ds.designer.gui.editor.script;

import com.zenlatix.ds.client.common.DisposeEvent;
import com.zenlatix.ds.client.common.DisposeListener;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ControlComponentStartModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * Paints a script: each component a box on a grid, from the start on the left, with arrows for
 * the links. A component's next one stands to its right; the flows of an expanded container stand
 * in rows below it, indented by one column, and its next one to the right of its widest flow.
 * With the PSP data flow visible, dashed lines join a component to the one whose data it reads.
 */
public class ScriptEditor extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final int CELL_WIDTH = 160;

	private static final int CELL_HEIGHT = 70;

	private static final int BOX_WIDTH = 130;

	private static final int BOX_HEIGHT = 40;

	private static final int MARGIN = 10;

	private final ScriptModel script;

	/**
	 * Holds the grid cell of each component in placement order; a hidden component maps to null so
	 * that it still counts as visited.
	 */
	private final Map<ComponentModel, Point> cells = new LinkedHashMap<ComponentModel, Point>();

	private final DisposeListener disposeListener = new DisposeListener() {
		public void disposed(DisposeEvent event) {
			cells.clear();
		}
	};

	private boolean pspDataFlowVisible;

	private boolean gridVisible = true;

	/**
	 * Holds the number of rows used by the last layout; place increments it each time a flow or
	 * extra branch opens a new row.
	 */
	private int rows;

	public ScriptEditor(ScriptModel script) {
		this.script = script;
	}

	public void init(Services services) {
		setOpaque(true);
		setBackground(Color.WHITE);
		setForeground(Color.BLACK);
		setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		script.addDisposeListener(disposeListener);
	}

	public void setPSPDataFlowVisible(boolean pspDataFlowVisible) {
		this.pspDataFlowVisible = pspDataFlowVisible;
	}

	public void setGridVisible(boolean gridVisible) {
		this.gridVisible = gridVisible;
	}

	/**
	 * Lays the components out again and sizes the editor to them.
	 */
	public void reshape() {
		cells.clear();
		// Row 0 belongs to the start's chain, and each new row takes the current value before
		// incrementing it, so after the walk rows equals the number of rows used.
		rows = 1;
		int columns = place(script.getStart(), 0, 0) + 1;
		// Example: a last column of 3 and 2 rows give 4*160+20=660 by 2*70+20=160 pixels; a hidden
		// start with nothing after it returns -1, and Math.max still keeps one column.
		Dimension size = new Dimension(Math.max(1, columns) * CELL_WIDTH + 2 * MARGIN, rows * CELL_HEIGHT + 2 * MARGIN);
		setPreferredSize(size);
		setSize(size);
	}

	/**
	 * Places the component and what follows it.
	 *
	 * @return the last column used
	 */
	private int place(ComponentModel component, int column, int row) {
		// A component reached a second time is not placed again; returning column - 1 reports that
		// no column was used, so it cannot widen the caller's extent.
		if (cells.containsKey(component)) {
			return column - 1;
		}
		// last is this component's column, or the one before it when the component is hidden, so a
		// hidden component takes up no column.
		int last = column - 1;
		if (component.isVisible()) {
			cells.put(component, new Point(column, row));
			last = column;
		} else {
			cells.put(component, null);
		}
		int end = last;
		// Labeled links are a container's flows, laid out only when it is expanded or is not a
		// container, each on a fresh row one column to the right of this component.
		if (!(component instanceof ControlComponentStartModel) || ((ControlComponentStartModel) component).isExpanded()) {
			for (ScriptModel.Link link : script.getLinks()) {
				if (link.getSource() == component && link.getLabel() != null) {
					end = Math.max(end, place(link.getTarget(), last + 1, rows++));
				}
			}
		}
		// Unlabeled links lead to the next components. The first goes on this row just right of
		// the widest flow, e.g. column 6 after flows reaching column 5. Any further one opens its
		// own row at last + 1.
		boolean first = true;
		for (ScriptModel.Link link : script.getLinks()) {
			if (link.getSource() == component && link.getLabel() == null) {
				end = Math.max(end, first ? place(link.getTarget(), end + 1, row) : place(link.getTarget(), last + 1, rows++));
				first = false;
			}
		}
		// The furthest column used by this component or by anything placed from it.
		return end;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (gridVisible) {
			g.setColor(new Color(230, 230, 230));
			// Grid lines run every quarter cell across (40 px) and every half cell down (35 px),
			// starting at the margin.
			for (int x = MARGIN; x < getWidth(); x += CELL_WIDTH / 4) {
				g.drawLine(x, 0, x, getHeight());
			}
			for (int y = MARGIN; y < getHeight(); y += CELL_HEIGHT / 2) {
				g.drawLine(0, y, getWidth(), y);
			}
		}
		g.setColor(getForeground());
		// Arrows are drawn first, then data-flow lines, then boxes, so the boxes cover the line
		// ends beneath them.
		for (ScriptModel.Link link : script.getLinks()) {
			Point from = cells.get(link.getSource());
			Point to = cells.get(link.getTarget());
			// A link touching a hidden or unplaced component has no cell and is skipped.
			if (from != null && to != null) {
				drawArrow(g, from, to, link.getLabel());
			}
		}
		if (pspDataFlowVisible) {
			g.setColor(Color.BLUE);
			g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 4, 4 }, 0));
			// A line joins the bottom centres of two placed boxes whenever one box's name equals
			// the other's getInputFrom.
			for (Map.Entry<ComponentModel, Point> to : cells.entrySet()) {
				for (Map.Entry<ComponentModel, Point> from : cells.entrySet()) {
					if (to.getValue() != null && from.getValue() != null && from.getKey().getName() != null
							&& from.getKey().getName().equals(to.getKey().getInputFrom())) {
						g.drawLine(center(from.getValue()).x, center(from.getValue()).y + BOX_HEIGHT / 2,
								center(to.getValue()).x, center(to.getValue()).y + BOX_HEIGHT / 2);
					}
				}
			}
			// Restores a solid stroke so that the box outlines drawn next are not dashed.
			g.setStroke(new BasicStroke());
		}
		for (Map.Entry<ComponentModel, Point> cell : cells.entrySet()) {
			if (cell.getValue() != null) {
				drawBox(g, cell.getKey(), cell.getValue());
			}
		}
	}

	private static Point center(Point cell) {
		// Example: cell (2,1) has its centre at x = 10+320+65 = 395 and y = 10+70+20 = 100.
		return new Point(MARGIN + cell.x * CELL_WIDTH + BOX_WIDTH / 2, MARGIN + cell.y * CELL_HEIGHT + BOX_HEIGHT / 2);
	}

	private void drawBox(Graphics2D g, ComponentModel component, Point cell) {
		int x = MARGIN + cell.x * CELL_WIDTH;
		int y = MARGIN + cell.y * CELL_HEIGHT;
		boolean collapsed = component instanceof ControlComponentStartModel
				&& !((ControlComponentStartModel) component).isExpanded();
		g.setColor(collapsed ? new Color(255, 240, 200) : new Color(220, 235, 255));
		g.fillRoundRect(x, y, BOX_WIDTH, BOX_HEIGHT, 10, 10);
		g.setColor(getForeground());
		g.drawRoundRect(x, y, BOX_WIDTH, BOX_HEIGHT, 10, 10);
		FontMetrics metrics = g.getFontMetrics(getFont());
		g.setFont(getFont());
		// When name and label match, one line is centred vertically; otherwise the name sits above
		// the middle and the label below it.
		if (component.getLabel().equals(component.getName())) {
			drawText(g, metrics, component.getLabel(), x, y + (BOX_HEIGHT + metrics.getAscent()) / 2 - 1);
		} else {
			drawText(g, metrics, component.getName(), x, y + BOX_HEIGHT / 2 - 2);
			drawText(g, metrics, component.getLabel(), x, y + BOX_HEIGHT / 2 + metrics.getAscent());
		}
	}

	private static void drawText(Graphics2D g, FontMetrics metrics, String text, int x, int baseline) {
		if (text == null) {
			return;
		}
		// Drops one trailing character at a time until the text fits the box minus 6 px of
		// padding, always keeping at least one character.
		while (text.length() > 1 && metrics.stringWidth(text) > BOX_WIDTH - 6) {
			text = text.substring(0, text.length() - 1);
		}
		g.drawString(text, x + (BOX_WIDTH - metrics.stringWidth(text)) / 2, baseline);
	}

	private void drawArrow(Graphics2D g, Point fromCell, Point toCell, String label) {
		Point from = center(fromCell);
		Point to = center(toCell);
		int x1;
		int y1;
		int x2 = to.x - BOX_WIDTH / 2;
		int y2 = to.y;
		// On the same row the line runs from the source's right edge to the target's left edge;
		// across rows it bends down from the source's bottom centre, then runs right.
		if (fromCell.y == toCell.y) {
			x1 = from.x + BOX_WIDTH / 2;
			y1 = from.y;
			g.drawLine(x1, y1, x2, y2);
		} else {
			// Down from the source's bottom, then right into the target.
			x1 = from.x;
			y1 = from.y + BOX_HEIGHT / 2;
			g.drawLine(x1, y1, x1, y2);
			g.drawLine(x1, y2, x2, y2);
			// Moves x1 next to the target so that the label is placed from the target's edge
			// rather than from the vertical leg.
			x1 = x2 - 1;
		}
		// Two short strokes, each 6 px back and 4 px off the line, form the arrowhead pointing
		// into the target.
		g.drawLine(x2, y2, x2 - 6, y2 - 4);
		g.drawLine(x2, y2, x2 - 6, y2 + 4);
		if (label != null) {
			// The label starts 36 px left of the target's edge, or 4 px right of x1 when x1 lies
			// further left, as on a link spanning several columns.
			g.drawString(label, Math.min(x1, x2 - 40) + 4, y2 - 4);
		}
	}

	/**
	 * Writes the editor's picture as PNG.
	 */
	public void printCaptureImage(OutputStream out) throws IOException {
		// Falls back to the preferred size when the editor has no width yet; a zero size makes the
		// BufferedImage constructor throw.
		Dimension size = getWidth() > 0 ? getSize() : getPreferredSize();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			// Paints straight into the image, bypassing Swing's paint chain; the finally block
			// releases the graphics even if painting fails.
			paintComponent(g);
		} finally {
			g.dispose();
		}
		ImageIO.write(image, "png", out); //$NON-NLS-1$
	}

	public void removeListeners() {
		script.removeDisposeListener(disposeListener);
	}
}
