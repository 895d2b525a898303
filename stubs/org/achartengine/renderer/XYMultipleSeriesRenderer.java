// Stand-in for achartengine's org.achartengine.renderer.XYMultipleSeriesRenderer: the stand-in chart uses
// the y range, margins, axes colour and series renderers; labels, grid, zoom and pan are taken and not drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	public enum Orientation {
		HORIZONTAL
	}

	public final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	/**
	 * Unless set, the y range stays 0 to 1, whereas achartengine fits an unset range to the data.
	 */
	public double yMin, yMax = 1;
	public int axesColor;
	public int[] margins = { 0, 0, 0, 0 };

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setOrientation(Orientation orientation) {
	}

	public void setMarginsColor(int color) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setYLabelsAlign(Paint.Align align, int scale) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	public void setYLabels(int count) {
	}

	public void setShowCustomTextGrid(boolean show) {
	}

	public void setGridColor(int color) {
	}

	public void setShowGrid(boolean show) {
	}

	public void addXTextLabel(double x, String text) {
	}

	public void setXLabels(int count) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}
}
