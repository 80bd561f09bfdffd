/*
 * Paints a fixed 90 by 20 pale-yellow tool tip with a border and fixed text.
 */
package player3d.click;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * TipCanvas description: a canvas that paints the tool tip
 */
class TipCanvas extends Canvas {

    TipCanvas() {
	setFont(new Font(
		"Dialog", Font.PLAIN, 14));
	setBackground(new Color(255, 255, 224));
    }

    public Dimension getPreferredSize() {
	return new Dimension(90, 20);
    }

    public void paint(Graphics g) {
	// drawRect spans width plus one pixel, so 89 by 19 outlines the 90 by 20 preferred size
	// exactly.
	g.drawRect(0, 0, 89, 19);
	g.drawString("ToolTip text", 4, 15);
    }
}
