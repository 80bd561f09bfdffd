/*
 * A scene-graph group holding one looping background sound whose data comes either from an entry
 * in a zip archive or from a file under /data/ found on the classpath. The private constructor
 * creates the sound node and grants the capabilities needed to change it later. The public
 * constructors then enable it, set gain and looping, give it scheduling bounds, add it as the
 * first child and load the data. setSon and the mute methods reach the sound through getChild(0),
 * so it must stay the group's first child.
 */
package player3d;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.media.j3d.BackgroundSound;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.MediaContainer;
import javax.vecmath.Point3d;

public class AudioGroup extends BranchGroup
{

   BackgroundSound musiqueFond;

   public AudioGroup(ZipFile longZipFile, String nomFichierSon)
   {
      // Runs the private constructor first so musiqueFond exists before it is configured.
      this();

      musiqueFond.setEnable(true);
      musiqueFond.setInitialGain(10.0f);
      // boucle infinie
      musiqueFond.setLoop(BackgroundSound.INFINITE_LOOPS);

      // Capabilities must be granted before the node is live in a scene graph, otherwise enable
      // and gain can no longer be changed.
      musiqueFond.setCapability(BackgroundSound.ALLOW_ENABLE_WRITE);
      musiqueFond.setCapability(BackgroundSound.ALLOW_INITIAL_GAIN_WRITE);

      // The sound is scheduled only while the view's activation region intersects this sphere of
      // radius 1000 around the origin.
      BoundingSphere limitesZik = new BoundingSphere(new Point3d(0.0d, 0.0d, 0.0d), 1000d);
      musiqueFond.setSchedulingBounds(limitesZik);
      // Must come before setSon, which reads the sound back as child 0.
      addChild(musiqueFond);
      setSon(longZipFile, nomFichierSon);
   }

   public AudioGroup(String nomFichierSon)
   {
      this();

      musiqueFond.setEnable(true);
      musiqueFond.setInitialGain(10.0f);
      // boucle infinie
      musiqueFond.setLoop(BackgroundSound.INFINITE_LOOPS);

      musiqueFond.setCapability(BackgroundSound.ALLOW_ENABLE_WRITE);
      musiqueFond.setCapability(BackgroundSound.ALLOW_INITIAL_GAIN_WRITE);

      BoundingSphere limitesZik = new BoundingSphere(new Point3d(0.0d, 0.0d, 0.0d), 1000d);
      musiqueFond.setSchedulingBounds(limitesZik);
      addChild(musiqueFond);
      setSon(nomFichierSon);
   }

   private AudioGroup()
   {
      setCapability(BranchGroup.ALLOW_CHILDREN_READ);
      setCapability(43);
      setCapability(42);
      // Sound data, mute, pause, gain, priority, release and continuous-play capabilities are all
      // granted up front so these can be changed after the group goes live.
      musiqueFond = new BackgroundSound();
      musiqueFond.setCapability(BackgroundSound.ALLOW_SOUND_DATA_READ);
      musiqueFond.setCapability(BackgroundSound.ALLOW_SOUND_DATA_WRITE);
      musiqueFond.setCapability(BackgroundSound.ALLOW_RELEASE_WRITE);
      musiqueFond.setCapability(BackgroundSound.ALLOW_RELEASE_READ);
      musiqueFond.setCapability(BackgroundSound.ALLOW_CONT_PLAY_WRITE);
      musiqueFond.setCapability(BackgroundSound.ALLOW_CONT_PLAY_READ);
      musiqueFond.setCapability(BackgroundSound.ALLOW_INITIAL_GAIN_WRITE);
      musiqueFond.setCapability(BackgroundSound.ALLOW_INITIAL_GAIN_READ);
      musiqueFond.setCapability(BackgroundSound.ALLOW_PRIORITY_WRITE);
      musiqueFond.setCapability(BackgroundSound.ALLOW_PRIORITY_READ);
      musiqueFond.setCapability(BackgroundSound.ALLOW_PAUSE_READ);
      musiqueFond.setCapability(BackgroundSound.ALLOW_PAUSE_WRITE);
      musiqueFond.setCapability(BackgroundSound.ALLOW_MUTE_READ);
      musiqueFond.setCapability(BackgroundSound.ALLOW_MUTE_WRITE);
   }

   public void setSon(ZipFile longZipFile, String nomFichierSon)
   {
      try
      {
         // The zip entry's stream is wrapped in a MediaContainer.
         ZipEntry	inputEntry = longZipFile.getEntry(nomFichierSon);
         BufferedInputStream buffInputStream = new BufferedInputStream(longZipFile.getInputStream(inputEntry));
         BackgroundSound newMusiqueFond = new BackgroundSound();
         newMusiqueFond.setCapability(BackgroundSound.ALLOW_SOUND_DATA_READ);
         newMusiqueFond.setCapability(BackgroundSound.ALLOW_SOUND_DATA_WRITE);
         MediaContainer newMyWave = new MediaContainer(buffInputStream);
         // The existing child-0 sound keeps its node and settings; only its sound data is
         // replaced.
         BackgroundSound oldMusiqueFond = (BackgroundSound) getChild(0);
         oldMusiqueFond.setSoundData(newMyWave);
      }
      catch (FileNotFoundException e)
      {	e.printStackTrace();
      }
      catch (MalformedURLException e)
      {	e.printStackTrace();
      }
      catch (IOException e)
      {	e.printStackTrace();
      }
   }

   public void setSon(String nomFichierSon)
   {
      try
      {
         Toolkit leTK = Toolkit.getDefaultToolkit();
         // The name is resolved as an absolute classpath resource under /data/ through the Toolkit
         // class.
         URL uneURLFichierSon = leTK.getClass().getResource("/data/" + nomFichierSon);
         // A missing resource becomes a FileNotFoundException, which the catch below prints.
         if (uneURLFichierSon == null) throw new FileNotFoundException("/data/" + nomFichierSon);
         URI uneURIFichierSon = new URI(uneURLFichierSon.toString());
         // The URL's path is opened with FileInputStream, which reads it as a file on disk,
         // buffered by 512 bytes.
         String cheminFichierSonFond = uneURIFichierSon.getPath();
         InputStream buffInputStream = new BufferedInputStream(new FileInputStream(cheminFichierSonFond), 512);
         BackgroundSound newMusiqueFond = new BackgroundSound();
         newMusiqueFond.setCapability(BackgroundSound.ALLOW_SOUND_DATA_READ);
         newMusiqueFond.setCapability(BackgroundSound.ALLOW_SOUND_DATA_WRITE);
         MediaContainer newMyWave = new MediaContainer(buffInputStream);
         BackgroundSound oldMusiqueFond = (BackgroundSound) getChild(0);
         // As in the zip variant, the data goes into the existing child-0 sound; on any caught
         // error the old data stays.
         oldMusiqueFond.setSoundData(newMyWave);
      }
      catch (FileNotFoundException e)
      {	e.printStackTrace();
      } catch (URISyntaxException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public void setSonOff()
   {
      // Mutes rather than disables, using ALLOW_MUTE_WRITE granted in the private constructor.
      BackgroundSound actualMusiqueFond = (BackgroundSound) getChild(0);
      actualMusiqueFond.setMute(true);
   }

   public void setSonOn()
   {
      // Undoes setSonOff by clearing the mute flag on the same child-0 sound.
      BackgroundSound actualMusiqueFond = (BackgroundSound) getChild(0);
      actualMusiqueFond.setMute(false);
   }

}
