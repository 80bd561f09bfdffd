package player3d.aide;

import com.sun.j3d.utils.image.TextureLoader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.media.j3d.View;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import player3d.LaVisitePlayerFrame;

/**
 * La branch group avec le guide utilisateur.
 * 
 */
public class UserGuideBG extends BranchGroup {

  /** Le nom image user guide. */
  private String nomImageUserGuide;

  /** La largeur carte_ unite_1. */
  private float largeurCarte_Unite_1;

  /** La hauteur carte_ unite_1. */
  private float hauteurCarte_Unite_1;

  /** La x coin hg carte_ unite_1. */
  private float xCoinHgCarte_Unite_1;

  /** La y coin hg carte_ unite_1. */
  private float yCoinHgCarte_Unite_1;

  /** The Constant Z_POSITION. */
  public final float Z_POSITION = -1;

  /** Le zip file datas. */
  private ZipFile zipFileDatas;

  /** Le proportion avatar. */
  private final float PROPORTION_AVATAR = 0.05f;

  /** Le largeur ecran_ unite_3d. */
  private float largeurEcran_Unite_3d;

  /** Le hauteur ecran_ unite_3d. */
  private float hauteurEcran_Unite_3d;

  /**
   * Constructeur.
   * 
   * @param unNomImage le nom image
   * @param largeurCarte la largeur carte
   * @param hauteurCarte la hauteur carte
   * @param xCoinHgCarte la x coin hg carte
   * @param yCoinHgCarte la y coin hg carte
   * @param zipFileDatas le zip file datas
   * @param myView le my view
   * @param tgView le tg view
   * @param largeurSolScene3D le largeur sol scene3 d
   * @param longueurSolScene3D le longueur sol scene3 d
   */
  public UserGuideBG(String unNomImage,
          float largeurCarte,
          float hauteurCarte,
          float xCoinHgCarte,
          float yCoinHgCarte,
          ZipFile zipFileDatas,
          View myView,
          TransformGroup tgView,
          float largeurSolScene3D,
          float longueurSolScene3D) {
    System.out.println("UserGuideBG>>constructor(...) Begin");
    System.out.println("UserGuideBG>>constructor(...) unNomImage=" + unNomImage);
    nomImageUserGuide = unNomImage;
    // The proportions and corner offsets must be stored before getTGFondUserGuide runs, because
    // the quad and its translation read them. Setters called later never rebuild the geometry.
    setLargeurCarte_unite_1(largeurCarte);
    setHauteurCarte_unite_1(hauteurCarte);
    xCoinHgCarte_Unite_1 = xCoinHgCarte;
    yCoinHgCarte_Unite_1 = yCoinHgCarte;
    this.zipFileDatas = zipFileDatas;
    // Largeur visible à la distance Z_POSITION de la camera
    largeurEcran_Unite_3d = (float)(Math.tan(myView.getFieldOfView() / 2.0f) * 2.0f * Math.abs(Z_POSITION));
    // Height is derived from width through the pixel aspect ratio of the whole screen, not of the
    // canvas. With a field of view of pi/2 and Z_POSITION -1, the visible width is tan(pi/4)*2*1 =
    // 2.0. On a 1024x768 screen the ratio is 0.75, so the height is 1.5.
    float hauteurEcranEnPixels = myView.getCanvas3D(0).getScreen3D().getSize().height;
    float largeurEcranEnPixels = myView.getCanvas3D(0).getScreen3D().getSize().width;
    float rapportHauteursurLargeurEcran = hauteurEcranEnPixels / largeurEcranEnPixels;
    hauteurEcran_Unite_3d = rapportHauteursurLargeurEcran * largeurEcran_Unite_3d;
    // Création de la géométrie
    TransformGroup tgImageUserguide = getTGFondUserGuide();
    // getTGFondUserGuide returns null when reading the image fails with IOException or
    // OutOfMemoryError, and that value is added as it is.
    this.addChild(tgImageUserguide);

  }

  /**
   * Gets the quad array fond carte.
   * 
   * @return the quad array fond carte
   */
  private QuadArray getQuadArrayFondCarte() {
    // Builds the textured rectangle with its top-left corner at the origin, sized from proportions
    // of the visible screen. With a visible width of 2.0 and a width proportion of 0.25, x spans 0
    // to 0.5. With a visible height of 1.5 and a height proportion of 0.2, y spans -0.3 to 0.
    System.out.println("CarteBG>>getQuadArrayFondCarte() Debut");
    // Calcul des coordonnees des sommets
    // L'origine du rectangle est son coin haut gauche, le rectangle s'étend
    // vers la droite et vers le bas.
    float xMin = 0f;
    float xMax = getLargeurCarte_Unite_1() * largeurEcran_Unite_3d;
    float yMin = -getHauteurCarte_Unite_1() * hauteurEcran_Unite_3d;
    float yMax = 0f;
    QuadArray qa = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.COLOR_4 | GeometryArray.TEXTURE_COORDINATE_2);

    Point3f coords[] = new Point3f[4];
    coords[0] = new Point3f(xMin, yMin, 0.0f); // bas gauche
    coords[1] = new Point3f(xMax, yMin, 0.0f); // bas droite
    coords[2] = new Point3f(xMax, yMax, 0.0f); // haut droite
    coords[3] = new Point3f(xMin, yMax, 0.0f); // haut gauche
    qa.setCoordinates(0, coords);

    // Donner les coordonnées sur la texture des mappings
    float[] texCoordsFloat = new float[] { 0, 0, 1, 0, 1, 1, 0, 1 };
    // Texture corners follow the vertex order above, so the image's bottom-left lands on the
    // bottom-left vertex and the image is not flipped.
    qa.setTextureCoordinates(0, 0, texCoordsFloat);

    Color4f colors[] = new Color4f[4];
    colors[0] = new Color4f(1.0f, 0.0f, 0.0f, 0.25f);

    // Definir une couleur identique pour chaque sommet
    for (int i = 0; i < colors.length; i++) {
      colors[i] = new Color4f(1.0f, 0.0f, 0.0f, 0.25f);
    }
    // Every vertex gets the same translucent red with alpha 0.25.
    qa.setColors(0, colors);
    return qa;
  }

  /**
   * Gets the TGFond de la carte.
   * 
   * @return the tG fond carte
   */
  private TransformGroup getTGFondUserGuide() {
    // Lecture
    try {
      // Entree
      ZipEntry inputEntry = zipFileDatas.getEntry(getNomImageUserGuide());

      // getEntry returns null for a name missing from the archive, and ZipFile.getInputStream then
      // throws NullPointerException, which is the case handled below.
      InputStream inputStream = null;
      try {

        inputStream = zipFileDatas.getInputStream(inputEntry);

      } catch (java.lang.NullPointerException npe) {
        System.out.println("L'image \"" + getNomImageUserGuide() + "\" est introuvable.");
        npe.printStackTrace();
        LaVisitePlayerFrame.messageErreurChargement();
        LaVisitePlayerFrame.trtExitPlayer(1);
      }
      BufferedImage uneBuffImg;
      try {
        uneBuffImg = ImageIO.read(inputStream);
      } finally {
        if (inputStream != null) {
          inputStream.close();
        }
      }
      Appearance app = new Appearance();
      app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
      app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
      Texture texture = new TextureLoader(uneBuffImg).getTexture();
      app.setTexture(texture);
      TextureAttributes textAttr = new TextureAttributes();

      app.setTextureAttributes(textAttr);
      // FASTEST mode with transparency 0.5 blends the image at half opacity over what lies behind
      // it.
      TransparencyAttributes transAtt = new TransparencyAttributes(TransparencyAttributes.FASTEST, 0.5f);
      app.setTransparencyAttributes(transAtt);

      // Le depth buffer est désactivé pour que l'image reste au premier plan.
      RenderingAttributes ra = new RenderingAttributes();
      ra.setDepthBufferEnable(false);
      app.setRenderingAttributes(ra);

      QuadArray quadArrayGeometryRectangle = getQuadArrayFondCarte();
      Shape3D unRectangle = new Shape3D();
      // Capabilities are set before the shape is attached, since Java 3D rejects capability
      // changes once a node is live or compiled.
      unRectangle.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      unRectangle.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
      unRectangle.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
      unRectangle.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      unRectangle.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);
      unRectangle.setAppearance(app);
      unRectangle.setGeometry(quadArrayGeometryRectangle);
      unRectangle.setUserData(new String("Carte"));

      // L'origine est le coin haut gauche de l'écran, auquel on ajoute le
      // décalage du coin haut gauche de la carte.
      float xOrigine = -largeurEcran_Unite_3d / 2f;
      float yOrigine = hauteurEcran_Unite_3d / 2f;
      Transform3D t = new Transform3D();
      // The quad is placed relative to the screen centre. The top-left screen corner is at
      // (-width/2, height/2), and the offsets are proportions of the visible size. With width 2.0,
      // height 1.5 and corner (0.1, 0.1): x = -1 + 0.2 = -0.8 and y = 0.75 - 0.15 = 0.6.
      float translationCarte_X = xOrigine + getXCoinHgCarte_Unite_1() * largeurEcran_Unite_3d;
      float translationCarte_Y = yOrigine - getYCoinHgCarte_Unite_1() * hauteurEcran_Unite_3d;
      // Z must stay equal to Z_POSITION, the distance used to compute largeurEcran_Unite_3d, or
      // the proportions no longer match the visible area.
      float translationCarte_Z = Z_POSITION;
      t.setTranslation(new Vector3f(translationCarte_X, translationCarte_Y, translationCarte_Z));

      TransformGroup tgCarte = new TransformGroup(t);
      tgCarte.addChild(unRectangle);

      return tgCarte;
    } catch (IOException e) {
      System.out.println("CarteBG>>getTGFondCarte() IOError reading Texture");
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      System.out.println("CarteBG>>getTGFondCarte()  OutOfMemoryError reading Texture.");
      e.printStackTrace();
    }
    // Reached only after IOException or OutOfMemoryError, so the caller receives null instead of a
    // transform group.
    return null;

  }

  // ....................Getteurs... Setteurs...................................
  /**
   * Gets the nom image user guide.
   * 
   * @return the nom image user guide
   */
  public String getNomImageUserGuide() {
    return nomImageUserGuide;
  }

  /**
   * Sets the nom image user guide.
   * 
   * @param unNomImage the unnom image
   */
  public void setNomImageUserGuide(String unNomImage) {
    nomImageUserGuide = unNomImage;
  }

  /**
   * Gets the largeur carte_ unite_1.
   * 
   * @return the largeur carte_ unite_1
   */
  public float getLargeurCarte_Unite_1() {
    return largeurCarte_Unite_1;
  }

  /**
   * Sets the largeur carte_unite_1.
   * 
   * @param largeurCarte the new largeur carte_unite_1
   */
  public void setLargeurCarte_unite_1(float largeurCarte) {
    this.largeurCarte_Unite_1 = largeurCarte;
  }

  /**
   * Gets the hauteur carte_ unite_1.
   * 
   * @return the hauteur carte_ unite_1
   */
  public float getHauteurCarte_Unite_1() {
    return hauteurCarte_Unite_1;
  }

  /**
   * Sets the hauteur carte_unite_1.
   * 
   * @param uneHauteur0a1 the new hauteur carte_unite_1
   */
  public void setHauteurCarte_unite_1(float uneHauteur0a1) {
    this.hauteurCarte_Unite_1 = uneHauteur0a1;
  }

  /**
   * <p>
   * Renvoie la position en X du coin haut gauche de la carte, en proportion de la largeur de l'écran.
   * 
   * @return position en X du coin haut gauche.
   */
  public float getXCoinHgCarte_Unite_1() {
    return xCoinHgCarte_Unite_1;
  }

  /**
   * <p>
   * Initialise la position en X du coin haut gauche de la carte, en proportion de la largeur de l'écran.
   * 
   * @param position the new x coin hg carte_ unite_1
   */
  public void setXCoinHgCarte_Unite_1(float position) {
    xCoinHgCarte_Unite_1 = position;
  }

  /**
   * Gets the y coin hg carte_ unite_1.
   * 
   * @return the y coin hg carte_ unite_1
   */
  public float getYCoinHgCarte_Unite_1() {
    return yCoinHgCarte_Unite_1;
  }

  /**
   * <p>
   * Initialise la position en Y du coin haut gauche de la carte, en proportion de la hauteur de l'écran.
   * 
   * @param position the new y coin hg carte_ unite_1
   */
  public void setYCoinHgCarte_Unite_1(float position) {
    yCoinHgCarte_Unite_1 = position;
  }

}
