package player3d;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class JButtonImg extends JButton {
	private Icon imageDefaut = null;
	private Icon imageFocus = null;
/**
 * JButtonImg constructor définition.
 */
public JButtonImg(Icon imageDefaut, Icon imageRollOver, Icon imageDisabled, Icon imageFocus) {
	super();
 	setImages(imageDefaut, imageRollOver, imageDisabled, imageFocus);
}
/**
 * JButtonImg constructor.
 */
public JButtonImg() {
	super();
}
/**
 * @return javax.swing.Icon
 */
public javax.swing.Icon getImageDefaut() {
	return imageDefaut;
}
/**
 * @return javax.swing.Icon
 */
public javax.swing.Icon getImageFocus() {
	return imageFocus;
}
/**
 * @param aDefaut javax.swing.Icon
 * @param aFocusIcon javax.swing.Icon
 */
public void setImages(javax.swing.Icon aDefaut, javax.swing.Icon aRolloverIcon, javax.swing.Icon aDisabledIcon,javax.swing.Icon aFocusIcon) 
{ 
  // The default icon must be set before setImageFocus, because the focus listener is only added
  // when imageDefaut is already non-null.
  setImageDefaut(aDefaut);
  // A null rollover or disabled icon leaves the button's previous setting unchanged.
  if (aRolloverIcon != null){
  	setRolloverEnabled(true);
  	setRolloverIcon(aRolloverIcon);
  }
  if (aDisabledIcon != null){
    setDisabledIcon(aDisabledIcon);
  }
  setImageFocus(aFocusIcon);
//une image au centre du boutton
   setHorizontalAlignment(SwingConstants.CENTER);
   // Pas de fond pour le bouton.
   setContentAreaFilled(false);
}
/**
 * @param newImageDefaut javax.swing.Icon
 */
public void setImageDefaut(javax.swing.Icon newImageDefaut) 
{
	imageDefaut = newImageDefaut;
	setIcon(imageDefaut);
}
/**
 * @param newImageFocus javax.swing.Icon
 */
public void setImageFocus(javax.swing.Icon newImageFocus) 
{
	// A listener is added only when both icons are non-null at the time of the call. Each such
	// call adds another listener. The listeners read the fields when the event fires, so a later
	// setImageDefaut changes what focusLost restores.
	imageFocus = newImageFocus;
	if (imageFocus != null)
	{
		if (imageDefaut != null) 
		{
			this.addFocusListener
			(
				new FocusListener()
				{
					//affiche le boutton "pointé" par la souris/le clavier 
					public void focusGained(FocusEvent e) 
					{
						setIcon(imageFocus);
						repaint();
					}

					//affiche le boutton de base
					public void focusLost(FocusEvent e) 
					{
						setIcon(imageDefaut);
						repaint();
					}
				}
			);
		}
	}
 }
}
