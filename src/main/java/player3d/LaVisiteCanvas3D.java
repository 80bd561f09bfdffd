package player3d;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsConfiguration;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.J3DGraphics2D;

/**
 * LaVisiteCanvas3D est le panneau où va s'exécuter la vision de l'animation en 3D.
 * Il dessine par-dessus la scène les boutons, le slider de volume, le panneau d'aide et les indications de focus.
 */
public class LaVisiteCanvas3D extends Canvas3D implements MouseListener ,MouseMotionListener ,FocusListener{


private static final String MESSAGE_NO_FOCUS = "Click Screen to control Visit !";
private static final String MESSAGE_NO_FOCUS_BEGIN = "Click!";
private static final String MESSAGE_NO_FOCUS_MIDDLE = "to control";
private static final String MESSAGE_NO_FOCUS_END = "Visit";

// Modes d'affichages différents que peut avoir l'aide utilisateur
enum ModeDisplayAide { cache,
	      bouton, //mode par défaut,  Affiche un unique bouton d'aide tout petit et discret dans le coin Est Sud
	      panneau  //le clic sur le bouton passe du mode bouton au mode panneau. Un panneau s'affiche devant la scène 3D
	    };

enum ModeDisplayScene { normal, //mode par défaut
	      floute  //la scène est recouverte d'un calque flou
	    };


ModeDisplayAide leModeDisplayAide = ModeDisplayAide.bouton;

ModeDisplayScene leModeDisplayScene = ModeDisplayScene.normal;


/**
 * Margin shared by the bottom-left controls and the bottom-right help button.
 */
private static int DECALAGE_CADRE_BOUTONS_DE_BORDURE = 4;

private static int POS_X_CADRE_BOUTONS = DECALAGE_CADRE_BOUTONS_DE_BORDURE;

private static int POS_Y_CADRE_BOUTONS;


/**
 * POS_X_BOUTON_AIDE est fixe en x par rapport au bord droit du Canvas.
 * POS_Y_BOUTON_AIDE est fixe en y par rapport au bord bas du Canvas.
 */
private static int POS_X_BOUTON_AIDE ;
private static int POS_Y_BOUTON_AIDE;


/**
 * POS_X_BOUTON_STOP_VISIT est fixe en x par rapport au bord gauche du Canvas.
 * POS_Y_BOUTON_STOP_VISIT est fixe en y par rapport au bord bas du Canvas.
 */
private static int POS_X_BOUTON_STOP_VISIT = DECALAGE_CADRE_BOUTONS_DE_BORDURE+3 ;
private static int POS_Y_BOUTON_STOP_VISIT ;

/**
 * POS_X_BOUTON_SOUND_ON_OFF est fixe en x par rapport au bord gauche du Canvas.
 * POS_Y_BOUTON_SOUND_ON_OFF est fixe en y par rapport au bord bas du Canvas.
 */
private static int POS_X_BOUTON_SOUND_ON_OFF = DECALAGE_CADRE_BOUTONS_DE_BORDURE+36 ;

private static int POS_Y_BOUTON_SOUND_ON_OFF ;


/**
 * POS_X_SLIDER_VOLUME est fixe en x par rapport au bord gauche du Canvas.
 * POS_Y_SLIDER_VOLUME est fixe en y par rapport au bord bas du Canvas.
 */
private static int POS_X_SLIDER_VOLUME = DECALAGE_CADRE_BOUTONS_DE_BORDURE+60 ;


private static int POS_Y_SLIDER_VOLUME ;

private static int POS_Y_KNOB_VOLUME;


/**
 * POS_X_PANNEAU_AIDE et POS_Y_PANNEAU_AIDE sont recalculés au premier rendu pour centrer le panneau.
 */
private static int POS_X_PANNEAU_AIDE =50;
private static int POS_Y_PANNEAU_AIDE =40;


private static int POS_X_CADRE_FLOUTE=0;
private static int POS_Y_CADRE_FLOUTE;

private static int POS_X_CADRE_FLOUTE_COIN_HAUT_GAUCHE =0;
private static int POS_Y_CADRE_FLOUTE_COIN_HAUT_GAUCHE =0;

private static int POS_X_CADRE_FLOUTE_COIN_BAS_DROIT =0;
private static int POS_Y_CADRE_FLOUTE_COIN_BAS_DROIT =0;


private static int POS_X_ICON_KEY_UP=0;
private static int POS_Y_ICON_KEY_UP=0;

private static int POS_X_ICON_KEY_DOWN=0;
private static int POS_Y_ICON_KEY_DOWN=0;

private static int POS_X_ICON_KEY_LEFT=0;
private static int POS_Y_ICON_KEY_LEFT=0;

private static int POS_X_ICON_KEY_RIGHT=0;
private static int POS_Y_ICON_KEY_RIGHT=0;

//lien de ce canvas vers l'applet qui l'a construit.
private LaVisitePlayerApplet lienLaVisitePlayerApplet;


/**
 * Constructeur 
 * 
 * @param  aLaVisitePlayer : C' est l'applet Java qui est à l'origine de la construction du Canvas 3D
 * @param  gcIn 
 */
public LaVisiteCanvas3D(LaVisitePlayerApplet aLaVisitePlayer,GraphicsConfiguration gcIn) {
    // false makes this an on-screen canvas, which postRender draws its overlays on.
    super(gcIn,false);
    this.lienLaVisitePlayerApplet= aLaVisitePlayer;
    init();
}

private void init(){
	// The canvas must be focusable to receive keys and the focus events that drive the border and
	// invitation.
	this.setFocusable(true);
	this.addFocusListener(this);
	this.addMouseListener(this);
	this.addMouseMotionListener(this);
	initialiseDefaultValues();
	KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	focusManager.addPropertyChangeListener( ecouteurFocusOwner = new PropertyChangeListener() {
	public void propertyChange( PropertyChangeEvent e ) {
		String properties = e.getPropertyName();
		if ( "focusOwner".equals( properties ) && e.getNewValue() != null ) {
		Component component = (Component)e.getNewValue();
        component.getName();
		}
	    }
	});
}


// Ecouteur enregistré auprès du gestionnaire de focus global, retiré quand le canvas quitte l'affichage
private PropertyChangeListener ecouteurFocusOwner;

@Override
public void addNotify() {
	super.addNotify();
	KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	focusManager.removePropertyChangeListener(ecouteurFocusOwner);
	focusManager.addPropertyChangeListener(ecouteurFocusOwner);
}

@Override
public void removeNotify() {
	KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(ecouteurFocusOwner);
	super.removeNotify();
}

//image fixe du bouton d'aide en bas à droite du canvas
private static BufferedImage IMAGE_BT_KEYS_HELP;
//image surlignée du bouton d'aide quand la souris le survole
private static BufferedImage IMAGE_BT_KEYS_HELP_ROLLOVER=null;

private static BufferedImage IMAGE_BT_STOP_VISIT;

private static BufferedImage IMAGE_BT_STOP_VISIT_ROLLOVER=null;



private static BufferedImage lienImageBoutonSoundOnOff;

private static BufferedImage lienImageBoutonRolloverSoundOnOff=null;

private static BufferedImage IMAGE_BT_SOUND_ON;

private static BufferedImage IMAGE_BT_SOUND_ON_ROLLOVER=null;

private static BufferedImage IMAGE_BT_SOUND_OFF;

private static BufferedImage IMAGE_BT_SOUND_OFF_ROLLOVER=null;

private static BufferedImage IMAGE_SLIDER_VOLUME;

private static BufferedImage IMAGE_SLIDER_VOLUME_ROLLOVER=null;

private static BufferedImage IMAGE_KNOB_VOLUME;

private static BufferedImage IMAGE_KNOB_VOLUME_ROLLOVER=null;



// Image du message d'invitation a cliquer pour activer le panneau3D
private static BufferedImage IMAGE_NO_FOCUS_FOND_MESSAGE=null;


// Bouton Ecouter animation Visite 3D Par utilisateur
private static BufferedImage IMAGE_BT_PLAY=null;

//image fixe des 4 touches direction affichée quand le focus arrive sur le canvas
private static BufferedImage IMAGE_TOUCHES_DIRECTION_WHEN_FOCUS_ARRIVE=null;

// Calque flou étendu sur tout le canvas en mode scène floutée
private static BufferedImage IMAGE_FLOUE=null;

//Image Frame pour les explications d'aide
private static BufferedImage IMAGE_FRAME_KEYS_PLAYER_HELP=null;


//image fixe des 4 touches direction utilisée quand le focus arrive
BufferedImage lienImageTouchesDirectionWhenFocusArrive=null;

// Image touche direction la flèche du haut
private static BufferedImage IMAGE_TOUCHE_DIRECTION_KEY_UP = null;

// Image touche direction la flèche du bas
private static BufferedImage IMAGE_TOUCHE_DIRECTION_KEY_DOWN = null;

// Image touche direction la flèche de gauche
private static BufferedImage IMAGE_TOUCHE_DIRECTION_KEY_LEFT = null;

// Image touche direction la flèche de droite
private static BufferedImage IMAGE_TOUCHE_DIRECTION_KEY_RIGHT= null;

BufferedImage lienImagefloue=null;


/**
 * The images are static, so each new canvas reloads them and replaces the ones used by any other
 * instance.
 */
private void initialiseDefaultValues() {
	System.out.println("LaVisiteCanvas3D>>initialiseDefaultValues() Début");
	IMAGE_BT_PLAY=RTServices.readAsBufferedImage(getClass().getResource("/images/icBtPlay_32x32.png"));
	System.out.println("LaVisiteCanvas3D>>initialiseDefaultValues() IMAGE_BT_PLAY="+IMAGE_BT_PLAY);
	System.out.println("LaVisiteCanvas3D>>initialiseDefaultValues() IMAGE_BT_PLAY.getHeight()="+IMAGE_BT_PLAY.getHeight());
	IMAGE_TOUCHES_DIRECTION_WHEN_FOCUS_ARRIVE = RTServices.readAsBufferedImage(getClass().getResource("/images/icRecentFocusDirectionKeys_128x128.png"));
	System.out.println("LaVisiteCanvas3D>>initialiseDefaultValues() IMAGE_TOUCHES_DIRECTION_WHEN_FOCUS_ARRIVE="+IMAGE_TOUCHES_DIRECTION_WHEN_FOCUS_ARRIVE);
	System.out.println("LaVisiteCanvas3D>>initialiseDefaultValues() IMAGE_TOUCHES_DIRECTION_WHEN_FOCUS_ARRIVE.getHeight()="+IMAGE_TOUCHES_DIRECTION_WHEN_FOCUS_ARRIVE.getHeight());
	IMAGE_FLOUE = RTServices.readAsBufferedImage(getClass().getResource("/images/icBlurLayer_43x20.png"));
	IMAGE_FRAME_KEYS_PLAYER_HELP = RTServices.readAsBufferedImage(getClass().getResource("/images/fdKeysPlayer.png"));
	IMAGE_BT_KEYS_HELP = RTServices.readAsBufferedImage(getClass().getResource("/images/icInfo_24x24.png"));
	IMAGE_BT_KEYS_HELP_ROLLOVER = RTServices.readAsBufferedImage(getClass().getResource("/images/icInfo_24x24Plus.png"));
	IMAGE_BT_STOP_VISIT = RTServices.readAsBufferedImage(getClass().getResource("/images/icBtStop_23x23.png"));
	IMAGE_BT_STOP_VISIT_ROLLOVER = RTServices.readAsBufferedImage(getClass().getResource("/images/icBtStop_23x23Plus.png"));
	IMAGE_BT_SOUND_ON = RTServices.readAsBufferedImage(getClass().getResource("/images/icBtSoundOn_16x16.png"));
	IMAGE_BT_SOUND_ON_ROLLOVER = RTServices.readAsBufferedImage(getClass().getResource("/images/icBtSoundOn_16x16Plus.png"));
	IMAGE_BT_SOUND_OFF = RTServices.readAsBufferedImage(getClass().getResource("/images/icBtSoundOff_16x16.png"));	
	IMAGE_BT_SOUND_OFF_ROLLOVER = RTServices.readAsBufferedImage(getClass().getResource("/images/icBtSoundOff_16x16Plus.png"));
	IMAGE_SLIDER_VOLUME = RTServices.readAsBufferedImage(getClass().getResource("/images/Slider_55x6.jpg"));
	IMAGE_SLIDER_VOLUME_ROLLOVER = RTServices.readAsBufferedImage(getClass().getResource("/images/Slider_55x6Plus.jpg"));
	System.out.println("LaVisiteCanvas3D>>initialiseDefaultValues() Avant KNOB ");
	IMAGE_KNOB_VOLUME = RTServices.readAsBufferedImage(getClass().getResource("/images/SliderKnob_12x12.png"));
	IMAGE_KNOB_VOLUME_ROLLOVER = RTServices.readAsBufferedImage(getClass().getResource("/images/SliderKnob_12x12Plus.png"));
	// Must come after the knob image is loaded. The half width is used to centre the knob on its
	// volume position.
	demiLargeurKnob=IMAGE_KNOB_VOLUME.getWidth()/2;
	System.out.println("LaVisiteCanvas3D>>initialiseDefaultValues() Apres KNOB ");
	IMAGE_NO_FOCUS_FOND_MESSAGE = RTServices.readAsBufferedImage(getClass().getResource("/images/icNoFocusStar_128x128.png"));
	IMAGE_TOUCHE_DIRECTION_KEY_UP = RTServices.readAsBufferedImage(getClass().getResource("/images/arrow-key-up_10x10.png"));
	IMAGE_TOUCHE_DIRECTION_KEY_DOWN = RTServices.readAsBufferedImage(getClass().getResource("/images/arrow-key-down_10x10.png"));
	IMAGE_TOUCHE_DIRECTION_KEY_LEFT = RTServices.readAsBufferedImage(getClass().getResource("/images/arrow-key-left_10x10.png"));
	IMAGE_TOUCHE_DIRECTION_KEY_RIGHT = RTServices.readAsBufferedImage(getClass().getResource("/images/arrow-key-right_10x10.png"));
	System.out.println("LaVisiteCanvas3D>>initialiseDefaultValues() Fin");
}

private boolean survolBoutonStopvisit =false;

/**
 * Dessine le bouton d'arrêt de la visite dans le coin gauche bas du canvas
 */
private void drawBoutonStopVisit() {
	if (this.firstRendering)
		this.initForFirstRendering();
	J3DGraphics2D g = this.getGraphics2D();
	if (survolBoutonStopvisit)
		g.drawAndFlushImage(IMAGE_BT_STOP_VISIT_ROLLOVER, POS_X_BOUTON_STOP_VISIT, POS_Y_BOUTON_STOP_VISIT,null);
	else
		g.drawAndFlushImage(IMAGE_BT_STOP_VISIT, POS_X_BOUTON_STOP_VISIT, POS_Y_BOUTON_STOP_VISIT,null);
}

private boolean survolBoutonSoundOnOff =false;

/**
 * Dessine le bouton son on/off en bas à gauche du canvas
 */
private void drawBoutonSoundOnOff() {
	if (this.firstRendering)
		this.initForFirstRendering();
	J3DGraphics2D g = this.getGraphics2D();
	if (survolBoutonSoundOnOff)
		g.drawAndFlushImage(getImageBoutonRolloverSoundOnOff(), POS_X_BOUTON_SOUND_ON_OFF, POS_Y_BOUTON_SOUND_ON_OFF,null);
	else
		g.drawAndFlushImage(getImageBoutonSoundOnOff(), POS_X_BOUTON_SOUND_ON_OFF, POS_Y_BOUTON_SOUND_ON_OFF,null);
}

/**
 * The image is chosen once from isSoundOn and cached. It only changes when the cache is set back
 * to null, as trtPutSoundOnOrOff does.
 */
private BufferedImage getImageBoutonSoundOnOff(){
	if (lienImageBoutonSoundOnOff==null)
		if (this.lienLaVisitePlayerApplet.isSoundOn)
			lienImageBoutonSoundOnOff=IMAGE_BT_SOUND_ON;
		else
			lienImageBoutonSoundOnOff=IMAGE_BT_SOUND_OFF;
	return lienImageBoutonSoundOnOff;
}

private BufferedImage getImageBoutonRolloverSoundOnOff(){
	if (lienImageBoutonRolloverSoundOnOff==null)
		if (this.lienLaVisitePlayerApplet.isSoundOn)
			lienImageBoutonRolloverSoundOnOff=IMAGE_BT_SOUND_ON_ROLLOVER;
		else
			lienImageBoutonRolloverSoundOnOff=IMAGE_BT_SOUND_OFF_ROLLOVER;
	return lienImageBoutonRolloverSoundOnOff;
}


private boolean survolSliderVolume =false;

/**
 * Dessine le slider du volume en bas à gauche du canvas
 */
private void drawSliderVolume() {
	if (this.firstRendering)
		this.initForFirstRendering();
	J3DGraphics2D g = this.getGraphics2D();
	if (survolSliderVolume)
		g.drawAndFlushImage(IMAGE_SLIDER_VOLUME_ROLLOVER, POS_X_SLIDER_VOLUME, POS_Y_SLIDER_VOLUME,null);
	else
		g.drawAndFlushImage(IMAGE_SLIDER_VOLUME, POS_X_SLIDER_VOLUME, POS_Y_SLIDER_VOLUME,null);
}

private static int demiLargeurKnob=-1;



public int posXKnobSliderVolume=-1;


private int posXKnobPure=-1;

private int getPosXKnobSliderVolume() {
	// -1 means the knob position has not been computed yet. Once set, it is returned as is and
	// volume changes do not move it until it is set back to -1.
	if (posXKnobSliderVolume==-1){
		int pourCentVolume= this.lienLaVisitePlayerApplet.volumeSound;
		// Multiply before dividing so small volumes still move the knob. Example: volume 50 on a
		// 55-pixel slider gives 50*55/100 = 27, while 50/100*55 would give 0. With
		// POS_X_SLIDER_VOLUME = 64 and a 12-pixel knob (half width 6), the knob is drawn at x =
		// 64+27-6 = 85.
		posXKnobPure=POS_X_SLIDER_VOLUME+(pourCentVolume*IMAGE_SLIDER_VOLUME.getWidth()/100);
		posXKnobSliderVolume=posXKnobPure-demiLargeurKnob;
	}
	return posXKnobSliderVolume;
}

/**
 * Dessine le curseur du volume
 */
private void drawKnobVolume() {
	if (this.firstRendering)
		this.initForFirstRendering();
	J3DGraphics2D g = this.getGraphics2D();
	if (survolSliderVolume)
		g.drawAndFlushImage(IMAGE_KNOB_VOLUME_ROLLOVER, getPosXKnobSliderVolume(), POS_Y_KNOB_VOLUME,null);
	else
		g.drawAndFlushImage(IMAGE_KNOB_VOLUME, getPosXKnobSliderVolume(), POS_Y_KNOB_VOLUME,null);
}




private void initImagePanneauKeysHelp(){		
	//est ce que le panneau n'est pas plus grand que la fenetre qui l'affiche;
	if ((IMAGE_FRAME_KEYS_PLAYER_HELP.getWidth())>getWidth()-5 || (IMAGE_FRAME_KEYS_PLAYER_HELP.getHeight())>getHeight()-5){
		//ca voudrait dire qu'il depasse l'affichage, on doit donc le redimensionner pour tenir dans la scene 3d.
		double rapporImgWparH=(double)IMAGE_FRAME_KEYS_PLAYER_HELP.getWidth()/IMAGE_FRAME_KEYS_PLAYER_HELP.getHeight();
		double rapporCanvasWparH=(double)this.getWidth()/this.getHeight();
		BufferedImage aResizedBImg=null;
		// The axis with the larger relative overflow decides the scale, and the other side follows
		// the image's ratio. Example: 400x300 (1.33) in a 300x300 canvas (1.0) scales by width to
		// 295, factor 0.7375, height 221.
		if (rapporImgWparH>rapporCanvasWparH){
			//si le rapport de l'image du panneaukeys est supérieur à celui du canvas 
			//alors le panneau est proportionnellement plus large que le canvas,
			//il faut redimensionner selon la largeur.
			int newImgWidth=this.getWidth()-5;
			double reducedWidthIndice = (double)newImgWidth/(double)IMAGE_FRAME_KEYS_PLAYER_HELP.getWidth();
			aResizedBImg= RTServices.getImageRéduite(IMAGE_FRAME_KEYS_PLAYER_HELP, newImgWidth, (int)(reducedWidthIndice*IMAGE_FRAME_KEYS_PLAYER_HELP.getHeight()));
		}else {
			//sinon le panneau est proportionnellement plus haut que le canvas,
			//il faut redimensionner selon la hauteur
			int newImgHeight=this.getHeight()-5;
			double reducedHeightIndice = (double)newImgHeight/(double)IMAGE_FRAME_KEYS_PLAYER_HELP.getHeight();
			aResizedBImg= RTServices.getImageRéduite(IMAGE_FRAME_KEYS_PLAYER_HELP, (int)(reducedHeightIndice*IMAGE_FRAME_KEYS_PLAYER_HELP.getWidth()), newImgHeight);
		}
		// Overwrites the shared static image, so the reduction is applied once and later instances
		// start from the reduced image.
		IMAGE_FRAME_KEYS_PLAYER_HELP = aResizedBImg;
	};
}




private void drawText(){
	String sText = new String("Test");
	J3DGraphics2D g = this.getGraphics2D();
	g.setColor(Color.blue);
	g.setFont(new Font("Serif",Font.PLAIN,20));
	FontMetrics m = g.getFontMetrics();
	for (int i = 0; i < 10; i++) {
		double dist = m.stringWidth(sText);
		double x = 20.0 + Math.random()*(getWidth() - 80);
		dist = m.getHeight();
		double y = 40.0 + Math.random()*(getHeight() - 80);
		g.drawString(sText,(float)x,(float)y);
	}
	g.drawAndFlushImage(IMAGE_BT_KEYS_HELP ,50,50,null);
	g.flush(true);
}

private boolean firstRendering = true;	

int largeurLaVisiteCanvas3D;
int hauteurLaVisiteCanvas3D;	
	
	
/**
 * Dessine le trait qui entoure le contour du canvas selon le focus,
 * le message d'invitation quand on n'a pas le focus
 * et les touches de direction juste après l'arrivée du focus
 */
private void drawVisualElementOnFocus() {
	if (this.firstRendering)
		this.initForFirstRendering();
	J3DGraphics2D g = this.getGraphics2D();
	g.setComposite(AlphaComposite.SrcOver);
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	g.setStroke(new BasicStroke(3f));
	if (nousAvonsLeFocus)
		g.setColor(RTStatics.COLOR_TRAIT_DIAPORAMA_POURTOUR);
	else
		g.setColor(RTStatics.COLOR_TRAIT_DIAPORAMA_LOST_FOCUS);
	// The coloured border is inset by 1 pixel so its 3-pixel stroke stays inside the canvas.
	g.drawRoundRect(1, 1, largeurLaVisiteCanvas3D-2, hauteurLaVisiteCanvas3D-2, 21, 21);
	g.setStroke(new BasicStroke(5f));
	g.setColor(new Color(255,255,255,255));
	// This white 5-pixel rounded frame lies mostly outside the canvas. Along the straight edges
	// little or nothing shows, but its rounded corners paint the area outside the inner border
	// white.
	g.drawRoundRect(-3, -3, largeurLaVisiteCanvas3D+6, hauteurLaVisiteCanvas3D+6, 30, 30);
	if (!nousAvonsLeFocus){
		// The invitation image and its three text lines are placed by fixed offsets left of the
		// horizontal centre and by fractions of the height, so they move with the canvas size.
		g.drawImage(IMAGE_NO_FOCUS_FOND_MESSAGE, (largeurLaVisiteCanvas3D/2)-132, (int)(hauteurLaVisiteCanvas3D*0.15), null);
		g.setColor(new Color(0,204,0));
		g.setFont(new java.awt.Font("Comic Sans MS", Font.BOLD, 30)); 
		g.drawString(MESSAGE_NO_FOCUS_BEGIN, (largeurLaVisiteCanvas3D/2)-106,(int)(hauteurLaVisiteCanvas3D*0.32));					
		g.setColor(new Color(0,61,245));
		g.setFont(new java.awt.Font("Comic Sans MS", Font.PLAIN, 16)); 
		g.drawString(MESSAGE_NO_FOCUS_MIDDLE, (largeurLaVisiteCanvas3D/2)-100,((int)(hauteurLaVisiteCanvas3D*0.30))+24);
		g.drawString(MESSAGE_NO_FOCUS_END, (largeurLaVisiteCanvas3D/2)-90,((int)(hauteurLaVisiteCanvas3D*0.30))+40);
	}
	if (this.nousAvonsUnFocusRecent){
		// les touches de direction restent affichées 3 secondes après l'arrivée du focus
		this.durationOfRecentFocus=System.currentTimeMillis()-startTimeOfRecentFocus;
		// Time is only checked while rendering. The key picture disappears on the first frame
		// drawn after 3000 ms, not exactly at 3 seconds.
		if (this.durationOfRecentFocus>3000){
			this.nousAvonsUnFocusRecent=false;
			this.durationOfRecentFocus=0;
		} else
			g.drawImage(IMAGE_TOUCHES_DIRECTION_WHEN_FOCUS_ARRIVE,  (largeurLaVisiteCanvas3D/2)-90,(int)(hauteurLaVisiteCanvas3D*0.60), null);
	}
	// Flushes the 2D drawing of this method without waiting for it to complete.
	g.flush(false);	
}

public boolean drawIconeDirectionToucheUp = false;


public void drawIconeDirectionToucheUp() {
	if (this.firstRendering)
		this.initForFirstRendering();
	if (this.drawIconeDirectionToucheUp){
		J3DGraphics2D g = this.getGraphics2D();
		g.drawAndFlushImage(IMAGE_TOUCHE_DIRECTION_KEY_UP, POS_X_ICON_KEY_UP , POS_Y_ICON_KEY_UP,null);		
	}
}

public boolean drawIconeDirectionToucheDown = false;

public void drawIconeDirectionToucheDown() {
	if (this.firstRendering)
		this.initForFirstRendering();
	if (this.drawIconeDirectionToucheDown){
		J3DGraphics2D g = this.getGraphics2D();
		g.drawAndFlushImage(IMAGE_TOUCHE_DIRECTION_KEY_DOWN, POS_X_ICON_KEY_DOWN , POS_Y_ICON_KEY_DOWN,null);		
	}
}


public boolean drawIconeDirectionToucheLeft = false;

public void drawIconeDirectionToucheLeft() {
	if (this.firstRendering)
		this.initForFirstRendering();
	if (this.drawIconeDirectionToucheLeft){
		J3DGraphics2D g = this.getGraphics2D();
		g.drawAndFlushImage(IMAGE_TOUCHE_DIRECTION_KEY_LEFT, POS_X_ICON_KEY_LEFT , POS_Y_ICON_KEY_LEFT,null);		
	}
}

public boolean drawIconeDirectionToucheRight = false;

public void drawIconeDirectionToucheRight() {
	if (this.firstRendering)
		this.initForFirstRendering();
	if (this.drawIconeDirectionToucheRight){
		J3DGraphics2D g = this.getGraphics2D();
		g.drawAndFlushImage(IMAGE_TOUCHE_DIRECTION_KEY_RIGHT, POS_X_ICON_KEY_RIGHT , POS_Y_ICON_KEY_RIGHT,null);		
	}
}


/**
 * Dessine le bouton aide dans le coin droit bas du canvas
 */
private void drawBoutonAide() {
	if (this.firstRendering)
		this.initForFirstRendering();
	J3DGraphics2D g = this.getGraphics2D();
	if (survolBoutonAide)
		g.drawAndFlushImage(IMAGE_BT_KEYS_HELP_ROLLOVER, POS_X_BOUTON_AIDE, POS_Y_BOUTON_AIDE,null);
	else
		g.drawAndFlushImage(IMAGE_BT_KEYS_HELP, POS_X_BOUTON_AIDE, POS_Y_BOUTON_AIDE,null);
}

/**
* Dessine le calque flou étiré sur tout le canvas
*/
private void drawCadreFloute() {
	if (this.firstRendering)
		this.initForFirstRendering();
	J3DGraphics2D g = this.getGraphics2D();
	// The small blur image is stretched to the full canvas, from (0,0) to (width,height).
	g.drawImage(IMAGE_FLOUE,POS_X_CADRE_FLOUTE_COIN_HAUT_GAUCHE, POS_Y_CADRE_FLOUTE_COIN_HAUT_GAUCHE, POS_X_CADRE_FLOUTE_COIN_BAS_DROIT,POS_Y_CADRE_FLOUTE_COIN_BAS_DROIT,null);
}

/**
 * Every position below is stored in static fields and computed only once. A later resize of the
 * canvas, or another instance with a different size, does not update them.
 */
private void initForFirstRendering(){
	if (this.firstRendering){
		//ce code n'est exécuté qu'au premier rendu, car il a besoin des valeurs de Width et Height
		System.out.println("LaVisiteCanvas3D>>initForFirstRendering()  this.getHeight()="+this.getHeight());
		System.out.println("LaVisiteCanvas3D>>initForFirstRendering() IMAGE_BT_PLAY.getHeight() ="+IMAGE_BT_PLAY.getHeight());
		System.out.println("LaVisiteCanvas3D>>initForFirstRendering() DECALAGE_CADRE_BOUTONS_DE_BORDURE ="+DECALAGE_CADRE_BOUTONS_DE_BORDURE);
		// Everything is anchored to the bottom edge. The stop button height plus the 4-pixel
		// margin sets the baseline, and the other controls are offset from the help button's y.
		POS_Y_CADRE_BOUTONS=this.getHeight()-IMAGE_BT_STOP_VISIT.getHeight()-DECALAGE_CADRE_BOUTONS_DE_BORDURE;
		System.out.println("LaVisiteCanvas3D>>initForFirstRendering() ==>POS_Y_CADRE_BOUTONS ="+POS_Y_CADRE_BOUTONS);
		//Bouton Aide
		POS_X_BOUTON_AIDE = this.getWidth()-IMAGE_BT_STOP_VISIT.getWidth()-DECALAGE_CADRE_BOUTONS_DE_BORDURE-1;
		POS_Y_BOUTON_AIDE = this.getHeight()-IMAGE_BT_STOP_VISIT.getHeight()-DECALAGE_CADRE_BOUTONS_DE_BORDURE+1;
		System.out.println("LaVisiteCanvas3D>>initForFirstRendering() ==>POS_Y_BOUTON_AIDE ="+POS_Y_BOUTON_AIDE);
		//Bouton Stop Visit
		POS_Y_BOUTON_STOP_VISIT = POS_Y_BOUTON_AIDE+1;
		//Bouton on/Off son
		POS_Y_BOUTON_SOUND_ON_OFF = POS_Y_BOUTON_AIDE+5;
		//Slider de Volume
		POS_Y_SLIDER_VOLUME = POS_Y_BOUTON_AIDE+11;
		POS_Y_KNOB_VOLUME = POS_Y_SLIDER_VOLUME-2;
		
		POS_X_CADRE_FLOUTE = (this.getWidth()-IMAGE_FLOUE.getWidth())/2;
		POS_Y_CADRE_FLOUTE = (this.getHeight()-IMAGE_FLOUE.getHeight())/2;
		
		POS_X_CADRE_FLOUTE_COIN_HAUT_GAUCHE = 0;
		POS_Y_CADRE_FLOUTE_COIN_HAUT_GAUCHE = 0;
		POS_X_CADRE_FLOUTE_COIN_BAS_DROIT = this.getWidth();
		POS_Y_CADRE_FLOUTE_COIN_BAS_DROIT = this.getHeight();
		
		// Must run before the panel position is computed, because resizing replaces
		// IMAGE_FRAME_KEYS_PLAYER_HELP and changes its size.
		this.initImagePanneauKeysHelp();
		POS_X_PANNEAU_AIDE = (this.getWidth()/2)-(IMAGE_FRAME_KEYS_PLAYER_HELP.getWidth()/2);
		// Dividing the height by 2.3 instead of 2 puts the panel above the middle. Example: height
		// 460 gives a centre line at 200, and the panel top is 200 minus half its height.
		POS_Y_PANNEAU_AIDE = ((int)(this.getHeight()/2.3))-(IMAGE_FRAME_KEYS_PLAYER_HELP.getHeight()/2);
		
		largeurLaVisiteCanvas3D = this.getWidth();
		hauteurLaVisiteCanvas3D = this.getHeight();
		
		int demiLargeurLaVisiteCanvas3D = largeurLaVisiteCanvas3D/2; 
		
		// The 10-pixel key icons form a cross: up sits 10 pixels above down, and left and right
		// sit 10 pixels either side, with x-5 centring the middle column.
		POS_X_ICON_KEY_UP=demiLargeurLaVisiteCanvas3D-5;
		POS_Y_ICON_KEY_UP=hauteurLaVisiteCanvas3D-23;
		
		POS_X_ICON_KEY_DOWN=demiLargeurLaVisiteCanvas3D-5;
		POS_Y_ICON_KEY_DOWN=hauteurLaVisiteCanvas3D-13;
		
		POS_X_ICON_KEY_LEFT=demiLargeurLaVisiteCanvas3D-15;
		POS_Y_ICON_KEY_LEFT=hauteurLaVisiteCanvas3D-13;
		
		POS_X_ICON_KEY_RIGHT=demiLargeurLaVisiteCanvas3D+5;
		POS_Y_ICON_KEY_RIGHT=hauteurLaVisiteCanvas3D-13;
		
		this.firstRendering=false;
	}
}

	
	
/**
* Dessine le panneau d'aide des touches au centre du canvas
*/
private void drawPanneauAide() {
	if (this.firstRendering)
		this.initForFirstRendering();
	J3DGraphics2D g = this.getGraphics2D();
	g.drawAndFlushImage(IMAGE_FRAME_KEYS_PLAYER_HELP, POS_X_PANNEAU_AIDE, POS_Y_PANNEAU_AIDE,null);
	g.flush(true);
}
	

/**
 * Drawing order sets the stacking: controls, then focus elements and key icons, then the help
 * panel, and the blur layer last, covering everything including the panel.
 */
@Override
public void postRender() {
	super.postRender();
	// Hovering the help button shows the panel even in button mode, before any click.
	if (this.survolBoutonAide)
		this.drawPanneauAide();
	// In hidden mode, set when the mouse leaves the canvas, only the buttons and slider disappear.
	// The focus border, invitation and key icons are still drawn.
	if (this.leModeDisplayAide!=ModeDisplayAide.cache){
		this.drawBoutonAide();
		this.drawBoutonStopVisit();
		this.drawBoutonSoundOnOff();
		this.drawSliderVolume();
		this.drawKnobVolume();
		this.drawVisualElementOnFocus();
		this.drawIconeDirectionToucheUp();
		this.drawIconeDirectionToucheDown();
		this.drawIconeDirectionToucheLeft();
		this.drawIconeDirectionToucheRight();
	} else {
		this.drawVisualElementOnFocus();
		this.drawIconeDirectionToucheUp();
		this.drawIconeDirectionToucheDown();
		this.drawIconeDirectionToucheLeft();
		this.drawIconeDirectionToucheRight();
	}
	if (this.leModeDisplayAide==ModeDisplayAide.panneau)
		this.drawPanneauAide();
	if (this.leModeDisplayScene==ModeDisplayScene.floute)
		this.drawCadreFloute();
}



@Override
public void mouseClicked(MouseEvent e) {
	// Clicks do nothing while the controls are hidden. In panel mode, clicking the panel or the
	// help button goes back to button mode; the sound button does not react there.
	switch (leModeDisplayAide){
		case bouton : 
			// Each axis test gives 1 or 0 and & requires both, so this is a rectangle hit test.
			// Bounds are inclusive, so a 24-pixel image reacts on 25 columns.
			if ((((e.getX()>=POS_X_BOUTON_AIDE && e.getX()<=POS_X_BOUTON_AIDE+IMAGE_BT_KEYS_HELP.getWidth())?1:0) & ((e.getY()>=POS_Y_BOUTON_AIDE && e.getY()<=POS_Y_BOUTON_AIDE+IMAGE_BT_KEYS_HELP.getHeight())?1:0))!=0){
				this.trtchangeModeDisplayAide();
			}else	
			if ((((e.getX()>=POS_X_BOUTON_STOP_VISIT && e.getX()<=POS_X_BOUTON_STOP_VISIT+IMAGE_BT_STOP_VISIT.getWidth())?1:0) & ((e.getY()>=POS_Y_BOUTON_STOP_VISIT && e.getY()<=POS_Y_BOUTON_STOP_VISIT+IMAGE_BT_STOP_VISIT.getHeight())?1:0))!=0){
				this.lienLaVisitePlayerApplet.trtStopAndClose3dVisit();
			} else	
			if ((((e.getX()>=POS_X_BOUTON_SOUND_ON_OFF && e.getX()<=POS_X_BOUTON_SOUND_ON_OFF+this.getImageBoutonSoundOnOff().getWidth())?1:0) & ((e.getY()>=POS_Y_BOUTON_SOUND_ON_OFF && e.getY()<=POS_Y_BOUTON_SOUND_ON_OFF+this.getImageBoutonSoundOnOff().getHeight())?1:0))!=0){
				this.trtPutSoundOnOrOff();
			} 
			break;
		case panneau  : 
			if ((((e.getX()>=POS_X_PANNEAU_AIDE && e.getX()<=POS_X_PANNEAU_AIDE+IMAGE_FRAME_KEYS_PLAYER_HELP.getWidth())?1:0) & ((e.getY()>=POS_Y_PANNEAU_AIDE && e.getY()<=POS_Y_PANNEAU_AIDE+IMAGE_FRAME_KEYS_PLAYER_HELP.getHeight())?1:0))!=0){
				this.trtchangeModeDisplayAide();
			}else
			if ((((e.getX()>=POS_X_BOUTON_AIDE && e.getX()<=POS_X_BOUTON_AIDE+IMAGE_BT_KEYS_HELP.getWidth())?1:0) & ((e.getY()>=POS_Y_BOUTON_AIDE && e.getY()<=POS_Y_BOUTON_AIDE+IMAGE_BT_KEYS_HELP.getHeight())?1:0))!=0){
				this.trtchangeModeDisplayAide();
			}else	
			if ((((e.getX()>=POS_X_BOUTON_STOP_VISIT && e.getX()<=POS_X_BOUTON_STOP_VISIT+IMAGE_BT_STOP_VISIT.getWidth())?1:0) & ((e.getY()>=POS_Y_BOUTON_STOP_VISIT && e.getY()<=POS_Y_BOUTON_STOP_VISIT+IMAGE_BT_STOP_VISIT.getHeight())?1:0))!=0){
				this.lienLaVisitePlayerApplet.trtStopAndClose3dVisit();
			} 
			break;
		
		default :
	}	
}

/**
 * Toggles between button and panel; called from hidden mode it goes to panel.
 */
private void trtchangeModeDisplayAide() {
	if (this.leModeDisplayAide==ModeDisplayAide.bouton)
		this.leModeDisplayAide=ModeDisplayAide.panneau;
	else
		this.leModeDisplayAide=ModeDisplayAide.bouton;
}

private void trtchangeModeDisplayToCache() {
	this.leModeDisplayAide=ModeDisplayAide.cache;
}

private void trtchangeModeDisplayToBouton() {
	this.leModeDisplayAide=ModeDisplayAide.bouton;
}


/**
 * Order matters: the sound state is toggled first, then both cached button images are cleared, and
 * they are rebuilt from the new isSoundOn. Clearing before toggling would rebuild the old image.
 */
private void trtPutSoundOnOrOff() {
	System.out.println("LaVisiteCanvas3D>>trtchangeSound()  Debut= ");
	this.lienLaVisitePlayerApplet.getLaVisitePlayerLoadPanel().trtPutSoundOnOrOff();
	lienImageBoutonSoundOnOff=null;
	lienImageBoutonRolloverSoundOnOff=null;
	this.getImageBoutonSoundOnOff();
	this.getImageBoutonRolloverSoundOnOff();
	System.out.println("LaVisiteCanvas3D>>trtchangeSound()   Fin ");
}


private void trtchangeSoundOld() {
	System.out.println("LaVisiteCanvas3D>>trtchangeSound()  Debut= ");
	if (this.lienLaVisitePlayerApplet.isSoundOn){
		System.out.println("LaVisiteCanvas3D>>trtchangeSound()  cas on va arreter le son ");
		this.lienLaVisitePlayerApplet.isSoundOn=false;
		this.lienLaVisitePlayerApplet.rendMuetSound();
	} else {
		System.out.println("LaVisiteCanvas3D>>trtchangeSound()  cas on va redémarrer  le son ");
		this.lienLaVisitePlayerApplet.isSoundOn=true;
		this.lienLaVisitePlayerApplet.rendAudibleSound();
		
	}
	lienImageBoutonSoundOnOff=null;
	lienImageBoutonRolloverSoundOnOff=null;
	this.getImageBoutonSoundOnOff();
	this.getImageBoutonRolloverSoundOnOff();
	System.out.println("LaVisiteCanvas3D>>trtchangeSound()   Fin ");
}

@Override
public void mousePressed(MouseEvent aMouseEvent) {
	// The drag origin and starting volume are only captured when no drag is in progress, so a
	// press during a drag keeps the first origin.
	if (!estKnobVolumeEnDrag){
		// Screen X is used here and in mouseDragged, so the drag offset is the same whichever
		// component the coordinates were relative to. Both ends must keep using getXOnScreen.
		this.origineXDuDragVolume= aMouseEvent.getXOnScreen();
		this.pourCentVolumeAvantDrag=this.lienLaVisitePlayerApplet.volumeSound;
	}
	
}

@Override
public void mouseReleased(MouseEvent e) {
	switch (leModeDisplayAide){
	case bouton : 
	default :
		// The drag state is reset whatever the display mode, so a drag ended after leaving the
		// canvas does not carry over to the next one.
		this.estKnobVolumeEnDrag=false;
		this.origineXDuDragVolume=0;
		this.deplacementXDuDragVolume=0;
		break;
	}
	
}

private boolean survolBoutonAide =false;

@Override
public void mouseEntered(MouseEvent e) {
	// Entering the canvas always shows the controls in button mode, closing any open help panel.
	this.trtchangeModeDisplayToBouton();
}

@Override
public void mouseExited(MouseEvent e) {
	// Leaving the canvas hides the controls, including an open help panel.
	this.trtchangeModeDisplayToCache();
}

@Override
public void mouseMoved(MouseEvent e) {
	if ((((e.getX()>=POS_X_BOUTON_AIDE && e.getX()<=POS_X_BOUTON_AIDE+IMAGE_BT_KEYS_HELP.getWidth())?1:0) & ((e.getY()>=POS_Y_BOUTON_AIDE && e.getY()<=POS_Y_BOUTON_AIDE+IMAGE_BT_KEYS_HELP.getHeight())?1:0))!=0){
		if (!this.survolBoutonAide)
			this.survolBoutonAide=true;
	} else if (this.survolBoutonAide)
		this.survolBoutonAide=false;	

	if ((((e.getX()>=POS_X_BOUTON_STOP_VISIT && e.getX()<=POS_X_BOUTON_STOP_VISIT+IMAGE_BT_STOP_VISIT.getWidth())?1:0) & ((e.getY()>=POS_Y_BOUTON_STOP_VISIT && e.getY()<=POS_Y_BOUTON_STOP_VISIT+IMAGE_BT_STOP_VISIT.getHeight())?1:0))!=0){
		if (!this.survolBoutonStopvisit)
			this.survolBoutonStopvisit=true;
	} else if (this.survolBoutonStopvisit)
		this.survolBoutonStopvisit=false;	
	
	// au survol du bouton son, on fait entendre l'état inverse ; on le rétablit en sortant
	if ((((e.getX()>=POS_X_BOUTON_SOUND_ON_OFF && e.getX()<=POS_X_BOUTON_SOUND_ON_OFF+this.getImageBoutonSoundOnOff().getWidth())?1:0) & ((e.getY()>=POS_Y_BOUTON_SOUND_ON_OFF && e.getY()<=POS_Y_BOUTON_SOUND_ON_OFF+this.getImageBoutonSoundOnOff().getHeight())?1:0))!=0){
		// The preview happens only on the transition into the button area. Repeated moves inside
		// it do not toggle the sound again.
		if (!this.survolBoutonSoundOnOff){
			this.survolBoutonSoundOnOff=true;
			if (this.lienLaVisitePlayerApplet.isSoundOn)
				this.lienLaVisitePlayerApplet.rendMuetSound();
			else
				this.lienLaVisitePlayerApplet.rendAudibleSound();
		}
	} else if (this.survolBoutonSoundOnOff){
		// Leaving the button restores the sound to match isSoundOn, which the preview itself never
		// changes.
		this.survolBoutonSoundOnOff=false;		
		if (this.lienLaVisitePlayerApplet.isSoundOn)
			this.lienLaVisitePlayerApplet.rendAudibleSound();
		else
			this.lienLaVisitePlayerApplet.rendMuetSound();
	}
	
	if ((((e.getX()>=POS_X_SLIDER_VOLUME && e.getX()<=POS_X_SLIDER_VOLUME+IMAGE_SLIDER_VOLUME.getWidth())?1:0) & ((e.getY()>=POS_Y_SLIDER_VOLUME && e.getY()<=POS_Y_SLIDER_VOLUME+IMAGE_SLIDER_VOLUME.getHeight())?1:0))!=0){
		if (!this.survolSliderVolume)
			this.survolSliderVolume=true;
	} else if (this.survolSliderVolume)
		this.survolSliderVolume=false;
}

private boolean estKnobVolumeEnDrag=false;
private int origineXDuDragVolume;
private int deplacementXDuDragVolume;
private int pourCentVolumeAvantDrag;



@Override
public void mouseDragged(MouseEvent aMouseEvent) {
	if (estKnobVolumeEnDrag){
		deplacementXDuDragVolume = aMouseEvent.getXOnScreen()-origineXDuDragVolume;
		int nrbPixelsDuSlider = IMAGE_SLIDER_VOLUME.getWidth();
		
		// Converts the horizontal screen movement into percent of the slider width, added to the
		// volume captured when the button was pressed. Example: volume 50, slider 55 pixels, moved
		// +11 pixels gives 50 + 11*100/55 = 70.
		int nouveauPourcentVolume= (int)(pourCentVolumeAvantDrag + ((float)(deplacementXDuDragVolume*100)/nrbPixelsDuSlider));
		
		// The result is clamped to 0..100, so dragging past either end of the slider has no
		// further effect.
		if (nouveauPourcentVolume<0)
			nouveauPourcentVolume=0;
		else if (nouveauPourcentVolume>100)
			nouveauPourcentVolume=100;
		
		this.lienLaVisitePlayerApplet.setVolumeSound(nouveauPourcentVolume);
		this.lienLaVisitePlayerApplet.getLaVisitePlayerLoadPanel().getSliderSound().setValue(nouveauPourcentVolume);
		
	}
	
	switch (leModeDisplayAide){
		case bouton : 
			if ((((aMouseEvent.getX()>=this.getPosXKnobSliderVolume() && aMouseEvent.getX()<=this.getPosXKnobSliderVolume()+IMAGE_KNOB_VOLUME.getWidth()+demiLargeurKnob*2)?1:0) & ((aMouseEvent.getY()>=POS_Y_KNOB_VOLUME && aMouseEvent.getY()<=POS_Y_KNOB_VOLUME+IMAGE_KNOB_VOLUME.getHeight())?1:0))!=0){
				this.estKnobVolumeEnDrag=true;
				// Grabbing the knob while sound is off turns sound on first, so the volume change
				// is audible.
				if (!this.lienLaVisitePlayerApplet.isSoundOn)
					this.trtPutSoundOnOrOff();
			}
			break;
		default :
			break;
	}
	
}


/**
 * The blur is drawn last in postRender, over all other overlays.
 */
public void trtChangeModeDisplayToFlou() {
	this.leModeDisplayScene=ModeDisplayScene.floute;
}

public void trtChangeModeDisplayToNormal() {
	this.leModeDisplayScene=ModeDisplayScene.normal;
}

private boolean nousAvonsLeFocus=false;

private boolean nousAvonsUnFocusRecent=false;

private long startTimeOfRecentFocus;

private long durationOfRecentFocus=0;

@Override
public void focusGained(FocusEvent e) {
	// Gaining focus starts the 3-second display of the direction keys in drawVisualElementOnFocus.
	this.nousAvonsLeFocus=true;
	this.nousAvonsUnFocusRecent=true;
	this.startTimeOfRecentFocus=System.currentTimeMillis();
}

@Override
public void focusLost(FocusEvent e) {
	// Only the border colour and invitation depend on this. Any direction-key display already
	// started runs out on its own.
	this.nousAvonsLeFocus=false;
	
}

}
