// Stand-in for achartengine's org.achartengine.chart.PointStyle (no registry serves achartengine).
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * achartengine offers more styles.
	 */
	CIRCLE
}
