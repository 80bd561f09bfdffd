/*
 * Applet whose init only prints a start line and an end line.
 */
package player3d;

import javax.swing.JApplet;

public class TestApplet extends JApplet
{

@Override
public void init()
   {
   System.out.println("TestApplet>> init() d\ufffdbut");
     System.out.println("TestApplet>> init() Fin");
   }

}
