package cn.com.prinofen.connect.uni.control;

import java.util.Observable;

/**
 * The zoom and pan of an ImageZoomView: the zoom level and the centre of the shown part as a
 * fraction of the image (0.5, 0.5 is the middle). The view observes it and redraws when told.
 */
public class ZoomState extends Observable {

	private float zoom = 1f;
	private float positionX = 0.5f;
	private float positionY = 0.5f;

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		if (zoom != this.zoom) {
			this.zoom = zoom;
			setChanged();
		}
	}

	public float getPositionX() {
		return positionX;
	}

	public void setPositionX(float positionX) {
		if (positionX != this.positionX) {
			this.positionX = positionX;
			setChanged();
		}
	}

	public float getPositionY() {
		return positionY;
	}

	public void setPositionY(float positionY) {
		if (positionY != this.positionY) {
			this.positionY = positionY;
			setChanged();
		}
	}

	/**
	 * The horizontal scale for an aspect quotient (the image's aspect ratio over the view's): the
	 * zoom, less when the image is relatively narrower than the view.
	 */
	public float getScaleX(float aspectQuotient) {
		return Math.min(zoom, zoom * aspectQuotient);
	}

	public float getScaleY(float aspectQuotient) {
		return Math.min(zoom, zoom / aspectQuotient);
	}
}
