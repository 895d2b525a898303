// Stand-in for achartengine's org.achartengine.renderer.XYSeriesRenderer: the stand-in chart draws a line
// in this colour and width; point and value settings are taken and not drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	/**
	 * Colour defaults to 0, fully transparent, where achartengine uses blue.
	 */
	public int color;
	public float lineWidth = 1;

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setChartValuesSpacing(float spacing) {
	}
}
