/*
 * Stand-in for the OpenCV library: its camera is the picture file that the
 * property "capture" names, read at every read(), scaled to the capture size.
 */
package hypermedia.video;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PImage;

public class OpenCV implements PConstants {
	PImage img;

	public void capture(int width, int height) {
		img = new PImage(width, height, RGB);
	}

	public void read() {
		BufferedImage frame = new BufferedImage(img.width, img.height, BufferedImage.TYPE_INT_RGB);
		try {
			frame.createGraphics().drawImage(ImageIO.read(new File(System.getProperty("capture"))), 0, 0, img.width, img.height, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		frame.getRGB(0, 0, img.width, img.height, img.pixels, 0, img.width);
		img.updatePixels();
	}

	public PImage image() {
		return img;
	}

	public void invert() {
		img.filter(INVERT);
	}

	/**
	 * type is ignored here; OpenCV's blur applies the kind of blur that type names.
	 */
	public void blur(int type, int size) {
		img.filter(BLUR, size);
	}

	public void contrast(int amount) {
		adjust(amount, 128);
	}

	public void brightness(int amount) {
		adjust(amount, 0);
	}

	// moves each channel amount away from grey
	void adjust(int amount, int grey) {
		for (int i = 0; i < img.pixels.length; i++) {
			int c = img.pixels[i], out = 0xff000000;
			for (int shift = 0; shift < 24; shift += 8) {
				int v = c >> shift & 255;
				out |= PApplet.constrain(v < grey ? v - amount : v + amount, 0, 255) << shift;
			}
			img.pixels[i] = out;
		}
		img.updatePixels();
	}
}
