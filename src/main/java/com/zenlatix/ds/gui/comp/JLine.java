package com.zenlatix.ds.gui.comp;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;

import javax.swing.JComponent;

/**
 * A straight line between two points of its parent, drawn in the foreground colour. It takes the
 * mouse only near the line itself.
 */
public class JLine extends JComponent {

	private static final int MARGIN = 3;

	private final Point from;

	private final Point to;

	public JLine(Point from, Point to) {
		this.from = new Point(from);
		this.to = new Point(to);
		int x = Math.min(from.x, to.x) - MARGIN;
		int y = Math.min(from.y, to.y) - MARGIN;
		setBounds(x, y, Math.abs(to.x - from.x) + 2 * MARGIN + 1, Math.abs(to.y - from.y) + 2 * MARGIN + 1);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getForeground());
		g.drawLine(from.x - getX(), from.y - getY(), to.x - getX(), to.y - getY());
	}

	public boolean contains(int x, int y) {
		return Line2D.ptSegDist(from.x - getX(), from.y - getY(), to.x - getX(), to.y - getY(), x, y) <= MARGIN;
	}
}
