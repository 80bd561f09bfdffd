/*
 * Applet that overrides init with an empty body, so loading it does nothing.
 */
package player3d;

import java.applet.Applet;

public class Tst02Applet extends Applet
   {

	   @Override
	   public void init()
      {
      }

   }
