package player3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.EtchedBorder;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

/**
 * Fenêtre affichée pendant le chargement du lecteur LaVisite(LaVisitePlayer).
 */
public class LaVisitePlayerLoadScreen extends JWindow
implements Runnable {
  /**
   * Registered on this window in initConnections(); it reacts only to windowClosing.
   */
  IvjEventHandler ivjEventHandler = new IvjEventHandler();

  /**
   * Ceci est un <I>JLabel</I> (conteneur) qui va contenir l'image du
   * panneau. Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getJLabelPanneau()</I>.
   * <p>
   * Voir aussi : <I>getJLabelPanneau()</I>
   */
  private JLabel ivjJLabelPanneau = null;

  /**
   * Ceci est une <I>JLabel</I> (conteneur) qui va contenir l'image
   * animée qui symbolise le processus de chargement.
   * Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getImageAnimeeProgressBar()</I>.
   * <p>
   * Voir aussi : <I>getImageAnimeeProgressBar()</I>
   */
  private JLabel ivjLbImageAnimeeProgressBar;
  /**
   * Ceci est une <I>JLabel</I> (conteneur) qui va contenir l'image
   * icone de téléchargement du fichier visite.
   * Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getLbIconDownloadVisFile()</I>.
   * <p>
   * Voir aussi : <I>getLbIconDownloadVisFile()</I>
   */
  private JLabel ivjLbIconDownloadVisFile = null;


  /**
   * Ceci est une <I>JPanel</I> (conteneur) qui va contenir l'image du panneau
   * et les informations affichées durant le chargement de l'application.
   * Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getJWindowContentPane()</I>.
   * <p>
   * Voir aussi : <I>getJWindowContentPane()</I>
   */
  private JPanel ivjJWindowContentPane = null;

  /**
   * Ceci est une <I>JLabel</I> (conteneur) qui va contenir le message affiché
   * durant le processus de  chargement de l'application.
   * Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getMessageProgressBar()</I>.
   * <p>
   * Voir aussi : <I>getMessageProgressBar()</I>
   */
  private JLabel jLabelMessage;

  /**
   * Ceci est une <I>JLabel</I> (conteneur) qui va contenir l'unité (%) affichée
   * durant le processus de  téléchargement du fichier visite.
   * Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getUnitPourcentDownloadVisFile()</I>.
   * <p>
   * Voir aussi : <I>getUnitPourcentDownloadVisFile()</I>
   */
  private JLabel jLabelPourcentDownloadVisFile;

  /**
   * Ceci est une <I>JLabel</I> (conteneur) qui va contenir la valeur en
   * pourcentage de la progression du téléchargement du fichier visite.
   * Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getValuePourcentDownloadVisFile()</I>.
   * <p>
   * Voir aussi : <I>getValuePourcentDownloadVisFile()</I>
   */
  private JLabel jLabelValuePourcentDownloadVisFile = null;

  /**
   * Ceci est une <I>JPanel</I> (conteneur) qui va contenir les informations affiché
   * durant le processus de chargement de l'application.
   * Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getPanelInformationschargement()</I>.
   * <p>
   * Voir aussi : <I>getPanelInformationschargement()</I>
   */
  private JPanel jPanelInformations = null;


  /**
   * Ceci est une <I>JPanel</I> (conteneur) qui va contenir les informations affiché
   * durant le processus de téléchargement du fichier visite.
   * Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getPnInfoDownloadVisFile()</I>.
   * <p>
   * Voir aussi : <I>getPnInfoDownloadVisFile()</I>
   */
  private JPanel pnInfoDownloadVisFile = null;


  /**
   * Ceci est un <I>LaVisitePlayerInitProgressBarPanel</I> (conteneur)
   * qui symbolise le processus de chargement.
   * Le <I>getter</I> de l'interface visuelle de cet
   * objet est <I>getLaVisitePlayerInitProgressBar()</I>.
   * <p>
   * Voir aussi : <I>getLaVisitePlayerInitProgressBar()</I>
   */
  private LaVisitePlayerInitProgressBarPanel jProgressBar = null;
  /**
   * setMessage() adds four spaces in front of each of these texts before showing it.
   */
  public static final String MESSAGE_TELECHARGEMENT = "Downloading...";
  public static final String MESSAGE_INITIALISATION = "Starting Visit...";
  public static final String MESSAGE_ERREUR = "Sorry. An exception occurred. LaVisite Player will be shut down...";
  public static final String MESSAGE_ERREUR02 = "Sorry. Os not supported. LaVisite Player will be shut down...";

  /**
   * Only TYPE_ERREUR changes the colour in setMessage(); any other value uses the default blue.
   */
  public static final int TYPE_CHARGEMENT = 0;
  public static final int TYPE_ERREUR = 1;

  private final Color COULEUR_DEFAUT_MESSAGE = new Color(33, 93, 153);

  private boolean isAlive;


  /**
   * C'est une <I>sous classe</I> (classe interne). Ce <I>handler</I> est
   * spécifique de l'objet LaVisitePlayerLoadScreen.
   * Son rôle est de répondre à l'évenèment qui va informer l'objet
   * LaVisitePlayerLoadScreen de la fermeture de sa fenêtre.
   * <p>
   * Voir aussi : <I>windowClosing(WindowEvent e)</I>
   */
  class IvjEventHandler implements WindowListener {
    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Only closing events from this window itself dispose it.
     */
    public void windowClosing(WindowEvent e) {
      // Evènement signalant que la LaVisitePlayerLoadScreen s'apprête faire l'objet d'une destruction.
      // Le handler déclenchera la méthode connEtoC1(WindowEvent)
      if (e.getSource() == LaVisitePlayerLoadScreen.this) {
        connEtoC1(e);
      }
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }
  }

  /**
   * Lorsqu'une action est détectée sur le bouton de sortie,
   * ce<I>handler</I> appelle la méthode
   * LaVisitePlayerFrame.trtExitPlayer() ce qui a pour effet
   * d'arréter l'lecteur 3d
   * <li>@see LaVisitePlayerFrame#trtExitPlayer()</li>
   */
  class ExitHandler implements ActionListener {

    public void actionPerformed(ActionEvent e) {

      // The source check ties this handler to the single button returned by getBtExit().
      if (e.getSource() == LaVisitePlayerLoadScreen.this.getBtExit()) {
        LaVisitePlayerFrame.trtExitPlayer();
      }
    }
  }

  private ExitHandler exitHandler = new ExitHandler();


  /**
   * Constructeur. C'est le constructeur utilisé.
   */
  public LaVisitePlayerLoadScreen() {
    // The whole window is built on the calling thread before the constructor returns. Calling
    // run() again would register both listeners a second time.
    run();
  } // Fin du constructeur

  /**
   * Disposes only while isAlive is false; otherwise it throws IllegalStateException and leaves the
   * window open.
   */
  public void close() throws IllegalStateException {
    if (!isAlive) {
      dispose();
    } else {
      throw new IllegalStateException("SplashScreen not yet fully initialized.");
    }
  }

  /**
   * Ferme la fenêtre en réponse à l'évènement de fermeture.
   *
   * @param arg1 java.awt.event.WindowEvent
   */
  private void connEtoC1(WindowEvent arg1) {
    // Réponse à l'évenèment signalant que la fenêtre s'apprête se fermer.
    // J'initie la fermeture de la fenêtre
    try {
      // Any failure while disposing is only printed; the close event is not propagated further.
      dispose();

    } catch (Throwable ivjExc) {
      handleException(ivjExc);
    }
  }


  /**
   * Retour le JLabel ivjJLabelPanneau
   * Créé si nécessaire.
   * Ce <I>JLabel</I> est le conteneur qui va recevoir l'image utilisée par l'lecteur
   * lorsqu'il est dans un état de chargement d'informations ou d'images.
   *
   * @return javax.swing.JLabel
   */
  private JLabel getJLabelPanneau() {
    if (ivjJLabelPanneau == null) {
      // Any failure is only printed. The field is assigned first, so a partly configured label is
      // returned and later calls never rebuild it.
      try {
        ivjJLabelPanneau = new JLabel();
        ivjJLabelPanneau.setHorizontalAlignment(JLabel.CENTER);
        ivjJLabelPanneau.setVerticalAlignment(JLabel.CENTER);
        // The image is read from the classpath, not from the visit ZIP;
        // trtAfficheImageSpecifique() can replace it later.
        ivjJLabelPanneau.setIcon(new ImageIcon(getClass().getResource("/images/fdLaVisitePlayer.png")));
        ivjJLabelPanneau.setText("");
        // This sets the background of the window, not of the label.
        this.setBackground(Color.black);
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJLabelPanneau;
  }


  /**
   * retour le JLabel ivjLbImageAnimeeProgressBar
   * Créé si nécessaire.
   *
   * @return javax.swing.JLabel
   */
  private JLabel getImageAnimeeProgressBar() {
    if (ivjLbImageAnimeeProgressBar == null) {
      try {
        // Création du JLabel qui contiendra l'image animée progressBar lue depuis le fichier JAR
        ivjLbImageAnimeeProgressBar = new JLabel();
        ivjLbImageAnimeeProgressBar.setBackground(Color.white);
        // The panel has a null layout, so this size fixes the label's area; a 136 px width puts
        // its right edge at x=140.
        ivjLbImageAnimeeProgressBar.setSize(136, 10);
        ivjLbImageAnimeeProgressBar.setMaximumSize(new Dimension(136, 10));
        ivjLbImageAnimeeProgressBar.setMinimumSize(new Dimension(136, 10));
        ivjLbImageAnimeeProgressBar.setIcon(new ImageIcon(getClass().getResource("/images/progressBar.gif")));
        ivjLbImageAnimeeProgressBar.setText("");
        this.setBackground(Color.black);
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjLbImageAnimeeProgressBar;
  }


  /**
   * Retourne le JLabel jLabelMessage
   * et créé si nécessaire.
   *
   * @return javax.swing.JLabel
   */
  private JLabel getMessageProgressBar() {
    if (jLabelMessage == null) {
      try {
        jLabelMessage = new JLabel();
        // With a null parent layout, setSize() is what gives the label its area; the other size
        // settings matter only to layout managers.
        jLabelMessage.setLayout(null);

        Dimension aDim = new Dimension(400, 30);
        jLabelMessage.setSize(aDim);
        jLabelMessage.setMaximumSize(aDim);
        jLabelMessage.setMinimumSize(aDim);
        jLabelMessage.setPreferredSize(aDim);
        // 0x2 is the value of SwingConstants.LEFT.
        jLabelMessage.setHorizontalAlignment(0x2);
        // Style 0 is Font.PLAIN. If the font is not installed, the JDK substitutes another one.
        jLabelMessage.setFont(new Font("Comic Sans MS", 0, 16));
        jLabelMessage.setName("message");
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return jLabelMessage;
  } // Fin du getter de getMessageProgressBar


  /**
   * Retourne le JPanel JPanelInformationschargement
   * Créé si nécessaire.
   *
   * @return javax.swing.JPanel
   */
  private JPanel getPanelInformationschargement() {

    if (jPanelInformations == null) {
      try {

        jPanelInformations = new JPanel();

        // Null layout: every child must get its own size in its getter and its position here, or
        // it stays invisible.
        jPanelInformations.setLayout(null);

        Dimension aDim = new Dimension(700, 50);
        jPanelInformations.setSize(aDim);
        jPanelInformations.setMinimumSize(aDim);
        jPanelInformations.setMaximumSize(aDim);
        jPanelInformations.setPreferredSize(aDim);
        jPanelInformations.setBackground(Color.WHITE);

        jPanelInformations.add(getImageAnimeeProgressBar());
        getImageAnimeeProgressBar().setLocation(4, 1);

        jPanelInformations.add(getLaVisitePlayerInitProgressBar());
        getLaVisitePlayerInitProgressBar().setLocation(4, 12);

        jPanelInformations.add(getMessageProgressBar());
        // x=140 starts the message just after the animated bar: 4 (its x) + 136 (its width) = 140.
        getMessageProgressBar().setLocation(140, 2);

        jPanelInformations.add(getPnInfoDownloadVisFile());
        // The download panel sits at the same spot as the progress bar, (4,12). The two are
        // alternatives, and the download panel starts hidden.
        getPnInfoDownloadVisFile().setLocation(4, 12);
        getPnInfoDownloadVisFile().setVisible(false);

        jPanelInformations.add(getBtExit());
        getBtExit().setLocation(740, 1);

      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return jPanelInformations;
  } // Fin du getter de getPanelInformationschargement()


  public JPanel getPnInfoDownloadVisFile() {

    if (pnInfoDownloadVisFile == null) {
      try {

        pnInfoDownloadVisFile = new JPanel();

        pnInfoDownloadVisFile.setLayout(null);

        // 44 px high from y=12 brings it to y=56, past the 50 px height of the enclosing panel, so
        // the last rows are clipped.
        Dimension aDim = new Dimension(110, 44);
        pnInfoDownloadVisFile.setSize(aDim);
        pnInfoDownloadVisFile.setMinimumSize(aDim);
        pnInfoDownloadVisFile.setMaximumSize(aDim);
        pnInfoDownloadVisFile.setPreferredSize(aDim);
        pnInfoDownloadVisFile.setBackground(Color.WHITE);

        pnInfoDownloadVisFile.add(getLbIconDownloadVisFile());
        // Icon from x=1 to 49; the percentage value starts at 60 and the "%" sign at 85.
        getLbIconDownloadVisFile().setLocation(1, 0);

        pnInfoDownloadVisFile.add(getValuePourcentDownloadVisFile());
        getValuePourcentDownloadVisFile().setLocation(60, 8);

        pnInfoDownloadVisFile.add(getUnitPourcentDownloadVisFile());
        getUnitPourcentDownloadVisFile().setLocation(85, 8);

      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    if (pnInfoDownloadVisFile == null) {

    }
    return pnInfoDownloadVisFile;
  } // Fin du getter de getPnInfoDownloadVisFile()


  /**
   * Retour le JLabel ivjLbIconDownloadVisFile
   * Créé si nécessaire.
   *
   * @return javax.swing.JLabel
   */
  private JLabel getLbIconDownloadVisFile() {
    if (ivjLbIconDownloadVisFile == null) {
      try {
        ivjLbIconDownloadVisFile = new JLabel();
        ivjLbIconDownloadVisFile.setBackground(Color.white);

        Dimension aDim = new Dimension(48, 38);
        ivjLbIconDownloadVisFile.setSize(aDim);
        ivjLbIconDownloadVisFile.setMaximumSize(aDim);
        ivjLbIconDownloadVisFile.setMinimumSize(aDim);
        ivjLbIconDownloadVisFile.setPreferredSize(aDim);

        ivjLbIconDownloadVisFile.setHorizontalAlignment(0x2);
        ivjLbIconDownloadVisFile.setIcon(new ImageIcon(getClass().getResource("/images/downloadFromServer_48x38.png")));
        ivjLbIconDownloadVisFile.setText("");
        ivjLbIconDownloadVisFile.setBackground(Color.black);
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjLbIconDownloadVisFile;
  } // Fin de getter getLbIconDownloadVisFile()


  /**
   * Retourne le JLabel jLabelValuePourcentDownloadVisFile
   * et créé si nécessaire.
   *
   * @return javax.swing.JLabel
   */
  public JLabel getValuePourcentDownloadVisFile() {
    if (jLabelValuePourcentDownloadVisFile == null) {
      try {
        jLabelValuePourcentDownloadVisFile = new JLabel();
        jLabelValuePourcentDownloadVisFile.setForeground(COULEUR_DEFAUT_MESSAGE);
        jLabelValuePourcentDownloadVisFile.setLayout(null);

        Dimension aDim = new Dimension(90, 34);
        jLabelValuePourcentDownloadVisFile.setSize(aDim);
        jLabelValuePourcentDownloadVisFile.setMaximumSize(aDim);
        jLabelValuePourcentDownloadVisFile.setMinimumSize(aDim);
        jLabelValuePourcentDownloadVisFile.setPreferredSize(aDim);

        jLabelValuePourcentDownloadVisFile.setHorizontalAlignment(0x2);
        jLabelValuePourcentDownloadVisFile.setFont(new Font("Comic Sans MS", 0, 16));
        jLabelValuePourcentDownloadVisFile.setName("message");
        // Starts at "0" so the figure beside "%" reads 0 % before any progress is reported.
        jLabelValuePourcentDownloadVisFile.setText("0");
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return jLabelValuePourcentDownloadVisFile;
  } // Fin du getter de getValuePourcentDownloadVisFile()


  /**
   * Retourne le JLabel jLabelPourcentDownloadVisFile
   * et créé si nécessaire.
   *
   * @return javax.swing.JLabel
   */
  private JLabel getUnitPourcentDownloadVisFile() {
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

        jLabelPourcentDownloadVisFile.setHorizontalAlignment(0x2);
        jLabelPourcentDownloadVisFile.setFont(new Font("Comic Sans MS", 0, 16));
        jLabelPourcentDownloadVisFile.setName("message");
        jLabelPourcentDownloadVisFile.setText("%");
      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return jLabelPourcentDownloadVisFile;
  } // Fin du getter de getUnitPourcentDownloadVisFile()


  final LaVisitePlayerInitProgressBarPanel it = new LaVisitePlayerInitProgressBarPanel();

  /**
   * Retourne la LaVisitePlayerInitProgressBar
   * et créé si nécessaire.
   * <p>
   * Voir aussi : LaVisitePlayerInitProgressBarPanel
   */
  public LaVisitePlayerInitProgressBarPanel getLaVisitePlayerInitProgressBar() {
    // There is no try/catch here, unlike the other getters, so a construction failure propagates
    // to the caller.
    if (jProgressBar == null) {
      jProgressBar = new LaVisitePlayerInitProgressBarPanel();
      jProgressBar.setBackground(Color.black);

      Dimension aDim = new Dimension(138, 24);
      jProgressBar.setSize(aDim);
      jProgressBar.setMaximumSize(aDim);
      jProgressBar.setMinimumSize(aDim);
      jProgressBar.setPreferredSize(aDim);
    }
    return jProgressBar;
  }


  /**
   * Modifie le message affiché par le JLabel jLabelMessage.
   *
   * @param message java.lang.String
   * @param typeMessage int
   */
  public void setMessage(String message, int typeMessage) {
    // Le paramètre message est affiché dans le message LabelMessage
    if (typeMessage == TYPE_ERREUR) {
      // Requires jLabelMessage to exist. It is created during construction through
      // getPanelInformationschargement(), so this must not be called before the constructor
      // finishes.
      jLabelMessage.setForeground(Color.RED);
    } else {
      jLabelMessage.setForeground(COULEUR_DEFAUT_MESSAGE);
    }
    // Four leading spaces shift the text right inside the left-aligned label.
    jLabelMessage.setText("    " + message);
  }


  /**
   * Affiche un message d'erreur lorsqu'une exception est capturée lors de l'initialisation du lecteur.
   */
  public void erreurPendantChargement() {

    // The bar is hidden so that only the red message remains. The calling thread then blocks for
    // 5000 ms (5 s) so the message can be read.
    setMessage(MESSAGE_ERREUR, TYPE_ERREUR);
    ivjLbImageAnimeeProgressBar.setVisible(false);
    try {
      Thread.sleep(5000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

  }

  public void erreurOsNonsupporte() {
    setMessage(MESSAGE_ERREUR02, TYPE_ERREUR);
    ivjLbImageAnimeeProgressBar.setVisible(false);
    try {
      Thread.sleep(5000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

  }

  /**
   * <I>JButtonImg</I> btExit
   * bouton de fermeture du programme.
   */
  private JButtonImg btExit = null;

  /**
   * Retour le <I>JButtonImg</I> btExit et créé si nécessaire.
   *
   * @return JButtonImg
   */
  public JButtonImg getBtExit() {

    if (btExit == null) {

      // Four states of the button: default, roll-over, disabled and focused.
      ImageIcon imgDef = new ImageIcon(this.getClass().getResource("/images/icBtExit.png"));
      ImageIcon imgRollOver = new ImageIcon(this.getClass().getResource("/images/icBtExitRO.png"));
      ImageIcon imgDisabled = new ImageIcon(this.getClass().getResource("/images/icBtExitMoins.png"));
      ImageIcon imgFocused = new ImageIcon(this.getClass().getResource("/images/icBtExitPlus.png"));

      btExit = new JButtonImg(imgDef, imgRollOver, imgDisabled, imgFocused);

      btExit.setToolTipText("Exit");
      btExit.setSize(48, 48);
    }

    return btExit;
  }


  /**
   * Retourne le JPanel ivjJWindowContentPane
   * et créé si nécessaire.
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJWindowContentPane() {
    if (ivjJWindowContentPane == null) {
      try {
        ivjJWindowContentPane = new JPanel();
        ivjJWindowContentPane.setName("JWindowContentPane");
        ivjJWindowContentPane.setBorder(new EtchedBorder());
        ivjJWindowContentPane.setLayout(new BorderLayout());
        ivjJWindowContentPane.setBackground(Color.white);
        // The field is already assigned, so these inner getJWindowContentPane() calls return the
        // same panel instead of recursing.
        getJWindowContentPane().add(getJLabelPanneau(), "North");
        // BorderLayout gives the image the North area and the information strip the South area, at
        // its preferred height of 50.
        getJWindowContentPane().add(getPanelInformationschargement(), "South");

      } catch (Throwable ivjExc) {
        handleException(ivjExc);
      }
    }
    return ivjJWindowContentPane;
  }


  /**
   * Affiche la trace de l'exception sur la sortie standard.
   */
  private void handleException(Throwable exception) {
    // Exceptions are printed to standard output, not standard error.
    exception.printStackTrace(System.out);
  }


  /**
   * Initialisations des connections
   *
   * @exception java.lang.Exception
   */
  private void initConnections() throws java.lang.Exception {
    // Called once from initialize(); each extra call would add the listeners again.
    this.addWindowListener(ivjEventHandler);
    getBtExit().addActionListener(exitHandler);
  }


  /**
   * Initialisation de la classe.
   */
  private void initialize() {
    try {
      setName("LaVisiteFrameSplashScreen");
      // Fixed window size; the content pane does not resize it.
      setSize(580, 550);
      setBackground(Color.black);
      setContentPane(getJWindowContentPane());
      initConnections();
    } catch (java.lang.Throwable ivjExc) {
      handleException(ivjExc);
    }
  }


  /**
   * Initialisation de la fenêtre de chargement
   */
  public void run() {
    // Runs synchronously here; running it on another thread would build Swing components off the
    // event thread.
    initialize();
  } // Fin de run()


  /**
   * Joue le son d'initialisation lu dans le fichier ZIP.
   *
   * @param aNameSoundFile nom de l'entrée du son dans le fichier ZIP
   * @param aVolume        volume (non utilisé)
   * @param zipFileDatas   fichier ZIP contenant le son
   */
  public void trtPlayInitSound(String aNameSoundFile, Float aVolume, ZipFile zipFileDatas) {
    try {

      // Objet destiné à mesurer le temps de chargement du son
      Date debutInitSound = new Date();

      InputStream inputStreamSonInit = null;
      // getEntry() returns null for an unknown name. Only FileNotFoundException and IOException
      // are caught below, so other failures reach the caller.
      ZipEntry inputSonInitEntry = zipFileDatas.getEntry(aNameSoundFile);

      inputStreamSonInit = zipFileDatas.getInputStream(inputSonInitEntry);

      AudioStream audioStreamSonInit = new AudioStream(inputStreamSonInit);
      // start() hands the stream to the shared player and returns, so the time printed covers
      // opening the entry and building the stream. Example: 1250 ms prints "1.25 sec.".
      AudioPlayer.player.start(audioStreamSonInit);

      System.out.println(
              "Chargement et du son init en " + (new Date().getTime() - debutInitSound.getTime()) / 1000.0 + " sec.");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  /**
   * trtAfficheImageSpecifique(String aNameImageFile, ZipFile zipFileDatas).
   * Rôle : affiche dans le panneau une image lue dans le fichier zip de la visite.
   * En cas d'erreur, le lecteur est arrêté.
   *
   * @param aNameImageFile String
   * @param zipFileDatas   fichier ZIP contenant l'image
   */
  public void trtAfficheImageSpecifique(String aNameImageFile, ZipFile zipFileDatas) {
    System.out.println("LaVisitePlayerLoadScreen>>trtAfficheImageSpecifique(..,..) Debut");
    System.out.println("LaVisitePlayerLoadScreen>>trtAfficheImageSpecifique(..,..) aNameImageFile=" + aNameImageFile);

    // cherche l'image recue en parametre à l'insterieur du fichier ZIP
    BufferedImage uneBuffImg = null;

    // A missing entry yields null here; the failure surfaces in the try block below.
    ZipEntry inputImageInitEntry = zipFileDatas.getEntry(aNameImageFile);
    InputStream anInputStream = null;

    try {

      // Any exception, including a missing entry or an unreadable image, takes the error path:
      // error message, then exit with code 1.
      anInputStream = zipFileDatas.getInputStream(inputImageInitEntry);
      uneBuffImg = ImageIO.read(anInputStream);
      getJLabelPanneau().setIcon(new ImageIcon(uneBuffImg));

    } catch (Exception exp) {
      exp.printStackTrace();
      LaVisitePlayerFrame.messageErreurChargement();
      LaVisitePlayerFrame.trtExitPlayer(1);
    } finally {
      if (anInputStream != null) {
        try {
          anInputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // Fin du chargement dans le fichier
    System.out.println("LaVisitePlayerLoadScreen>>trtAfficheImageSpecifique(..,..) Fin (sans erreur)");

  }


} // Fin de la classe
