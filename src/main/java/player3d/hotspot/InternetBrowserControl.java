package player3d.hotspot;

import java.awt.Desktop;
import java.net.URI;

/**
 * Ouvre une url dans le navigateur du poste, quand le BasicService JNLP
 * n'est pas disponible.
 */
public class InternetBrowserControl {

	/**
	 * Affiche l'url dans le navigateur du bureau (java.awt.Desktop s'il sait naviguer,
	 * sinon la commande d'ouverture du systeme). L'appelant n'est pas bloque.
	 *
	 * @param uneURL
	 */
	public static void displayURL(final String uneURL) {
		Thread unThread = new Thread("InternetBrowserControl") {
			public void run() {
				try {
					if (Desktop.isDesktopSupported()
							&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						Desktop.getDesktop().browse(new URI(uneURL));
					}
					else {
						Runtime.getRuntime().exec(getCommandeOuverture(uneURL));
					}
				}
				catch (Exception e) {
					System.out.println("InternetBrowserControl>>displayURL(String) impossible d'ouvrir " + uneURL);
					e.printStackTrace();
				}
			}
		};
		unThread.setDaemon(true);
		unThread.start();
	}

	/**
	 * La commande qui ouvre l'url avec le navigateur par defaut du systeme.
	 */
	private static String[] getCommandeOuverture(String uneURL) {
		String unOs = System.getProperty("os.name").toLowerCase();
		if (unOs.startsWith("windows"))
			return new String[] { "rundll32", "url.dll,FileProtocolHandler", uneURL };
		if (unOs.startsWith("mac"))
			return new String[] { "open", uneURL };
		return new String[] { "xdg-open", uneURL };
	}
}
