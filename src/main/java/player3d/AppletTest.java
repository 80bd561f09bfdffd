/*
 * Applet subclass whose init does nothing, so it shows nothing.
 */
package player3d;

import java.applet.Applet;

public class AppletTest extends Applet
{
	   public void init()
	   {
	   }
}
