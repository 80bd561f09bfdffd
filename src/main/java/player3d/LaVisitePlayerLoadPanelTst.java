/*
 * A panel offering loading-screen calls (message, error, sound and image hooks, run and close)
 * that lazily builds the widgets of a download-progress display. run applies the panel's name,
 * size, border, layout and colours through initialize. Each getter creates its component on the
 * first call and returns the same instance afterwards. getPnInfoDownloadVisFile assembles a 110×44
 * white panel, positioned absolutely, holding a download icon, a percentage value label and a "%"
 * label. getLaVisitePlayerInitProgressBar returns a red 138×24 panel.
 */
package player3d;

import java.awt.Color;
import java.awt.Dimension;
import java.util.zip.ZipFile;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LaVisitePlayerLoadPanelTst extends JPanel  {

	private javax.swing.JLabel jLabelMessage;
	private javax.swing.JLabel jLabelPourcentDownloadVisFile;
/**
 * Only a green background is set here. Size, border and layout come later from run(), which
 * replaces this background with blue.
 */
public LaVisitePlayerLoadPanelTst() {
	super();
	
setBackground(Color.green);
}

public void close() throws IllegalStateException { ; }

public void setMessage(String message, int typeMessage) { 
		
}

public void erreurPendantChargement() {
	
}

public void erreurOsNonsupporte() 
{
	
}	


/**
 * Later calls win. The null layout is replaced by BorderLayout and black by blue, so the panel
 * ends at 580×550 with a BorderLayout, a blue background and an etched border.
 */
private void initialize() {
	setName("LaVisiteFrameSplashScreen");
	setSize(580,550);
	setBackground(Color.black);
	
	setLayout(null);
	setBorder(new javax.swing.border.EtchedBorder());
	setLayout(new java.awt.BorderLayout());
	setBackground(Color.blue);
	
}

/**
 * A plain method that runs initialize on the calling thread. The class implements no interface
 * that would call it.
 */
public void run() {
	initialize();
}
	
public void trtPlayInitSound(String aNameSoundFile, Float aVolume, ZipFile zipFileDatas) {
	
}

public void trtAfficheImageSpecifique(String aNameImageFile, ZipFile zipFileDatas) 
{
	
	
}

	
	private javax.swing.JLabel jLabelValuePourcentDownloadVisFile = null;
	
	private javax.swing.JPanel aReplacmtJPanel;
	private LaVisitePlayerInitProgressBarPanel jProgressBar = null;

 /**
  * All four size properties are set, so layout managers keep this panel at 138×24. The same
  * instance is returned after the first call.
  */
 public JPanel getLaVisitePlayerInitProgressBar() 
 {
 		if (aReplacmtJPanel == null) 
	 	{
aReplacmtJPanel = new JPanel();
aReplacmtJPanel.setBackground(Color.red);
			Dimension aDim = new Dimension(138,24);
			aReplacmtJPanel.setSize(aDim);
 			aReplacmtJPanel.setMaximumSize(aDim);
			aReplacmtJPanel.setMinimumSize(aDim);
			aReplacmtJPanel.setPreferredSize(aDim);
		}
		return aReplacmtJPanel;
 }
	
	/**
	 * Shared foreground colour, so the value label and the "%" label match.
	 */
	private final Color COULEUR_DEFAUT_MESSAGE = new Color(33, 93, 153);
	/**
	 * Built once and reused. Its text starts as "0" in a 16-point font within a 90×34 area.
	 */
	public JLabel getValuePourcentDownloadVisFile() 
	{
		if (jLabelValuePourcentDownloadVisFile == null) 
		{
			jLabelValuePourcentDownloadVisFile = new JLabel();
			jLabelValuePourcentDownloadVisFile.setForeground(COULEUR_DEFAUT_MESSAGE);
			jLabelValuePourcentDownloadVisFile.setLayout(null);
			Dimension aDim = new Dimension(90, 34);
			jLabelValuePourcentDownloadVisFile.setSize(aDim);
			jLabelValuePourcentDownloadVisFile.setMaximumSize(aDim);
			jLabelValuePourcentDownloadVisFile.setMinimumSize(aDim);
			jLabelValuePourcentDownloadVisFile.setPreferredSize(aDim);
			jLabelValuePourcentDownloadVisFile.setHorizontalAlignment(SwingConstants.LEFT);
			jLabelValuePourcentDownloadVisFile.setFont(new java.awt.Font("Comic Sans MS", java.awt.Font.PLAIN, 16));
			jLabelValuePourcentDownloadVisFile.setName("message");
			jLabelValuePourcentDownloadVisFile.setText("0");
		}
		return jLabelValuePourcentDownloadVisFile;
	}
	   private JPanel pnInfoDownloadVisFile = null;
	private javax.swing.JLabel ivjLbImageAnimeeProgressBar;
	/**
	 * Builds the panel on the first call. Because every getter returns its cached label, calling
	 * it again to set a location moves the child just added. This places the icon at (1,0), the
	 * value at (60,8) and "%" at (85,8).
	 */
	public JPanel getPnInfoDownloadVisFile() 
	{
		System.out.println("LaVisitePlayerLoadScreen>>getPnInfoDownloadVisFile() Debut");
		if (pnInfoDownloadVisFile == null) 	
		{
			System.out.println("LaVisitePlayerLoadScreen>>getPnInfoDownloadVisFile() Cas this.pnInfoDownloadVisFile == null...");
			pnInfoDownloadVisFile = new JPanel();
			// With a null layout, children appear only at their explicit size and location. That
			// is why each label's getter calls setSize; a label left at 0×0 would not show.
			pnInfoDownloadVisFile.setLayout(null);
			Dimension aDim = new Dimension(110,44);
				System.out.println("LaVisitePlayerLoadScreen>>getPnInfoDownloadVisFile() Cas this.pnInfoDownloadVisFile Etape 1.0");
			pnInfoDownloadVisFile.setSize(aDim);
			pnInfoDownloadVisFile.setMinimumSize(aDim);
			pnInfoDownloadVisFile.setMaximumSize(aDim);
			pnInfoDownloadVisFile.setPreferredSize(aDim);
		
		System.out.println("LaVisitePlayerLoadScreen>>getPnInfoDownloadVisFile() Cas this.pnInfoDownloadVisFile Etape 1.5");
			pnInfoDownloadVisFile.setBackground(Color.white);
		System.out.println("LaVisitePlayerLoadScreen>>getPnInfoDownloadVisFile() Cas this.pnInfoDownloadVisFile Etape 2.0");
			pnInfoDownloadVisFile.add(getLbIconDownloadVisFile());
			getLbIconDownloadVisFile().setLocation(1,0);
			pnInfoDownloadVisFile.add(getValuePourcentDownloadVisFile());
			// The 48-wide icon at x=1 ends at x=49, leaving a gap before the value label at x=60.
			getValuePourcentDownloadVisFile().setLocation(60,8);
		System.out.println("LaVisitePlayerLoadScreen>>getPnInfoDownloadVisFile() Cas this.pnInfoDownloadVisFile Etape 2.5");
			pnInfoDownloadVisFile.add(getUnitPourcentDownloadVisFile());
		System.out.println("LaVisitePlayerLoadScreen>>getPnInfoDownloadVisFile() Cas this.pnInfoDownloadVisFile Etape 3.0");
			getUnitPourcentDownloadVisFile().setLocation(85,8);
		System.out.println("LaVisitePlayerLoadScreen>>getPnInfoDownloadVisFile() Cas this.pnInfoDownloadVisFile Etape 3.5");
		
		}
		if (pnInfoDownloadVisFile == null)
			System.out.println("LaVisitePlayerLoadScreen>>getPnInfoDownloadVisFile() Cas this.pnInfoDownloadVisFile Attention : (pnInfoDownloadVisFile == null)");
	
		return pnInfoDownloadVisFile;
		
	}

		private javax.swing.JLabel ivjLbIconDownloadVisFile = null;
		/**
		 * Created on the first call and reused. The image is read from the classpath with
		 * getResource, so it must be packaged under /images.
		 */
		private JLabel getLbIconDownloadVisFile() 
		{
		if (ivjLbIconDownloadVisFile == null) 	
		{
			ivjLbIconDownloadVisFile = new javax.swing.JLabel();
			ivjLbIconDownloadVisFile.setBackground(Color.white);
			Dimension aDim = new Dimension(48,38);
			ivjLbIconDownloadVisFile.setSize(aDim);
			ivjLbIconDownloadVisFile.setMaximumSize(aDim);
			ivjLbIconDownloadVisFile.setMinimumSize(aDim);
			ivjLbIconDownloadVisFile.setPreferredSize(aDim);
			ivjLbIconDownloadVisFile.setHorizontalAlignment(SwingConstants.LEFT);
			ivjLbIconDownloadVisFile.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/downloadFromServer_48x38.png")));
			ivjLbIconDownloadVisFile.setText("");
			ivjLbIconDownloadVisFile.setBackground(Color.black);
		}
		return ivjLbIconDownloadVisFile;
		}
	/**
	 * The 40×42 "%" unit label, with the same colour and font as the value label.
	 * getPnInfoDownloadVisFile places it to the right of the value label.
	 */
	private JLabel getUnitPourcentDownloadVisFile() 
	{
	if (jLabelPourcentDownloadVisFile == null) 
	{
		jLabelPourcentDownloadVisFile = new JLabel();
		jLabelPourcentDownloadVisFile.setForeground(COULEUR_DEFAUT_MESSAGE);
		jLabelPourcentDownloadVisFile.setLayout(null);
		Dimension aDim = new Dimension(40, 42);
		jLabelPourcentDownloadVisFile.setSize(aDim);
		jLabelPourcentDownloadVisFile.setMaximumSize(aDim);
		jLabelPourcentDownloadVisFile.setMinimumSize(aDim);
		jLabelPourcentDownloadVisFile.setPreferredSize(aDim);
		jLabelPourcentDownloadVisFile.setHorizontalAlignment(SwingConstants.LEFT);
		jLabelPourcentDownloadVisFile.setFont(new java.awt.Font("Comic Sans MS", java.awt.Font.PLAIN, 16));
		jLabelPourcentDownloadVisFile.setName("message");
		jLabelPourcentDownloadVisFile.setText("%");
	}
	return jLabelPourcentDownloadVisFile;
	}
}
