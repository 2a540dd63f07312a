/*
 * Base class that holds the shared state and helpers for drawing a round chart onto a bitmap. A
 * constructor fixes the canvas geometry (width, height, horizontal and vertical centre, and a
 * radius base equal to half the shorter side), reads the user's graphic options, and loads colours
 * and fonts. Subclasses then call setPaint and one of the setFontSizes variants before drawing,
 * and use getPoint and getOffset to place items by angle. setPrint reloads the colours, so a print
 * palette takes effect on the next drawing.
 */
package de.belbenex.drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.settings.UserSettings;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class RadixDrawing {

    // System
    protected final Core.RADIX chartType;
    protected ArrayList<float[]> axes, points;
    protected ArrayList<Planet> signs;
    /**
     * BACKGROUND, BACK_SIGNS, BACK_DEGREES and LINES are filled from R.array.colors by
     * setAllColors, and print mode may override them; paintBackground comes straight from the
     * constructor and is the colour setPaint starts with.
     */
    protected int width, imgSize, height, center, vcenter, dimension, BACKGROUND, GA_GREEN = Color.rgb(0, 128, 21), paintBackground, BACK_SIGNS, BACK_DEGREES,
            LINES;
    protected   Bitmap bitmap;
    protected   Paint paint;
    protected double offset, temp1, temp2, temp3, temp4;
    protected String tempStr = "";
    protected Context context;
    protected final static int DEGREE_TO_NEXT_LAYER = 6;
    /**
     * Bitmask snapshot of the user's graphic options, taken once at construction, so later
     * settings changes are not seen by an existing instance; getOffset tests single bits of it.
     */
    protected int graphicOptions;

    // print version
    protected boolean print = false;

    // Colors:
    protected int BLUE;
    /**
     * Each array is indexed by the id of its enum constant, not by ordinal, and filled in
     * setAllColors.
     */
    protected int[] signColors, planetColors, aspectColors;

    float[] p1, p2, point;
    protected AW.SIGNS sign;

    // Charts
    protected Charts baseChart, synChart, chart;

    // Fonts & sizes
    protected Typeface ASTRO_FONT, REGULAR_FONT, REGULAR_BOLD_FONT;
    protected int cellSize, fontSizePlanetSign, fontSizeMidsumSign, fontSizeApplSepa;
    protected float radixAspectSize, radixPlanetsSize, radixSignsSize, radixHouseNoSize, radixRetrogradeSize;
    /**
     * Fractions of the cell height used as text baselines; they are set together with the
     * cell-based font sizes.
     */
    protected float yPosFactorPlanets, yPosFactorAspects, yPosFactorApplSepa;

    /**---------------------------------------------------------------------------------------------------------------------------------------------
     * Constructor
     * Square image, centered
     *---------------------------------------------------------------------------------------------------------------------------------------------*/
    public RadixDrawing(Context context, int imgSize, int paintBackground, Core.RADIX chartType) {
        this.context = context;
        this.chartType = chartType;
        this.imgSize = imgSize;
        this.width = this.imgSize;
        this.height = this.imgSize;
        // Square case: both centres and the radius base are half the side, e.g. 600 gives 300 for
        // all three.
        this.vcenter = this.imgSize / 2;
        this.center = this.imgSize / 2;
        this.dimension = this.imgSize / 2;
        this.paintBackground = paintBackground;
        graphicOptions = UserSettings.getInstance().getSettings().getGraphicOptions();

        // Set Colors
        setColors();

        // Set Fonts
        setFonts();

    }

    /**---------------------------------------------------------------------------------------------------------------------------------------------
     * Constructor
     * Centered horizontally and vertically
     *---------------------------------------------------------------------------------------------------------------------------------------------*/
    public RadixDrawing(Context context, int width, int height, int backgroundColor, Core.RADIX chartType) {
        this.context = context;
        this.chartType = chartType;
        this.width = width;
        this.height = height;
        // The radius base uses the shorter side so the circle always fits; e.g. 800x600 gives
        // imgSize 600, centre 400, vcenter 300, dimension 300.
        this.imgSize = Math.min(width,height);
        this.vcenter = height / 2;
        this.center = width / 2;
        this.dimension = Math.min(width, height) / 2;
        this.paintBackground = backgroundColor;
        graphicOptions = UserSettings.getInstance().getSettings().getGraphicOptions();

        // Set Colors
        setColors();

        // Set Fonts
        setFonts();
    }

    /**
     * Loads the symbol font chosen in the user settings from assets, plus a regular and a bold
     * text face; it needs context, so it runs only after the constructor has stored it.
     */
    private void setFonts() {
        // Fonts
        ASTRO_FONT = Typeface.createFromAsset(context.getAssets(), AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
        AW.FONT regularFont = AW.FONT.Roboto;
        // For font type 3 both weights are created by family name through Typeface.create;
        // otherwise both are loaded from asset files, the bold one from its own file name.
        if(regularFont.getType() == 3) {
            REGULAR_FONT = Typeface.create(regularFont.getFilename(), Typeface.NORMAL);
            REGULAR_BOLD_FONT = Typeface.create(regularFont.getFilename(), Typeface.BOLD);
        } else {
            REGULAR_FONT = Typeface.createFromAsset(context.getAssets(), regularFont.getFilename());
            REGULAR_BOLD_FONT = Typeface.createFromAsset(context.getAssets(), regularFont.getFilenameBold());
        }
    }

    /**---------------------------------------------------------------------------------------------------------------------------------------------
     * Constructor
     * With a given horizontal center
     *---------------------------------------------------------------------------------------------------------------------------------------------*/
    public RadixDrawing(Context context, int width, int height, int center, int backgroundColor, Core.RADIX chartType) {
        this.context = context;
        this.chartType = chartType;
        this.imgSize = Math.min(width,height);
        this.width = width;
        this.height = height;
        // Only the horizontal centre is taken from the caller, so the circle can be shifted
        // sideways; vcenter is still half the height.
        this.center = center;
        this.vcenter = this.height / 2;
        this.dimension = this.imgSize / 2;
        this.paintBackground = backgroundColor;
        graphicOptions = UserSettings.getInstance().getSettings().getGraphicOptions();

        // Set Colors
        setColors();

        // Set Fonts
        setFonts();
    }

    /**
     * Every constructor calls this while print is still false, so the print path is reached only
     * through setPrint.
     */
    protected void setColors() {
        if(print) {
            if (Core.APP_THEME == R.style.Theme_Aw_blue) {
                // Load "normal" Colors, i.e. blue
                setAllColors();

                // Temporary set Theme to white
                context.setTheme(R.style.Theme_Aw_white);
                // Call resolve Theme function
                TypedArray arr = context.getResources().obtainTypedArray(R.array.colors);
                int[] colors = new int[arr.length()];

                for (int i = 0; i < colors.length; i++) {
                    if(arr.peekValue(i).type == TypedValue.TYPE_ATTRIBUTE) {
                        TypedValue typedV = new TypedValue();
                        context.getTheme().resolveAttribute(arr.peekValue(i).data, typedV, true);
                        colors[i] = typedV.data;
                    } else {
                        colors[i] = arr.getColor(i, 0);
                    }

                }

                arr.recycle();

                // Set loaded colors globally
                LINES = colors[10];
                BACK_DEGREES = colors[11];
                BACK_SIGNS = colors[12];
                BACKGROUND = colors[13];
                // Set Theme to blue again
                context.setTheme(R.style.Theme_Aw_blue);
            } else {
                setAllColors();
            }
        } else {
            setAllColors();
        }
    }

    /**---------------------------------------------------------------------------------------------------------------------------------------------
     * Getter und Setter
     *---------------------------------------------------------------------------------------------------------------------------------------------*/
    protected void setFontSizes(int cellSize) {
        // Sizes for table-style output derived from one cell height; e.g. cellSize 40 gives 32, 28
        // and 10.
        this.fontSizePlanetSign = (int) (0.8*cellSize);
        this.fontSizeMidsumSign = (int) (0.7*cellSize);
        this.fontSizeApplSepa = (int) (cellSize/4f);
        this.yPosFactorAspects = 0.70f;
        this.yPosFactorPlanets = 0.85f;
        this.yPosFactorApplSepa = 0.90f;
    }

    /**
     * Creates the fill paint used for drawing; paint stays null until this is called, so
     * subclasses must call it before any drawing.
     */
    protected void setPaint() {
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintBackground);
    }

    private void setAllColors() {
        // load all Colors of planets
        planetColors = new int[AW.PLANETS.values().length];
        // Requires each planet id to be below the number of planets, otherwise the array store
        // throws; the same holds for aspects and signs below.
        for (AW.PLANETS planet: AW.PLANETS.values()) {
            planetColors[planet.getPlanetId()] = planet.getPlanetColor();
        }

        // load all Colors of aspects
        aspectColors = new int[AW.ASPECTS.values().length];
        for(AW.ASPECTS aspect: AW.ASPECTS.values()) {
            aspectColors[aspect.getAspectId()] = aspect.getAspectColor();
        }

        // load all Colors of signs
        signColors = new int[AW.SIGNS.values().length];
        for(AW.SIGNS sign: AW.SIGNS.values()) {
            signColors[sign.getSignId()] = sign.getSignColor();
        }

        // Set colors, which are planet/aspect/sign independent
        // Call resolve Theme function
        TypedArray arr = context.getResources().obtainTypedArray(R.array.colors);
        int[] colors = new int[arr.length()];

        for (int i = 0; i < colors.length; i++) {
            // Entries that are theme attributes are resolved through the context's current theme,
            // so the result depends on which theme is set at this moment; plain colour entries are
            // read directly, defaulting to 0.
            if(arr.peekValue(i).type == TypedValue.TYPE_ATTRIBUTE) {
                TypedValue typedV = new TypedValue();
                context.getTheme().resolveAttribute(arr.peekValue(i).data, typedV, true);
                colors[i] = typedV.data;
            } else {
                colors[i] = arr.getColor(i, 0);
            }

        }

        arr.recycle();

        // Set loaded colors globally
        BLUE = colors[3];
        LINES = colors[10];
        BACK_DEGREES = colors[11];
        BACK_SIGNS = colors[12];
        BACKGROUND = colors[13];

    }

    /**---------------------------------------------------------------------------------------------------------------------------------------------
     * Point Functions
     *---------------------------------------------------------------------------------------------------------------------------------------------*/
    protected float[] getPoint(int M, int N, double radius, double len) {
        float[] point = new float[2];

        point[0] = (float) (M + radius * Math.cos(Math.toRadians(len*-1)));
        point[1] = (float) (N + radius * Math.sin(Math.toRadians(len*-1)));

        return point;
    }

    protected float[] getMidpoint(float[] p1, float[] p2) {
        float[] midPoint = new float[2];
        midPoint[0] = (p1[0]+p2[0])/2;
        midPoint[1] = (p1[1]+p2[1])/2;
        return midPoint;
    }

    /**---------------------------------------------------------------------------------------------------------------------------------------------
     * save Bitmap to Internal Memory
     *---------------------------------------------------------------------------------------------------------------------------------------------*/
    protected void toJPEGFile(Bitmap bmp, String name) {
        try (FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**---------------------------------------------------------------------------------------------------------------------------------------------
     * Getter and Setter
     *---------------------------------------------------------------------------------------------------------------------------------------------*/
    protected double getOffset(Charts chart) {
        double offset = 180;
        if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointAC.getId())) != 0) {
            offset = chart.getASC() - 180;
            if(chart.getChartData().isBirthTimeUnknown()) {
                offset = 180;
            }
        } else if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointAC15.getId())) != 0) {
            offset = chart.getASC() - 180 + 15;
            if(chart.getChartData().isBirthTimeUnknown()) {
                offset = 180;
            }
        } else if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointAries.getId())) != 0) {
            offset = 180;
        } else if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointAries15.getId())) != 0) {
            offset = 180 + 15;
        } else if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointLibra.getId())) != 0) {
            offset = 0;
        } else if((graphicOptions & (1 << AW.GRAPHIC_OPTIONS.RadixStartpointLibra15.getId())) != 0) {
            offset = 15;
        }

        return offset;
    }

    protected boolean isAxe(AW.PLANETS planet) {
        return planet == AW.PLANETS.AC || planet == AW.PLANETS.IC || planet == AW.PLANETS.DC || planet == AW.PLANETS.MC;
    }

    /**
     * Sensitive points are the four axes plus GP and Vertex.
     */
    protected boolean isSensitive(AW.PLANETS planet) {
        return planet == AW.PLANETS.AC || planet == AW.PLANETS.IC || planet == AW.PLANETS.DC || planet == AW.PLANETS.MC || planet == AW.PLANETS.GP || planet == AW.PLANETS.Vertex;
    }

    /**
     * Reloads the colours at once so the next drawing uses the palette for the new mode.
     */
    public void setPrint(boolean print) {
        this.print = print;
        setColors();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Sizes for the round chart scale with the radius base; e.g. dimension 300 gives aspect 12,
     * planets 22.5, signs 39, retrograde 9 and house numbers 15.
     */
    protected void setFontSizes() {
        radixAspectSize = (float) dimension * 0.04f;
        radixPlanetsSize = (float) dimension * 0.075f;
        radixSignsSize = (float) dimension * 0.13f;
        radixRetrogradeSize = (float) dimension*0.03f;
        radixHouseNoSize = (float) dimension*0.05f;
    }

    public Charts getChart() {
        return chart;
    }

    public Charts getBaseChart() {
        return baseChart;
    }

    public Charts getSynChart() {
        return synChart;
    }

    /**
     * Shift binds tighter than the bitwise AND, so this tests bit houseNo of the showHouse mask.
     * The result is true when the two values differ or that bit is clear; only equal values with
     * the bit set give false.
     */
    protected boolean showHouse(double temp1, double temp2, int showHouse, int houseNo) {
        return temp1 != temp2 || (1 << houseNo & showHouse) == 0;
    }
}
