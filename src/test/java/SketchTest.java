/*
 * Writes a two-pixel picture, colour A left and B right, as the file the OpenCV stub reads for its
 * camera, then calls the sketch's main. Each test finds a running sketch among the AWT frames and
 * registers itself for Processing's post hook. post() runs as each frame ends: it samples the
 * canvas, one pixel of the OpenCV image and the camera rotations, then counts the frame and wakes
 * waiters. frames(k) blocks the test thread until k more frames have ended, so tests press keys
 * and compare samples taken before and after.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PImage;

public class SketchTest {
	static final int A = 0xffc83264, B = 0xff1e3cdc; // (200, 50, 100) left, (30, 60, 220) right
	ColorHistogram3D_OpenCV_PeasyCam_PFrame app;
	int n, edge;
	boolean plotted; // both colours on the canvas
	float[] rotations;

	/**
	 * Boxes and Lines each route drawPoints to one of the other plot styles, so the last test can
	 * check them as well.
	 */
	public static class Boxes extends ColorHistogram3D_OpenCV_PeasyCam_PFrame {
		public void drawPoints(PImage img) {
			drawBoxes(img);
		}
	}

	public static class Lines extends Boxes {
		public void drawPoints(PImage img) {
			drawLines(img);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		BufferedImage picture = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(0, 0, 2, 1, new int[] { A, B }, 0, 2);
		ImageIO.write(picture, "png", new File("target/capture.png"));
		System.setProperty("capture", "target/capture.png");
		ColorHistogram3D_OpenCV_PeasyCam_PFrame.main(null);
	}

	void watch(Class<?> sketch) throws Exception {
		// Polls every 100 ms. The class must match exactly, so a running Boxes is never taken for
		// its parent class.
		for (app = null; app == null; Thread.sleep(100))
			for (Frame f : Frame.getFrames())
				for (Component c : f.getComponents())
					if (c.getClass() == sketch)
						app = (ColorHistogram3D_OpenCV_PeasyCam_PFrame) c;
		app.registerPost(this);
		frames(3);
	}

	// called by Processing as each frame ends
	public synchronized void post() {
		// True only when both exact colours appear somewhere on the canvas.
		plotted = IntStream.of(app.g.pixels).filter(p -> p == A || p == B).distinct().count() == 2;
		// In a 400-pixel-wide image this index is row 150, column 199: the last pixel of the A
		// half, which a blur mixes with B.
		edge = app.opencv.image().pixels[150 * 400 + 199]; // where A meets B
		rotations = app.cam.getRotations();
		n++;
		notifyAll();
	}

	synchronized float[] frames(int k) throws InterruptedException {
		// end is fixed on entry, so k counts frames from now. The loop also absorbs spurious
		// wake-ups.
		for (int end = n + k; n < end;)
			wait();
		return rotations;
	}

	void press(char k) throws InterruptedException {
		app.key = k;
		app.keyPressed();
		// Waiting two frames lets a frame already being drawn when the key was set finish first.
		frames(2);
	}

	@Test(timeout = 60000)
	public void plotsThePictureAndShowsIt() throws Exception {
		watch(ColorHistogram3D_OpenCV_PeasyCam_PFrame.class);
		assertTrue(plotted);
		assertEquals(A, app.imageApp.get(100, 150));
		assertEquals(B, app.imageApp.get(300, 150));
	}

	@Test(timeout = 60000)
	public void keysTurnEffectsOnAndOff() throws Exception {
		watch(ColorHistogram3D_OpenCV_PeasyCam_PFrame.class);
		// Inverting (200,50,100) gives (55,205,155). In the stub, contrast and brightness at a
		// step of 32 give (232,18,68) and (232,82,132).
		int[] want = { 0xff37cd9b, 0xffe81244, 0xffe85284 }; // A inverted, contrasted, brightened
		for (int k = 0; k < 4; k++) {
			press("icvb".charAt(k));
			int red = edge >> 16 & 255;
			// The reds of A and B are 200 and 30, so a blended red lies strictly between them.
			assertTrue(k < 3 ? edge == want[k] : red > 30 && red < 200); // blur blends A and B
			press("icvb".charAt(k));
			assertEquals(A, edge);
		}
	}

	@Test(timeout = 60000)
	public void spaceStopsAndRestartsTheTurn() throws Exception {
		watch(ColorHistogram3D_OpenCV_PeasyCam_PFrame.class);
		assertFalse(Arrays.equals(frames(1), frames(1)));
		press(' ');
		// A delta of 0 requires identical rotations once the turn has stopped.
		assertArrayEquals(frames(1), frames(1), 0);
		press(' ');
		assertFalse(Arrays.equals(frames(1), frames(1)));
	}

	@Test(timeout = 60000)
	public void boxesAndLinesPlotThePicture() throws Exception {
		for (Class<?> c : new Class<?>[] { Boxes.class, Lines.class }) {
			PApplet.main(new String[] { c.getName() });
			watch(c);
			assertTrue(c.getName(), plotted);
			// Stops the sketch just checked, so its frames no longer advance n while the next
			// sketch is watched.
			app.noLoop();
		}
	}
}
