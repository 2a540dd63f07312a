package de.belbenex.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;

/**
 * Draws the single-chart grids (aspectarian, distances, midpoints) as square cells, walking
 * chart.rows in order. Each Aspect or Grid entry fills the next column. Each Planet entry draws
 * its glyph in the current column and then starts a new row, so a row's cells must come before its
 * planet entry.
 */
public class AspectarianSingle extends  RadixDrawing {
    private static final String TAG = "AspectarianSingle";

    public AspectarianSingle(Context context, int imgWidth, int imgHeight, int backgroundColor, Charts chart, Core.RADIX radix) {
        //accept parameters
        super(context, imgWidth, imgHeight, backgroundColor, radix);
        this.chart = chart;

        // A zero count would divide by zero, so cell size, font sizes and paint are only set up
        // when at least one planet is shown. Example: imgSize 600 with 12 planets gives cellSize
        // 50.
        if (chart.getPlanetsSizeAspectarian() > 0) {
            cellSize = imgSize / chart.getPlanetsSizeAspectarian();
            setFontSizes(cellSize);
            setPaint();
        }
    }

    /**
     * Draws the main Aspectarian
     *
     * @param c      The canvas to draw on
     * @param width  image width
     * @param height image height
     */
    public void drawAspectarian(Canvas c, int width, int height) {
        //fill the background with the theme color
        setPaint();
        // The whole width by height area is painted first, so every cell and glyph drawn below
        // lands on top of it.
        c.drawRect(0, 0, width, height, paint);
        int rowNumber = 0;
        int collNumber = 0;
        float startX;
        //default for planet is used here
        float fontSize = fontSizePlanetSign;
        // Planet glyphs always use yPosFactorPlanets; this value only positions the aspect glyph.
        float planetPosY = yPosFactorPlanets;
        //smaller aspect signs when orbit or application/separation is shown
        if (((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0) || ((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0)) {
            //modify fontsize and pos if showing decimals
            fontSize = fontSizeMidsumSign;
            // With either the orbit or the application/separation option on, the aspect glyph gets
            // the smaller midsum size and the aspect offset. This leaves room for the text drawn
            // at yPosFactorApplSepa.
            planetPosY = yPosFactorAspects;
        }
        //Now loop through the rows and draw the grid
        Typeface activeTypeface = ASTRO_FONT;
        // Typeface and size are set once before the loop, so each branch below must restore
        // whatever it changes for the next entry.
        paint.setTypeface(activeTypeface);
        paint.setTextSize(fontSize);
        // rowNumber and collNumber only advance for visible planets and visible pairs, so hidden
        // planets leave no empty row or column.
        for (Aspect yx : chart.rows) {
            //Set start position of text to center
            startX = (float) ((collNumber * cellSize) + (cellSize * 0.5));
            paint.setTextAlign(Paint.Align.CENTER);

            switch (yx.getAspectType()) {
                case Planet:
                    if (yx.getPlanet1().showInAspectarian()) {
                        // The aspect branch may have left the paint at the smaller aspect size, so
                        // the planet size is set again for every planet glyph.
                        paint.setTextSize(fontSizePlanetSign); //set back to normal size
                        //set paint to FILL
                        paint.setStyle(Paint.Style.FILL);
                        //Set draw color depending on planets
                        paint.setColor(planetColors[yx.getPlanet1().getPlanetEnum().getPlanetId()]);

                        //draw planet
                        String newSign = String.format("%c", (char) yx.getPlanet1().getPlanetEnum().getPlanetChar());
                        c.drawText(newSign, startX, (float) ((rowNumber * cellSize) + (cellSize * yPosFactorPlanets)), paint);
                        //move to the start of the next row
                        rowNumber++;
                        // Columns restart at 0 for the next row.
                        collNumber = 0;
                    }
                    break;
                case Aspect:
                    if (yx.getPlanet1().showInAspectarian()) {
                        if (yx.getPlanet2().showInAspectarian()) {
                            //if planets are visible continue
                            //Line drawing to mark the field
                            //set paint to STROKE
                            paint.setStyle(Paint.Style.STROKE);
                            //Set draw color depending on rect draw color
                            paint.setColor(LINES);
                            // draw each rect
                            RectF r = new RectF((float) (collNumber * cellSize), (float) (rowNumber * cellSize), (float) ((collNumber + 1) * cellSize), (float) ((rowNumber + 1) * cellSize));
                            // Cell bounds are in unzoomed image coordinates: column 2, row 3 with
                            // cellSize 50 spans x 100..150 and y 150..200.
                            c.drawRect(r, paint);
                            // Stored even when the aspect itself is hidden; ImageAspectarian tests
                            // taps against these rects.
                            yx.setAspectarianPosition(r);
                            //draw aspect in cell
                            if (yx.showInAspectarian()) {
                                //set paint to FILL
                                paint.setStyle(Paint.Style.FILL);
                                // Builds the small text: the orb when the orbit option is on,
                                // followed by "a" or "s" when the application option is on.
                                String showApplSepa = "";
                                //Check if applikation etc. should be shown
                                if ((((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0) || ((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0))) {
                                    //Show orbit
                                    if ((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0) {
                                        showApplSepa = showApplSepa + CalcHelper.getDegreeShortStrNoLeadingZero(yx.getAspectOrbDec());
                                    } else {
                                        //only show application
                                        paint.setTextAlign(Paint.Align.RIGHT);
                                        // Application letter only: the text is right-aligned at
                                        // 80% of the cell width. For example, column 2 with
                                        // cellSize 50 puts its right edge at 140.
                                        startX = (float) ((collNumber * cellSize) + (cellSize * 0.8));
                                    }
                                    //add application or seperation by checking flag
                                    if ((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0) {
                                        showApplSepa = showApplSepa + (yx.isAppl() ? "a" : "s");
                                    }
                                    //Set decimals color
                                    paint.setColor(LINES);
                                    // The decimals use the regular font; the astro font is
                                    // restored after the text.
                                    activeTypeface = REGULAR_FONT;
                                    paint.setTypeface(activeTypeface);
                                    paint.setTextSize(fontSizeApplSepa);
                                    c.drawText(showApplSepa, startX,
                                            (float) ((rowNumber * cellSize) + (cellSize * yPosFactorApplSepa)), paint);
                                }
                                //center startX again for the aspect sign
                                startX = (float) ((collNumber * cellSize) + (cellSize * 0.5));
                                // startX and alignment may have been moved for the decimals text,
                                // so both are reset to the cell centre before the aspect glyph.
                                paint.setTextAlign(Paint.Align.CENTER);
                                //set back to astrofont for not disturbing the decimals in case they were written
                                activeTypeface = ASTRO_FONT;
                                // Restoring the astro font here matters because the Planet branch
                                // in this method does not set the typeface itself.
                                paint.setTypeface(activeTypeface);
                                paint.setTextSize(fontSize);
                                //Set draw color depending on aspect sign
                                paint.setColor(aspectColors[yx.getAspectEnum().getAspectId()]);

                                //draw aspect
                                String newSign = String.format("%c", (char) yx.getAspectEnum().getAspectChar());
                                c.drawText(newSign, startX,
                                        (float) ((rowNumber * cellSize) + (cellSize * planetPosY)), paint);
                            }
                            //next column
                            collNumber++;
                        }
                    }

                    break;
                // Grid entries are outlined and recorded for taps like aspects, but never get a
                // glyph; they still take a column.
                case Grid:
                    if (yx.getPlanet1().showInAspectarian()) {
                        if (yx.getPlanet2().showInAspectarian()) {

                            //Line drawing to mark the field
                            //set paint to STROKE
                            paint.setStyle(Paint.Style.STROKE);
                            //Set draw color depending on rect draw color
                            paint.setColor(LINES);
                            // draw each rect
                            RectF r = new RectF((float) (collNumber * cellSize), (float) (rowNumber * cellSize), (float) ((collNumber + 1) * cellSize), (float) ((rowNumber + 1) * cellSize));
                            c.drawRect(r, paint);
                            yx.setAspectarianPosition(r);

                            //next column
                            collNumber++;
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Draws the midpoints grid
     *
     * @param c      The canvas to draw on
     * @param width  image width
     * @param height image height
     */
    public void drawMidpoints(Canvas c, int width, int height) {
        //fill the background with the theme color
        setPaint();
        // Midpoint cells ignore the orbit and application options. Every visible pair shows its
        // midsum degrees and the sign the midsum falls in.
        c.drawRect(0, 0, width, height, paint);
        int rowNumber = 0;
        int collNumber = 0;
        float startX;
        //Now loop through the rows and draw the grid
        Typeface activeTypeface = ASTRO_FONT;
        paint.setTypeface(activeTypeface);
        paint.setTextSize(fontSizeMidsumSign);
        for (Aspect yx : chart.rows) {
            //Set start position of text to center
            startX = (float) ((collNumber * cellSize) + (cellSize * 0.5));
            paint.setTextAlign(Paint.Align.CENTER);

            switch (yx.getAspectType()) {
                case Planet:
                    if (yx.getPlanet1().showInAspectarian()) {
                        paint.setTypeface(ASTRO_FONT);
                        paint.setTextSize(fontSizePlanetSign);
                        //set paint to FILL
                        paint.setStyle(Paint.Style.FILL);
                        //Set draw color depending on planets
                        paint.setColor(planetColors[yx.getPlanet1().getPlanetEnum().getPlanetId()]);

                        //draw planet
                        String newSign = String.format("%c", (char) yx.getPlanet1().getPlanetEnum().getPlanetChar());
                        c.drawText(newSign, startX, (float) ((rowNumber * cellSize) + (cellSize * yPosFactorPlanets)), paint);
                        //move to the start of the next row
                        rowNumber++;
                        collNumber = 0;
                    }
                    break;
                case Aspect:
                // Aspect and Grid entries are drawn the same way here; a shown aspect only adds
                // the shaded triangle.
                case Grid:
                    if (yx.getPlanet1().showInAspectarian()) {
                        if (yx.getPlanet2().showInAspectarian()) {

                            //if the aspect is visible, mark the cell
                            if (yx.showInAspectarian()) {
                                // Draw a filled triangle
                                paint.setStyle(Paint.Style.FILL);
                                //Set draw color
                                paint.setColor(Constants.VERSION == Constants.TYPE.GALIASTRO ? Color.parseColor("#f1f1f1") : BACK_SIGNS);
                                //use path to draw triangle
                                Path path = new Path();
                                // Lower-left half of the cell: top-left, bottom-left and
                                // bottom-right corners. For example, column 1, row 0 with cellSize
                                // 50 gives (50,0), (50,50), (100,50).
                                path.moveTo((float) (collNumber * cellSize), (float) (rowNumber * cellSize));
                                path.lineTo((float) (collNumber * cellSize), (float) ((rowNumber + 1) * cellSize));
                                path.lineTo((float) ((collNumber + 1) * cellSize), (float) ((rowNumber + 1) * cellSize));
                                path.lineTo((float) (collNumber * cellSize), (float) (rowNumber * cellSize));
                                path.close();
                                // Filled before the outline, so the border stays visible over the
                                // shading.
                                c.drawPath(path, paint);

                                //set paint to STROKE
                                paint.setStyle(Paint.Style.STROKE);
                                //Set draw color
                                paint.setColor(LINES);
                            }

                            //Line drawing to mark the field
                            //set paint to STROKE
                            paint.setStyle(Paint.Style.STROKE);
                            //Set draw color depending on rect draw color
                            paint.setColor(LINES);
                            // draw each rect
                            RectF r = new RectF((float) (collNumber * cellSize), (float) (rowNumber * cellSize), (float) ((collNumber + 1) * cellSize), (float) ((rowNumber + 1) * cellSize));
                            c.drawRect(r, paint);
                            yx.setAspectarianPosition(r);

                            //set decimals color
                            paint.setColor(LINES);
                            paint.setStyle(Paint.Style.FILL);
                            //set fontsize
                            activeTypeface = REGULAR_FONT;
                            paint.setTypeface(activeTypeface);
                            // The midsum degrees use the regular font at yPosFactorApplSepa; the
                            // sign glyph below uses the astro font at yPosFactorAspects.
                            paint.setTextSize(fontSizeApplSepa);
                            //calculate decimals of midsum
                            c.drawText(CalcHelper.getDegreeShortStrNoLeadingZero(yx.getMidsum()), startX, (float) ((rowNumber * cellSize) + (cellSize * yPosFactorApplSepa)), paint);

                            paint.setTextAlign(Paint.Align.CENTER);
                            activeTypeface = ASTRO_FONT;
                            paint.setTypeface(activeTypeface);
                            paint.setTextSize(fontSizeMidsumSign);

                            //Set draw color depending on sign
                            paint.setColor(signColors[CalcHelper.getSign(yx.getMidsum()).getSignId()]);

                            //calculate midsum sign
                            String newSign = String.format("%c", (char) CalcHelper.getSign(yx.getMidsum()).getSignChar());
                            // CalcHelper.getSign is called for both the color and the glyph on the
                            // same midsum, so both describe the same sign.
                            c.drawText(newSign, startX, (float) ((rowNumber * cellSize) + (cellSize * yPosFactorAspects)), paint);

                            //next column
                            collNumber++;
                        }
                    }

                    break;
            }

        }
    }

    /**
     * Draws the distances grid. Every visible pair shows its distance in full degrees, plus the
     * aspect glyph when the aspect is shown and has an aspect value. Cells are laid out and
     * recorded for taps as in drawAspectarian.
     */
    public void drawDistances(Canvas c, int width, int height) {
        //fill the background with the theme color
        setPaint();
        c.drawRect(0, 0, width, height, paint);
        int rowNumber = 0;
        int collNumber = 0;
        float startX;
        //Now loop through the rows and draw the grid
        Typeface activeTypeface = ASTRO_FONT;
        paint.setTypeface(activeTypeface);
        paint.setTextSize(fontSizeMidsumSign);
        for (Aspect yx : chart.rows) {
            //Set start position of text to center
            startX = (float) ((collNumber * cellSize) + (cellSize * 0.5));
            paint.setTextAlign(Paint.Align.CENTER);

            switch (yx.getAspectType()) {
                case Planet:
                    if (yx.getPlanet1().showInAspectarian()) {
                        paint.setTypeface(ASTRO_FONT);
                        paint.setTextSize(fontSizePlanetSign);
                        //set paint to FILL
                        paint.setStyle(Paint.Style.FILL);
                        //Set draw color depending on planets
                        paint.setColor(planetColors[yx.getPlanet1().getPlanetEnum().getPlanetId()]);

                        //draw planet
                        String newSign = String.format("%c", (char) yx.getPlanet1().getPlanetEnum().getPlanetChar());
                        c.drawText(newSign, startX, (float) ((rowNumber * cellSize) + (cellSize * yPosFactorPlanets)), paint);
                        //move to the start of the next row
                        rowNumber++;
                        collNumber = 0;
                    }
                    break;
                case Aspect:
                case Grid:
                    if (yx.getPlanet1().showInAspectarian()) {
                        if (yx.getPlanet2().showInAspectarian()) {
                            //Line drawing to mark the field
                            //set paint to STROKE
                            paint.setStyle(Paint.Style.STROKE);
                            //Set draw color depending on rect draw color
                            paint.setColor(LINES);
                            // draw each rect
                            RectF r = new RectF((float) (collNumber * cellSize), (float) (rowNumber * cellSize), (float) ((collNumber + 1) * cellSize), (float) ((rowNumber + 1) * cellSize));
                            // The outline is drawn before the text, so the text sits on top of the
                            // border.
                            c.drawRect(r, paint);

                            //show distance in grid
                            //set decimals color
                            paint.setColor(LINES);
                            paint.setStyle(Paint.Style.FILL);
                            //set fontsize
                            activeTypeface = REGULAR_FONT;
                            paint.setTypeface(activeTypeface);
                            paint.setTextSize(fontSizeApplSepa);
                            //draw the distance in degrees
                            c.drawText(CalcHelper.getFullDegreeShortStrNoLeadingZero(yx.getDistance()), startX, (float) ((rowNumber * cellSize) + (cellSize * yPosFactorApplSepa)), paint);

                            paint.setTextAlign(Paint.Align.CENTER);
                            activeTypeface = ASTRO_FONT;
                            paint.setTypeface(activeTypeface);
                            paint.setTextSize(fontSizeMidsumSign);

                            //save rect for aspects that are active
                            yx.setAspectarianPosition(r);
                            //if the aspect is visible, draw its sign
                            if (yx.showInAspectarian()) {
                                // getAspectEnum can return null for an entry here; such cells keep
                                // only the distance text.
                                if (yx.getAspectEnum() != null) {
                                    //Set draw color depending on aspect
                                    paint.setColor(aspectColors[yx.getAspectEnum().getAspectId()]);
                                    //draw aspect
                                    String newSign = String.format("%c", (char) yx.getAspectEnum().getAspectChar());
                                    c.drawText(newSign, startX, (float) ((rowNumber * cellSize) + (cellSize * yPosFactorAspects)), paint);
                                }
                            }
                            //next column
                            collNumber++;
                        }
                    }
                    break;


            }

        }
    }
}
