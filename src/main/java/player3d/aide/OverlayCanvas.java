/*
 * Draws a given image over the Java 3D scene after each frame, at the canvas's top-left corner.
 * The constructor keeps the image and opens 2D drawing contexts on it and on the canvas;
 * postRender, called by Java 3D after rendering, flushes the image onto the canvas.
 */
package player3d.aide;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsContext3D;
import javax.media.j3d.J3DGraphics2D;

public class OverlayCanvas extends Canvas3D {

	private GraphicsContext3D gc3d;
	private J3DGraphics2D j3dg2d;

	private URL logourl;
	private BufferedImage bufim;
	private Graphics2D g2d;
	private BufferedImage logoImg;

	public OverlayCanvas(GraphicsConfiguration gconfig, int w, int h, BufferedImage aBufferedImage) {

		super(gconfig);
		setSize(w, h);

		bufim = aBufferedImage;

		// With a null image no contexts are created, and postRender draws nothing.
		if (bufim != null) {
			g2d = bufim.createGraphics();
			j3dg2d = getGraphics2D();
			try {
				logoImg = aBufferedImage;
			}

			catch (Exception e) {
				System.err.println("Couldn't load logo: " + e);
			}
		}
	}

	public void postRender() {
		// redraw the image, clearing any old effects
		if (g2d != null) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 1.0f));

			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f));
		}

		if (bufim != null) {
			// Draws at pixel (0,0) with the image at its own size.
			j3dg2d.drawAndFlushImage(bufim, 0, 0, this);
		}
	}

} // end of OverlayCanvas class
