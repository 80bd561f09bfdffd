package player3d;

import com.bric.image.transition.app.LaVisitePlayerDiaporamaPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.advanced.AdvancedPlayer;

import player3d.reutilisable.JDesktopPaneImg;
import player3d.reutilisable.JPanelImg;
import player3d.son.SonJOAL;

/*
 * Lecture du fichier de visite et dernière initialisation avant
 * affichage dans la scene 3d.
 * 
 * 1) Le panneau supérieur peut avoir deux aspects : 1) Un panneau de chargement
 * contenant une image de fond visualisée lors du chargement de la visite puis lors
 * de la séquence post diaporama (Ce panneau est placé au nord de ce composant) et, 
 * 2) un panneau de diaporama (Ce panneau est placé au nord de ce composant également).
 * Le diaporama est visualisé lorsque la visite le necessite. L'une de ces vues est visible
 * à la fois.
 * 
 *  2) Le panneau inférieur contient soit les composants relatifs au chargement
 * puis à l'initialisation (barre de progression, message d'erreur, etc.)
 * 	 soit ceux relatifs au playing (bouton d'arret, reglage du son, etc...)
 */
 
public class LaVisitePlayerLoadPanel extends JPanel implements Runnable {

	IvjEventHandler ivjEventHandler = new IvjEventHandler();

	private JLabel ivjJLabelPanneau = null;

	// Le fond et les images visualises pendant le chargement puis apres
	// le diaporama.
	private JPanelImg lienPanelVisualImage = null;

	// Le diaporama associe au player 3d.
	private LaVisitePlayerDiaporamaPanel lienPanelVisualDiaporama = null; 

	// L'image animée de la barre de progression du chargement.
	private JLabel ivjLbImageAnimeeProgressBar;

	// L'icone symbolisant le téléchargement du fichier de visite.
	private JLabel ivjLbIconDownloadVisFile = null;

	private JPanel ivjJWindowContentPane = null;

	// Le label affichant dans la fenetre les messages à visualiser (init,
	// downloading, erreurs...)
	private JLabel jLabelMessage;

	// Le label affichant dans la fenetre le signe pourcent indiquant que c'est la
	// valeur du pourcentage précédent qui est visualisé.
	private JLabel jLabelPourcentDownloadVisFile;

	// Le label affichant dans la fenetre la valeur de progression en
	// pourcentage du download du fichier de visite.
	private JLabel jLabelValuePourcentDownloadVisFile = null;

	/*
	 * Panel affichant dans le cadre de ce composant les informations
	 * de chargement de la visite (barre de progression, message d'erreur, etc.)
	 * puis les controles du player au demarrage de celle-ci.
	 */
	private static int HAUTEUR_PANEAU_INFOS_CHARGEMENT = 50;
	private JDesktopPaneImg jPanelInformationsChargement = null;
	// Ce panel contient le bouton d'activation du player de visite.
	// Il est visible tant que l'utilisateur n'a pas clique sur Play.
	private JDesktopPaneImg jPanelWaitForClick = null;
	// Panel contenant l'icone de downloading et le pourcentage indiquant
	// le niveau de download effectué.
	private JPanel pnInfoDownloadVisFile = null;
	private LaVisitePlayerInitProgressBarPanel jProgressBarPanel = null;
	private LaVisitePlayerInitProgressBar lienLaVisitePlayerInitProgressBar = null;

	// Msg de téléchargement du visFile.
	public static final String MESSAGE_TELECHARGEMENT = "Downloading...";
	// Msg d'initalisation du 3D.
	public static final String MESSAGE_INITIALISATION = "Starting Visit...";
	// Messages d'erreur.
	public static final String MESSAGE_ERREUR = "Sorry. An exception occurred. LaVisite Player will be shut down...";
	public static final String MESSAGE_ERREUR02 = "Sorry. Os not supported. LaVisite Player will be shut down...";

	// Type de message affichée dans la barre de progression du bas
	//
	// 0 : message normaux
	// 1 : messages d'erreur
	public static final int TYPE_CHARGEMENT = 0;
	public static final int TYPE_ERREUR = 1;

	// La couleur par défaut du texte dans les panneaux.
	private final Color COULEUR_DEFAUT_MESSAGE = new Color(33, 93, 153);

	// Le chemin de l'image anime de la progress bar.
	private static String CHEMIN_IMAGE_PROGRESS_BAR = "/images/progressBar_56x21.gif";

	// Le chemin de l'image de fond du panneau inférieur du composant, lorsque
	// l'applet est en attente du click utilisateur pour démarrage de
	// la visite.
	private static String CHEMIN_IMAGE_FOND_NOIR_LISERAI = "/images/imgBackgroundPlay_125x77.png";

	// Le chemin de l'image de fond du panneau d'informations de chargement.
	private static String CHEMIN_IMAGE_FOND_NOIR_LISERAI02 = "/images/imgBackgroundPlay_125x77.png";

	/*******************************************************************************************
	 * Gestion des evenements
	 * *****************************************************************************************
	 */
	class IvjEventHandler implements java.awt.event.WindowListener {
		public void windowActivated(java.awt.event.WindowEvent e) {
		};

		public void windowClosed(java.awt.event.WindowEvent e) {
		};

		public void windowClosing(java.awt.event.WindowEvent e) {
			// Only window events whose source is this panel are forwarded.
			if (e.getSource() == LaVisitePlayerLoadPanel.this)
				connEtoC1(e);
		};

		public void windowDeactivated(java.awt.event.WindowEvent e) {
		};

		public void windowDeiconified(java.awt.event.WindowEvent e) {
		};

		public void windowIconified(java.awt.event.WindowEvent e) {
		};

		public void windowOpened(java.awt.event.WindowEvent e) {
		};
	}

	class ExitHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == LaVisitePlayerLoadPanel.this.getBtStopPlaying()) {
				LaVisitePlayerLoadPanel.this.trtStopPlayVisite();
			}
		}
	}

	private ExitHandler exitHandler = new ExitHandler();

	class PlayHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == LaVisitePlayerLoadPanel.this.getBtPlay()) {
				LaVisitePlayerLoadPanel.this.trtPlayVisite();
			}
		}
	}

	private PlayHandler playHandler = new PlayHandler();

	class SoundOnOffHandler implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == LaVisitePlayerLoadPanel.this.getBtSoundOnOff()) {
				LaVisitePlayerLoadPanel.this.trtPutSoundOnOrOff();
			}
		}
	}

	private SoundOnOffHandler aSoundOnOffHandler = new SoundOnOffHandler();

	public class sliderVolumeChangeHandler implements ChangeListener {
		// This method is called whenever the slider's value is changed.

		public void stateChanged(ChangeEvent ce) {
			// 1) si le son est muet, demute le player son global du player.
			if (!lienLaVisitePlayerApplet.isSoundOn) {
				trtPutSoundOnOrOff();
			}
			// 2) get the volume value of the slider and apply it to the global volume player.
			int value = getSliderSound().getValue();
			// The slider bounds keep this value between SOUND_MIN and SOUND_MAX, that is 0 to 100.
			String str = Integer.toString(value);
			lienLaVisitePlayerApplet.setVolumeSound(new Integer(str));
		}
	}

	private sliderVolumeChangeHandler asliderVolumeChangeHandler = new sliderVolumeChangeHandler();

	private LaVisitePlayerApplet lienLaVisitePlayerApplet; 
	private Thread thread;
	
	// Lien sur l'image du bouton son on/off.
	private BufferedImage lienImageBoutonSoundOnOff;

	public LaVisitePlayerApplet getLaVisitePlayerApplet() {
		return lienLaVisitePlayerApplet;
	}

	/*******************************************************************************************
	 * Constructeur
	 * *****************************************************************************************
	 */
	public LaVisitePlayerLoadPanel(LaVisitePlayerApplet aLaVisitePlayerApplet) {
		// The applet link must be set before initialize, because every lazy getter sizes its panel
		// from the applet's width and height.
		super();
		lienLaVisitePlayerApplet = aLaVisitePlayerApplet; //passe une fois pour toute.
		// initialize shows the wait panel, and trtPrepareVisite immediately swaps it for the
		// information panel and starts preparing the visit. Right after construction the loading
		// view is therefore the one visible.
		initialize();

		trtPrepareVisite();
		return; 
	}

	///////////////////////////////////////////////////////////
	// GESTION DE LA FENETRE SPLASH SCREEN ///////////////////
	// ////////////////////////////////////////////////////////
	private boolean isAlive;

	public void close() throws IllegalStateException {
		if (!isAlive) {
			return;
		}
		throw new IllegalStateException("SplashScreen not yet fully initialized.");
	}

	private void connEtoC1(java.awt.event.WindowEvent windowEvent) {
	};

	///////////////////////////////////////////////////////////
	// GESTION DES PANELS VISUELS ///////////////////////////
	// ////////////////////////////////////////////////////////

	/**
	 * Initialise l'image fond du panneau visuel du composant qui se substitue
	 * ou non au panneau visualisant le diaporama.
	 */
	public void setImagePanelInformationsVisual(String pathOfImage) {
		getPanelVisualImage().setCheminImgfond(pathOfImage);
	}

	/**
	 * Return le panneau affichant l'image de fond du composant.
	 */
	private JPanelImg getPanelVisualImage() { 
		if (lienPanelVisualImage == null) {
			lienPanelVisualImage = new JPanelImg();
			// The top view fills the applet except for the bottom strip. For a 640x480 applet it
			// is 640x430, leaving 50 pixels for the information or wait panel.
			Dimension aDim = new Dimension(lienLaVisitePlayerApplet.getAppletWidth(), lienLaVisitePlayerApplet.getAppletHeight()
					- HAUTEUR_PANEAU_INFOS_CHARGEMENT);
			lienPanelVisualImage.setSize(aDim);
			lienPanelVisualImage.setMinimumSize(aDim);
			lienPanelVisualImage.setMaximumSize(aDim);
			lienPanelVisualImage.setPreferredSize(aDim);

			lienPanelVisualImage.setCheminImgfond("/images/fdLaVisitePlayer.png");
			lienPanelVisualImage.setVisible(true);
		}
		return lienPanelVisualImage;
	}

	/**
	 * Return le panneau affichant le diaporama de la visite.
	 */
	public LaVisitePlayerDiaporamaPanel getPanelVisualDiaporama() {
		if (lienPanelVisualDiaporama == null) {
			lienPanelVisualDiaporama = new LaVisitePlayerDiaporamaPanel(this);
			Dimension aDim = new Dimension(lienLaVisitePlayerApplet.getAppletWidth(), lienLaVisitePlayerApplet.getAppletHeight()
					- HAUTEUR_PANEAU_INFOS_CHARGEMENT);
			lienPanelVisualDiaporama.setSize(aDim);
			lienPanelVisualDiaporama.setMinimumSize(aDim);
			lienPanelVisualDiaporama.setMaximumSize(aDim);
			lienPanelVisualDiaporama.setPreferredSize(aDim);
			lienPanelVisualDiaporama.setVisible(true);
		}
		return lienPanelVisualDiaporama;
	}

	///////////////////////////////////////////////////////////
	// GESTION DES COMPOSANTS VISUELS ///////////////////////
	// ////////////////////////////////////////////////////////

	/**
	 * Retourne la barre de progression animée, utilisée comme indication de la progresson de
	 * chargement de la visite.
	 */
	private JLabel getImageAnimeeProgressBar() {
		if (ivjLbImageAnimeeProgressBar == null) {
			try {
				ivjLbImageAnimeeProgressBar = new JLabel();
				ivjLbImageAnimeeProgressBar.setBackground(java.awt.Color.black);
				Dimension aDim = new Dimension(56, 22);
				ivjLbImageAnimeeProgressBar.setSize(aDim);
				ivjLbImageAnimeeProgressBar.setMaximumSize(aDim);
				ivjLbImageAnimeeProgressBar.setMinimumSize(aDim);
				ivjLbImageAnimeeProgressBar.setIcon(new ImageIcon(getClass().getResource(CHEMIN_IMAGE_PROGRESS_BAR)));
				ivjLbImageAnimeeProgressBar.setText("");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLbImageAnimeeProgressBar;
	}

	/**
	 * Return la zone de texte servant à afficher les messages générés par l'init
	 * 3d, ou download ou en cas d'erreur.
	 * */
	private JLabel getMessageProgressBar() {
		if (jLabelMessage == null) {
			try {
				// The label must be assigned before setMessage runs on the next lines, because
				// setMessage dereferences jLabelMessage directly.
				jLabelMessage = new JLabel();
				// These two calls act on this outer panel, not on the label being built.
				setOpaque(true);
				setMessage("Starting Visit...", LaVisitePlayerLoadPanel.TYPE_CHARGEMENT);
				setVisible(true);
				jLabelMessage.setLayout(null);
				Dimension aDim = new Dimension(300, 28);
				jLabelMessage.setSize(aDim);
				jLabelMessage.setMaximumSize(aDim);
				jLabelMessage.setMinimumSize(aDim);
				jLabelMessage.setPreferredSize(aDim);
				jLabelMessage.setHorizontalAlignment(SwingConstants.LEFT);
				jLabelMessage.setFont(new java.awt.Font("Comic Sans MS", 0, 16));
				jLabelMessage.setName("message");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jLabelMessage;
	}

	/**
	 * Instancie le panneau d'attente du click sur le bouton Play.
	 * Ce panneau est un panneau image de fond ou l'on positionne les boutons.
	 */
	public JDesktopPaneImg getPanelWaitForClick() {
		if (jPanelWaitForClick == null) {
			try {
				jPanelWaitForClick = new JDesktopPaneImg();
				jPanelWaitForClick.setCheminImgfond(CHEMIN_IMAGE_FOND_NOIR_LISERAI);
				jPanelWaitForClick.setOpaque(true);
				jPanelWaitForClick.setBorder(new EtchedBorder());
				jPanelWaitForClick.setBackground(Color.black);
				jPanelWaitForClick.setDoubleBuffered(true);
				jPanelWaitForClick.setFocusCycleRoot(true);
				jPanelWaitForClick.setLayout(null);

				Dimension aDim = new Dimension(lienLaVisitePlayerApplet.getAppletWidth(), HAUTEUR_PANEAU_INFOS_CHARGEMENT);
				jPanelWaitForClick.setSize(aDim);
				jPanelWaitForClick.setMinimumSize(aDim);
				jPanelWaitForClick.setMaximumSize(aDim);
				jPanelWaitForClick.setPreferredSize(aDim);
				setOpaque(false);

				jPanelWaitForClick.add(getBtPlay());
				getBtPlay().setLocation(12, 13);
				 
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelWaitForClick;
	}
	
	private BufferedImage lienImageBoutonRolloverSoundOnOff = null;

	// Return the image of the sound button.
	private BufferedImage getImageBoutonSoundOnOff(){
		// The icon is chosen from isSoundOn at the time of the first call and then cached until
		// trtPutSoundOnOrOff clears it.
		if(lienImageBoutonSoundOnOff == null){
			URL urlImage;
			if(lienLaVisitePlayerApplet.isSoundOn){urlImage = getClass().getResource("/images/icBtSoundOn_16x16.png");}
			else{urlImage = getClass().getResource("/images/icBtSoundOff_16x16.png");}
			lienImageBoutonSoundOnOff = RTServices.readAsBufferedImage(urlImage);
		}
		return lienImageBoutonSoundOnOff;
	}

	// Return the rollover image of the sound button.
	private BufferedImage getImageBoutonRolloverSoundOnOff(){
		if(lienImageBoutonRolloverSoundOnOff == null){
			URL urlImage;
			if(lienLaVisitePlayerApplet.isSoundOn){urlImage = getClass().getResource("/images/icBtSoundOn_16x16Plus.png");}
			else{urlImage = getClass().getResource("/images/icBtSoundOff_16x16Plus.png");}
			lienImageBoutonRolloverSoundOnOff = RTServices.readAsBufferedImage(urlImage);
		}
		return lienImageBoutonRolloverSoundOnOff;
	}

	/**
	 * Instancie le panneau d'informations (voir descriptif de la classe) lors du
	 * chargement de la visite puis son initialisation  
	 * */
	private JDesktopPaneImg getPanelInformationsChargement(){
		if (jPanelInformationsChargement == null) {
			try {
				jPanelInformationsChargement = new JDesktopPaneImg();
				jPanelInformationsChargement.setCheminImgfond(CHEMIN_IMAGE_FOND_NOIR_LISERAI02);
				jPanelInformationsChargement.setLayout(null);

				Dimension aDim = new Dimension(lienLaVisitePlayerApplet.getAppletWidth(), LaVisitePlayerLoadPanel.HAUTEUR_PANEAU_INFOS_CHARGEMENT);
				jPanelInformationsChargement.setSize(aDim);
				jPanelInformationsChargement.setMinimumSize(aDim);
				jPanelInformationsChargement.setMaximumSize(aDim);
				jPanelInformationsChargement.setPreferredSize(aDim);
				jPanelInformationsChargement.setBackground(Color.BLACK);

				// Positionnement de l'icone de progression
				jPanelInformationsChargement.add(getImageAnimeeProgressBar());
				// Layout is null, so these are absolute pixels within the 50-pixel strip. The
				// message at x=180 is 300 wide and reaches x=480, so it overlaps the progress
				// image at x=314 and the download info starting at x=300.
				getImageAnimeeProgressBar().setLocation(314, 24);

				// Positionnement du message de la barre de progression
				jPanelInformationsChargement.add(getMessageProgressBar());
				getMessageProgressBar().setLocation(180, 20);

				// Positionnement des informations de download, cachees par defaut
				jPanelInformationsChargement.add( getPnInfoDownloadVisFile());
				getPnInfoDownloadVisFile().setLocation(300, 12);
				// The download percentage is hidden until a download starts showing progress.
				getPnInfoDownloadVisFile().setVisible(false);

				// Positionnement du bouton stop end playing.
				jPanelInformationsChargement.add(getBtStopPlaying());
				// Stop sits at the same (12, 13) spot as Play in the wait panel, so it takes the
				// Play button's place when the panels swap.
				Point positionBtExit = new Point(12, 13);
				getBtStopPlaying().setLocation(positionBtExit);
				
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jPanelInformationsChargement;
	}

	/** Return le panneau contenant les informations de téléchargement du fichier
	 *  de visite affiché dans le panneau d'information du bas.
	 *  Ce panneau contient 3 composantes :
	 *  - l'icone de download (fixe)
	 *  - la valeur du pourcent de téléchargement du fichier
	 *  - le signe pourcent (statique)
	 */
	public JPanel getPnInfoDownloadVisFile() {
		if (pnInfoDownloadVisFile == null) {
			try {
				pnInfoDownloadVisFile = new JPanel();
				pnInfoDownloadVisFile.setLayout(null);
				Dimension aDim = new Dimension(160, 44);
				pnInfoDownloadVisFile.setSize(aDim);
				pnInfoDownloadVisFile.setMinimumSize(aDim);
				pnInfoDownloadVisFile.setMaximumSize(aDim);
				pnInfoDownloadVisFile.setPreferredSize(aDim);
				pnInfoDownloadVisFile.setBackground(Color.WHITE);
				pnInfoDownloadVisFile.setOpaque(false);

				// Positionnement de l'icone
				pnInfoDownloadVisFile.add(getLbIconDownloadVisFile());
				getLbIconDownloadVisFile().setLocation(110, 0);

				// Positionnement de la valeur du pourcentage
				pnInfoDownloadVisFile.add(getValuePourcentDownloadVisFile());
				// Inside the 160-pixel panel, the 30-pixel value spans x=67 to 97, where the
				// percent sign begins. The icon follows at x=110.
				getValuePourcentDownloadVisFile().setLocation(67, 6);

				// Positionnement de l'unité du pourcentage de téléchargement
				pnInfoDownloadVisFile.add(getUnitPourcentDownloadVisFile());
				getUnitPourcentDownloadVisFile().setLocation(97, 4);

			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		if (pnInfoDownloadVisFile == null) {
		}
		return pnInfoDownloadVisFile; 
	}

	/** Return le label contenant l'icone de download
	 *  du fichier. Son placement est géré par son container.
	 */
	private JLabel getLbIconDownloadVisFile() {
		if (ivjLbIconDownloadVisFile == null) {
			try {
				ivjLbIconDownloadVisFile = new JLabel();
				ivjLbIconDownloadVisFile.setBackground(java.awt.Color.white);
				Dimension aDim = new Dimension(48, 38);
				ivjLbIconDownloadVisFile.setSize(aDim);
				ivjLbIconDownloadVisFile.setMaximumSize(aDim);
				ivjLbIconDownloadVisFile.setMinimumSize(aDim);
				ivjLbIconDownloadVisFile.setPreferredSize(aDim);
				ivjLbIconDownloadVisFile.setHorizontalAlignment(SwingConstants.LEFT);
				ivjLbIconDownloadVisFile.setIcon(new ImageIcon(getClass().getResource("/images/downloadFromServer_48x38.png")));
				ivjLbIconDownloadVisFile.setText("");
				ivjLbIconDownloadVisFile.setBackground(java.awt.Color.black);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLbIconDownloadVisFile;
	}

	/** Return la zone de texte donnant le pourcentage de téléchargement
	 *  du fichier. Son placement est géré par son container.
	 */
	public JLabel getValuePourcentDownloadVisFile() {
		if (jLabelValuePourcentDownloadVisFile == null) {
			try {
				jLabelValuePourcentDownloadVisFile = new JLabel();
				jLabelValuePourcentDownloadVisFile.setForeground(COULEUR_DEFAUT_MESSAGE);
				jLabelValuePourcentDownloadVisFile.setLayout(null);
				jLabelValuePourcentDownloadVisFile.setBackground(Color.RED);
				Dimension aDim = new Dimension(30, 34);
				jLabelValuePourcentDownloadVisFile.setSize(aDim);
				jLabelValuePourcentDownloadVisFile.setMaximumSize(aDim);
				jLabelValuePourcentDownloadVisFile.setMinimumSize(aDim);
				jLabelValuePourcentDownloadVisFile.setPreferredSize(aDim);
				jLabelValuePourcentDownloadVisFile.setHorizontalAlignment(SwingConstants.RIGHT);
				jLabelValuePourcentDownloadVisFile.setFont(new java.awt.Font("Comic Sans MS", 0, 16));
				jLabelValuePourcentDownloadVisFile.setName("message");
				jLabelValuePourcentDownloadVisFile.setText("0");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jLabelValuePourcentDownloadVisFile;
	}

	/** Return la zone statique du signe pourcent associée à la valeur.
	 *  Son placement est géré par son container.
	 */
	private JLabel getUnitPourcentDownloadVisFile(){
		if (jLabelPourcentDownloadVisFile == null) {
			try {
				jLabelPourcentDownloadVisFile = new JLabel();
				jLabelPourcentDownloadVisFile.setForeground(COULEUR_DEFAUT_MESSAGE);
				jLabelPourcentDownloadVisFile.setLayout(null);
				Dimension aDim = new Dimension(40, 42);
				jLabelPourcentDownloadVisFile.setSize(aDim);
				jLabelPourcentDownloadVisFile.setMaximumSize(aDim);
				jLabelPourcentDownloadVisFile.setMinimumSize(aDim);
				jLabelPourcentDownloadVisFile.setPreferredSize(aDim);
				jLabelPourcentDownloadVisFile.setHorizontalAlignment(SwingConstants.LEFT);
				jLabelPourcentDownloadVisFile.setFont(new java.awt.Font("Comic Sans MS", 0, 16));
				jLabelPourcentDownloadVisFile.setName("message");
				jLabelPourcentDownloadVisFile.setText("%");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return jLabelPourcentDownloadVisFile;
	}

	final LaVisitePlayerInitProgressBarPanel it = new LaVisitePlayerInitProgressBarPanel();

	/**
	 *	Retourne le composant progressBar spécifique, créé au premier appel. 
	 */
	public LaVisitePlayerInitProgressBar getLaVisitePlayerInitProgressBar() {
		if (lienLaVisitePlayerInitProgressBar == null){
			lienLaVisitePlayerInitProgressBar = new LaVisitePlayerInitProgressBar();
		}
		return lienLaVisitePlayerInitProgressBar;
	}
	
	private JPanel aReplacmtJPanel;
	
	/**
	 * Call this only after getMessageProgressBar has created the label, otherwise jLabelMessage is
	 * null. Any type other than TYPE_ERREUR is drawn in the default blue.
	 */
	public void setMessage(String message, int typeMessage) {
		if (typeMessage == LaVisitePlayerLoadPanel.TYPE_ERREUR) {
		jLabelMessage.setForeground(Color.RED);
		}
		else {
			jLabelMessage.setForeground(COULEUR_DEFAUT_MESSAGE);
		}
		// The four leading spaces indent the text inside the fixed 300-pixel label.
		jLabelMessage.setText("    " + message);
	}

	public void erreurPendantChargement() {
		
		setMessage(MESSAGE_ERREUR, TYPE_ERREUR);
		// The progress image is hidden so the error is not shown next to a running animation. It
		// must already have been created by getImageAnimeeProgressBar.
		ivjLbImageAnimeeProgressBar.setVisible(false);
		try {
			// This blocks the calling thread for 5 seconds so the error stays readable before
			// shutdown. If interrupted, it prints the trace and returns early, and the interrupt
			// flag is left cleared.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// Appelé lorsque l'OS n'est pas supporté.
	public void erreurOsNonsupporte(){
		setMessage(MESSAGE_ERREUR02, TYPE_ERREUR);
		ivjLbImageAnimeeProgressBar.setVisible(false);		
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Le bouton d'arret de la visite.
	 */
	 private JButtonImg btExit = null;
	
	 public JButtonImg getBtStopPlaying(){
		 
		if (btExit == null) {
			// Rollover and focused share the Plus image, while the Moins image is used when the
			// button is disabled.
			ImageIcon imgDef = new ImageIcon(getClass().getResource("/images/icBtStop_32x32.png"));
			ImageIcon imgRollOver = new ImageIcon(getClass().getResource("/images/icBtStop_32x32Plus.png"));
			ImageIcon imgDisabled = new ImageIcon(getClass().getResource("/images/icBtStop_32x32Moins.png"));
			ImageIcon imgFocused = new ImageIcon(getClass().getResource("/images/icBtStop_32x32Plus.png"));
			btExit = new JButtonImg(imgDef, imgRollOver, imgDisabled, imgFocused);
			btExit.setFocusable(false); 
			btExit.setBorder(null);
			btExit.setSize(32, 32);
			btExit.setOpaque(false);
			btExit.addActionListener(exitHandler);
		}

		return btExit;
	}
	
	/**
	 * Initialises le bouton d'activation du player global. 
	 * 
	 * */
	 private JButtonImg btPlay = null;

	 public JButtonImg getBtPlay(){

		if (btPlay == null) {
			// Monte l'image de fond du bouton play
			ImageIcon imgDef = new ImageIcon(getClass().getResource("/images/icBtPlay_32x32.png"));
			ImageIcon imgRollOver = new ImageIcon(getClass().getResource("/images/icBtPlay_32x32Plus.png"));
			ImageIcon imgDisabled = new ImageIcon(getClass().getResource("/images/icBtPlay_32x32Moins.png"));
			ImageIcon imgFocused = new ImageIcon(getClass().getResource("/images/icBtPlay_32x32Plus.png"));
			btPlay = new JButtonImg(imgDef, imgRollOver, imgDisabled, imgFocused);
			btPlay.setFocusable(false);
			btPlay.setBorder(null);
			btPlay.setSize(32, 32);
			btPlay.setOpaque(false);
			// Play, like Stop, gets its listener at creation, so it is added only once.
			btPlay.addActionListener(playHandler);
		}
		return btPlay;
	}

	 private JButtonImg btSoundOnOff = null;

	public JButtonImg getBtSoundOnOff(){
	    
		if (btSoundOnOff == null) {
			ImageIcon imgDef = new ImageIcon(getImageBoutonSoundOnOff());
			ImageIcon imgRollOver = new ImageIcon(getImageBoutonRolloverSoundOnOff());
			// The same images serve as the disabled and focused states, so the button looks the
			// same whether enabled or not.
			btSoundOnOff = new JButtonImg(imgDef, imgRollOver, imgDef, imgRollOver);
			btSoundOnOff.setFocusable(false);
			btSoundOnOff.setBorder(null);
			btSoundOnOff.setSize(48, 49);
			btSoundOnOff.setOpaque(false);

			btSoundOnOff.addActionListener(aSoundOnOffHandler);
		}
		return btSoundOnOff;
	}

	 private JButtonImg btBidon = null;

	public JButtonImg getBtBidon() {
		if (btBidon == null) {
			ImageIcon imgDef = new ImageIcon(getClass().getResource("/images/btVisitPlay_48x49Anim.gif"));
			ImageIcon imgRollOver = new ImageIcon(getClass().getResource("/images/btVisitPlay_48x49RO.png"));
			ImageIcon imgDisabled = new ImageIcon(getClass().getResource("/images/btVisitPlay_48x49Moins.png"));
			ImageIcon imgFocused = new ImageIcon(getClass().getResource("/images/btVisitPlay_48x49Plus.png"));
			btBidon = new JButtonImg(imgDef, imgRollOver, imgDisabled, imgFocused);
			btBidon.setFocusable(false);
			btBidon.setBorder(null);
			btBidon.setSize(48, 49);
			btBidon.setOpaque(true);
		}

		return btBidon;
	}
	private JButton btBidon02 = null;
	
	public JButton getBtBidon02() {
		if (btBidon02 == null) {
			btBidon02 = new JButton("coucou");
			btBidon02.setFocusable(false);
			btBidon02.setBorder(null);
			btBidon02.setSize(48, 49);
			btBidon02.setOpaque(true);
		}

		return btBidon02;
	}

	private JLabel lbBidon02 = null;
	
	public JLabel getLbBidon02() {
		if (lbBidon02 == null) {
			lbBidon02 = new JLabel("coucou");
			lbBidon02.setFocusable(false);
			lbBidon02.setBorder(null);
			lbBidon02.setSize(48, 49);
			lbBidon02.setOpaque(true);
		}

		return lbBidon02;
	}

	private JPanel pnBidon02 = null;
	
	public JPanel getPnBidon02() {
		if (pnBidon02 == null) {
			pnBidon02 = new JPanel();
			pnBidon02.setBackground(Color.blue);
			pnBidon02.setFocusable(false);
			pnBidon02.setBorder(null);
			pnBidon02.setSize(48, 49);
			pnBidon02.setOpaque(true);
		}

		return pnBidon02;
	}

	// Panneau regroupant le bouton son on/off et le slider de volume.
	private JPanel pnSliderSound = null;

	JPanel getPnSliderSound() {
		if (pnSliderSound == null) {
			pnSliderSound = new JPanel(new BorderLayout());
			pnSliderSound.setBorder(null);
			pnSliderSound.setOpaque(false);
			JButtonImg boutonSoundOnOff = getBtSoundOnOff();
			boutonSoundOnOff.setPreferredSize(new Dimension(25, 25));
			JSlider aSliderSound = getSliderSound();
			pnSliderSound.setSize(86, 42);
			aSliderSound.setPreferredSize(new Dimension(70, 30));
			// In a left-to-right orientation, these constraints place the button on the left and
			// the slider on the right.
			pnSliderSound.add(boutonSoundOnOff, BorderLayout.BEFORE_LINE_BEGINS);
			pnSliderSound.add(aSliderSound, BorderLayout.AFTER_LINE_ENDS);
			// The sound panel starts at x=54, right of the 32-pixel Play or Stop button placed at
			// x=12, which ends at x=44.
			pnSliderSound.setLocation(54, 12);

		}
		return pnSliderSound;
	}

	private JSlider sliderSound = null;
	static final int SOUND_MIN = 0;
	static final int SOUND_MAX = 100;
	static final int SOUND_INIT = 50;
	// Player du son d'init.
	private InputStream lienAudioStreamFromSonInit;
	private AdvancedPlayer sonInitPlayer;
	
	public JSlider getSliderSound() {
		if (sliderSound == null) {
			sliderSound = new JSlider(JSlider.HORIZONTAL, SOUND_MIN, SOUND_MAX, SOUND_INIT);
			sliderSound.setSize(60, 20);
			sliderSound.setOpaque(false);
			sliderSound.setBorder(null);
			// The listener is registered before setValue. When the applet's stored volume differs
			// from SOUND_INIT (50), the handler runs: it turns sound on if it was muted and pushes
			// the value back to the applet.
			sliderSound.addChangeListener(asliderVolumeChangeHandler);
			int niveauVolumePourcent = lienLaVisitePlayerApplet.getVolumeSound();
			// This call returns the field already assigned above, so there is no recursion.
			getSliderSound().setValue(niveauVolumePourcent);
		}

		return sliderSound;
	}
	/**
	 * Handle exception from the visual component.
	 */
	private void handleException(java.lang.Throwable exception) {
		exception.printStackTrace(System.out);
	}

	/**
	 * Initialise le panneau : mise en place dans le content pane de l'applet,
	 * affichage du panneau image et du panneau d'attente du click.
	 * */
	public void initialize() {
		try {
			setLayout(null);
			setOpaque(false);
			setBorder(new EtchedBorder());
			setLayout(new BorderLayout()); 
			setSize(lienLaVisitePlayerApplet.getAppletWidth(), lienLaVisitePlayerApplet.getAppletHeight());
			setLocation(1,1);
			lienLaVisitePlayerApplet.getContentPane().setLocation(1, 1);
			setVisible(true);
			lienLaVisitePlayerApplet.getContentPane().add(this);
			
			// Order matters here. The top image panel is placed first, then the bottom wait panel.
			trtDisplayPanelVisualImage();
			trtDisplayWaitPanel();
			
		} catch ( java.lang.Throwable ivjExc ) { handleException( ivjExc ); }
	}

	/**
	 * Place dans la zone visuelle du composant, le panel d'image visuel du composant
	 * contenant le background image.
	 */
	public void trtDisplayPanelVisualImage() {
		// The diaporama panel is created by this call if it does not exist yet, so removing it can
		// build it as a side effect.
		remove(getPanelVisualDiaporama());
		add(getPanelVisualImage(), BorderLayout.NORTH);
		
	}
	/**
	 * Place dans la zone visuelle du composant, le panel de diaporama
	 * servant à l'affichage des images du diaporama de la visite.
	 */
	public void trtDisplayPanelVisualDiaporama() {
		remove(getPanelVisualImage());
		add(getPanelVisualDiaporama(), BorderLayout.NORTH);
	}

	/**
	 * Remplace le panneau d'attente par le panneau d'informations de chargement
	 * puis lance la preparation de la visite.
	 */
	public void trtPrepareVisite() {
		
		// Clearing the field makes getPanelInformationsChargement build a fresh panel. Swing moves
		// a component that is added to a new container out of its old one, so the shared message
		// label, progress image, download info and stop button are re-parented into the new panel.
		jPanelInformationsChargement = null;
		
		// Only one bottom panel is shown at a time. The wait panel is removed before the
		// information panel takes the SOUTH slot, and removing a component that is not a child
		// does nothing.
		remove(getPanelWaitForClick());
		add(getPanelInformationsChargement(), BorderLayout.SOUTH);
		// Revalidate is needed after swapping children so the BorderLayout lays out the new bottom
		// panel. It also happens before prepareVisit starts, so the loading messages have a place
		// to appear.
		revalidate();
		lienLaVisitePlayerApplet.prepareVisit();
		
	}

	/**
	 * Met en oeuvre le debut de la visite.
	 * */
	private void trtPlayVisite() {
		
		// The information panel is rebuilt here for the same reason as in trtPrepareVisite. The
		// sound panel is then moved into the new panel, so it is never left attached to both
		// panels.
		jPanelInformationsChargement = null;
		remove(getPanelWaitForClick());
		// The volume controls move from the wait panel to the playing panel. They have to be
		// detached first so the wait panel does not keep a stale reference when it is shown again.
		getPanelWaitForClick().remove(getPnSliderSound());
		getPanelInformationsChargement().add(getPnSliderSound());
		add(getPanelInformationsChargement(), BorderLayout.SOUTH);
		
		revalidate();
		lienLaVisitePlayerApplet.playVisit();
		
	}
		
	public void trtPutSoundOnOrOff(){
		if(lienLaVisitePlayerApplet.isSoundOn){
			lienLaVisitePlayerApplet.isSoundOn = false;
			lienLaVisitePlayerApplet.rendMuetSound();
		}
		else{
			lienLaVisitePlayerApplet.isSoundOn = true;
			lienLaVisitePlayerApplet.rendAudibleSound();
		}
		// The cached icons are cleared after the flag flips, so the getters reload the images for
		// the new on/off state. Reversing these steps would show the old state's icons.
		lienImageBoutonSoundOnOff = null;
		lienImageBoutonRolloverSoundOnOff = null;
		ImageIcon imgDef = new ImageIcon(getImageBoutonSoundOnOff());
		ImageIcon imgRollOver = new ImageIcon(getImageBoutonRolloverSoundOnOff());
		getBtSoundOnOff().setImages(imgDef, imgRollOver, imgDef, imgRollOver);
		getBtSoundOnOff().revalidate();
	}
	
	/**
	 * Affiche le panneau composé de l'image de fond noire avec les controles du player.
	 * */
	public void trtDisplayWaitPanel(){
		
		// The 3D canvas is taken out of the applet's content pane so this panel, not the scene, is
		// what the user sees while waiting.
		lienLaVisitePlayerApplet.getContentPane().remove(lienLaVisitePlayerApplet.getLaVisiteCanvas3D());
		
		// This reverses trtPlayVisite: the information panel leaves the SOUTH slot and gives up
		// the sound panel, which then goes back onto the wait panel.
		remove(getPanelInformationsChargement());
		getPanelInformationsChargement().remove(getPnSliderSound());
		// Le reglage du son n'est rattache au panneau d'attente que s'il n'a plus de parent.
		if(getPnSliderSound().getParent() == null){
			getPanelWaitForClick().add(getPnSliderSound());
		}
		add(getPanelWaitForClick(), 	BorderLayout.SOUTH);
		trtAfficheVisualPanelImageAttente();
		
	}
	
		
	private void trtStopPlayVisite() {
		lienLaVisitePlayerApplet.trtStopVisit();
	}
    
    public void run(){
        initialize();
    }

    URL urlImageAvatar = getClass().getResource("/images/imageTestVerte.jpg");
    
   public void trtPlayInitSound(String aNameSoundFile, Float aVolume, ZipFile zipFileDatas){
	    try{
	    	// The time printed below covers only opening the zip entry and starting the thread,
	    	// not the playback itself.
	    	Date	debutInitSound = new Date();
	    	// If the name is not in the archive, getEntry returns null and the missing entry is
	    	// reported through the FileNotFoundException catch below.
	    	ZipEntry		inputSonInitEntry = zipFileDatas.getEntry(aNameSoundFile);
	    	if(inputSonInitEntry == null){throw new FileNotFoundException(aNameSoundFile);}
			final InputStream aStreamSonInit = zipFileDatas.getInputStream(inputSonInitEntry);
			synchronized(this){
				lienAudioStreamFromSonInit = aStreamSonInit;
				sonInitPlayer = null;
			}
			
			// Lecture du son d'init dans un thread separe.
	    	new Thread(new Runnable(){ 
	    		public void run() {
	    			
	    			try{
						EcouteurInitSound EcouteurInitSound1 = new EcouteurInitSound();
						AdvancedPlayer aPlayer;
						synchronized(LaVisitePlayerLoadPanel.this){
							if(lienAudioStreamFromSonInit != aStreamSonInit){return;}
							aPlayer = new AdvancedPlayer(aStreamSonInit); 
							aPlayer.setPlayBackListener(EcouteurInitSound1);
							sonInitPlayer = aPlayer;
						}
						aPlayer.play();
					 }
					 catch (JavaLayerException aJavaLayerException) {
						 aJavaLayerException.printStackTrace();
					}
	    		}
	    	 }).start();
	    	 System.out.println("Chargement et du son init en " + ((new Date().getTime() - debutInitSound.getTime())/(1000d)) + " sec.");
	    }
	    catch (FileNotFoundException e1) {
	    	e1.printStackTrace();
	    }
	    catch (IOException e1) {
	    	e1.printStackTrace();
	    } 
   }
   
    private SonJOAL sonInitJoalPlayer = null; 
    
    public void trtStopPlayingInitSound(){
	   
	   // A null stream means no init sound was started or it was already stopped, so repeated
	   // calls do nothing.
	   synchronized(this){
	   if(lienAudioStreamFromSonInit == null){return;}
	   
	   // If the playback thread has not created its player yet, clearing the stream prevents it
	   // from starting.
	   if(sonInitPlayer != null){sonInitPlayer.stop();}
	    lienAudioStreamFromSonInit = null;
	    sonInitPlayer = null;
	   }
   }
    
  public void trtModePostDiaoporama(){
	  trtDisplayPanelVisualImage();
	  trtAfficheVisualPanelImageAideKeyboard();
	  
  }
    
  private BufferedImage imgVisualPanelImageAideKeyboard = null;
  
  public void trtAfficheVisualPanelImageAideKeyboard(){
	  // The help image is read from the resource path once, then reused through setImageDeFond on
	  // later calls.
	  if(imgVisualPanelImageAideKeyboard == null){
		  getPanelVisualImage().setCheminImgfond("/images/fdKeysPlayer.png");
		  imgVisualPanelImageAideKeyboard = getPanelVisualImage().getImageDeFond();
	  }
	  else{getPanelVisualImage().setImageDeFond(imgVisualPanelImageAideKeyboard);}
  }  
  
  private BufferedImage imgVisualPanelImageAttente = null;
  
  public void trtAfficheVisualPanelImageAttente(){
	  // This cache is shared with trtAfficheVisualPanelImageSpecifique. After a specific image has
	  // been loaded, the wait view shows that image instead of the default background.
	  if(imgVisualPanelImageAttente == null){
		  getPanelVisualImage().setCheminImgfond("/images/fdLaVisitePlayer.png");
		  imgVisualPanelImageAttente = getPanelVisualImage().getImageDeFond();
	  }
	  else{getPanelVisualImage().setImageDeFond(imgVisualPanelImageAttente);}
  }  
  
   public void trtAfficheVisualPanelImageSpecifique(String aNameImageFile, ZipFile zipFileDatas){
	   
	    ZipEntry  inputImageInitEntry = zipFileDatas.getEntry(aNameImageFile);
		InputStream anInputStream = null;
		try{
			 anInputStream = zipFileDatas.getInputStream(inputImageInitEntry);
			 // The image read here replaces the cached wait image, so it stays in place for later
			 // calls to trtAfficheVisualPanelImageAttente.
			 imgVisualPanelImageAttente = ImageIO.read(anInputStream);
			 getPanelVisualImage().setImageDeFond(imgVisualPanelImageAttente);
		}
		 catch (Exception exp ) 
		 {
			 exp.printStackTrace();
			 // Any failure reading the entry, including a missing name, shows the loading error
			 // on this panel, then calls the applet's trtExitPlayer(1).
			 lienLaVisitePlayerApplet.messageErreurChargement();
		     LaVisitePlayerApplet.trtExitPlayer(1);
		  }
		finally{
			if(anInputStream != null){try{anInputStream.close();}catch(IOException e){e.printStackTrace();}}
		}
   }
   
   /**
    *  Charge les images du diaporama sous forme de buffered images
    *  redimensionnées et lance le diaporama.
    */
 public void trtAfficheVisualPanelDiaporama(Vector<String> aVectorOfImageNames, ZipFile zipFileDatas ){
	 // Cancellation is checked before switching views and again before each image. A cancelled
	 // visit goes back to the wait panel and never starts the diaporama.
	 if(lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
		 lienLaVisitePlayerApplet.getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
		 return;
	 }
	
	trtDisplayPanelVisualDiaporama();
	
	Vector<BufferedImage> aVectorOfImages = new Vector<BufferedImage>(); 
	Iterator vectorOfImageNamesIterator = aVectorOfImageNames.iterator();
	// The target size is read once after the diaporama view is placed. Every image is resized to
	// that size, for example 640x430 for a 640x480 applet.
	Dimension sizePanelVisualDiaporama = getPanelVisualDiaporama().getSize();
	while(vectorOfImageNamesIterator.hasNext()){
		if(lienLaVisitePlayerApplet.getPlayVisitSwingWorker().isCancelled()){
			 lienLaVisitePlayerApplet.getLaVisitePlayerLoadPanel().trtDisplayWaitPanel();
			 return;
		 }
		String anImageName = (String)vectorOfImageNamesIterator.next();
		
		ZipEntry  inputImageInitEntry = zipFileDatas.getEntry(anImageName);
		InputStream anInputStream = null;
		try{
			 anInputStream = zipFileDatas.getInputStream(inputImageInitEntry);
			 BufferedImage uneImageOriginal = ImageIO.read(anInputStream);
			 BufferedImage uneImageResized = RTServices.getImageRéduite(uneImageOriginal,sizePanelVisualDiaporama.width,sizePanelVisualDiaporama.height);
			 aVectorOfImages.add(uneImageResized);
		}
		 catch (Exception exp ) 
		 {
			 // An image that fails to load is skipped, so the diaporama can hold fewer images than
			 // names, including none.
			 exp.printStackTrace();
		  }
		finally{
			if(anInputStream != null){try{anInputStream.close();}catch(IOException e){e.printStackTrace();}}
		}
	}
	
	// Affiche le diaporama;
	getPanelVisualDiaporama().setImages(aVectorOfImages);
	// The images are set before the start so the diaporama begins with the full list.
	getPanelVisualDiaporama().startDiaporama();
 }

   
}
