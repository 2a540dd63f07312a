package de.belbenex.drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;

/**
 * Renders bar charts into bitmaps sized by the constructor. All scale and bar geometry is derived
 * from width, height and border, so the same data drawn at another size keeps its proportions.
 */
public class ImageEmphasis extends AppCompatImageView {

    protected final int width;
    protected final int height;
    // Speicher für den Kontext (Activity)
    private final Context context;

    // Speicher für Standardwerte
    protected float textSize;
    protected float barWidth;
    protected int border;

    protected int LINES;
    protected float legendRange;

    // Speicher für die Anmalgeometrie
    protected int posX;
    protected int posY;
    protected int lines;
    protected float tempWidth;
    protected float tempHeight;
    protected float highestChartDataValue;
    protected float baseHeightOfBarElement;

    private boolean print = false;

    /**
     * Daten des Elements
     *
     * @param context - Activity
     * @param imgWidth  - Breite der ImageView
     * @param imgHeight - Höhe der ImageView
     */
    public ImageEmphasis(Context context, int imgWidth, int imgHeight) {
        super(context);
        this.context = context;
        height = imgHeight;
        width = imgWidth;
        // Example: a 400 x 300 view gives border 20, barWidth 30 and textSize 15. The border is
        // truncated to whole pixels; the bar width and text size stay fractional.
        border = (int) (width * 0.05);
        barWidth = width * 0.075f;
        textSize = (float) (height * 0.05);
        setMinimumHeight(height);
        setMinimumWidth(width);

        // Must run after context is assigned, because the colour lookup resolves theme attributes
        // through it.
        setColors();
    }

    public void setPrint(boolean print) {
        this.print = print;
        setColors();
    }

    /**
     * Laden der Farben im Farben Array. Hier ist zu beachten, dass wir
     * es mit unterschiedlichen Layouts zu tun haben. Manche Farben sind fest
     * zugewiesen, andere sind Variierbar nach Theme. Beim Drucken im blauen Theme
     * wird die Linienfarbe LINES aus dem weißen Theme geladen.
     */
    private void setColors() {
        // The print path takes the line colour from the white theme, so blue-theme charts keep
        // visible grid lines when printed. Every other colour still comes from the current theme
        // via setAllColors.
        if (print && Core.APP_THEME == R.style.Theme_Aw_blue) {
            int[] colors;
            setAllColors();

            // Switching the context theme first is what makes the attribute lookups below resolve
            // to white-theme values.
            context.setTheme(R.style.Theme_Aw_white);
            final TypedArray themedColorValue = context.getResources().obtainTypedArray(R.array.colors);
            final int length = themedColorValue.length();
            colors = new int[length];

            // Laden des Farbarrays
            for (int i = 0; i < length; i++) {
                // Entries that reference a theme attribute have no colour of their own. They must
                // be resolved against the current theme, and references are followed to the final
                // value.
                if (themedColorValue.peekValue(i).type == TypedValue.TYPE_ATTRIBUTE) {
                    final TypedValue value = new TypedValue();
                    context.getTheme().resolveAttribute(themedColorValue.peekValue(i).data, value, true);
                    colors[i] = value.data;
                } else {
                    // Plain colour entries are read directly. If an entry cannot be read as a
                    // colour, the result is 0, which is fully transparent.
                    colors[i] = themedColorValue.getColor(i, 0);
                }
            }
            // Speicherbereich des TypedArray wieder freigeben
            themedColorValue.recycle();

            // The colour array must hold at least 11 entries, or this index throws.
            LINES = colors[10];

            // Restores the theme on the shared context, so later lookups through it see blue
            // again.
            context.setTheme(R.style.Theme_Aw_blue);
        } else {
            setAllColors();
        }
    }


    /**
     * Laden der Farben im Farben Array. Hier ist zu beachten, dass wir
     * es mit unterschiedlichen Layouts zu tun haben. Manche Farben sind fest
     * zugewiesen, andere sind Variierbar nach Theme. Hier wird die Linienfarbe LINES gesetzt.
     */
    private void setAllColors() {
        int[] colors;
        final TypedArray themedColorValue = context.getResources().obtainTypedArray(R.array.colors);
        final int length = themedColorValue.length();
        colors = new int[length];

        // Laden des Farbarrays
        for(int i = 0; i < length; i++)
        {
            if (themedColorValue.peekValue(i).type == TypedValue.TYPE_ATTRIBUTE)
            {
                final TypedValue value = new TypedValue();
                context.getTheme().resolveAttribute(themedColorValue.peekValue(i).data,value,true);
                colors[i]=value.data;
            }else{
                colors[i]=themedColorValue.getColor(i,0);
            }
        }
        // Speicherbereich des TypedArray wieder freigeben
        themedColorValue.recycle();

        // Index 10 of the colour array is the line colour. The array must hold at least 11
        // entries.
        LINES = colors[10];
    }


    /**
     * Abmalen der Zeichnung in Form von Balkengrafiken. Hierbei werden die einzelnen
     * Methoden zum Anmalen der Balken aufgerufen, sowie dessen Skala
     *
     * @param dataPoints - Das Array der Werte
     * @param color              - Das Array der Farben
     *
     * @return Bitmap - Die fertige Bitmap zur Darstellung
     */
    private Bitmap getEmphasisSingle(float[] dataPoints, int[] color) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(image);
        Paint painter = new Paint(Paint.FILTER_BITMAP_FLAG);
        painter.setAntiAlias(true);
        painter.setFilterBitmap(true);
        painter.setDither(true);
        painter.setStyle(Paint.Style.FILL);
        // A fresh ARGB_8888 bitmap is already fully transparent, so everything outside the grid
        // and bars stays see-through.
        painter.setColor(Color.parseColor("#00000000"));
        imageCanvas.drawRect(0,0,width,height,painter);
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(1);
        painter.setColor(LINES);
        // Example: a maximum of 42 gives a legend range of 10 and 5 grid steps, so the scale tops
        // out at 50, the first multiple of the range at or above the maximum.
        highestChartDataValue = getMax(dataPoints);
        legendRange = getLegendRange(highestChartDataValue);
        lines =  (int) Math.ceil(highestChartDataValue / legendRange);

        // A maximum of 0 or below yields no steps, so no grid or labels are drawn.
        if (lines > 0) {
            // The grid spacing is integer-divided. Example: height 300, border 20 and 5 steps give
            // 56 px per step, starting at y = 290.
            drawLines(lines, (height - border) / lines, height - (border / 2), painter, imageCanvas);
        }

        // Bars are scaled against the top grid value, not the data maximum, so the tallest bar
        // ends at or below the top line.
        drawBars(dataPoints, color, height - border, (lines * legendRange), painter, imageCanvas);

        return image;
    }

    /**
     * Abmalen der Zeichnung in Form von Balkengrafiken. Hierbei werden die einzelnen
     * Methoden zum Anmalen der Balken aufgerufen, sowie dessen Skala
     *
     * @param dataPointsFirst - Das Array der ersten Werte
     * @param dataPointsSecond - Das Array der zweiten Werte
     * @param colorFirst - Das erste Array an Farben
     * @param colorSecond - Das zweite Array an Farben
     *
     * @return Bitmap - Die fertige Bitmap zur Darstellung
     */
    private Bitmap getEmphasisDouble(
            float[] dataPointsFirst, float[] dataPointsSecond, int[] colorFirst, int[] colorSecond) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(image);
        Paint painter = new Paint(Paint.FILTER_BITMAP_FLAG);
        painter.setAntiAlias(true);
        painter.setFilterBitmap(true);
        painter.setDither(true);
        painter.setStyle(Paint.Style.FILL);
        painter.setColor(Color.parseColor("#00000000"));
        imageCanvas.drawRect(0,0,width,height,painter);
        painter.setStyle(Paint.Style.STROKE);
        painter.setStrokeWidth(1);
        painter.setColor(LINES);
        // The two trailing slots stay 0.0, so the merged maximum is never below zero.
        float[] mergedDataPoints = new float[(dataPointsFirst.length + dataPointsSecond.length) + 2];
        int index = 0;
        for (float dataPoint : dataPointsFirst) {
            mergedDataPoints[index] = dataPoint;
            index++;
        }
        for (float v : dataPointsSecond) {
            mergedDataPoints[index] = v;
            index++;
        }
        // Both series share one scale, so bars at the same index can be compared directly.
        highestChartDataValue = getMax(mergedDataPoints);
        legendRange = getLegendRange(highestChartDataValue);
        lines =  (int) Math.ceil(highestChartDataValue / legendRange);

        if (lines > 0) {
            drawLines(lines, (height - border) / lines, height - (border / 2), painter, imageCanvas);
        }

        // Bars are paired by index over the first series, so the second series and both colour
        // arrays need at least as many entries.
        drawBars(dataPointsFirst, colorFirst,
                dataPointsSecond, colorSecond,
                height - border, (lines * legendRange), painter, imageCanvas);

        return image;
    }

    /**
     * Manipulieren der übergebenen Farbe. Hier Aufhellung oder Abdunkelung
     *
     * @param color der Farbwert, welcher sich abdunkelt
     * @param factor der Faktor auf dem sich die Farbe abdunkelt
     * @return die aufgehellte oder abgedunkelte Farbe
     */
    public static int manipulateColor(int color, float factor) {
        // Scales RGB by the factor and keeps alpha. Below 1 darkens; above 1 lightens, with
        // channels capped at 255. Example: (200, 100, 50) at 0.65 becomes (130, 65, 33).
        final int a = Color.alpha(color);
        final int r = Math.round(Color.red(color) * factor);
        final int g = Math.round(Color.green(color) * factor);
        final int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    /**
     * Laden des Maximum Wertes im Datenarray. Wird benötigt, um die Skalierung für die Balkengrafik
     * rauszurechnen.
     *
     * @param dataPoints Array aus denen alle Werte bestehen, welche abgemalt werden
     * @return Die Höchst bewertete im Datenarray.
     */
    private float getMax(float[] dataPoints) {

        // An empty array throws here. On ties, the first maximum is kept.
        float maxValue = dataPoints[0];
        for (int i = 1; i < dataPoints.length; i++) {
            if (dataPoints[i] > maxValue) {
                maxValue = dataPoints[i];
            }
        }
        return maxValue;
    }

    /**
     * Anmalen der Legende der Balkengrafik. Hier sieht man die Skalierung in sich Gliederung.
     *
     * @param count Anzahl der Beschriftungen im Format 10,20,30
     * @param distance Abstand von Beschriftung zu Beschriftung
     * @param start Startwert des Zeichnungsbeginns
     * @param painter Pinsel zum abmalen der Legende
     * @param imageCanvas Zeichenfläche
     */
    private void drawLines(int count, int distance, int start, Paint painter, Canvas imageCanvas) {
        painter.setTextSize(textSize);
        float value = 0;
        // Draws count + 1 labels and lines, from 0 at the bottom up to count * legendRange, moving
        // up by distance each time.
        for (int i = 0; i <= count;  i++) {
            // Text is drawn in FILL and lines in STROKE, so the style is switched on every pass.
            painter.setStyle(Paint.Style.FILL);
            String dataPoint = String.format("%d", ((int) value));
            // A third of the text size is added to the baseline so the label sits roughly centred
            // on its grid line.
            imageCanvas.drawText(dataPoint, border, start + (textSize / 3), painter);
            painter.setStyle(Paint.Style.STROKE);
            imageCanvas.drawLine(border * 2, start, width - border, start, painter);
            start -= distance;
            value += legendRange;
        }
    }

    /**
     * Anmalen der Balken im Apectrum der Balkengrafik Reihenfolge ist Verbindlich. In der selben
     * Reihenfolge, wie im Datenarray angeordnet. Unabhängig der Anzahl der Existenten Balken
     *
     * @param dataPoints Arrar der Datenpunkte (Werte)
     * @param colors Farben der einzelnen Balken
     * @param distance Zeichenhöhe der Skala
     * @param yPos Höchster Wert der Skala
     * @param painter Pinsel zum Abmalen der einzelnen Balken
     * @param imageCanvas Zeichenfläche
     */
    private void drawBars(float[] dataPoints, int[] colors, int distance, float yPos, Paint painter, Canvas imageCanvas) {
        // Bar centres are multiples of posX. Example: width 400, border 20 and 3 bars give posX =
        // 360 / 4 + 20 = 110, so the centres are 110, 220 and 330.
        posX = ((width - (border * 2)) /  (dataPoints.length + 1)) + border;
        posY = height - (border / 2) - 1;
        // Pixels per data unit. Example: a drawing height of 280 and a scale top of 50 give 5.6
        // px.
        baseHeightOfBarElement = (distance / yPos);
        painter.setStyle(Paint.Style.FILL);
        for (int i = 0; i < dataPoints.length; i++) {
            // Subtracting half the border puts a value of 0 on the zero grid line. Example: with
            // 280 px height, 5.6 px per unit and a border of 20, a value of 42 gives a top at 290
            // - 235.2 = 54.8.
            tempHeight = ((dataPoints[i] * baseHeightOfBarElement) - (border / 2));
            tempWidth = posX * (i + 1);
            // Colours are taken by index, so the colour array needs at least as many entries as
            // there are data points.
            painter.setColor(colors[i]);
            imageCanvas
                    .drawRect(tempWidth - (barWidth / 2), distance - tempHeight, tempWidth + (barWidth / 2),
                            posY, painter);
        }
    }

    /**
     * Anmalen der Balken im Apectrum der Balkengrafik mit zwei Datenpunkten. Hierbei findet ein Splitting
     * des Balkens statt. Übrigens-Reihenfolge ist Verbindlich. Die Balken sind mittig angeordnet,
     * mit einem Abstand von 2 Pixel zur Mitte, in der selben Reihenfolge, wie im Datenarray angeordnet.
     * Links liegt der Balken aus dataPointsFirst, rechts der aus dataPointsSecond.
     *
     * @param dataPointsFirst Arrar der Datenpunkte (Werte) für den ersten Wert
     * @param colorFirst Farben der ersten Balken
     * @param dataPointsSecond Arrar der Datenpunkte (Werte) für Synastrie Wert
     * @param colorSecond Farben der zweiten Balken
     * @param distance Zeichenhöhe der Skala
     * @param yPos Höchster Wert der Skala
     * @param painter Pinsel zum Abmalen der einzelnen Balken
     * @param imageCanvas Zeichenfläche
     */
    @SuppressWarnings("SameParameterValue")
    private void drawBars(
            float[] dataPointsFirst, int[] colorFirst,
            float[] dataPointsSecond, int[] colorSecond,
            int distance, float yPos, Paint painter, Canvas imageCanvas) {
        // The spacing comes from the first series only. The second series is read at the same
        // indexes.
        posX = ((width - (border * 2)) /  (dataPointsFirst.length + 1)) + border;
        posY = height - (border / 2) - 1;
        baseHeightOfBarElement = (distance / yPos);
        painter.setStyle(Paint.Style.FILL);
        for (int i = 0; i < dataPointsFirst.length; i++) {
            tempHeight = ((dataPointsFirst[i] * baseHeightOfBarElement) - (border / 2));
            tempWidth = posX * (i + 1);
            painter.setColor(colorFirst[i]);
            // The first-series bar ends 2 px left of the centre.
            imageCanvas
                    .drawRect(tempWidth - (barWidth / 2), distance - tempHeight, tempWidth - 2,
                            posY, painter);
            tempHeight = ((dataPointsSecond[i] * baseHeightOfBarElement) - (border / 2));
            painter.setColor(colorSecond[i]);
            // The second-series bar starts 2 px right of the centre, leaving a 4 px gap between
            // each pair.
            imageCanvas
                    .drawRect(tempWidth + 2, distance - tempHeight, tempWidth + (barWidth / 2),
                            posY, painter);
        }
    }

    /**
     * Helferbegriff zum abmalen der Qualitäten in einer einfachen Balkengrafik.
     * Hier ist darauf zu achten, dass die Liste der Farben in der Reihenfolge
     * corresponding zur übergebenen Werteliste ist
     *
     * @param x float mit dem Wert von K
     * @param y float mit dem Wert von F
     * @param z float mit dem Wert von X
     * @return Bitmap - Die fertige Bitmap zur Darstellung
     */
    public Bitmap getCanvasQualitiesSingle(float x, float y, float z) {
        float[] dataPoints = {x, y, z};
        // The colour order must match the value order: K, F, X.
        int[] colors = { AW.QUALITY.Kardinal.getQualityColor(),
                AW.QUALITY.Fix.getQualityColor(),
                AW.QUALITY.Flexible.getQualityColor() };
        return getEmphasisSingle(dataPoints, colors);
    }

    /**
     * Helferbegriff zum abmalen der Qualitäten in einer double  Balkengrafik. Hier sind natürlich
     * 2 Arrays (oder wie hier 2 Parameter mit Listen) notwendig.
     *
     * @param m1RngCardinality float mit dem Wert von K1
     * @param m1RngFixity float mit dem Wert von F1
     * @param m1RngFlexibility float mit dem Wert von X1
     * @param m2Cardinality float mit dem Wert von K2
     * @param m2Fixity float mit dem Wert von F2
     * @param m2Flexibility float mit dem Wert von X2
     * @return Bitmap - Die fertige Bitmap zur Darstellung
     */
    public Bitmap getCanvasQualitiesDouble(float m1RngCardinality,
                                           float m1RngFixity,
                                           float m1RngFlexibility,
                                           float m2Cardinality,
                                           float m2Fixity,
                                           float m2Flexibility) {
        float[] dataPointsFirst = {m1RngCardinality, m1RngFixity, m1RngFlexibility};
        int[] colorsFirst = {AW.QUALITY.Kardinal.getQualityColor(),
                AW.QUALITY.Fix.getQualityColor(),
                AW.QUALITY.Flexible.getQualityColor()};

        float[] dataPointsSecond = {m2Cardinality, m2Fixity, m2Flexibility};
        // The second series uses the same hues darkened to 65% so the two sets stay
        // distinguishable.
        int[] colorsSecond = {
                manipulateColor(AW.QUALITY.Kardinal.getQualityColor(),0.65f),
                manipulateColor(AW.QUALITY.Fix.getQualityColor(),0.65f),
                manipulateColor(AW.QUALITY.Flexible.getQualityColor(),0.65f)};

        return getEmphasisDouble(dataPointsFirst, dataPointsSecond, colorsFirst, colorsSecond);
    }

    /**
     * Helferbegriff zum abmalen der Energien in einer einfachen Balkengrafik.
     *
     * Hier ist darauf zu achten, dass die Liste der Farben in der Reihenfolge
     * corresponding zur übergebenen Werteliste ist
     *
     * @param x float mit dem Wert von M
     * @param y float mit dem Wert von F
     * @return Bitmap - Die fertige Bitmap zur Darstellung
     */
    public Bitmap getCanvasEnergiesSingle(float x, float y) {
        float[] dataPoints = {x, y};
        // The colour order must match the value order: M, F.
        int[] colors = { AW.ENERGIES.e_Male.getEnergyColor(),
                AW.ENERGIES.e_Female.getEnergyColor() };
        return getEmphasisSingle(dataPoints, colors);
    }

    /**
     * Helferbegriff zum abmalen der Energien in einer Double  Balkengrafik. Hier sind natürlich
     * 2 Arrays (oder wie hier 4 Parameter mit Listen) notwendig.
     *
     * @param m1RngE float mit dem Wert von M1
     * @param m1RngA float mit dem Wert von F1
     * @param m2E float mit dem Wert von M2
     * @param m2A float mit dem Wert von F2
     * @return Bitmap - Die fertige Bitmap zur Darstellung
     */
    public Bitmap getCanvasEnergiesDouble(float m1RngE, float m1RngA, float m2E, float m2A) {
        float[] dataPointsFirst = {m1RngE, m1RngA};
        int[] colorsFirst = {AW.ENERGIES.e_Male.getEnergyColor(), AW.ENERGIES.e_Female.getEnergyColor()};

        float[] dataPointsSecond = {m2E, m2A};
        int[] colorsSecond = {
                manipulateColor(AW.ENERGIES.e_Male.getEnergyColor(),0.65f),
                manipulateColor(AW.ENERGIES.e_Female.getEnergyColor(),0.65f)};

        return getEmphasisDouble(dataPointsFirst, dataPointsSecond, colorsFirst, colorsSecond);
    }

    /**
     * Helferbegriff zum abmalen der Elemente in einer einfachen Balkengrafik.
     *
     * Die Anodnung zum Abmalen ist wie folgt:
     * Er wird Element verbindlich angemalt.
     * Das heisst: Fire | Earth | Air | Water (feste Reihenfolge)
     *
     * Hier ist darauf zu achten, dass die Liste der Farben in der Reihenfolge
     * corresponding zur übergebenen Werteliste ist
     *
     * @param x float mit dem Wert von F
     * @param y float mit dem Wert von E
     * @param z float mit dem Wert von A
     * @param k float mit dem Wert von W
     * @return Bitmap - Die fertige Bitmap zur Darstellung
     */
    public Bitmap getCanvasElementsSingle(float x, float y, float z, float k) {
        float[] dataPoints = {x, y, z, k};
        // The fixed order is Fire, Earth, Air, Water for both the values and the colours.
        int[] colors = { AW.ELEMENT.Fire.getElementColor(),
                AW.ELEMENT.Earth.getElementColor(),
                AW.ELEMENT.Air.getElementColor(),
                AW.ELEMENT.Water.getElementColor() };
        return getEmphasisSingle(dataPoints, colors);
    }

    /**
     * Helferbegriff zum abmalen der Elemente in einer double  Balkengrafik. Hier sind natürlich
     * 2 Arrays (oder wie hier 8 Parameter mit Listen) notwendig.
     *
     * @param m1RngF float mit dem Wert von F1
     * @param m1RngE float mit dem Wert von E1
     * @param m1RngA float mit dem Wert von A1
     * @param m1RngW float mit dem Wert von W1
     * @param m2F float mit dem Wert von F2
     * @param m2E float mit dem Wert von E2
     * @param m2A float mit dem Wert von A2
     * @param m2W float mit dem Wert von W2
     * @return Bitmap - Die fertige Bitmap zur Darstellung
     */
    public Bitmap getCanvasElementsDouble(float m1RngF, float m1RngE, float m1RngA, float m1RngW, float m2F, float m2E, float m2A, float m2W) {
        float[] dataPointsFirst = {m1RngF, m1RngE, m1RngA, m1RngW};
        int[] colorsFirst = {AW.ELEMENT.Fire.getElementColor(),
                AW.ELEMENT.Earth.getElementColor(),
                AW.ELEMENT.Air.getElementColor(),
                AW.ELEMENT.Water.getElementColor()};
        float[] dataPointsSecond = {m2F, m2E, m2A, m2W};
        int[] colorsSecond = {
                manipulateColor(AW.ELEMENT.Fire.getElementColor(),0.65f),
                manipulateColor(AW.ELEMENT.Earth.getElementColor(),0.65f),
                manipulateColor(AW.ELEMENT.Air.getElementColor(),0.65f),
                manipulateColor(AW.ELEMENT.Water.getElementColor(),0.65f) };
        return getEmphasisDouble(dataPointsFirst, dataPointsSecond, colorsFirst, colorsSecond);
    }

    public Bitmap getCanvasQuadrantsSingle(float x, float y, float z, float k) {
        float[] dataPoints = {x, y, z, k};
        // The colour order must match the value order: quadrant 1 to 4.
        int[] colors = { AW.QUADRANTS.Quadrant1.getQuadrantColor(),
                AW.QUADRANTS.Quadrant2.getQuadrantColor(),
                AW.QUADRANTS.Quadrant3.getQuadrantColor(),
                AW.QUADRANTS.Quadrant4.getQuadrantColor() };
        return getEmphasisSingle(dataPoints, colors);
    }

    public Bitmap getCanvasQuadrantsDouble(float p1, float p2, float p3, float p4, float o1, float o2, float o3, float o4) {
        float[] dataPointsFirst = {p1, p2, p3, p4};
        int[] colorsFirst = {AW.QUADRANTS.Quadrant1.getQuadrantColor(),
                AW.QUADRANTS.Quadrant2.getQuadrantColor(),
                AW.QUADRANTS.Quadrant3.getQuadrantColor(),
                AW.QUADRANTS.Quadrant4.getQuadrantColor()};
        float[] dataPointsSecond = {o1, o2, o3, o4};
        int[] colorsSecond = {
                manipulateColor(AW.QUADRANTS.Quadrant1.getQuadrantColor(),0.65f),
                manipulateColor(AW.QUADRANTS.Quadrant2.getQuadrantColor(),0.65f),
                manipulateColor(AW.QUADRANTS.Quadrant3.getQuadrantColor(),0.65f),
                manipulateColor(AW.QUADRANTS.Quadrant4.getQuadrantColor(),0.65f) };
        return getEmphasisDouble(dataPointsFirst, dataPointsSecond, colorsFirst, colorsSecond);
    }

    /**
     * Die Regel für die Skalenverteilung Vorwertebene
     *
     * Wert >= 35 && Wert < 65 Ebene = 10
     * Wert >= 65 Ebene = 20
     * all other Ebene = 5
     *
     * @param max der Maximalwert
     * @return Der Endwert der Ebene
     */
    private float getLegendRange(float max) {
        float range;
        // A maximum of 42 gives 10 (5 steps), 80 gives 20 (4 steps) and 30 gives 5 (6 steps).
        // Every other maximum falls to 5.
        if ((max >= 35) && (max < 65)) {
            range = 10.0f;
        } else if (max >= 65) {
            range = 20.0f;
        } else {
            range = 5.0f;
        }
        return range;
    }
}
