// Tient lieu de com.sun.j3d.utils.applet.MainFrame de Java 3D, absent du j3dutils de Debian.
package com.sun.j3d.utils.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fait tourner une applet comme une application : la fenetre la contient, lui donne un stub,
 * appelle init() puis start() et s'affiche a la taille demandee. La fermer termine le programme.
 */
public class MainFrame extends Frame implements AppletStub {

	private Applet applet;

	public MainFrame(Applet applet, int width, int height) {
		super(applet.getClass().getName());
		this.applet = applet;
		applet.setStub(this);
		setLayout(new BorderLayout());
		add(applet, BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				MainFrame.this.applet.stop();
				MainFrame.this.applet.destroy();
				System.exit(0);
			}
		});
		applet.init();
		applet.start();
		setSize(width, height);
		setVisible(true);
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		try {
			return new File(".").toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	public URL getCodeBase() {
		return getDocumentBase();
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
		setSize(width, height);
	}
}
