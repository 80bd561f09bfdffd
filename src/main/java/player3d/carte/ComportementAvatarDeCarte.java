package player3d.carte;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnElapsedTime;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

/**
 * Déplace périodiquement l'avatar de la minicarte selon la position de la caméra dans la scène.
 */
public class ComportementAvatarDeCarte extends Behavior {

	/**
	 * Le BG sur lequel on agit
	 */
	private AvatarDeCarteBG leBgAvatarDeCarte;
	
	
	/**
	 * Nombre de miliseconde avant de réagir.
	 * Puis recommencer périodiquement après à chaque MàJ ou autre comportement
	 */
    private final int INTERVALLE_TEMPS = 50;

    /**
     * Event Intéressant
     */
    private WakeupOnElapsedTime timeEvent = new WakeupOnElapsedTime(INTERVALLE_TEMPS);   


    private float proportionLargeur;
    private float proportionLongueur;

	public ComportementAvatarDeCarte(AvatarDeCarteBG unBgAvatarDeCarte,float proportionLargeur, float proportionLongueur) {	
		this.leBgAvatarDeCarte = unBgAvatarDeCarte;
		this.proportionLargeur = proportionLargeur;
		this.proportionLongueur = proportionLongueur;
	}
    
	@Override
	public void initialize() {
		/*
		 * On réagit après INTERVALLE_TEMPS millisecondes.
		 */
		wakeupOn(timeEvent);
	}
	
	/**
	 * Runs every INTERVALLE_TEMPS ms. The camera's scene X and Z, its position on the ground
	 * plane, are converted into map coordinates, and height is not used.
	 */
	@SuppressWarnings("unchecked")
	public void processStimulus(Enumeration criteria) {

		// Calcule nouvelle position en X et Y
		Transform3D t3dAvatar = new Transform3D();
		
		TransformGroup leTransformGroupCameraScene = this.leBgAvatarDeCarte.getTransformGroupCameraScene();
		leTransformGroupCameraScene.getTransform(t3dAvatar);
		
		Quat4f quadRotationAvatar = new Quat4f();
		Vector3f vectorPositionAvatar = new Vector3f();

		/**
		 * On récupère la position de la camera (ou avatar) dans la scene
		 */
		t3dAvatar.get(quadRotationAvatar, vectorPositionAvatar);
		
		/**
		 * On traduit la position X et Z obtenue dans le repère de la minicarte avec des proportions
		 */
		Transform3D newT3dAvatarDansPlan = leBgAvatarDeCarte.getTranform3DAvatar(vectorPositionAvatar.x, vectorPositionAvatar.z, 0);

		// Replaces the avatar's whole transform on each tick, so no earlier position carries over.
		leBgAvatarDeCarte.getTransformGroupAvatar().setTransform(newT3dAvatarDansPlan);
		
		// A Java 3D wakeup condition triggers only once. Without re-registering, the avatar would
		// stop after the first update.
		wakeupOn(timeEvent);
	}	

}
