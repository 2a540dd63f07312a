/*
 * Draws a two-ring astrological chart wheel onto an Android Canvas: the base chart's houses, axes
 * and planets sit on the inside, and a second chart's houses, axes and planets sit in the outer
 * band, with aspect lines across the center. draw() is the only public entry point and fixes the
 * paint order, from the back rings to the zodiac band, degree ticks, houses, axes, planets,
 * aspects and the mirror axis. The private helpers share inherited state: offset, the scratch
 * radii temp1 to temp4, the points and axes line buffers, and p1, p2 and point. Each helper reads
 * the values set by the steps before it, so the order of calls inside draw() matters.
 */
package de.belbenex.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartMirrorPoints;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.settings.UserSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A double-wheel chart drawer that renders baseChart on the inner rings and synChart on the outer
 * ones, picking aspects and house visibility from chartType.
 */
public class RadixDouble extends RadixDrawing {
    /**
     * Stores both charts first, then sets font sizes and the paint, so both are ready before
     * draw() is called. The extra type and place arguments are passed on to the superclass
     * unchanged.
     */
    public RadixDouble(Context context, int width, int height, int type, int place, Charts baseChart, Charts synChart, Core.RADIX chartType) {
        super(context, width, height, type, place, chartType);
        this.baseChart = baseChart;
        this.synChart = synChart;
        super.setFontSizes();
        setPaint();
    }

    /**
     * Same setup as the other constructor, for callers that have no type or place values.
     */
    public RadixDouble(Context context, int width, int height, Charts baseChart, Charts synChart, Core.RADIX chartType) {
        super(context, width, height, chartType);
        this.baseChart = baseChart;
        this.synChart = synChart;
        super.setFontSizes();
        setPaint();
    }

    /**
     * Paints the whole wheel and returns the canvas it drew on. When canvas is null, a new canvas
     * backed by a width by height ARGB_8888 bitmap is created and returned, so callers can take
     * the image from the result.
     */
    public Canvas draw(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (canvas == null) {
            canvas = new Canvas(bitmap);
        }
        // offset is computed once from the base chart, and every later angle subtracts it, so both
        // charts rotate together on the same frame.
        offset = getOffset(baseChart);

        canvas.drawBitmap(bitmap, width, height, paint);
        // Covers the full area with the current paint before any ring is drawn.
        canvas.drawRect(0, 0, width, height, paint);

        drawOuterCircles(canvas, paint);
        drawZodiacSigns(canvas, paint);
        drawDegrees(canvas, paint);

        // Base houses are drawn only when the birth time is known. Without it, house cusps are not
        // drawn.
        if (!baseChart.getChartData().isBirthTimeUnknown()) {
            drawHousesBaseChart(canvas, paint);
        }
        // The inner disc is painted after the base house spokes, so its outline sits over their
        // inner ends at radius 0.225.
        drawInnerCircleAfterBaseChartHouses(canvas, paint);
        if (!baseChart.getChartData().isBirthTimeUnknown()) {
            drawAxesBaseChart(canvas, paint);
        }
        // single marks the chart types that are drawn against a moment rather than a second
        // person. For these, showing the second chart's houses is a user setting, and its axes are
        // always drawn.
        boolean single = false;
        boolean showHousesBaseChart = true;

        switch (chartType) {
            case Progression:
            case PlanetArcDirection:
            case DegreeDirection:
                single = true;
                showHousesBaseChart = UserSettings.getInstance().getSettings().getDirprog().isShowHouses();
                break;
            case Transit:
                single = true;
                showHousesBaseChart = UserSettings.getInstance().getSettings().getTransits().isShowHouses();
                break;
            case MirrorPoints:
                single = true;
                showHousesBaseChart = UserSettings.getInstance().getSettings().getMirrorpoints().isShowHouses();
                break;
        }

        if (single) {
            if (showHousesBaseChart) {
                drawHousesSynChart(canvas, paint);
            }
            drawAxesSynChart(canvas, paint);
        } else { // other chart types show the second chart's houses and axes only with a known birth time
            if (!(synChart.getChartData().isBirthTimeUnknown())) {
                drawHousesSynChart(canvas, paint);
                drawAxesSynChart(canvas, paint);
            }
        }

        // drawPlanets reads temp1 and temp2 as the radii of each planet's outer tick, and temp3
        // and temp4 as the radii of its inner tick. The fields must be set right before each call.
        // Here the base chart's outer tick runs from 0.51 to 0.57 (or 0.58), and its inner tick
        // runs from 0.225 to 0.2, which is the aspect circle.
        temp1 = dimension * 0.51;
        temp2 = Constants.VERSION == Constants.TYPE.GALIASTRO ? dimension * 0.58 : dimension * 0.57;
        temp3 = dimension * 0.225;
        temp4 = dimension * 0.2;
        // The three factors are the label radii used when crowded planets are staggered. For the
        // base chart they step inward: 0.445 for an isolated glyph, then 0.37, then 0.3.
        drawPlanets(canvas, paint, baseChart, Constants.VERSION == Constants.TYPE.GALIASTRO ? dimension * 0.32 : dimension * 0.3, Constants.VERSION == Constants.TYPE.GALIASTRO ? dimension * 0.39 : dimension * 0.37, Constants.VERSION == Constants.TYPE.GALIASTRO ? dimension * 0.46 : dimension * 0.445);

        // The second chart's ticks sit in the outer band, from 0.73 to 0.81, and also on the
        // aspect circle, from 0.2 to 0.225.
        temp1 = Constants.VERSION == Constants.TYPE.GALIASTRO ? dimension * 0.71 : dimension * 0.73;
        temp2 = Constants.VERSION == Constants.TYPE.GALIASTRO ? dimension * 0.77 : dimension * 0.81;
        temp3 = dimension * 0.2;
        temp4 = dimension * 0.225;
        // For the outer chart, the staggered label radii step outward instead: 0.86, then 0.9,
        // then 0.96.
        drawPlanets(canvas, paint, synChart, Constants.VERSION == Constants.TYPE.GALIASTRO ? dimension * 0.97 : dimension * 0.96, dimension * 0.9, Constants.VERSION == Constants.TYPE.GALIASTRO ? dimension * 0.83 : dimension * 0.86);

        drawAspects(canvas, paint);

        // The cast inside drawMirrorPointAxe depends on this chart-type check.
        if (synChart != null && synChart.getChartType() == Core.RADIX.MirrorPoints) {
            drawMirrorPointAxe(canvas, paint);
        }

        return canvas;
    }

    /**
     * Draws a line on the 0.2 circle between the two planets of each visible aspect, then
     * optionally covers the center with a small disc. The source list depends on chartType:
     * forecast aspects for Transit and Solar, synastry aspects for Synastry, and inter-aspects for
     * every other type. All of them come from baseChart.
     */
    private void drawAspects(Canvas canvas, Paint paint) {
        List<Aspect> aspects = null;
        switch (chartType) {
            case Transit:
            case Solar:
                aspects = new ArrayList<>(baseChart.getForecastAspects());
                break;
            case Synastry:
                aspects = new ArrayList<>(baseChart.getSynastryAspects());
                break;
            default:
                aspects = new ArrayList<>(baseChart.getInterAspects());
                break;
        }

        // An empty list skips the line loop, but the center disc below can still be drawn.
        if (aspects.size() > 0) {
            aspects = Collections.synchronizedList(aspects);
            // The orb bands scale with the largest inter-aspect orb. With a largest orb of 10, low
            // is 1 and medium is 3, so an orb of 0.5 is drawn 6 px wide, an orb of 2 is 3 px wide,
            // and an orb of 5 is 1 px wide.
            double big = baseChart.getMaxInteraspectsOrbit();
            double medium = (big / 10) * 3;
            double low = big / 10;
            float radius = radixAspectSize / 2;
            // This width is set once before the loop. When the thickness option is off, every line
            // uses it. When the option is on, each line overwrites it and the next aspect inherits
            // that value.
            paint.setStrokeWidth(1);
            paint.setTextSize(radixAspectSize);
            paint.setTextAlign(Paint.Align.CENTER);
            temp1 = dimension * 0.2;
            for (Aspect aspect : aspects) {
                // An aspect is drawn only if the aspect itself and both of its planets are marked
                // to show in the radix.
                if (aspect.showInRadix()) {
                    if (aspect.getPlanet1().showInRadix() && aspect.getPlanet2().showInRadix()) {
                        // Both ends are placed on the same 0.2 radius at each planet's
                        // offset-corrected longitude, so the line is a chord of the aspect circle.
                        p1 = getPoint(center, vcenter, temp1, aspect.getPlanet1().getDecDegree() - offset);
                        p2 = getPoint(center, vcenter, temp1, aspect.getPlanet2().getDecDegree() - offset);
                        paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);
                        if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixShowAspectLineThickness.getId()) != 0) {
                            // The sign of the orb is dropped, so applying and separating aspects
                            // of the same size get the same width.
                            double orb = Math.abs(aspect.getAspectOrbDec());
                            if (orb >= 0 && orb <= low) {
                                paint.setStrokeWidth(6);
                            } else if (orb > low && orb <= medium) {
                                paint.setStrokeWidth(3);
                            } else if (orb > medium) {
                                paint.setStrokeWidth(1);
                            }
                        }
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                        // Conjunctions get no symbol at the midpoint. Every other aspect gets a
                        // background-colored disc of radius radixAspectSize/2, which blanks the
                        // line under its glyph.
                        if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixShowAspectInLine.getId()) != 0 && aspect.getAspectEnum() != AW.ASPECTS.Conjunction) {
                            point = getMidpoint(p1, p2);
                            paint.setColor(BACKGROUND);
                            canvas.drawCircle(point[0], point[1], radius, paint);
                            String str = String.format("%c", (char) aspect.getAspectEnum().getAspectChar());
                            paint.setTypeface(ASTRO_FONT);
                            paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);
                            // ascent is negative, so subtracting 0.66 of (descent+ascent) moves
                            // the baseline down. This puts the glyph slightly below true vertical
                            // centering, which would use 0.5.
                            canvas.drawText(str, point[0], point[1] - (float) ((paint.descent() + paint.ascent()) * 0.66), paint);
                        }
                    }
                }
            }
        }
        // The plain center disc appears only when the inner-circle option is on and in-line aspect
        // symbols are off. It is painted after the lines, so it covers their crossings near the
        // middle.
        if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixShowInnerCircle.getId()) != 0 && (graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixShowAspectInLine.getId()) == 0) {
            float radius = dimension * 0.07f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BACKGROUND);
            canvas.drawCircle(center, vcenter, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINES);
            canvas.drawCircle(center, vcenter, radius, paint);
        }
    }


    /**
     * Works in two passes over chart's planets. The first pass draws each visible planet's tick
     * lines at the radii the caller left in temp1 to temp4 and collects the planets into signs.
     * The second pass sorts them by longitude and places glyphs at factor1, factor2 or factor3, so
     * planets within 6 degrees of each other do not overlap.
     */
    private void drawPlanets(Canvas canvas, Paint paint, Charts chart, double factor1, double factor2, double factor3) {
        signs = new ArrayList<>();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        for (int i = 0, n = chart.getPlanets().length; i < n; i++) {
            Planet planet = chart.getPlanets()[i];
            if (planet.showInRadix()) {
                // When the birth time is unknown, planets that isSensitive flags are left out.
                // With a known time, every visible planet is drawn.
                if (!chart.getChartData().isBirthTimeUnknown() || !isSensitive(planet.getPlanetEnum())) {
                    double thisDegree = planet.getDecDegree() - offset;
                    // A single wrap of 360 is enough here because offset-corrected degrees only
                    // stray one turn out of range.
                    if (thisDegree >= 360.0) {
                        thisDegree = thisDegree - 360.0;
                    }
                    if (thisDegree < 0.0) {
                        thisDegree = thisDegree + 360.0;
                    }
                    p1 = getPoint(center, vcenter, temp1, thisDegree);
                    p2 = getPoint(center, vcenter, temp2, thisDegree);
                    signs.add(planet);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Constants.VERSION == Constants.TYPE.GALIASTRO ? GA_GREEN : planetColors[planet.getPlanetEnum().getPlanetId()]);
                    // Axis points (isAxe) get no outer tick but still get the inner tick on the
                    // aspect circle.
                    if (!isAxe(planet.getPlanetEnum())) {
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                    }
                    p1 = getPoint(center, vcenter, temp3, thisDegree);
                    p2 = getPoint(center, vcenter, temp4, thisDegree);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        if (signs != null && signs.size() > 1) {
            // Sorting by raw longitude lets each glyph be compared with the one placed just before
            // it around the circle.
            signs.sort(Comparator.comparingDouble(Planet::getDecDegree));
            double eins = signs.get(0).getDecDegree();
            double zwei = signs.get(1).getDecDegree();
            // next records how deep the current cluster has stepped: 0 after an innermost
            // placement, 1 after a lone planet, and 2 after a second crowded one. distance is the
            // 6-degree crowding threshold.
            int next = 0, distance = 6, n;
            n = signs.size();
            for (int i = 0; i < n; i++) {
                Planet planet = signs.get(i);
                boolean show = true;
                // Axis points and, without a birth time, sensitive points get no glyph. They also
                // do not update eins and zwei, so they never count as neighbours.
                if (isAxe(planet.getPlanetEnum())) {
                    show = false;
                } else {
                    if (chart.getChartData().isBirthTimeUnknown() && isSensitive(signs.get(i).getPlanetEnum())) {
                        show = false;
                    }
                }
                if (show) {
                    double thisPlanetDegree = CalcHelper.degToNorm(planet.getDecDegree() - offset);
                    if (signs.size() > 0) {
                        // For the first planet in the sorted order, its neighbours are the last
                        // two planets of the list, so a cluster that straddles 0 degrees is still
                        // detected.
                        if (planet.getDecDegree() == signs.get(0).getDecDegree()) {
                            if (signs.size() - 1 >= 0) {
                                eins = CalcHelper.degToNorm(signs.get(signs.size() - 1).getDecDegree() - offset);
                            }
                            if (signs.size() - 2 >= 0) {
                                zwei = CalcHelper.degToNorm((signs.get(signs.size() - 2).getDecDegree() - offset));
                            }
                        }
                    }
                    // nextPlanetDegree1 is the gap to the previously drawn planet and
                    // nextPlanetDegree2 the gap between the two drawn before it. Both are the
                    // shorter way round the circle between offset-normalized degrees.
                    double nextPlanetDegree1 = eins - thisPlanetDegree;
                    double nextPlanetDegree2 = zwei - eins;
                    if (nextPlanetDegree1 < 0) {
                        nextPlanetDegree1 = Math.abs(nextPlanetDegree1);
                    }
                    if (nextPlanetDegree1 > 180) {
                        nextPlanetDegree1 = 360 - nextPlanetDegree1;
                    }
                    if (nextPlanetDegree2 < 0) {
                        nextPlanetDegree2 = Math.abs(nextPlanetDegree2);
                    }
                    if (nextPlanetDegree2 > 180) {
                        nextPlanetDegree2 = 360 - nextPlanetDegree2;
                    }
                    // stagger close planets over three radii
                    double tempFactor;
                    // Example with a far previous planet: at 100 the glyph uses factor3 and next
                    // becomes 1. At 103 the gap is 3, so it uses factor2 and next becomes 2. At
                    // 105 both gaps, 2 and 3, are under 6, so it uses factor1 and next resets to
                    // 0.
                    if (nextPlanetDegree1 < distance && next >= 1) {
                        if (nextPlanetDegree2 < distance && next == 2) {
                            next = 0;
                            tempFactor = factor1;
                        } else if (next == 1) {
                            next = 2;
                            tempFactor = factor2;
                        } else {
                            tempFactor = 0;
                        }
                    } else if (nextPlanetDegree1 < distance && next == 0) {
                        next = 2;
                        tempFactor = factor2;
                    } else {
                        next = 1;
                        tempFactor = factor3;
                    }
                    // Glyph positions use the normalized, offset-corrected degree, but the
                    // position text below shows the raw longitude.
                    point = getPoint(center, vcenter, tempFactor, thisPlanetDegree);
                    String str = String.format("%c", (char) planet.getPlanetEnum().getPlanetChar());
                    paint.setTypeface(ASTRO_FONT);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(radixPlanetsSize);
                    paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);
                    // Subtracting half of (descent+ascent) centers the glyph vertically on the
                    // computed point.
                    canvas.drawText(str, point[0], point[1] - (paint.descent() + paint.ascent()) / 2, paint);
                    // This check reads the graphic options from UserSettings directly, while other
                    // methods use the graphicOptions field.
                    if ((UserSettings.getInstance().getSettings().getGraphicOptions() & 1 << AW.GRAPHIC_OPTIONS.RadixPlanetsWithPositions.getId()) != 0) {
                        String valueStr;
                        valueStr = CalcHelper.getDegreeShortStr(planet.getDecDegree());
                        if ((UserSettings.getInstance().getSettings().getGraphicOptions() & 1 << AW.GRAPHIC_OPTIONS.RadixRetrograde.getId()) != 0 && planet.isRetrograde()) {
                            valueStr = valueStr + " R";
                        }
                        point = getPoint(center, vcenter, tempFactor, thisPlanetDegree);
                        paint.setTextSize(radixRetrogradeSize);
                        paint.setTypeface(REGULAR_FONT);
                        // The degree text, with " R" added for retrograde planets when that option
                        // is set, is drawn 1.5 text heights below the glyph.
                        canvas.drawText(valueStr, point[0], (float) (point[1] - (paint.descent() + paint.ascent()) / 2 + radixRetrogradeSize * 1.5), paint);
                    }
                    // When positions are off but the retrograde marker is on, a standalone "R" is
                    // drawn one text size to the right of the glyph and lowered like the position
                    // text.
                    if ((UserSettings.getInstance().getSettings().getGraphicOptions() & 1 << AW.GRAPHIC_OPTIONS.RadixPlanetsWithPositions.getId()) == 0 && (UserSettings.getInstance().getSettings().getGraphicOptions() & 1 << AW.GRAPHIC_OPTIONS.RadixRetrograde.getId()) != 0 && planet.isRetrograde()) {
                        paint.setTextSize(radixRetrogradeSize);
                        paint.setTypeface(REGULAR_FONT);
                        canvas.drawText("R", point[0] + radixRetrogradeSize, (float) (point[1] - (paint.descent() + paint.ascent()) / 2 + radixRetrogradeSize * 1.5), paint);
                    }
                    // Shifting the history makes the next planet compare against this one (eins)
                    // and the one before it (zwei).
                    zwei = eins;
                    eins = thisPlanetDegree;
                }
            }
        }
    }

    /**
     * Draws the twelve base-chart cusp spokes and house numbers in the inner ring, and optionally
     * each cusp's degree. It adds to this.points, which drawDegrees creates, so drawDegrees must
     * run first.
     */
    private void drawHousesBaseChart(Canvas canvas, Paint paint) {
        paint.setColor(LINES);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.SANS_SERIF);
        temp1 = dimension * 0.225;
        temp2 = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? dimension * 0.57 : dimension * 0.53;
        temp3 = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? dimension * 0.24 : dimension * 0.26;

        // In continuous mode, the base cusp lines extend to 0.73, the inner edge of the zodiac
        // band.
        if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixDrawHouseLineContinuous.getId()) != 0) {
            temp1 = dimension * 0.225;
            temp2 = dimension * 0.73f;
        }

        for (int i = 0; i < 12; i++) {
            // Each house ends at the next house's cusp, and house 12 wraps to house 1.
            int ti = i == 11 ? 0 : i + 1;
            double start = baseChart.getHouses()[i].getPosition() - offset;
            double end = baseChart.getHouses()[ti].getPosition() - offset;
            if (start >= 360.0) {
                start = start - 360.0;
            }
            if (start < 0.0) {
                start = start + 360.0;
            }
            if (end >= 360.0) {
                end = end - 360.0;
            }
            if (end < 0.0) {
                end = end + 360.0;
            }
            double max = Math.max(start, end);
            double min = Math.min(start, end);
            double diff = (max - min) / 2;
            // The label angle is the midpoint of the house. When the cusps wrap past 0 (start >
            // end), the midpoint is taken from end. For start 350 and end 20, diff is 165, and
            // 20+165-180 gives 5, halfway through the wrap.
            double thisAngle = start + diff;
            if (start > end) {
                thisAngle = end + diff - 180.0;
            }
            // Spoke ends are stored in pairs, inner then outer, and stroked together after the
            // labels. This is because the paint is in FILL style while the text is drawn.
            this.points.add(getPoint(center, vcenter, temp1, start));
            this.points.add(getPoint(center, vcenter, temp2, start));

            point = getPoint(center, vcenter, temp3, thisAngle);
            paint.setTextSize(radixHouseNoSize);
            paint.setTextAlign(Paint.Align.CENTER);
            if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixHouseNumberRome.getId()) != 0) {
                paint.setTypeface(Typeface.SERIF);
                // ROME_HOUSES is indexed by house, 0 to 11, in the same order as the numeric
                // labels i+1.
                tempStr = Constants.ROME_HOUSES[i];
            } else {
                paint.setTypeface(Typeface.SANS_SERIF);
                tempStr = String.valueOf(i + 1);
            }
            point = getPoint(center, vcenter, temp3, thisAngle);

            if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
                paint.setColor(BLUE);
                canvas.save();
                // In the alternate layout (the Constants.VERSION check), the number is drawn
                // rotated by -(angle-90) around its point instead of upright and centered.
                canvas.rotate((float) -(thisAngle - 90), point[0], point[1]);
                canvas.drawText(tempStr, point[0], point[1], paint);
                canvas.restore();
            } else {
                canvas.drawText(tempStr, point[0], point[1] - (paint.descent() + paint.ascent()) / 2, paint);
            }

            if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixHousesWithPositions.getId()) != 0) {
                double houseDegree = baseChart.getHouses()[i].getPosition();
                String houseDegreeStr = CalcHelper.getDegreeShortStr(houseDegree);
                float correctedHouseDegree = (float) CalcHelper.degToNorm((houseDegree - offset));
                // overcomeDegreeBug moves the text anchor back along the circle: 1 degree on the
                // left half (90 to 270) and 7 degrees elsewhere. Only the anchor moves, not the
                // rotation.
                float overcomeDegreeBug = (correctedHouseDegree >= 90 && correctedHouseDegree <= 270) ? 1 : 7;
                double rotationDegree = correctedHouseDegree - overcomeDegreeBug;
                point = getPoint(center, vcenter, (dimension * 0.23), rotationDegree);
                canvas.save();
                canvas.rotate(-correctedHouseDegree, point[0], point[1]);
                paint.setTextAlign(Paint.Align.LEFT);
                // On the left half, the text is turned a further 180 degrees and right-aligned, so
                // the degree reads the right way up and runs toward the center.
                if (correctedHouseDegree >= 90 && correctedHouseDegree <= 270) {
                    canvas.rotate(-180, point[0], point[1]);
                    paint.setTextAlign(Paint.Align.RIGHT);
                }
                paint.setTextSize(radixRetrogradeSize);
                canvas.drawText(houseDegreeStr, point[0], point[1], paint);
                canvas.restore();
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        // Walks the stored pairs two at a time. Index i is the inner end and i+1 the outer end.
        for (int i = 0, n = this.points.size(); i < n; i += 2) {
            p1 = this.points.get(i);
            p2 = this.points.get(i + 1);
            canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
        }
        // The buffer is emptied, so the next helper that uses this.points starts with no leftover
        // spokes.
        this.points.clear();
    }

    /**
     * Draws the base chart's AC, IC, DC and MC lines from the aspect circle (0.21) out to the
     * zodiac band (0.73), each with a rotated glyph, and AC and MC optionally with an arrowhead.
     */
    private void drawAxesBaseChart(Canvas canvas, Paint paint) {
        if (!baseChart.getChartData().isBirthTimeUnknown()) {
            temp1 = dimension * 0.74;
            temp2 = dimension * 0.73f;
            temp3 = dimension * 0.715;
            temp4 = dimension * 0.21;
            paint.setTextAlign(Paint.Align.CENTER);
            if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
                temp1 = dimension * 0.668;
                paint.setTextAlign(Paint.Align.LEFT);
            }
            // The buffer holds four pairs in the order AC, IC, DC, MC. IC and DC are the MC and
            // ASC longitudes minus 180. The i == 0, 2, 4, 6 branches below depend on this order.
            axes = new ArrayList<float[]>();
            axes.add(getPoint(center, vcenter, temp4, baseChart.getASC() - offset));
            axes.add(getPoint(center, vcenter, temp2, baseChart.getASC() - offset));
            axes.add(getPoint(center, vcenter, temp4, (baseChart.getMC() - 180.0) - offset));
            axes.add(getPoint(center, vcenter, temp2, (baseChart.getMC() - 180.0) - offset));
            axes.add(getPoint(center, vcenter, temp4, (baseChart.getASC() - 180.0) - offset));
            axes.add(getPoint(center, vcenter, temp2, (baseChart.getASC() - 180.0) - offset));
            axes.add(getPoint(center, vcenter, temp4, baseChart.getMC() - offset));
            axes.add(getPoint(center, vcenter, temp2, baseChart.getMC() - offset));
            paint.setTextSize(radixPlanetsSize);
            paint.setTypeface(ASTRO_FONT);
            for (int i = 0, n = axes.size(); i < n; i += 2) {
                p1 = axes.get(i);
                p2 = axes.get(i + 1);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                if (i == 0) {
                    // Each axis is drawn only when its bit is set in the chart's showPlanetsRadix
                    // mask.
                    if ((baseChart.getChartData().getShowPlanetsRadix() & 1 << AW.PLANETS.AC.getPlanetId()) != 0) {
                        paint.setColor(planetColors[AW.PLANETS.AC.getPlanetId()]);
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                        if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId()) != 0) {
                            // The arrowhead is two short lines from the outer end back to points
                            // at 0.715, half a degree on either side of the axis.
                            point = getPoint(center, vcenter, temp3, (baseChart.getASC() - 0.5) - offset);
                            canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                            point = getPoint(center, vcenter, temp3, (baseChart.getASC() + 0.5) - offset);
                            canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                        }
                        paint.setStyle(Paint.Style.FILL);
                        // In the alternate layout, the glyph anchor moves back 1 degree, to suit
                        // its left alignment.
                        point = getPoint(center, vcenter, temp1, ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? (baseChart.getASC() - 1) - offset : baseChart.getASC() - offset));
                        canvas.save();
                        canvas.rotate((float) -(baseChart.getASC() - offset - 90), point[0], point[1]);
                        canvas.drawText(String.format("%c", (char) AW.PLANETS.AC.getPlanetChar()), point[0], point[1], paint);
                        canvas.restore();
                    }
                } else if (i == 2) {
                    if ((baseChart.getChartData().getShowPlanetsRadix() & 1 << AW.PLANETS.IC.getPlanetId()) != 0) {
                        paint.setColor(planetColors[AW.PLANETS.IC.getPlanetId()]);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                        // MC+180 and the line's MC-180 point the same way, so the IC glyph sits on
                        // its own line.
                        point = getPoint(center, vcenter, temp1, ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? (baseChart.getMC() + 180.0 - 1) - offset : baseChart.getMC() + 180.0 - offset));
                        canvas.save();
                        canvas.rotate((float) -((baseChart.getMC() - 180.0) - offset - 90), point[0], point[1]);
                        canvas.drawText(String.format("%c", (char) AW.PLANETS.IC.getPlanetChar()), point[0], point[1], paint);
                        canvas.restore();
                    }
                } else if (i == 4) {
                    if ((baseChart.getChartData().getShowPlanetsRadix() & 1 << AW.PLANETS.DC.getPlanetId()) != 0) {
                        paint.setColor(planetColors[AW.PLANETS.DC.getPlanetId()]);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                        point = getPoint(center, vcenter, temp1, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (baseChart.getASC() + 180.0 - 1) - offset : baseChart.getASC() + 180.0 - offset);
                        canvas.save();
                        canvas.rotate((float) -((baseChart.getASC() - 180.0) - offset - 90), point[0], point[1]);
                        canvas.drawText(String.format("%c", (char) AW.PLANETS.DC.getPlanetChar()), point[0], point[1], paint);
                        canvas.restore();
                    }
                } else if (i == 6) {
                    if ((baseChart.getChartData().getShowPlanetsRadix() & 1 << AW.PLANETS.MC.getPlanetId()) != 0) {
                        paint.setColor(planetColors[AW.PLANETS.MC.getPlanetId()]);
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                        if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId()) != 0) {
                            point = getPoint(center, vcenter, temp3, (baseChart.getMC() - 0.5) - offset);
                            canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                            point = getPoint(center, vcenter, temp3, (baseChart.getMC() + 0.5) - offset);
                            canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                        }
                        point = getPoint(center, vcenter, temp1, ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? (baseChart.getMC() - 1) - offset : baseChart.getMC() - offset));
                        canvas.save();
                        canvas.rotate((float) -((baseChart.getMC() - offset - 90)), point[0], point[1]);
                        canvas.drawText(String.format("%c", (char) AW.PLANETS.MC.getPlanetChar()), point[0], point[1], paint);
                        canvas.restore();
                    }
                }
            }
            // axes is cleared after use, and the next axes method makes a new list anyway.
            this.axes.clear();
        }
    }

    /**
     * Fills the disc of radius 0.225 with the background and outlines it 1 px wide. This gives the
     * center an edge that the aspect chords later sit inside.
     */
    private void drawInnerCircleAfterBaseChartHouses(Canvas canvas, Paint paint) {
        temp1 = dimension * 0.225;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACKGROUND);
        canvas.drawCircle(center, vcenter, (float) temp1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(LINES);
        canvas.drawCircle(center, vcenter, (float) temp1, paint);
    }

    /**
     * Draws the second chart's cusp spokes and house numbers in the outer band. The spokes for
     * houses 1, 4, 7 and 10 can be hidden through showHouse.
     */
    private void drawHousesSynChart(Canvas canvas, Paint paint) {
        double thisAngle;
        // For MirrorPoints, the outer houses turn by 180 degrees while this method runs. offset is
        // restored at the end, and the later axes and planets use the unshifted value.
        if (chartType == Core.RADIX.MirrorPoints) {
            offset -= 180;
        }
        paint.setColor(LINES);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(REGULAR_FONT);
        paint.setStrokeWidth(1);
        temp1 = dimension * 0.78;
        temp2 = dimension * 0.98;
        temp3 = dimension * 0.94;
        temp4 = dimension * 0.05;

        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            temp1 = dimension * 0.73;
        }

        // In continuous mode, the outer cusp lines run all the way in to the aspect circle,
        // crossing the inner wheel.
        if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixDrawHouseLineContinuous.getId()) != 0) {
            temp1 = dimension * 0.225;
        }

        for (int i = 0; i < 12; i++) {
            int ti = i == 11 ? 0 : i + 1;
            double start = synChart.getHouses()[i].getPosition() - offset;
            double end = synChart.getHouses()[ti].getPosition() - offset;
            if (start >= 360.0) {
                start = start - 360.0;
            }
            if (start < 0.0) {
                start = start + 360.0;
            }
            if (end >= 360.0) {
                end = end - 360.0;
            }
            if (end < 0.0) {
                end = end + 360.0;
            }
            double max = Math.max(start, end);
            double min = Math.min(start, end);
            double diff = (max - min) / 2;
            thisAngle = start + diff;
            if (start > end) {
                thisAngle = end + diff - 180.0;
            }
            boolean showLine = true;
            // showHouse decides each angular cusp from its position, the matching axis longitude
            // and the chart's visibility bit. The other eight cusps always draw their spoke.
            switch (i) {
                case 0:
                    showLine = showHouse(synChart.getHouses()[i].getPosition(), synChart.getASC(), synChart.getChartData().getShowPlanetsRadix(), AW.PLANETS.AC.getPlanetId());
                    break;
                case 3:
                    showLine = showHouse(synChart.getHouses()[i].getPosition(), synChart.getIC(), synChart.getChartData().getShowPlanetsRadix(), AW.PLANETS.IC.getPlanetId());
                    break;
                case 6:
                    showLine = showHouse(synChart.getHouses()[i].getPosition(), synChart.getDC(), synChart.getChartData().getShowPlanetsRadix(), AW.PLANETS.DC.getPlanetId());
                    break;
                case 9:
                    showLine = showHouse(synChart.getHouses()[i].getPosition(), synChart.getMC(), synChart.getChartData().getShowPlanetsRadix(), AW.PLANETS.MC.getPlanetId());
                    break;
            }
            if (showLine) {
                // Hidden spokes add no pair, so the stroke loop below still sees complete
                // inner/outer pairs.
                this.points.add(getPoint(center, vcenter, temp1, start));
                this.points.add(getPoint(center, vcenter, temp2, start));
            }
            point = getPoint(center, vcenter, temp3, thisAngle);
            paint.setTextSize(radixHouseNoSize);
            paint.setTextAlign(Paint.Align.CENTER);
            if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixHouseNumberRome.getId()) != 0) {
                paint.setTypeface(Typeface.SERIF);
                tempStr = Constants.ROME_HOUSES[i];
            } else {
                paint.setTypeface(Typeface.SANS_SERIF);
                tempStr = String.valueOf(i + 1);
            }

            if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
                // In the alternate layout, the number goes 2 degrees past the cusp and is rotated,
                // instead of centered in the house.
                thisAngle = start + 2;
                point = getPoint(center, vcenter, temp3, thisAngle);
                paint.setColor(BLUE);
                canvas.save();
                canvas.rotate((float) -(thisAngle - 90), point[0], point[1]);
                canvas.drawText(tempStr, point[0], point[1], paint);
                canvas.restore();
            } else {
                // The midpoint is recomputed here because the alternate-layout branch may have
                // overwritten thisAngle. The wrap case gives the same result as above.
                thisAngle = start + diff;
                if (start > end) {
                    thisAngle = end + diff - 180.0;
                }
                point = getPoint(center, vcenter, temp3, thisAngle);
                canvas.drawText(tempStr, point[0], point[1] - (paint.descent() + paint.ascent()) / 2, paint);
            }

            if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixHousesWithPositions.getId()) != 0) {
                double houseDegree = synChart.getHouses()[i].getPosition();
                String houseDegreeStr = CalcHelper.getDegreeShortStr(houseDegree);
                float correctedHouseDegree = (float) CalcHelper.degToNorm((houseDegree - offset));
                // Same anchor nudge as for the base chart, but 2 degrees on the right half, at
                // radius 0.89.
                float overcomeDegreeBug = (correctedHouseDegree >= 90 && correctedHouseDegree <= 270) ? 1 : 2;
                double rotationDegree = correctedHouseDegree - overcomeDegreeBug;
                point = getPoint(center, vcenter, (dimension * 0.89f), rotationDegree);
                canvas.save();
                canvas.rotate(-correctedHouseDegree, point[0], point[1]);
                paint.setTextAlign(Paint.Align.LEFT);
                if (correctedHouseDegree >= 90 && correctedHouseDegree <= 270) {
                    canvas.rotate(-180, point[0], point[1]);
                    paint.setTextAlign(Paint.Align.RIGHT);
                }
                paint.setTextSize(radixRetrogradeSize);
                canvas.drawText(houseDegreeStr, point[0], point[1], paint);
                canvas.restore();
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0, n = this.points.size(); i < n; i += 2) {
            p1 = this.points.get(i);
            p2 = this.points.get(i + 1);
            canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
        }
        this.points.clear();
        // Restoring the shift keeps later helpers on the same frame as the base chart.
        if (chartType == Core.RADIX.MirrorPoints) {
            offset += 180;
        }
    }

    /**
     * Draws the second chart's four axis lines in the outer band, or from the center disc to the
     * rim in the alternate layout. They use the same four-pair order and per-axis visibility bits
     * as the base axes, with glyphs at 0.925.
     */
    private void drawAxesSynChart(Canvas canvas, Paint paint) {
        temp1 = dimension * 0.78;
        temp2 = dimension * 0.92;
        temp3 = dimension * 0.905;
        temp4 = dimension * 0.925;
        paint.setTextAlign(Paint.Align.CENTER);

        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            temp1 = dimension * 0.225;
            temp2 = dimension * 0.98;
            temp3 = dimension * 0.965;
            paint.setTextAlign(Paint.Align.LEFT);
        }

        axes = new ArrayList<float[]>();
        // This uses the unshifted offset, so for MirrorPoints the axes are not turned 180 degrees
        // like the outer houses.
        axes.add(getPoint(center, vcenter, temp1, synChart.getASC() - offset));
        axes.add(getPoint(center, vcenter, temp2, synChart.getASC() - offset));
        axes.add(getPoint(center, vcenter, temp1, (synChart.getMC() - 180.0) - offset));
        axes.add(getPoint(center, vcenter, temp2, (synChart.getMC() - 180.0) - offset));
        axes.add(getPoint(center, vcenter, temp1, (synChart.getASC() - 180.0) - offset));
        axes.add(getPoint(center, vcenter, temp2, (synChart.getASC() - 180.0) - offset));
        axes.add(getPoint(center, vcenter, temp1, synChart.getMC() - offset));
        axes.add(getPoint(center, vcenter, temp2, synChart.getMC() - offset));
        paint.setTextSize(radixPlanetsSize);
        paint.setTypeface(ASTRO_FONT);

        for (int i = 0, n = axes.size(); i < n; i += 2) {
            p1 = axes.get(i);
            p2 = axes.get(i + 1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            if (i == 0) {
                if ((synChart.getChartData().getShowPlanetsRadix() & 1 << AW.PLANETS.AC.getPlanetId()) != 0) {
                    paint.setColor(planetColors[AW.PLANETS.AC.getPlanetId()]);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                    if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId()) != 0) {
                        point = getPoint(center, vcenter, temp3, (synChart.getASC() - 0.5) - offset);
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                        point = getPoint(center, vcenter, temp3, (synChart.getASC() + 0.5) - offset);
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                    }
                    paint.setStyle(Paint.Style.FILL);
                    // In the alternate layout, glyphs move back 2 degrees, where the base chart
                    // uses 1 degree.
                    point = getPoint(center, vcenter, temp4, ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? (synChart.getASC() - 2) - offset : synChart.getASC() - offset));
                    canvas.save();
                    canvas.rotate((float) -(synChart.getASC() - offset - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.AC.getPlanetChar()), point[0], point[1], paint);
                    canvas.restore();
                }
            } else if (i == 2) {
                if ((synChart.getChartData().getShowPlanetsRadix() & 1 << AW.PLANETS.IC.getPlanetId()) != 0) {
                    paint.setColor(planetColors[AW.PLANETS.IC.getPlanetId()]);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                    point = getPoint(center, vcenter, temp4, ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? (synChart.getMC() + 180.0 - 2) - offset : synChart.getMC() + 180.0 - offset));
                    canvas.save();
                    canvas.rotate((float) -((synChart.getMC() - 180.0) - offset - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.IC.getPlanetChar()), point[0], point[1], paint);
                    canvas.restore();
                }
            } else if (i == 4) {
                if ((synChart.getChartData().getShowPlanetsRadix() & 1 << AW.PLANETS.DC.getPlanetId()) != 0) {
                    paint.setColor(planetColors[AW.PLANETS.DC.getPlanetId()]);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                    point = getPoint(center, vcenter, temp4, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? (synChart.getASC() + 180.0 - 2) - offset : synChart.getASC() + 180.0 - offset);
                    canvas.save();
                    canvas.rotate((float) -((synChart.getASC() - 180.0) - offset - 90), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.DC.getPlanetChar()), point[0], point[1], paint);
                    canvas.restore();
                }
            } else if (i == 6) {
                if ((synChart.getChartData().getShowPlanetsRadix() & 1 << AW.PLANETS.MC.getPlanetId()) != 0) {
                    paint.setColor(planetColors[AW.PLANETS.MC.getPlanetId()]);
                    // The MC branch draws its arrowhead before switching to FILL style and drawing
                    // the line.
                    if ((graphicOptions & 1 << AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow.getId()) != 0) {
                        point = getPoint(center, vcenter, temp3, (synChart.getMC() - 0.5) - offset);
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                        point = getPoint(center, vcenter, temp3, (synChart.getMC() + 0.5) - offset);
                        canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
                    }
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
                    point = getPoint(center, vcenter, temp4, ((Constants.VERSION == Constants.TYPE.GALIASTRO) ? (synChart.getMC() - 2) - offset : synChart.getMC() - offset));
                    canvas.save();
                    canvas.rotate((float) -((synChart.getMC() - offset - 90)), point[0], point[1]);
                    canvas.drawText(String.format("%c", (char) AW.PLANETS.MC.getPlanetChar()), point[0], point[1], paint);
                    canvas.restore();
                }
            }
        }
        this.axes.clear();
    }

    /**
     * Draws one line across the wheel at radius 0.96, through the mirror axis longitude and its
     * opposite point. The stroke color is whatever the paint last held.
     */
    private void drawMirrorPointAxe(Canvas canvas, Paint paint) {
        temp1 = dimension * 0.96;
        // The cast expects synChart to be a ChartMirrorPoints. draw() calls this only when its
        // chart type is MirrorPoints.
        AW.MirrorAxe axe = ((ChartMirrorPoints) synChart).getMirrorAxe();
        float[] p1 = getPoint(center, vcenter, temp1, axe.getPosition() - offset);
        float[] p2 = getPoint(center, vcenter, temp1, axe.getPosition() - 180 - offset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
    }

    /**
     * Draws the degree scale twice: ticks hanging inward from the zodiac band's inner edge (r1)
     * and ticks rising outward from the inner circle (r5). This method also creates this.points,
     * which the house helpers later add to.
     */
    private void drawDegrees(Canvas canvas, Paint paint) {
        this.points = new ArrayList<float[]>();
        float radius = dimension * 0.58f;
        float r1 = dimension * 0.78f;
        float r2 = dimension * 0.73f;
        float r3 = dimension * 0.745f;
        float r4 = dimension * 0.76f;
        float r5 = dimension * 0.53f;
        float r6 = dimension * 0.58f;
        float r7 = dimension * 0.565f;
        float r8 = dimension * 0.55f;
        // The alternate layout uses different ring radii, so r1 to r8 and radius are swapped as a
        // set.
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            r1 = dimension * 0.73f;
            r2 = dimension * 0.78f;
            r3 = dimension * 0.765f;
            r4 = dimension * 0.75f;
            r5 = dimension * 0.56f;
            r6 = dimension * 0.515f;
            r7 = dimension * 0.52f;
            r8 = dimension * 0.54f;
            radius = dimension * 0.57f;
        }
        if (Constants.VERSION != Constants.TYPE.GALIASTRO) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BACK_DEGREES);
            canvas.drawCircle(center, vcenter, radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        canvas.drawCircle(center, vcenter, radius, paint);
        // one tick per degree: long every 10, medium every 5
        int count = 0;
        // Runs from -offset to 360-offset inclusive, which is 361 steps. Each step adds two pairs:
        // one tick from r1 and one from r5.
        for (double i = -offset; i <= 360.0 - offset; i++) {
            // count gives the tick length. Steps 0, 10, 20 and so on are long, steps 5, 15 and so
            // on are medium, and all the rest are short. At 10, count resets to 0 before the
            // increment, so the pattern repeats every 10 degrees.
            if (count == 0 || count == 10) {
                this.points.add(getPoint(center, vcenter, r1, i));
                this.points.add(getPoint(center, vcenter, r2, i));
                this.points.add(getPoint(center, vcenter, r5, i));
                this.points.add(getPoint(center, vcenter, r6, i));
            } else if (count == 5) {
                this.points.add(getPoint(center, vcenter, r1, i));
                this.points.add(getPoint(center, vcenter, r3, i));
                this.points.add(getPoint(center, vcenter, r5, i));
                this.points.add(getPoint(center, vcenter, r7, i));
            } else {
                this.points.add(getPoint(center, vcenter, r1, i));
                this.points.add(getPoint(center, vcenter, r4, i));
                this.points.add(getPoint(center, vcenter, r5, i));
                this.points.add(getPoint(center, vcenter, r8, i));
            }
            if (count == 10) {
                count = 0;
            }
            count++;
        }
        paint.setColor(LINES);
        paint.setStrokeWidth(1);
        for (int i = 0, n = this.points.size(); i < n; i += 2) {
            p1 = this.points.get(i);
            p2 = this.points.get(i + 1);
            canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
        }
        this.points.clear();
        // The area inside r5 is filled with the background, but the ticks start at r5 and run
        // outward, so they stay visible.
        if (Constants.VERSION != Constants.TYPE.GALIASTRO) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BACKGROUND);
            canvas.drawCircle(center, vcenter, r5, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINES);
        canvas.drawCircle(center, vcenter, r5, paint);
    }

    /**
     * Draws the twelve 30-degree sign segments between minRadix and maxRadix. Each segment gets a
     * boundary line and a glyph at its middle.
     */
    private void drawZodiacSigns(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(1);
        paint.setTypeface(ASTRO_FONT);
        paint.setTextAlign(Paint.Align.CENTER);
        // thisPoint starts at -offset, so the zodiac turns with the same offset as the charts.
        double thisPoint = -offset, nextPoint;
        float maxRadix = dimension * 0.73f;
        float minRadix = dimension * 0.58f;
        float textRadix = dimension * 0.65f;

        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            minRadix = dimension * 0.55f;
            textRadix = dimension * 0.66f;
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BACKGROUND);
            canvas.drawCircle(center, vcenter, maxRadix, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BACK_SIGNS);
            canvas.drawCircle(center, vcenter, maxRadix, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINES);
            canvas.drawCircle(center, vcenter, maxRadix, paint);
        }

        paint.setTextSize(radixSignsSize);
        for (int i = 0; i < 12; i++) {
            // AW.SIGNS.values() is read by ordinal, so the sign at index 0 sits in the first
            // segment from -offset.
            sign = AW.SIGNS.values()[i];
            // The glyph angle is the segment middle (start+15), and the boundary is drawn at the
            // segment end (start+30). With an offset of 0, the glyph is at 15 and the boundary at
            // 30. The boundary at 0 is drawn last, at 360.
            nextPoint = thisPoint + 15;
            thisPoint += 30;
            this.point = getPoint(center, vcenter, minRadix, thisPoint);
            float[] outerPoint = getPoint(center, vcenter, maxRadix, thisPoint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINES);
            canvas.drawLine(this.point[0], this.point[1], outerPoint[0], outerPoint[1], paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(signColors[sign.getSignId()]);
            String str = String.format("%c", (char) sign.getSignChar());
            // With rotation on, each glyph is turned by -(angle-90) about its own point.
            if ((UserSettings.getInstance().getSettings().getGraphicOptions() & 1 << AW.GRAPHIC_OPTIONS.RadixRotateZodiacsigns.getId()) != 0) {
                this.point = getPoint(center, vcenter, (Constants.VERSION == Constants.TYPE.GALIASTRO) ? dimension * 0.63f : textRadix, nextPoint);
                canvas.save();
                canvas.rotate((float) -(nextPoint - 90), this.point[0], this.point[1]);
                canvas.drawText(String.format("%c", (char) sign.getSignChar()), this.point[0], this.point[1] - (paint.descent() + paint.ascent()) / 2, paint);
                canvas.restore();
            } else {
                this.point = getPoint(center, vcenter, textRadix, nextPoint);
                canvas.drawText(str, this.point[0], this.point[1] - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }

    /**
     * Draws the back rings. The default layout draws an outline at 0.98 and a filled, outlined
     * disc at 0.78. The alternate layout draws plain outlines at 0.73 and 0.54.
     */
    private void drawOuterCircles(Canvas canvas, Paint paint) {
        float radius = dimension * 0.98f;
        float fixChars = Constants.VERSION == Constants.TYPE.GALIASTRO ? dimension * 0.73f : dimension * 0.78f;
        float fixDegrees = (Constants.VERSION == Constants.TYPE.GALIASTRO) ? dimension * 0.54f : dimension * 0.73f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(LINES);
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            canvas.drawCircle(center, vcenter, fixChars, paint);
            canvas.drawCircle(center, vcenter, fixDegrees, paint);
        } else {
            canvas.drawCircle(center, vcenter, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(BACK_DEGREES);
            canvas.drawCircle(center, vcenter, fixChars, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(LINES);
            canvas.drawCircle(center, vcenter, fixChars, paint);
        }
    }
}
