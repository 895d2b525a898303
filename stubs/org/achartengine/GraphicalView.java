// Stand-in for achartengine's org.achartengine.GraphicalView: draws the axes and each series as a line.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.margins;
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		paint.setColor(renderer.axesColor);
		paint.setStrokeWidth(1);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		for (int s = 0; s < dataset.series.size(); s++) {
			XYSeries series = dataset.series.get(s);
			if (s < renderer.renderers.size()) {
				paint.setColor(renderer.renderers.get(s).color);
				paint.setStrokeWidth(renderer.renderers.get(s).lineWidth);
			}
			int n = series.points.size();
			float[] prev = null;
			for (int i = 0; i < n; i++) {
				double[] p = series.points.get(i);
				// Points are spaced evenly by index and their x values are ignored, unlike
				// achartengine, which places them by x.
				float x = n == 1 ? left : left + (right - left) * i / (n - 1);
				float y = (float) (bottom - (bottom - top) * (p[1] - renderer.yMin) / (renderer.yMax - renderer.yMin));
				if (prev != null) {
					canvas.drawLine(prev[0], prev[1], x, y, paint);
				}
				prev = new float[] { x, y };
			}
		}
	}
}
