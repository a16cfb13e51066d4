import hypermedia.video.OpenCV;

import java.awt.Frame;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/**
 * ColorHistogram3D_OpenCV_PeasyCam_PFrame
 * 
 * This example shows how to combine OpenCV and PeasyCam with a
 * Frame window showing the webcam feed in an external Applet.
 * The colors of the (optionally filtered) webcam image are plotted
 * as points inside an RGB cube.
 *
 * < space >   toggle autorotation
 * < i >       invert effect
 * < b >       blur effect
 * < c >       contrast effect
 * < v >       brightness effect
 */

public class ColorHistogram3D_OpenCV_PeasyCam_PFrame extends PApplet {

	OpenCV opencv;
	PeasyCam cam;

	// -----
	imageApplet imageApp;
	// ----

	boolean autoRotate = true;
	boolean invert = false;
	boolean blur = false;
	boolean contrast = false;
	boolean bright = false;

	public void setup() {
		size(600, 600, P3D);

		// fonts
		PFont font;
		font = createFont(PFont.list()[0], 64);
		textFont(font);
		textSize(18);

		// opencv
		opencv = new OpenCV();
		opencv.capture(400, 300);
		// The frame's constructor assigns imageApp, which draw() relies on, so this must run
		// before the first draw().
		new imageFrame(opencv);

		// peasy cam
		cam = new PeasyCam(this, 500);
		cam.setMinimumDistance(200);
		cam.setMaximumDistance(700);

		cam.rotateX(PI);
		cam.rotateY(0.5);
		cam.setState(cam.getState());

		requestFocus();
	}

	public void keyPressed() {
		if (key == ' ') {
			autoRotate = !autoRotate;
		} else if (key == 'i') {
			invert = !invert;
		} else if (key == 'b') {
			blur = !blur;
		} else if (key == 'c') {
			contrast = !contrast;
		} else if (key == 'v') {
			bright = !bright;
		}
	}

	public void draw() {
		// Filters stack in this order on each new frame: invert, blur, contrast, brightness.
		opencv.read();
		if (invert)
			opencv.invert();
		if (blur)
			opencv.blur(1, 10);
		if (contrast)
			opencv.contrast(32);
		if (bright)
			opencv.brightness(32);
		
		// push the new transformed image into the frame to be displayed
		//----
		imageApp.img = opencv.image().get();
		// The image applet runs with noLoop(), so it only repaints when redraw() is called here.
		imageApp.redraw();
		//----

		if (autoRotate)
			cam.rotateY(0.01f);

		background(255);
		smooth();
		noFill();
		stroke(128);
		box(256);

		// Move the origin to one cube corner so channel values 0..255 span box(256), which is
		// centred on the origin. White (255,255,255) lands at (127,127,127), the opposite corner.
		translate(-128, -128, -128);

		noSmooth();

		drawAxes();

		// draw color RGB points
		drawPoints(opencv.image());
	}

	/*
	 * RGB points
	 */

	public void drawPoints(PImage img) {
		int[] colors = img.pixels;
		// One point per pixel, so 400x300 capture gives 120000 points each frame.
		for (int col : colors) {
			stroke(col);
			point(red(col), green(col), blue(col));
		}
	}

	/*
	 * RGB boxes
	 */

	public void drawBoxes(PImage img) {
		int[] colors = img.pixels;
		for (int col : colors) {
			noStroke();
			fill(col);
			pushMatrix();
			translate(red(col), green(col), blue(col));
			box(1);
			popMatrix();
		}
	}

	/*
	 * RGB 3D line
	 */

	public void drawLines(PImage img) {

		// Starts at black, so the first segment runs from the origin corner.
		int lastColor = color(0);

		int[] colors = img.pixels;
		for (int col : colors) {
			stroke(col);
			line(red(col), green(col), blue(col), red(lastColor),
					green(lastColor), blue(lastColor));
			lastColor = col;
		}
	}

	// draw red green blue axes
	public void drawAxes() {
		float[] rotations = cam.getRotations();

		// black
		pushMatrix();
		// Labels sit 10 units outside the cube (265 = 255 + 10) and take the camera's rotations to
		// keep the letters turned toward the viewer.
		translate(-10, -10, -10);
		rotateX(rotations[0]);
		rotateY(rotations[1]);
		rotateZ(rotations[2]);

		fill(0);
		textAlign(CENTER);
		text("O", 0, 0, 0);
		popMatrix();

		pushMatrix();
		translate(265, -10, -10);
		rotateX(rotations[0]);
		rotateY(rotations[1]);
		rotateZ(rotations[2]);

		fill(255, 0, 0);
		textAlign(CENTER);
		text("R", 0, 0, 0);
		popMatrix();

		pushMatrix();
		translate(-10, 265, -10);
		rotateX(rotations[0]);
		rotateY(rotations[1]);
		rotateZ(rotations[2]);

		fill(0, 255, 0);
		textAlign(CENTER);
		text("G", 0, 0, 0);
		popMatrix();

		pushMatrix();
		translate(-10, -10, 265);
		rotateX(rotations[0]);
		rotateY(rotations[1]);
		rotateZ(rotations[2]);

		fill(0, 0, 255);
		textAlign(CENTER);
		text("B", 0, 0, 0);
		popMatrix();
	}

	// -----------
	public class imageFrame extends Frame {
		public imageFrame(OpenCV opencv) {
			PImage img = opencv.image();
			setBounds(screen.width / 2, 100, img.width, img.height);
			imageApp = new imageApplet(opencv);
			add(imageApp);
			imageApp.init();
			show();
			setResizable(false);
		}
	}

	public class imageApplet extends PApplet {
		PImage img;

		public imageApplet(OpenCV opencv) {
			img = opencv.image();
		}

		public void setup() {
			// Window matches the capture size, 400x300.
			size(img.width, img.height);
			noLoop();
		}

		public void draw() {
			// the image is pushed in from the main sketch
			image(img, 0, 0);
		}
	}

	// --------
	public static void main(String[] args) {
		PApplet.main(new String[] { "--bgcolor=#FFFFFF",
				"ColorHistogram3D_OpenCV_PeasyCam_PFrame" });
	}
}
