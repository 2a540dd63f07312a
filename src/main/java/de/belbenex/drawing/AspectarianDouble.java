/*
 * Draws a grid that compares two charts. The visible planets of baseChart run along the top header
 * row and those of synChart down the left header column, and each pair from baseChart.getSynRows()
 * fills one cell. drawAspectarian writes aspect symbols with an optional orb and an applying or
 * separating mark. drawMidpoints writes the midpoint degree and sign over a half-shaded cell, and
 * drawDistances writes the aspect symbol and the distance. Cell size is the view width divided by
 * the number of aspectarian planets plus one header column. All three methods reset the paint
 * inherited from RadixDrawing with setPaint, walk the rows the same way, and store each cell's
 * rectangle on its Aspect for touch lookups.
 */
package de.belbenex.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;

public class AspectarianDouble extends RadixDrawing {
    /**
     * One column per aspectarian planet of baseChart, plus the header column.
     */
    private int noOfCols;
    /**
     * The last planet in baseChart's order that is shown in the aspectarian, or Sun if there is
     * none.
     */
    private AW.PLANETS lastPlanet;

    public AspectarianDouble(Context context, int viewWidth, int width, int height, Charts baseChart, Charts synChart, Core.RADIX chartMode) {
        super(context, viewWidth, width, height, chartMode);
        this.noOfCols = 0;
        this.lastPlanet = AW.PLANETS.Sun;
        this.baseChart = baseChart;
        this.synChart = synChart;
        this.noOfCols = baseChart.getPlanetsSizeAspectarian() + 1;
        // Integer division: a 1000-pixel view with 12 aspectarian planets gives 13 columns of 76
        // pixels, and the 12 leftover pixels stay outside the grid on the right.
        cellSize = viewWidth / this.noOfCols;
        // Font sizes are derived from the cell size, so this call must follow the cellSize
        // assignment.
        setFontSizes(cellSize);
        setPaint();
        for (Planet planet:
                baseChart.getPlanets()){
            if (planet.showInAspectarian()){
                this.lastPlanet = planet.getPlanetEnum();
            }
        }
    }

    /**
     * Places the glyph at x = indexX cells, with its baseline yPosFactorPlanets of the way down
     * row indexY. The size is always fontSizePlanetSign, whatever size the caller set before.
     */
    void drawPlanet(Canvas canvas, Planet planet, int indexY, int indexX, double cellWidth) {
        paint.setTextSize(fontSizePlanetSign);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);
        canvas.drawText(String.format("%c", (char) planet.getPlanetEnum().getPlanetChar()), (float)(indexX * cellWidth), (float)(indexY * cellWidth + cellWidth * yPosFactorPlanets), paint);
    }

    /**
     * checkSign is a bit mask in which a set bit at planetId means the planet is shown; for
     * example, a mask of 5 shows ids 0 and 2. The top row starts at column 1 and the left column
     * at row 1, which leaves the corner cell empty.
     */
    private void drawPlanets(Planet[] planets, Canvas canvas, int checkSign, boolean isLeftSide){
        int indexX = 0;
        int indexY = 0;
        if (!isLeftSide) {
            indexX = 1;
        }
        else {
            indexY = 1;
        }

        for (Planet planet : planets) {
            // Only shown planets advance the index, so the headers are packed without gaps and
            // line up with the cells drawn below.
            if (((1 << planet.getPlanetEnum().getPlanetId()) & checkSign) != 0) {
                drawPlanet(canvas, planet, indexY, indexX, cellSize);
                if (isLeftSide) {
                    ++indexY;
                } else {
                    ++indexX;
                }
            }
        }
    }

    public void drawAspectarian(Canvas canvas, int width, int height) {
        setPaint();
        // Draws a rectangle over the whole area with the paint as setPaint left it, before any
        // glyph is drawn.
        canvas.drawRect(0.0f, 0.0f, (float)width, (float)height, this.paint);
        int fontSize = this.fontSizePlanetSign;
        float yFactor = yPosFactorPlanets;
        // If either the orb option bit or the applying/separating option bit is set, the symbol
        // uses the smaller midpoint font and the yPosFactorAspects offset, which leaves room for
        // the extra line of text in the cell.
        if (((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0) || (((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0))){
            fontSize = this.fontSizeMidsumSign;
            yFactor = yPosFactorAspects;
        }
        this.paint.setTypeface(ASTRO_FONT);
        this.paint.setTextSize(fontSize);
        this.drawPlanets(baseChart.getPlanets(), canvas, baseChart.getChartData().getShowPlanetsAspectarian(), false);
        this.drawPlanets(synChart.getPlanets(), canvas, synChart.getChartData().getShowPlanetsAspectarian(), true);

        int row = 1;
        int column = 1;
        // getSynRows() must hold at least one entry, or get(0) throws. Seeding lastPlanet with the
        // first planet2 makes the first entry count as a continuation of that planet's row.
        Planet lastPlanet = baseChart.getSynRows().get(0).getPlanet2();
        int xOffset = 0;
        for (Aspect currentAspect : baseChart.getSynRows()) {
            // Centre of the current cell; for example, column 2 with 76-pixel cells gives 190.
            double xPos = column * this.cellSize + this.cellSize * 0.5;
            this.paint.setTextAlign(Paint.Align.CENTER);
            // Only Aspect and Grid entries take part, and other types neither draw anything nor
            // move the column.
            if (currentAspect.getAspectType() == AW.GRID_TYPE.Aspect || currentAspect.getAspectType() == AW.GRID_TYPE.Grid) {
                // planet1 must be enabled in baseChart's mask and planet2 in synChart's mask,
                // matching the top row and the left column.
                if (((baseChart.getChartData().getShowPlanetsAspectarian() & (1 << currentAspect.getPlanet1().getPlanetEnum().getPlanetId())) != 0)
                        && ((synChart.getChartData().getShowPlanetsAspectarian() & (1 << currentAspect.getPlanet2().getPlanetEnum().getPlanetId())) != 0)) {
                    // A change of the second planet starts a new row
                    if (currentAspect.getPlanet2() != lastPlanet) {
                        // A new planet2 moves to the next row only when xOffset is set, that is,
                        // after an entry that matched the previous planet2. Trace with the planet2
                        // sequence A, A, B, C: both A entries fill row 1 at columns 1 and 2, B
                        // starts row 2 at column 1 and clears xOffset, and C arrives with xOffset
                        // 0, so it stays on row 2 at column 2.
                        if (xOffset != 0) {
                            ++row;
                            column = 1;
                        }
                        lastPlanet = currentAspect.getPlanet2();
                        xOffset = 0;
                    }
                    else if (currentAspect.getPlanet2() == lastPlanet) {
                        xOffset = 1;
                    }

                    // Only pairs whose planets are both shown in the aspectarian get a bordered
                    // cell and use up a column.
                    if (currentAspect.getPlanet1().showInAspectarian() && currentAspect.getPlanet2().showInAspectarian()) {
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.paint.setColor(LINES);
                        RectF r = new RectF((float) (cellSize * column), (float) (cellSize * row), (float) (cellSize * (column + 1)), (float) (cellSize * (row + 1)));
                        canvas.drawRect(r, this.paint);
                        // The rectangle is stored even for Grid entries, which get a box but no
                        // symbol.
                        currentAspect.setAspectarianPosition(r);
                        // Is this an aspect and is it true aspect or not
                        if (currentAspect.getAspectType() == AW.GRID_TYPE.Aspect && currentAspect.showInAspectarian()) {
                            // Only real aspects that are themselves shown get text, so Grid
                            // entries and hidden aspects remain empty boxes.
                            this.paint.setStyle(Paint.Style.FILL);
                            if (((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0)
                                    || ((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0)) {
                                String aspectStr = "";
                                // With the orb option on, the orb string is centred and followed
                                // by "a" for applying or "s" for separating when that option is
                                // also on. With only the applying/separating option on, that
                                // single letter is right-aligned at 80% of the cell width.
                                if (((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowOrbit.getId())) != 0)) {
                                    aspectStr += CalcHelper.getDegreeShortStrNoLeadingZero(currentAspect.getAspectOrbDec());
                                } else {
                                    this.paint.setTextAlign(Paint.Align.RIGHT);
                                    xPos = column * cellSize + cellSize * 0.8;
                                }
                                if (((UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0)) {
                                    aspectStr += currentAspect.isAppl() ? "a" : "s";
                                }
                                this.paint.setColor(LINES);
                                this.paint.setTypeface(REGULAR_FONT);
                                this.paint.setTextSize(fontSizeApplSepa);
                                canvas.drawText(aspectStr, (float) xPos, (float) (cellSize * row + cellSize * yPosFactorApplSepa), this.paint);
                            }

                            // Resets x to the cell centre, because the branch above may have moved
                            // it to 80%.
                            xPos = column * cellSize + (cellSize * 0.5);

                            // Write aspect symbol
                            this.paint.setTextAlign(Paint.Align.CENTER);
                            this.paint.setTypeface(ASTRO_FONT);
                            this.paint.setTextSize(fontSize);
                            // The colour is looked up by aspect id, and the glyph is the aspect's
                            // character in the astro font.
                            this.paint.setColor(aspectColors[currentAspect.getAspectEnum().getAspectId()]);
                            canvas.drawText(String.format("%c", (char) currentAspect.getAspectEnum().getAspectChar()), (float) xPos, (float) (cellSize * row + cellSize * yFactor), this.paint);

                        }
                        ++column;
                    }
                }
            }
        }
    }

    /**
     * Uses the same background, headers and row walk as drawAspectarian, but each visible cell
     * shows the midpoint degree and the zodiac sign of that midpoint.
     */
    public void drawMidpoints(Canvas canvas, int width, int height) {
        setPaint();
        canvas.drawRect(0.0f, 0.0f, (float)width, (float)height, this.paint);
        this.paint.setTypeface(ASTRO_FONT);
        this.paint.setTextSize(fontSizeMidsumSign);
        this.drawPlanets(baseChart.getPlanets(), canvas, baseChart.getChartData().getShowPlanetsAspectarian(), false);
        this.drawPlanets(synChart.getPlanets(), canvas, synChart.getChartData().getShowPlanetsAspectarian(), true);

        int row = 1;
        int column = 1;

        Planet lastPlanet = baseChart.getSynRows().get(0).getPlanet2();
        int xOffset = 0;
        for (Aspect currentAspect : baseChart.getSynRows()) {
            this.paint.setTextAlign(Paint.Align.CENTER);
            if (currentAspect.getAspectType() == AW.GRID_TYPE.Aspect || currentAspect.getAspectType() == AW.GRID_TYPE.Grid){
                // Skip planets hidden in either chart
                if (((baseChart.getChartData().getShowPlanetsAspectarian() & (1 << currentAspect.getPlanet1().getPlanetEnum().getPlanetId())) != 0) && ((synChart.getChartData().getShowPlanetsAspectarian() & (1 << currentAspect.getPlanet2().getPlanetEnum().getPlanetId())) != 0)) {
                    // Same rule for starting a new row as in drawAspectarian.
                    if (currentAspect.getPlanet2() != lastPlanet) {
                        if (xOffset != 0) {
                            ++row;
                            column = 1;
                        }
                        lastPlanet = currentAspect.getPlanet2();
                        xOffset = 0;
                    }
                    else if (currentAspect.getPlanet2() == lastPlanet) {
                        xOffset = 1;
                    }

                    if (currentAspect.getPlanet1().showInAspectarian() && currentAspect.getPlanet2().showInAspectarian()){
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.paint.setColor(LINES);
                        RectF r = new RectF((float) (cellSize * column), (float) (cellSize * row), (float) (cellSize * (column + 1)), (float) (cellSize * (row + 1)));
                        canvas.drawRect(r, this.paint);

                        // Set aspectarian position to current aspect to use with touch
                        currentAspect.setAspectarianPosition(r);
                        // Shade the lower left half of the cell
                        if (currentAspect.showInAspectarian()) {
                            paint.setStyle(Paint.Style.FILL);
                            // The fill colour depends on Constants.VERSION: a fixed light grey for
                            // one build type, and BACK_SIGNS for all others.
                            paint.setColor(Constants.VERSION == Constants.TYPE.GALIASTRO ? Color.parseColor("#f1f1f1") : BACK_SIGNS);
                            // A triangle through the top-left, bottom-left and bottom-right
                            // corners, which shades the lower-left half of the cell.
                            Path aLtoLR = new Path();
                            aLtoLR.moveTo(cellSize * column, cellSize * row); // Set First point
                            aLtoLR.lineTo(cellSize * column, cellSize * (row + 1)); // Second Point
                            aLtoLR.lineTo(cellSize * (column + 1), cellSize * (row + 1)); // Third Point
                            aLtoLR.lineTo(cellSize * column, cellSize * row); //Final Point (same as first) closes path
                            aLtoLR.close();
                            canvas.drawPath(aLtoLR, paint);
                        }
                        // Redraw the cell border
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(LINES);
                        // The fill covers the left and bottom edges of the cell, so the border is
                        // stroked again on top of it.
                        canvas.drawRect(r, paint);
                        // Write midpoint degree
                        paint.setColor(LINES);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTypeface(REGULAR_FONT);
                        paint.setTextSize(fontSizeApplSepa);
                        // The degree sits on the upper text line at yPosFactorApplSepa, centred in
                        // the cell.
                        canvas.drawText(CalcHelper.getDegreeShortStrNoLeadingZero(currentAspect.getMidsum()), (float) (cellSize * column + (cellSize / 2)), (float) (cellSize * row + cellSize * yPosFactorApplSepa), paint);

                        // Write signs
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setTypeface(ASTRO_FONT);
                        paint.setTextSize(fontSizeMidsumSign);
                        // The sign is derived from the midpoint longitude and coloured by its sign
                        // id, and it sits lower, at yPosFactorAspects.
                        paint.setColor(signColors[CalcHelper.getSign(currentAspect.getMidsum()).getSignId()]);
                        canvas.drawText(String.format("%c", (char) CalcHelper.getSign(currentAspect.getMidsum()).getSignChar()), (float) (cellSize * column + (cellSize / 2)), (float) (cellSize * row + cellSize * yPosFactorAspects), paint);
                    }
                    // Unlike drawAspectarian, the column advances for every pair enabled in both
                    // masks, so a pair hidden from the aspectarian leaves a blank column in the
                    // row.
                    ++column;
                }
            }
        }
    }

    /**
     * Uses the same background, headers and row walk again; each visible cell shows the aspect
     * symbol, when the aspect itself is shown, and the distance between the two planets.
     */
    public void drawDistances(Canvas canvas, int width, int height) {
        setPaint();
        canvas.drawRect(0.0f, 0.0f, (float)width, (float)height, this.paint);
        this.paint.setTypeface(ASTRO_FONT);
        this.paint.setTextSize(fontSizeMidsumSign);
        this.drawPlanets(baseChart.getPlanets(), canvas, baseChart.getChartData().getShowPlanetsAspectarian(), false);
        this.drawPlanets(synChart.getPlanets(), canvas, synChart.getChartData().getShowPlanetsAspectarian(), true);

        int row = 1;
        int column = 1;
        Planet lastPlanet = baseChart.getSynRows().get(0).getPlanet2();
        int xOffset = 0;
        for (Aspect currentAspect : baseChart.getSynRows()) {
            this.paint.setTextAlign(Paint.Align.CENTER);
            if (currentAspect.getAspectType() == AW.GRID_TYPE.Aspect || currentAspect.getAspectType() == AW.GRID_TYPE.Grid){
                // Skip planets hidden in either chart
                if (((baseChart.getChartData().getShowPlanetsAspectarian() & (1 << currentAspect.getPlanet1().getPlanetEnum().getPlanetId())) != 0)
                        && ((synChart.getChartData().getShowPlanetsAspectarian() & (1 << currentAspect.getPlanet2().getPlanetEnum().getPlanetId())) != 0)) {

                    // Same rule for starting a new row as in drawAspectarian.
                    if (currentAspect.getPlanet2() != lastPlanet) {
                        if (xOffset != 0) {
                            ++row;
                            column = 1;
                        }
                        lastPlanet = currentAspect.getPlanet2();
                        xOffset = 0;
                    }
                    else if (currentAspect.getPlanet2() == lastPlanet) {
                        xOffset = 1;
                    }

                    if (currentAspect.getPlanet1().showInAspectarian() && currentAspect.getPlanet2().showInAspectarian()){
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(LINES);
                        RectF r = new RectF((float) (cellSize * column), (float) (cellSize * row), (float) (cellSize * (column + 1)), (float) (cellSize * (row + 1)));
                        canvas.drawRect(r, paint);
                        // Set aspectarian position to current aspect to use with touch
                        currentAspect.setAspectarianPosition(r);
                        paint.setColor(LINES);
                        paint.setStyle(Paint.Style.FILL);

                        // Write aspect symbol
                        if (currentAspect.showInAspectarian()) {
                            paint.setTextAlign(Paint.Align.CENTER);
                            paint.setTypeface(ASTRO_FONT);
                            paint.setTextSize(fontSizeMidsumSign);
                            paint.setColor(aspectColors[currentAspect.getAspectEnum().getAspectId()]);
                            canvas.drawText(String.format("%c", (char) currentAspect.getAspectEnum().getAspectChar()), (cellSize * column + (float)(cellSize / 2)), (float) (cellSize * row + cellSize * yPosFactorAspects), paint);
                        }

                        // Write Distance
                        paint.setTypeface(REGULAR_FONT);
                        paint.setTextSize(fontSizeApplSepa);
                        // The distance text is drawn in LINES only when no symbol was drawn,
                        // because drawing the symbol leaves the paint set to the aspect colour.
                        canvas.drawText(CalcHelper.getFullDegreeShortStrNoLeadingZero(currentAspect.getDistance()), (float) (cellSize * column + (cellSize / 2)), (float) (cellSize * row + cellSize * yPosFactorApplSepa), paint);
                    }
                    // As in drawMidpoints, a pair that is enabled in both masks but hidden from
                    // the aspectarian still uses up a column.
                    ++column;
                }
            }
        }
    }
}
