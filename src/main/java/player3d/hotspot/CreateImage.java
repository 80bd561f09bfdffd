/*
 * Command-line tool that renders a text message into a PNG file. It checks for five arguments,
 * then sets up a Txt2PngFactory with the font, point size, RGB colour and text, and finally asks
 * it to write the file. Every failure prints a message to standard output and exits with status 1;
 * the argument, number and unexpected-error paths also print the usage text. Success exits with 0.
 */
package player3d.hotspot;

import java.awt.FontFormatException;
import java.io.IOException;

/**
 * outil en ligne de commande qui rend un texte dans une image png
 */
public class CreateImage {

	/**
	 * Main entry point. Accepts the following 5 command line args:
	 *
	 * <filename> <fontname> <fontsize> <colour> <message>
	 */

	public static final void main(String[] args) {

		// Exactly five arguments are required and the colour must be six characters long;
		// otherwise the usage is shown and the JVM stops before any factory work.
		if (args == null || args.length != 5) {

			usage();
			System.exit(1);

		} else if (args[3].length() != 6) {

			usage();
			System.exit(1);

		}

		Txt2PngFactory tpf = new Txt2PngFactory();

		// Font, size, colour and text are all set before anything is written to disk.
		try {

			tpf.setFontFace(args[1]);
			tpf.setFontSize(Integer.parseInt(args[2]));

			/*
			 * convert hex string to RGB values
			 */

			int r = Integer.parseInt(args[3].substring(0, 2), 16);
			// Each channel is two hex digits, so ff6600 gives r=255, g=102, b=0; the length check
			// above guarantees all three substrings exist.
			int g = Integer.parseInt(args[3].substring(2, 4), 16);
			int b = Integer.parseInt(args[3].substring(4), 16);
			tpf.setTextRGB(r, g, b);
			tpf.setText(args[4]);

		} catch (NumberFormatException e) {

			System.out.println("Couldn't parse colour " + args[3]
					+ " as RRGGBB hex");
			System.out.println();
			usage();
			System.exit(1);

		} catch (IOException e) {

			System.out.println("Couldn't load font " + args[1]);
			System.out.println();

			System.exit(1);

		} catch (FontFormatException e) {

			System.out.println(args[1] + " is not a valid TrueType font");
			System.out.println();
			System.exit(1);

		} catch (Exception e) {

			e.printStackTrace();
			usage();
			System.exit(1);

		}

		try {

			// Any exception while writing is reported against the output path and ends with status
			// 1.
			tpf.createPngFile(args[0]);

		} catch (Exception e) {

			System.out.println("Unable to create image file: " + args[0]);
			System.out.println();
			System.exit(1);

		}

		System.exit(0);

	}

	public static final void usage() {

		System.out.println("");
		System.out.println("Usage:");
		System.out
				.println("    CreateImage <filename> <fontname> <fontsize> <colour> <message>");
		System.out.println("    filename is the .png to output");
		System.out.println("    fontname is the name of the font to use");
		System.out.println("    fontsize is the point size to use");
		System.out
				.println("    colour should be specified as RGB hex, eg. ff6600");
		System.out.println("    message is the text to render");
		System.out.println("");
		System.out.println("Example:");
		System.out
				.println("    CreateImage foo.png \"Helvetica Neue\" 72 ff6600 \"get your font on\"");
		System.out.println("Or:");
		System.out
				.println("    CreateImage foo.png /path/to/font.ttf 72 ff6600 \"your message\"");
		System.out.println("");
	}
}
