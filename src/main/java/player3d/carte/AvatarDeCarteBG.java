package player3d.carte;

import com.sun.j3d.utils.image.TextureLoader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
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
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import player3d.LaVisitePlayerFrame;
import player3d.RTServices;

/**
 * L'avatar affiché sur la carte, dont la position suit la camera de la scene.
 * 
 */

public class AvatarDeCarteBG extends BranchGroup {

  /** The default image name avatar. */
  private static String DEFAULT_IMAGE_NAME_AVATAR = "defaultAvatarOnMap04.png";

  /** The taille avatar. */
  private float tailleAvatar;

  /** The nom fichier avatar. */
  private String nomFichierAvatar;

  /** The zip file datas. */
  private ZipFile zipFileDatas;

  /** The proportion largeur. */
  private float proportionLargeur = 0f;

  /** The proportion hauteur. */
  private float proportionHauteur = 0f;

  /** The x depart_ unite_1. */
  private float xDepart_Unite_1 = 0f;

  /** Le y depart_ unite_1. */
  private float yDepart_Unite_1 = 0f;

  /** Le angle y depart. */
  private float angleYDepart = 0f;

  /** Le tg avatar. */
  TransformGroup tgAvatar;

  /** The tg camera scene. */
  TransformGroup tgCameraScene;

  /**
   * Constructeur.
   * 
   * @param tailleAvatar la taille avatar
   * @param aTgCameraScene le a tg camera scene
   * @param proportionLargeur la proportion largeur
   * @param proportionHauteur la proportion hauteur
   * @param xDepart la x depart
   * @param zDepart la z depart
   * @param angleYDepart le angle y depart
   */

  public AvatarDeCarteBG(float tailleAvatar, TransformGroup aTgCameraScene, float proportionLargeur, float proportionHauteur, float xDepart,
          float zDepart, float angleYDepart) {

    // Delegates with no file name and no archive, so getAvatarShape falls back to the default
    // image under /images/ on the classpath.
    this(tailleAvatar, aTgCameraScene, null, null, proportionLargeur, proportionHauteur, xDepart, zDepart, angleYDepart);

  }

  /**
   * Constructeur.
   * 
   * @param tailleAvatar la taille avatar
   * @param aTgCameraScene le a tg camera scene
   * @param nomFichierAvatar le nom fichier avatar
   * @param zipFileDatas le zip file datas
   * @param aProportionLargeur le a proportion largeur
   * @param aProportionHauteur le a proportion hauteur
   * @param xDepart la x depart
   * @param yDepart le y depart
   * @param angleYDepart le angle y depart
   */

  public AvatarDeCarteBG(float tailleAvatar, TransformGroup aTgCameraScene, String nomFichierAvatar, ZipFile zipFileDatas,
          float aProportionLargeur, float aProportionHauteur, float xDepart, float yDepart, float angleYDepart) {

    this.tailleAvatar = tailleAvatar;
    this.nomFichierAvatar = nomFichierAvatar;
    this.zipFileDatas = zipFileDatas;
    this.proportionLargeur = aProportionLargeur;
    this.proportionHauteur = aProportionHauteur;
    this.xDepart_Unite_1 = xDepart;
    this.yDepart_Unite_1 = yDepart;
    this.angleYDepart = angleYDepart;

    // All fields above must be set first, because the starting transform and the shape read the
    // start position, proportions, size, file name and archive.
    tgAvatar = getTransformAvatarDébut();
    tgCameraScene = aTgCameraScene;

    this.addChild(tgAvatar);

    // The behavior receives this node and the same proportions. Its scheduling bounds is a default
    // BoundingSphere, radius 1 at the origin, so it is scheduled only while the view's activation
    // region intersects that sphere.
    ComportementAvatarDeCarte monCompAvatar = new ComportementAvatarDeCarte(this, proportionLargeur, proportionHauteur);
    // Bounding par défaut
    monCompAvatar.setSchedulingBounds(new BoundingSphere());

    this.addChild(monCompAvatar);

  }

  /**
   * Gets the transform avatar début.
   * 
   * @return the transform avatar début
   */
  private TransformGroup getTransformAvatarDébut() {

    // angleYDepart is given in degrees and converted here.
    double angleYDepartRadians = Math.toRadians(angleYDepart);
    Transform3D t3DAvatarPlan = getTranform3DAvatar(xDepart_Unite_1, yDepart_Unite_1, angleYDepartRadians);
    TransformGroup tgAvatar = new TransformGroup(t3DAvatarPlan);
    // Read and write capabilities must be set before the node goes live, so the avatar transform
    // can be replaced at run time through getTransformGroupAvatar.
    tgAvatar.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    tgAvatar.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    tgAvatar.addChild(getAvatarShape());

    return tgAvatar;
  }

  /**
   * Gets the tranform3 d avatar.
   * 
   * @param posCamDansSceneX : posCamDansSceneX
   * @param posCamDansSceneZ : posCamDansSceneZ
   * @param angleRadCamDansScene : angleRadCamDansScene
   * @return the tranform3 d avatar
   */

  public Transform3D getTranform3DAvatar(float posCamDansSceneX, float posCamDansSceneZ, double angleRadCamDansScene) {

    // Maps a camera position in the scene to a translation in the map plane, scaling each axis by
    // its own proportion. With x 10, z 5 and both proportions 0.02, the avatar moves to (0.2,
    // -0.1, 0).
    Transform3D newT3dPositonAvatarDansPlan = new Transform3D();

    // L'axe Z de la scene est inversé par rapport à l'axe Y du plan de la carte

    float positionAvatarDansPlan_x = posCamDansSceneX * proportionLargeur;
    // A camera moving toward negative scene Z therefore moves the avatar up the map.
    float positionAvatarDansPlan_y = -posCamDansSceneZ * proportionHauteur;
    float positionAvatarDansPlan_z = 0f;

    Vector3f vectorPositionAvatarDansPlan = new Vector3f(positionAvatarDansPlan_x, positionAvatarDansPlan_y, positionAvatarDansPlan_z);

    newT3dPositonAvatarDansPlan.setTranslation(vectorPositionAvatarDansPlan);

    return newT3dPositonAvatarDansPlan;

  }

  /**
   * Gets the transform group avatar.
   * 
   * @return the transform group avatar
   */
  public TransformGroup getTransformGroupAvatar() {
    return tgAvatar;
  }

  /**
   * Gets the transform group camera scene.
   * 
   * @return the transform group camera scene
   */
  public TransformGroup getTransformGroupCameraScene() {
    return tgCameraScene;
  }

  /**
   * Gets the avatar shape.
   * 
   * @return the avatar shape
   */
  private Shape3D getAvatarShape() {

    QuadArray qa = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.COLOR_4 | GeometryArray.TEXTURE_COORDINATE_2);

    // Carré de côté tailleAvatar centré sur l'origine
    Point3f coords[] = new Point3f[4];
    // The square is centred on the origin, so the translation puts the avatar's centre on the
    // mapped camera position. With tailleAvatar 0.04 the corners are at plus or minus 0.02.
    coords[0] = new Point3f(-tailleAvatar / 2f, -tailleAvatar / 2f, 0f); // bas gauche
    coords[1] = new Point3f(tailleAvatar / 2f, -tailleAvatar / 2f, 0f); // bas droite
    coords[2] = new Point3f(tailleAvatar / 2f, tailleAvatar / 2f, 0f); // haut droite
    coords[3] = new Point3f(-tailleAvatar / 2f, tailleAvatar / 2f, 0f); // haut gauche
    qa.setCoordinates(0, coords);

    // Donner les coordonnées sur la texture des mappings
    float[] texCoordsFloat = new float[] { 0, 0, 1, 0, 1, 1, 0, 1 };
    qa.setTextureCoordinates(0, 0, texCoordsFloat);

    Color4f colors[] = new Color4f[4];
    // Definir une couleur identique pour chaque sommet
    for (int i = 0; i < colors.length; i++) {
      colors[i] = new Color4f(1f, 1f, 1f, 0.25f);
    }
    qa.setColors(0, colors);

    Shape3D unCarre = new Shape3D(qa);
    unCarre.setUserData(new String("Avatar de Carte"));
    BufferedImage uneBuffImgAvatar = null;
    try {
      // A null file name selects the bundled default image. Otherwise the image is read from
      // zipFileDatas, which must then be non-null.
      if (nomFichierAvatar == null) {
        URL urlImageAvatar = this.getClass().getResource("/images/" + DEFAULT_IMAGE_NAME_AVATAR);
        uneBuffImgAvatar = RTServices.readAsBufferedImage(urlImageAvatar);
      } else {
        String nomTexture = nomFichierAvatar;
        // Entree
        ZipEntry inputEntry = zipFileDatas.getEntry(nomTexture);
        InputStream anInputStream = null;
        try {
          // A missing entry makes getEntry return null, and getInputStream then throws
          // NullPointerException, handled below.
          anInputStream = zipFileDatas.getInputStream(inputEntry);
          uneBuffImgAvatar = ImageIO.read(anInputStream);
        } catch (java.lang.NullPointerException npe) {
          System.out.println("L'image \"" + nomTexture + "\" est introuvable.");
          npe.printStackTrace();
          LaVisitePlayerFrame.messageErreurChargement();
          LaVisitePlayerFrame.trtExitPlayer(1);
        } finally {
          if (anInputStream != null) {
            anInputStream.close();
          }
        }
      }
      Appearance app = new Appearance();
      app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
      app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
      Texture texture = new TextureLoader(uneBuffImgAvatar).getTexture();
      app.setTexture(texture);
      TextureAttributes textAttr = new TextureAttributes();

      app.setTextureAttributes(textAttr);
      TransparencyAttributes transAtt = new TransparencyAttributes(TransparencyAttributes.NICEST, 1f);
      app.setTransparencyAttributes(transAtt);

      RenderingAttributes ra = new RenderingAttributes();
      // Depth testing is off, so the avatar is drawn regardless of what lies at its depth.
      ra.setDepthBufferEnable(false);
      app.setRenderingAttributes(ra);

      // Capabilities are set before the shape is returned and attached, since they cannot change
      // once the node is live.
      unCarre.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      unCarre.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
      unCarre.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
      unCarre.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      unCarre.setCapability(Shape3D.ALLOW_APPEARANCE_OVERRIDE_WRITE);
      unCarre.setAppearance(app);
      return unCarre;
    } catch (IOException e) {
      System.out.println("Error reading Texture");
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      System.out.println("OutOfMemoryError redding bloody Texture.");
      e.printStackTrace();
    }

    // Reached only after IOException or OutOfMemoryError. The value goes straight to
    // tgAvatar.addChild.
    return null;
  }

  /**
   * Getteur Nom fichier avatar.
   * 
   * @return the nom fichier avatar
   */
  public String getNomFichierAvatar() {
    return nomFichierAvatar;
  }

  /**
   * Setteur Nom fichier avatar.
   * 
   * @param nomFichierAvatar le nouveau nom fichier avatar
   */
  public void setNomFichierAvatar(String nomFichierAvatar) {
    // The shape is built only in the constructor, so changing the file name after construction
    // does not change the displayed image.
    this.nomFichierAvatar = nomFichierAvatar;
  }

  /**
   * Getteur Zip file datas.
   * 
   * @return the zip file datas
   */
  public ZipFile getZipFileDatas() {
    return zipFileDatas;
  }

  /**
   * Setteur Zip file datas.
   * 
   * @param zipFileDatas le nouveau zip file datas
   */
  public void setZipFileDatas(ZipFile zipFileDatas) {
    // The archive is read only in the constructor, so replacing it later has no effect on the
    // existing shape.
    this.zipFileDatas = zipFileDatas;
  }

}
