package player3d;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Hôte d'exemple de LaVisitePlayerApplet : fait la part du plug-in Java d'une page web, et rien
 * de plus. Arguments : dataPath width height, rendus à l'applet par getParameter.
 */
public class LaVisitePlayerAppletHote implements AppletStub
{
	private String[] parametres;

	LaVisitePlayerAppletHote(String[] args)
	{
		parametres = args;
	}

	public String getParameter(String name)
	{
		if (name.equals("dataPath")) return parametres[0];
		if (name.equals("width"))    return parametres[1];
		if (name.equals("height"))   return parametres[2];
		return null;
	}

	public boolean isActive()                 { return true; }
	public URL getDocumentBase()              { return null; }
	public URL getCodeBase()                  { return null; }
	public AppletContext getAppletContext()   { return null; }
	public void appletResize(int width, int height) { }

	/**
	 * Comme le plug-in : la fenêtre est montrée, puis init() et start() sont appelés hors de la
	 * thread Swing ; stop() et destroy() à la fermeture de la fenêtre.
	 */
	public static void main(String[] args)
	{
		final LaVisitePlayerApplet applet = new LaVisitePlayerApplet();
		applet.setStub(new LaVisitePlayerAppletHote(args));
		applet.setPreferredSize(new Dimension(Integer.parseInt(args[1]), Integer.parseInt(args[2])));

		JFrame frame = new JFrame("LaVisitePlayerApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
			}
		});
		frame.getContentPane().add(applet);
		frame.pack();
		frame.setVisible(true);

		applet.init();
		applet.start();
	}
}
