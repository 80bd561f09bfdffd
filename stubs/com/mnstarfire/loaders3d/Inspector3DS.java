// Tient lieu de l'inspecteur 3DS de la bibliotheque mnstarfire (loaders3d), qu'aucun depot ne
// sert : la lecture est confiee au chargeur 3DS de Debian (java3ds-fileloader).
package com.mnstarfire.loaders3d;

import java.io.File;
import java.util.Enumeration;

import javax.imageio.ImageIO;
import javax.media.j3d.Appearance;
import javax.media.j3d.Behavior;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.TransformGroup;

import com.sun.j3d.loaders.Scene;

/**
 * Lit un fichier .3ds et rend son modele sous un TransformGroup.
 * Le modele ne garde aucun Behavior (les interpolateurs des fichiers animes) : il peut ainsi
 * etre place sous un SharedGroup.
 */
public class Inspector3DS {

	private String  fichier3ds          ;
	private String  cheminTexture       = null ;
	private boolean eclairageTextures   = false;
	private Scene   scene               = null ;

	public Inspector3DS(String fichier) {
		this.fichier3ds = fichier;
	}

	/**
	 * Repertoire des textures ; sans lui, elles sont cherchees a cote du fichier .3ds.
	 */
	public void setTexturePath(String chemin) {
		this.cheminTexture = chemin;
	}

	/**
	 * Les textures sont modulees par l'eclairage au lieu de remplacer la couleur.
	 */
	public void setTextureLightingOn() {
		this.eclairageTextures = true;
	}

	public void parseIt() {
		com.microcrowd.loader.java3d.max3ds.Loader3DS chargeur = new com.microcrowd.loader.java3d.max3ds.Loader3DS();
		// load(String) remet le chemin de base au repertoire du fichier : le repertoire des
		// textures passe donc par un chargeur d'images a part.
		if (cheminTexture != null) {
			chargeur.setTextureImageLoader(nomTexture -> ImageIO.read(new File(cheminTexture, nomTexture)));
		}
		try {
			scene = chargeur.load(fichier3ds);
		} catch (Exception e) {
			System.out.println("Inspector3DS>>parseIt() le fichier " + fichier3ds + " n'a pas pu etre lu");
			e.printStackTrace();
		}
	}

	public TransformGroup getModel() {
		TransformGroup modele = new TransformGroup();
		if (scene != null) {
			Group groupeScene = scene.getSceneGroup();
			nettoieGroupe(groupeScene);
			modele.addChild(groupeScene);
		}
		return modele;
	}

	/**
	 * Retire les Behavior du graphe et, si demande, module les textures par l'eclairage.
	 */
	private void nettoieGroupe(Group groupe) {
		for (int i = groupe.numChildren() - 1; i >= 0; i--) {
			Node enfant = groupe.getChild(i);
			if (enfant instanceof Behavior) {
				groupe.removeChild(i);
			} else if (enfant instanceof Group) {
				nettoieGroupe((Group) enfant);
			} else if (eclairageTextures && enfant instanceof Shape3D) {
				Appearance apparence = ((Shape3D) enfant).getAppearance();
				if (apparence != null && apparence.getTexture() != null) {
					TextureAttributes attributsTexture = new TextureAttributes();
					attributsTexture.setTextureMode(TextureAttributes.MODULATE);
					apparence.setTextureAttributes(attributsTexture);
				}
			}
		}
	}
}
