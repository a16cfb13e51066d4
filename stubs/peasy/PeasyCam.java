/*
 * Stand-in for the PeasyCam library: a mouse-driven camera orbiting the origin.
 */
package peasy;

import java.awt.event.MouseEvent;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PMatrix3D;

public class PeasyCam {
	PApplet parent;
	PMatrix3D rotation = new PMatrix3D();
	double distance, minimumDistance, maximumDistance;

	public PeasyCam(PApplet parent, double distance) {
		this.parent = parent;
		this.distance = distance;
		parent.registerPre(this);
		parent.registerMouseEvent(this);
	}

	public void pre() {
		PMatrix3D m = rotation;
		float d = (float) distance;
		parent.camera(m.m02 * d, m.m12 * d, m.m22 * d, 0, 0, 0, m.m01, m.m11, m.m21);
	}

	/**
	 * Only drags act in this stub. The real PeasyCam also pans with a middle drag and zooms with
	 * the mouse wheel.
	 */
	public void mouseEvent(MouseEvent e) {
		PApplet p = parent;
		if (e.getID() != MouseEvent.MOUSE_DRAGGED)
			return;
		if (p.mouseButton == PConstants.RIGHT)
			distance = Math.min(Math.max(distance + p.mouseY - p.pmouseY, minimumDistance), maximumDistance);
		else if (p.mouseButton == PConstants.LEFT) {
			rotateY((p.pmouseX - p.mouseX) * 0.01);
			rotateX((p.mouseY - p.pmouseY) * 0.01);
		}
	}

	public void setMinimumDistance(double distance) {
		minimumDistance = distance;
	}

	public void setMaximumDistance(double distance) {
		maximumDistance = distance;
	}

	public void rotateX(double angle) {
		rotation.rotateX((float) angle);
	}

	public void rotateY(double angle) {
		rotation.rotateY((float) angle);
	}

	public CameraState getState() {
		CameraState state = new CameraState();
		state.rotation = rotation.get();
		state.distance = distance;
		return state;
	}

	public void setState(CameraState state) {
		rotation = state.rotation.get();
		distance = state.distance;
	}

	// rotateX(x), rotateY(y), rotateZ(z) compose the rotation
	public float[] getRotations() {
		PMatrix3D m = rotation;
		return new float[] { PApplet.atan2(-m.m12, m.m22), PApplet.asin(m.m02), PApplet.atan2(-m.m01, m.m00) };
	}

	public static class CameraState {
		PMatrix3D rotation;
		double distance;
	}
}
