package player3d.hotspot;

import com.sun.j3d.utils.geometry.Text2D;

import javax.media.j3d.Bounds;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 *
 * cree le titre d'un hotspot sous forme de texte 2D<br>
 * positionné et orienté le long du bas du rectangle du hotspot
 */
public class ShapeTgTitreHotSpot extends TransformGroup {

	private String titre;

	/**
	 *les parametres d'affichage des hotspots
	 *@see player3d.hotspot.ShapeHotSpot
	 */
	private static ParamHotSpots parametres;

	/**
	 * creé le texte du titre d'un hotspot ajouté comme child à ce TranformGroup<br>
	 * la taille de la police est diminuée jusqu'à ce que le texte tienne dans la largeur de l'image<br>
	 * @param aHotSpot
	 * @param aShapeImgHotSpot
	 */

	public ShapeTgTitreHotSpot(HotSpot aHotSpot, ShapeHotSpot aShapeImgHotSpot) {

		//titre qui identifie le hotspot
		titre = aHotSpot.getTitre();

			//Recentre la postion du TEXT2D en fonction du centre du rectantlge de l'image

			float indicePositionDebutTexte=-1f;

			// The size starts at 30 and drops by one per pass until the centred text fits within
			// the hotspot width, that is, until the ratio is not negative, or the size reaches 1.
			int tailleFontTexte=30;

			ShapeTitreHotspot unShapeHotSpotText;
			do
			{
				//Creation d'un texte2D et calcul de sa position
				//pour etre sur qu'il rentre dans la largeur de l'image

				unShapeHotSpotText = new ShapeTitreHotspot(titre,tailleFontTexte);
				// ratio = (hotspot width - text width) / 2 / hotspot width. For example, a width
				// of 2 and text of 1.2 give 0.2.
				indicePositionDebutTexte=this.trtCalculIndicePositionDebutTexte(unShapeHotSpotText,aShapeImgHotSpot);
				//on diminue la taille du text si la position du centre du bloc titre est négative
				tailleFontTexte--;
			}while(indicePositionDebutTexte<0 && tailleFontTexte>0);

			//transposition du centre artificiel pour le centrage du texte au centre de l'image
			Point3f leCentreLocalTextHotSpot;
			// The clone keeps the HotSpot's bottom-right point unchanged by the sub and scale
			// below.
			Point3f lePointTempo= (Point3f) aHotSpot.getPositionBasDroite().clone();
			lePointTempo.sub(aHotSpot.getPositionBasGauche());

			// The offset lies along the bottom edge, BD - BG times the ratio. For example, an edge
			// of (4,0,0) with ratio 0.2 gives (0.8,0,0).
			lePointTempo.scale(indicePositionDebutTexte);
			leCentreLocalTextHotSpot=lePointTempo;




			Transform3D tr3D = new Transform3D();

			tr3D.setTranslation(new Vector3f ( leCentreLocalTextHotSpot));

			// The text is turned about Y by the angle between the X axis and the bottom edge.
			float angleRotTexte = trtCalculAngleRotationTextTitre(aHotSpot);

			AxisAngle4f anAxisAngle4fRotation= new AxisAngle4f(0f,1f,0f, angleRotTexte );

			Quat4f aQuat4fRotation= new Quat4f();
			aQuat4fRotation.set(anAxisAngle4fRotation);

			Transform3D tr3D_mul=new Transform3D();
			// set(rotation, translation, scale) gives x' = R·x + t with scale 1, so the text is
			// rotated about its own origin before it is moved.
			tr3D_mul.set(aQuat4fRotation, new Vector3f ( leCentreLocalTextHotSpot),1f);



			super.setTransform(tr3D_mul);

			// ALLOW_TRANSFORM_WRITE allows the transform to be changed after this group is live.
			setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

			// The child is the text built on the last pass of the loop, the size that fit.
			this.addChild(unShapeHotSpotText);
	}


	/**
	 * fonction qui calcul l'indice de position du texte
	 * @param leShapeHotSpotText
	 * @param leShapeImgHotSpot
	 * @return le rapport entre le debut du texte centré et la largeur de l'image
	 */
	private float trtCalculIndicePositionDebutTexte(Text2D leShapeHotSpotText, ShapeHotSpot leShapeImgHotSpot) {
		//largeur de la textHotSpot

		Bounds text2DBounds = leShapeHotSpotText.getBounds();
		// The cast relies on getBounds returning a BoundingBox.
		javax.media.j3d.BoundingBox text2DBoundingBox= (javax.media.j3d.BoundingBox) text2DBounds;
		Point3d textPointUpper=new Point3d();

		//recuperation du point le plus haut (X,Y,Z) de la textBoite3D
		text2DBoundingBox.getUpper(textPointUpper);

		//caluled de la largeur de la ligne du texte
		double largeurShapeTexteHS=textPointUpper.x;

		//largeur de hotspot
		Bounds Image2DBounds = leShapeImgHotSpot.getBounds();
		javax.media.j3d.BoundingBox image2DBoundingBox= (javax.media.j3d.BoundingBox) Image2DBounds;

		Point3d imagePointLower=new Point3d();
		Point3d imagePointUpper=new Point3d();

		//recuperation des points le plus bas et le plus haut (X,Y,Z) de la boite de l'image
		image2DBoundingBox.getLower(imagePointLower);
		image2DBoundingBox.getUpper(imagePointUpper);

		//La largeur horizontale du hotspot : distance Lower-Upper sans la hauteur
		Vector3d vectorImgGaucheDroite=new Vector3d(imagePointUpper.x-imagePointLower.x,0d,imagePointUpper.z-imagePointLower.z);
		// The y extent is dropped, so only x and z count. A box spanning 0..3 in x and 0..4 in z
		// gives a width of 5.
		double largeurShapeImageHS=vectorImgGaucheDroite.length();

		//calcul de la distance d'origine du texte pour le centrer dans l'image
		//puis calcul de l indice de ratio par rapport à la largeur de l'image
		double positionDebutTexte= (largeurShapeImageHS-largeurShapeTexteHS)/2 ;
		float indicePositionDebutTexte = (float) (positionDebutTexte/largeurShapeImageHS);
		return  indicePositionDebutTexte;

	}

	/**
	 * Calcul l'angle de rotation Y du vecteur Vecteur(tempoCoinBG,tempoCoinBD) representant le mur
	 *
	 *
	 * @param aHotSpot
	 * @return l'angle de rotation du mur par rapport à l'axe (1,0,0)
	 */
	private float trtCalculAngleRotationTextTitre(HotSpot aHotSpot) {
		Point3f centreHotSpot;
		Point3f tempoCoinBD;
		Point3f tempoCoinHG;
		Point3f tempoCoinHD;
		Point3f tempoCoinBG;

		centreHotSpot = aHotSpot.getPositionCentre();

		// The centre cancels out in BD - BG below, so only the direction and length of the bottom
		// edge matter.
		tempoCoinHG = new Point3f(aHotSpot.getPositionHautGauche());
		tempoCoinHG.sub(centreHotSpot);
		tempoCoinHD = new Point3f(aHotSpot.getPositionHautDroite());
		tempoCoinHD.sub(centreHotSpot);
		tempoCoinBD = new Point3f(aHotSpot.getPositionBasDroite());
		tempoCoinBD.sub(centreHotSpot);
		tempoCoinBG = new Point3f(aHotSpot.getPositionBasGauche());
		tempoCoinBG.sub(centreHotSpot);


		//aVecorBD_BG est le vecteur horizontal principal du rectangle



		Vector3f aVecorBD_BG = new Vector3f(tempoCoinBD.x-tempoCoinBG.x, tempoCoinBD.y-tempoCoinBG.y,
				tempoCoinBD.z-tempoCoinBG.z);



		// Vector3f.angle returns a value from 0 to pi with no sign. Edges (0,0,1) and (0,0,-1)
		// both give pi/2.
		Vector3f  unVecteurAxeX = new Vector3f(1f, 0f, 0f);

		// j3d ne calcul qu un angle Min entre les vecteurs
		float angle = unVecteurAxeX.angle(aVecorBD_BG);
		if (aVecorBD_BG.z > 0) {
			angle = -angle;
		}

		return angle;
	}




	/**
	 * @return Le titre associé au HotSpot
	 */
	public String getTitre() {
		return titre;
	}



	/**
	 * definit les parametres de l'affichage des hotspots
	 *
	 * @param unParamHotSpots
	 *            : les parametres d'affichage
	 */
	public static void setParametres(ParamHotSpots unParamHotSpots) {
		// This field is separate from ShapeHotSpot's parameters; setting one does not change the
		// other.
		parametres = unParamHotSpots;
	}

	/**
	 * Renvoie les parametres d'affichage des hotspots
	 *
	 * @return les parametres, ceux par defaut s'ils n'ont pas été définis
	 */
	public static ParamHotSpots getParametres() {
		//les parametres par defaut au premier appel
		if (parametres == null) {
			// Because of this fallback, the method never returns null, even after
			// setParametres(null).
			parametres = ParamHotSpots.defautParam();
		}
		return parametres;
	}

}
