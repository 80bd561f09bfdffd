package player3d.reutilisable;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class PLAYERServices {
	//METHODES DE CLASS

	/**
	 * readAsBufferedImage <br>  
	 * @param uneURL
	 * @return uneBufferedImage
	 */
	public static BufferedImage readAsBufferedImage( URL uneURL){

		//To read an image file
		BufferedImage uneBufferedImage = null;

		// The result is null when ImageIO has no reader for the format or reading fails. A null
		// URL throws IllegalArgumentException instead.
		try   {uneBufferedImage = ImageIO.read(uneURL); }
		
		catch  (IOException e)   {  e.printStackTrace();  return null;}

		return uneBufferedImage;
			
	}

}
