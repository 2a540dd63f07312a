/*
 * A zoomable, pannable image view that paints an aspect grid for one or two charts and reports
 * taps on grid cells. setCharts stores the charts, view mode and size and invalidates; onDraw
 * applies the zoom and pan matrix to the canvas and then builds a fresh AspectarianSingle or
 * AspectarianDouble, choosing the grid variant from FragChartCommon.GRID_TYPE. The single-chart
 * drawing methods store each cell's rectangle on its Aspect, and a single tap maps screen
 * coordinates back through the stored translation and scale to find that rectangle and hand the
 * aspect to the Callback. The matrix, scaleFactor and translation fields are shared state that the
 * gesture listeners, the touch listener and resetImage must keep in step, and taps rely on
 * setCharts and setCallback having been called first.
 */
package de.belbenex.drawing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.fragments.FragChartCommon;

import java.util.List;

public class ImageAspectarian extends androidx.appcompat.widget.AppCompatImageView {
    private static final String TAG = "ImageAspectarian";

    /**
     * Zoom and pan transform concatenated onto the canvas in onDraw; it is mirrored by
     * scaleFactor, translateX and translateY so that taps can be mapped back without reading the
     * matrix.
     */
    private Matrix matrix;
    private float[] matrixValues;
    private float scaleFactor = 1.0f;
    /**
     * Bounds for pinch zoom; for example a scale of 1.5 multiplied by a detector factor of 1.6
     * gives 2.4, which is clamped to 2.0.
     */
    private float minScaleFactor = 0.5f, maxScaleFactor = 2.0f;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Total pan in view pixels, added up from every translation step and subtracted again when a
     * tap is hit-tested.
     */
    private float translateX = 0.0f, translateY = 0.0f;
    private float lastTouchX, lastTouchY;
    /**
     * Set once a gesture has moved at least 10 pixels from its last stored point, and cleared on
     * down, up and cancel.
     */
    private boolean isDragging = false;
    private Charts chart1, chart2;
    private Core.RADIX chartType;
    private AW.ViewMode viewMode;
    private int width, height, size;
    private Callback callback;

    public ImageAspectarian(Context context) {
        super(context);
        init(context);
    }

    public ImageAspectarian(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageAspectarian(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        matrixValues = new float[9];

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetImage();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                checkForAdditionalInformation(event.getX(), event.getY());
                return super.onSingleTapUp(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolling pans only when zoomed in above 1.0, while the touch listener pans only
                // at 1.0 or below, so one movement is never applied twice.
                if (scaleFactor > 1.0f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                    translateX -= distanceX;
                    translateY -= distanceY;
                    return true;
                }
                return false;
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor *= detector.getScaleFactor();
                scaleFactor = Math.max(minScaleFactor, Math.min(scaleFactor, maxScaleFactor));
                // setScale replaces the whole matrix, so the scale is applied about the origin and
                // the tracked translation is applied again after it.
                matrix.setScale(scaleFactor, scaleFactor);
                matrix.postTranslate(translateX, translateY);
                setImageMatrix(matrix);
                return true;
            }
        });

        // Every event goes to both detectors before the manual drag handling; returning true
        // consumes the whole gesture stream.
        this.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            scaleGestureDetector.onTouchEvent(event);

            PointF curr = new PointF(event.getX(), event.getY());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = curr.x;
                    lastTouchY = curr.y;
                    isDragging = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // lastTouchX and lastTouchY only advance once dragging has started, so the
                    // first applied step covers the full distance since ACTION_DOWN: moves of 6
                    // and then 12 pixels give no shift and then a 12-pixel shift.
                    float dx = curr.x - lastTouchX;
                    float dy = curr.y - lastTouchY;

                    // Only allow dragging if the image has been moved at least 10 pixels
                    if (!isDragging && Math.sqrt(dx * dx + dy * dy) >= 10) {
                        isDragging = true;
                    }

                    if (isDragging) {
                        if (scaleFactor <= 1.0f) {
                            // Update the image matrix for translation
                            matrix.postTranslate(dx, dy);
                            setImageMatrix(matrix);

                            // Update the translation values
                            translateX += dx;
                            translateY += dy;
                        }

                        // Store the last known touch position
                        lastTouchX = curr.x;
                        lastTouchY = curr.y;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    break;
            }

            return true;
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Without a canvas, drawing goes to a new empty Canvas that has no bitmap.
        if (canvas == null) {
            canvas = new Canvas();
        }

        // save and restore bracket the concat so the zoom and pan matrix does not carry over into
        // later drawing on the same canvas.
        canvas.save();

        //apply zoom and pan
        canvas.concat(matrix);

        // The grid is drawn before super.onDraw, so any drawable set on the image view is painted
        // over it under the same matrix.
        drawAspectarian(canvas);

        super.onDraw(canvas);

        canvas.restore();
    }


    private void resetImage() {
        // setScale replaces the whole matrix, which removes any earlier pan; the fields are reset
        // as well so that tap mapping matches the reset view.
        matrix.setScale(1.0f, 1.0f);
        matrix.postTranslate(0, 0);
        setImageMatrix(matrix);
        scaleFactor = 1.0f;
        translateX = 0.0f;
        translateY = 0.0f;
    }

    /**
     * Stores everything onDraw needs and requests a redraw; chart1 must be set before any tap
     * because checkForAdditionalInformation reads its rows.
     */
    public void setCharts(Charts chart1, Charts chart2, AW.ViewMode viewMode, int width, int height, int size, Core.RADIX radix) {
        this.chart1 = chart1;
        this.chart2 = chart2;
        this.chartType = radix;
        this.viewMode = viewMode;
        setSize(width, height, size);
        invalidate();
    }

    private void setSize(int width, int height, int size) {
        // Fixes the view to exactly width by height pixels through layout params and minimum
        // sizes, and keeps size for later calls from onSizeChanged.
        this.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        this.width = width;
        this.height = height;
        this.setMinimumHeight(this.height);
        this.setMinimumWidth(this.width);
        this.setMaxWidth(this.width);
        this.measure(this.width, this.height);
        this.size = size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps width and height in step with the real view size and reuses the stored size value.
        setSize(w, h, size);
        invalidate();
    }

    private void drawAspectarian(Canvas canvas) {
        // Nothing is drawn until setCharts has supplied a view mode.
        if (viewMode != null) {
            switch (viewMode) {
                case FirstChart:
                case SecondChart:
                case MixedChart:
                    if (chart1 != null) {
                        // A new drawing object is built on every frame with a fully transparent
                        // background, so the view's own background shows through.
                        AspectarianSingle as = new AspectarianSingle(getContext(), width, height, Color.parseColor("#00000000"), chart1, chartType);
                        // The grid is only drawn when the chart has planets to show; with a count
                        // of zero the drawing object never sets its cell size.
                        if (chart1.getPlanetsSizeAspectarian() > 0) {
                            drawGridSingle(as, canvas, width, height);
                        }
                    } else {
                        // If the required chart is missing, the app restarts at the Start activity
                        // with a cleared task instead of drawing.
                        getContext().startActivity(new Intent(getContext(), Start.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                    break;
                case DoubleChart:
                case MixedChartWithFirst:
                case MixedChartWithSecond:
                    if (chart1 != null && chart2 != null) {
                        AspectarianDouble ad = new AspectarianDouble(getContext(), width, height, Color.parseColor("#00000000"), chart1, chart2, chartType);
                        if (chart1.getPlanetsSizeAspectarian() > 0 && chart2.getPlanetsSizeAspectarian() > 0) {
                            drawGridDouble(ad, canvas, width, height);
                        }
                    } else {
                        getContext().startActivity(new Intent(getContext(), Start.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                    break;
            }
        }
    }


    private void drawGridSingle(AspectarianSingle as, Canvas canvas, int width, int height) {
        // GRID_TYPE selects the variant: 0 is the aspectarian, 1 the distances and 2 the
        // midpoints; any other value leaves the grid blank.
        switch (FragChartCommon.GRID_TYPE) {
            case 0: // Aspectarian
                as.drawAspectarian(canvas, width, height);
                break;
            case 1: // Distances
                as.drawDistances(canvas, width, height);
                break;
            case 2: // Midpoints
                as.drawMidpoints(canvas, width, height);
                break;
            default:
                break;
        }
    }

    private void drawGridDouble(AspectarianDouble ad, Canvas canvas, int width, int height) {
        switch (FragChartCommon.GRID_TYPE) {
            case 0: // if fragment selected is aspectarian
                ad.drawAspectarian(canvas, width, height);
                break;
            case 1: // if fragment is distances
                ad.drawDistances(canvas, width, height);

                break;
            case 2: // if fragment is mid points
                ad.drawMidpoints(canvas, width, height);
                break;
            default:
                break;
        }
    }

    public void checkForAdditionalInformation(float currentClickX, float currentClickY) {
        // Single-chart modes hit-test chart1.rows, and the double modes listed below switch to
        // chart1's synastry rows.
        List<Aspect> rows = chart1.rows;

        //double charts use the synastry rows
        switch (viewMode) {
            case DoubleChart:
            case MixedChartWithFirst:
            case MixedChartWithSecond:
                rows = chart1.getSynRows();
                break;
        }

        for (Aspect aspect : rows) {
            // Planet header cells and rows of type None are never reported; only grid cells are.
            if (aspect.getAspectType() != AW.GRID_TYPE.Planet && aspect.getAspectType() != AW.GRID_TYPE.None) {
                if (aspectFoundForPosition(aspect.getAspectarianPosition(), currentClickX, currentClickY)) {
                    // The first row whose stored cell contains the tap is reported, and the loop
                    // stops there.
                    callback.showInformationDialog(aspect);
                    break;
                }
            }
        }
    }

    /**
     * Maps the tap into grid coordinates and tests it against the cell. The translation is
     * subtracted: x 100 with translateX -30 gives 130, and with 30 gives 70. The translated tap is
     * then divided by the scale: 300 at 2.0 gives 150, and 300 at 0.5 gives 600.
     */
    private boolean aspectFoundForPosition(RectF selTient, float currentClickX, float currentClickY) {
        // Rows that were never drawn have no stored rectangle and can never match.
        if (selTient == null) {
            return false;
        }

        // calculate translated normal frame clickpoint, with the scale factored in
        float translatedCurrentClickX = (currentClickX - translateX) / scaleFactor;
        float translatedCurrentClickY = (currentClickY - translateY) / scaleFactor;

        // The comparisons are strict, so a tap that lies exactly on a border shared by two cells
        // matches neither of them.
        if (selTient.top < translatedCurrentClickY
                && selTient.bottom > translatedCurrentClickY
                && selTient.left < translatedCurrentClickX
                && selTient.right > translatedCurrentClickX) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receiver for tapped cells; it has to be set before the first single tap is processed.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host so that it can show details for the aspect whose cell was tapped.
     */
    public interface Callback {
        void showInformationDialog(Aspect aspect);
    }
}
