package player3d.scene;

import javax.media.j3d.Material;
import javax.vecmath.Color3f;

/** 
 * classe MaterialShape 
 * <br>Classe permettant d'initialiser, avec des valeurs définies, 
 * l'objet {@link Material} qui est associé à l'{@link javax.media.j3d.Appearance}
 * des éléments composant le monde (panneaux, sols, hotspots, etc.).
 * <br><br>Les valeurs de chaque objet Material est défini lors de la construction
 * avec les suivantes :
 * <ul>
 * <li>&nbsp;&nbsp;ambientColour 				: 	Color3f(1.0f, 1.0f, 1.0f)
 * <li>&nbsp;&nbsp;diffuseColour 				: 	Color3f(1.0f, 1.0f, 1.0f)
 * <li>&nbsp;&nbsp;emissiveColour 				: 	Color3f(0.03f, 0.03f, 0.03f)
 * <li>&nbsp;&nbsp;specularColour 				: 	Color3f(0.1f, 0.1f, 0.1f)
 * <li>&nbsp;&nbsp;shininess(une composante) 	: 	20.0f
 * </ul>
 */
public class MaterialShape extends Material
{
	/**
	 * Constructeur de la classe <code>MaterialShape</code> : initialise les couleurs
	 * et la brillance de l'instance de <code>Material</code> créée.
	 */
	public MaterialShape()
    {
        // Ambient and diffuse are full white, so lit faces take each light's colour at full
        // strength. The 0.03 emissive term keeps faces that no light reaches from rendering pure
        // black.
        super();

        //rouge vert bleu
        Color3f ambientColour = new Color3f(1.0f, 1.0f, 1.0f);
        Color3f diffuseColour = new Color3f(1.0f, 1.0f, 1.0f);
        Color3f emissiveColour = new Color3f(0.03f, 0.03f, 0.03f);
        Color3f specularColour = new Color3f(0.1f, 0.1f, 0.1f);
        // Java 3D accepts shininess from 1 to 128. A value of 20 with a 0.1 specular colour gives
        // a faint, broad highlight.
        float shininess = 20.0f;

        setAmbientColor(ambientColour);
        setEmissiveColor(emissiveColour);
        setDiffuseColor(diffuseColour);
        setSpecularColor(specularColour);
        setShininess(shininess);
    }
}
