// Stand-in for MPAndroidChart 2.x's LineChart: draws the x labels, the left axis' limit lines
// and labels, and the data set's line with its circles, between the axis limits.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description;
    private boolean touchEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Empty in this stub, so no grid background is ever drawn; MPAndroidChart's chart draws one by
     * default and this setting turns it off.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    /**
     * Empty here; in MPAndroidChart this toggles a border around the chart area.
     */
    public void setDrawBorders(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Unlike the library's chart, this onDraw draws no description, legend or right axis, and the
     * stored touch flag enables no gestures.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        List<Entry> entries = data.getDataSet().getEntries();
        float density = getResources().getDisplayMetrics().density;
        float dataMin = Float.MAX_VALUE;
        float dataMax = -Float.MAX_VALUE;
        for (Entry entry : entries) {
            dataMin = Math.min(dataMin, entry.getVal());
            dataMax = Math.max(dataMax, entry.getVal());
        }
        float min = axisLeft.getAxisMinimum(dataMin);
        float max = axisLeft.getAxisMaximum(dataMax);
        float range = max > min ? max - min : 1;
        float top = (xAxis.getTextSize() + xAxis.getYOffset()) * density;
        float height = getHeight() - top - getPaddingBottom();
        int count = Math.max(1, data.getXVals().length);
        float step = (float) getWidth() / count;

        paint.setTextSize(xAxis.getTextSize() * density);
        paint.setColor(xAxis.getTextColor());
        paint.setTypeface(xAxis.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getXVals().length; i++) {
            canvas.drawText(data.getXVals()[i], step * (i + 0.5f), xAxis.getTextSize() * density, paint);
        }

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(axisLeft.getTextSize() * density);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = top + height * (1 - (line.getLimit() - min) / range);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            canvas.drawLine(0, y, getWidth(), y, paint);
            if (axisLeft.isEnabled() && axisLeft.getValueFormatter() != null) {
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(line.getLimit(), axisLeft), 4 * density, y - 2 * density, paint);
            }
        }

        paint.setStrokeWidth(data.getDataSet().getLineWidth() * density);
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float x = step * (entry.getXIndex() + 0.5f);
            float y = top + height * (1 - (entry.getVal() - min) / range);
            paint.setColor(data.getDataSet().getColor());
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            paint.setColor(data.getDataSet().getCircleColor());
            canvas.drawCircle(x, y, data.getDataSet().getCircleSize() * density, paint);
            lastX = x;
            lastY = y;
        }
    }
}
