// Tient lieu du chargeur COLLADA 1.4 pour Java 3D (org.jdesktop.j3d.loaders.collada), qu'aucun
// depot ne sert : un petit lecteur ecrit avec dom4j.
package org.jdesktop.j3d.loaders.collada;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import com.sun.j3d.loaders.IncorrectFormatException;
import com.sun.j3d.loaders.LoaderBase;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.SceneBase;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

/**
 * Lit la scene visuelle d'un fichier COLLADA 1.4 : les noeuds (matrix, translate, rotate,
 * scale), les triangles et polylist des geometries qu'ils instancient, et pour chacune un
 * Material portant la couleur diffuse de l'effet quand c'est une couleur simple.
 * Ni animation, ni peau, ni camera, ni lumiere, ni texture ; aucun Behavior dans le graphe.
 */
public class Collada14Loader extends LoaderBase {

	/** Les elements du document, par id. */
	private Map<String, Element> elementsParId;

	public Collada14Loader() {
		super();
	}

	public Scene load(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		try {
			return creeScene(SAXReader.createDefault().read(url));
		} catch (DocumentException e) {
			throw new ParsingErrorException(e.toString());
		}
	}

	public Scene load(String fichier) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		try {
			return load(new File(fichier).toURI().toURL());
		} catch (MalformedURLException e) {
			throw new FileNotFoundException(fichier);
		}
	}

	public Scene load(Reader lecteur) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
		try {
			return creeScene(SAXReader.createDefault().read(lecteur));
		} catch (DocumentException e) {
			throw new ParsingErrorException(e.toString());
		}
	}

	private Scene creeScene(Document document) {
		Element racine = document.getRootElement();
		if (!"COLLADA".equals(racine.getName()) || racine.element("scene") == null) {
			throw new IncorrectFormatException("Pas de scene COLLADA");
		}
		elementsParId = new HashMap<String, Element>();
		indexe(racine);

		Element sceneVisuelle = cible(racine.element("scene").element("instance_visual_scene"));
		BranchGroup groupeScene = new BranchGroup();
		for (Element noeud : sceneVisuelle.elements("node")) {
			groupeScene.addChild(creeNoeud(noeud));
		}
		SceneBase scene = new SceneBase();
		scene.setSceneGroup(groupeScene);
		return scene;
	}

	private void indexe(Element element) {
		if (element.attributeValue("id") != null) {
			elementsParId.put(element.attributeValue("id"), element);
		}
		for (Element enfant : element.elements()) {
			indexe(enfant);
		}
	}

	/** L'element designe par l'attribut url, source ou target ("#id"). */
	private Element cible(Element reference) {
		String url = reference.attributeValue("url");
		if (url == null) url = reference.attributeValue("source");
		if (url == null) url = reference.attributeValue("target");
		return elementsParId.get(url.substring(1));
	}

	/** Un noeud : ses transformations dans l'ordre du document, ses geometries, ses sous-noeuds. */
	private TransformGroup creeNoeud(Element noeud) {
		Transform3D transformation = new Transform3D();
		TransformGroup groupe = new TransformGroup();
		for (Element enfant : noeud.elements()) {
			String nom = enfant.getName();
			if (nom.equals("node")) {
				groupe.addChild(creeNoeud(enfant));
			} else if (nom.equals("instance_geometry")) {
				ajouteGeometrie(groupe, enfant);
			} else if (nom.equals("matrix") || nom.equals("translate") || nom.equals("rotate") || nom.equals("scale")) {
				double[] v = nombres(enfant.getText());
				Transform3D t = new Transform3D();
				if (nom.equals("matrix")) t.set(v);
				else if (nom.equals("translate")) t.setTranslation(new Vector3d(v[0], v[1], v[2]));
				else if (nom.equals("rotate")) t.setRotation(new AxisAngle4d(v[0], v[1], v[2], Math.toRadians(v[3])));
				else t.setScale(new Vector3d(v[0], v[1], v[2]));
				transformation.mul(t);
			}
		}
		groupe.setTransform(transformation);
		return groupe;
	}

	/** Un Shape3D par triangles ou polylist de la geometrie instanciee. */
	private void ajouteGeometrie(TransformGroup groupe, Element instanceGeometrie) {
		// symbole de materiau -> materiau
		Map<String, Element> materiaux = new HashMap<String, Element>();
		Element liaison = instanceGeometrie.element("bind_material");
		if (liaison != null) {
			for (Element instanceMateriau : liaison.element("technique_common").elements("instance_material")) {
				materiaux.put(instanceMateriau.attributeValue("symbol"), cible(instanceMateriau));
			}
		}
		Element maillage = cible(instanceGeometrie).element("mesh");
		if (maillage == null) return;
		for (Element primitive : maillage.elements()) {
			if ((primitive.getName().equals("triangles") || primitive.getName().equals("polylist"))
					&& primitive.element("p") != null) {
				groupe.addChild(new Shape3D(creeGeometrie(primitive).getGeometryArray(),
						creeApparence(materiaux.get(primitive.attributeValue("material")))));
			}
		}
	}

	private GeometryInfo creeGeometrie(Element primitive) {
		int nbPolygones = Integer.parseInt(primitive.attributeValue("count"));
		int[] nbSommets = new int[nbPolygones];
		if (primitive.getName().equals("polylist")) {
			double[] vcount = nombres(primitive.elementText("vcount"));
			for (int i = 0; i < nbPolygones; i++) nbSommets[i] = (int) vcount[i];
		} else {
			java.util.Arrays.fill(nbSommets, 3);
		}
		double[] p = nombres(primitive.elementText("p"));

		// Les entrees : VERTEX (les positions, et parfois les normales, de <vertices>) et NORMAL
		int pas = 0, decalageSommet = 0, decalageNormale = -1;
		Element positions = null, normales = null, normalesDesSommets = null;
		for (Element entree : primitive.elements("input")) {
			int decalage = Integer.parseInt(entree.attributeValue("offset"));
			pas = Math.max(pas, decalage + 1);
			if (entree.attributeValue("semantic").equals("VERTEX")) {
				decalageSommet = decalage;
				for (Element entreeSommets : cible(entree).elements("input")) {
					if (entreeSommets.attributeValue("semantic").equals("POSITION")) positions = cible(entreeSommets);
					if (entreeSommets.attributeValue("semantic").equals("NORMAL")) normalesDesSommets = cible(entreeSommets);
				}
			} else if (entree.attributeValue("semantic").equals("NORMAL")) {
				decalageNormale = decalage;
				normales = cible(entree);
			}
		}
		if (normales == null && normalesDesSommets != null) {
			normales = normalesDesSommets;
			decalageNormale = decalageSommet;
		}

		int nbCoins = p.length / pas;
		Point3f[] coordonnees = new Point3f[nbCoins];
		Vector3f[] vecteursNormaux = new Vector3f[nbCoins];
		double[] valeursPositions = nombres(positions.elementText("float_array"));
		int pasPositions = pasDeLaSource(positions);
		double[] valeursNormales = normales == null ? null : nombres(normales.elementText("float_array"));
		int pasNormales = normales == null ? 0 : pasDeLaSource(normales);
		for (int i = 0; i < nbCoins; i++) {
			int k = (int) p[i * pas + decalageSommet] * pasPositions;
			coordonnees[i] = new Point3f((float) valeursPositions[k], (float) valeursPositions[k + 1], (float) valeursPositions[k + 2]);
			if (normales != null) {
				k = (int) p[i * pas + decalageNormale] * pasNormales;
				vecteursNormaux[i] = new Vector3f((float) valeursNormales[k], (float) valeursNormales[k + 1], (float) valeursNormales[k + 2]);
			}
		}

		// Chaque polygone (convexe) est un eventail de triangles
		GeometryInfo geometrie = new GeometryInfo(GeometryInfo.TRIANGLE_FAN_ARRAY);
		geometrie.setCoordinates(coordonnees);
		geometrie.setStripCounts(nbSommets);
		if (normales != null) {
			geometrie.setNormals(vecteursNormaux);
		} else {
			new NormalGenerator().generateNormals(geometrie);
		}
		return geometrie;
	}

	private int pasDeLaSource(Element source) {
		Element accesseur = source.element("technique_common").element("accessor");
		return accesseur.attributeValue("stride") == null ? 1 : Integer.parseInt(accesseur.attributeValue("stride"));
	}

	/** Un Material a la couleur diffuse de l'effet quand celle-ci est une couleur simple. */
	private Appearance creeApparence(Element materiau) {
		Material material = new Material();
		if (materiau != null && materiau.element("instance_effect") != null) {
			Element effet = cible(materiau.element("instance_effect"));
			Element profil = effet == null ? null : effet.element("profile_COMMON");
			if (profil != null && profil.element("technique") != null) {
				for (Element ombrage : profil.element("technique").elements()) {
					Element diffuse = ombrage.element("diffuse");
					if (diffuse != null && diffuse.element("color") != null) {
						double[] c = nombres(diffuse.element("color").getText());
						material.setDiffuseColor((float) c[0], (float) c[1], (float) c[2]);
					}
				}
			}
		}
		Appearance apparence = new Appearance();
		apparence.setMaterial(material);
		return apparence;
	}

	private static double[] nombres(String texte) {
		String t = texte.trim();
		if (t.length() == 0) return new double[0];
		String[] mots = t.split("\\s+");
		double[] valeurs = new double[mots.length];
		for (int i = 0; i < mots.length; i++) valeurs[i] = Double.parseDouble(mots[i]);
		return valeurs;
	}
}
