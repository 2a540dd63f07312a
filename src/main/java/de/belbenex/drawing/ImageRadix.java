package de.belbenex.drawing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;

/**
 * Shows one or two charts in a zoomable, pannable view. The zoom and pan state lives in matrix,
 * which is applied to the canvas before the chart is drawn.
 */
public class ImageRadix extends AppCompatImageView {

    @SuppressWarnings("unused")
    private static final String TAG = "ImageRadix";

    private int width;
    private int height;
    private int size;
    private int center;

    private Charts chart1;
    private Charts chart2;
    private Charts chart;

    private Core.RADIX chartType;
    private AW.ViewMode viewMode = AW.ViewMode.None;

    // Speicher für Standardwerte
    private int backgroundColor;

    // Positionsspeicher
    private float lastTouchX;
    private float lastTouchY;

    private Matrix matrix;

    // Skalierung
    private float scaleFactor = 1.0f;
    private float minScaleFactor = 0.5f; // Minimaler Skalierungsfaktor
    private float maxScaleFactor = 2.0f; // Maximaler Skalierungsfaktor

    private boolean isDragging = false;

    // Gesten interpreter
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    public ImageRadix(Context context) {
        super(context);
        init(context);
    }

    public ImageRadix(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageRadix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        backgroundColor = Color.parseColor("#00000000");
        matrix = new Matrix();

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetImage();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning through the gesture detector happens only while zoomed in. The touch
                // listener below pans only while not zoomed in.
                if (scaleFactor > 1) { // Nur scrollen, wenn hineingezoomt wurde
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                    return true;
                } else {
                    return false; // Keine Scrollung, wenn nicht hineingezoomt
                }
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float previousScale = scaleFactor;
                scaleFactor *= detector.getScaleFactor();
                // The accumulated scale is clamped to 0.5 to 2.0 so a pinch cannot shrink or
                // enlarge the chart without limit.
                scaleFactor = Math.max(minScaleFactor, Math.min(scaleFactor, maxScaleFactor)); // Einhalten der Grenzen
                // postScale keeps any earlier pan offset and scales about the gesture focus.
                matrix.postScale(scaleFactor / previousScale, scaleFactor / previousScale,
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });

        setOnTouchListener((v, event) -> {
            // Every event is fed to both detectors before the manual drag handling, so taps,
            // scrolls and pinches are recognised alongside it.
            gestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);

            PointF currentTouchPoint = new PointF(event.getX(), event.getY());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = currentTouchPoint.x;
                    lastTouchY = currentTouchPoint.y;
                    isDragging = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float dx = currentTouchPoint.x - lastTouchX;
                    float dy = currentTouchPoint.y - lastTouchY;
                    double distance = Math.sqrt(dx * dx + dy * dy);

                    // Verschieben erst ab 10 Pixel Bewegung
                    if (!isDragging && distance >= 10.0) {
                        isDragging = true;
                    }

                    if (isDragging) {
                        if (scaleFactor <= 1) {
                            matrix.postTranslate(dx, dy);
                            setImageMatrix(matrix);
                        }
                        // The last point is updated only while dragging, so the 10 px threshold
                        // applies to the distance from the touch-down point.
                        lastTouchX = currentTouchPoint.x;
                        lastTouchY = currentTouchPoint.y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    break;
            }
            // Consuming every event keeps the following MOVE and UP events coming to this
            // listener.
            return true;
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The chart is drawn onto the canvas rather than set as a drawable, so the matrix has to
        // be concatenated here for zoom and pan to affect it.
        canvas.concat(matrix);  // Anwenden der Matrix für Transformationen
        drawChart(canvas);      // Zeichnen des Diagramms
        super.onDraw(canvas);
        // Restoring keeps the transformation from leaking into later drawing on the same canvas.
        canvas.restore();       // Wiederherstellen des Canvas-Zustands
    }

    private void resetImage() {
        // Zurücksetzen auf die ursprüngliche Skalierung und Position
        matrix.setScale(1.0f, 1.0f);
        matrix.postTranslate(0.0f, 0.0f);
        setImageMatrix(matrix);
        // Resetting the scale factor to 1 also stops the gesture detector from panning until the
        // next zoom in.
        scaleFactor = 1.0f;
    }

    /**
     * Setzen des Charts
     *
     * @param chart   die Daten
     * @param vm The Drawmode
     * @param width   Radixbild Breite
     * @param height  Radixbild Höhe
     * @param size    Radixbild Höhe
     * @param rx      Radix Typ
     */
    public void setChart(Charts chart, AW.ViewMode vm,
                         int width, int height, int size, Core.RADIX rx) {
        this.chart = chart;
        chartType = rx;
        viewMode = vm;
        setSize(width, height, size);
        invalidate();
    }

    /**
     * Setzen der beiden Charts
     *
     * @param chart1   Core Ring Vorwert 1
     * @param chart2   Core Ring Vorwert 2 (Synastrie)
     * @param vm The Drawmode
     * @param width   Radix Breite
     * @param height  Radix Höhe
     * @param size    Radix Höhe
     * @param rx      Radix Typ
     */
    public void setCharts(Charts chart1, Charts chart2, AW.ViewMode vm,
                          int width, int height, int size, Core.RADIX rx) {
        chartType = rx;
        this.chart1 = chart1;
        this.chart2 = chart2;
        viewMode = vm;
        setSize(width, height, size);
        invalidate();
    }

    /**
     * Setzen der Größe. Wird sowohl bei setChart und setCharts aufgerufen, als auch bei onSizeChanged
     *
     * @param width   Radix Breite
     * @param height  Radix Höhe
     * @param size    Radix Höhe
     */
    private void setSize(int width, int height, int size) {
        // The parent is expected to accept RelativeLayout parameters.
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        setMinimumHeight(size);
        setMinimumWidth(width);
        measure(width, height);
        this.width = width;
        this.height = height;
        this.size = size;
        // The centre comes from size, not from width or height.
        center = size / 2;
    }

    @Override
    protected void onSizeChanged(int sWidth, int sHeight, int sOldWidth, int sOldHeight) {
        super.onSizeChanged(sWidth, sHeight, sOldWidth, sOldHeight);
        // The stored size is passed back in, so the chart centre does not change when the view is
        // resized.
        setSize(sWidth, sHeight, size);
        invalidate();
    }

    private void drawChart(Canvas canvas) {
        // Single-chart modes need chart; paired modes need chart1 and chart2. Any other mode draws
        // nothing.
        switch (viewMode) {
            case FirstChart:
            case SecondChart:
            case MixedChart:
                if (chart != null && chart.getChartData() != null) {
                    RadixSingle radiMix = new RadixSingle(
                            getContext(), width, height, center,
                            backgroundColor, chart, chartType);
                    radiMix.draw(canvas);
                } else {
                    // Without chart data, the app starts again at Start in a cleared task, so the
                    // draws that lack data leave one Start and no stale screens below it.
                    getContext().startActivity(new Intent(getContext(), Start.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                break;
            case MixedChartWithFirst:
            case MixedChartWithSecond:
            case DoubleChart:
                if (chart1 != null && chart1.getChartData() != null && chart2 != null && chart2.getChartData() != null) {
                    RadixDouble radiDou = new RadixDouble(
                            getContext(), width, height, center,
                            backgroundColor, chart1, chart2, chartType);
                    radiDou.draw(canvas);
                } else {
                    getContext().startActivity(new Intent(getContext(), Start.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                break;
        }
    }

    /**
     * Setter des Hintergrundes von außerhalb
     *
     * @param color der angebrachte Hintergrundton
     */
    @Override
    public void setBackgroundColor(int color) {
        // Only stores the colour for the chart renderers. The view's own background is left
        // unchanged, and the new colour appears on the next redraw.
        backgroundColor = color;
    }

}
