/*
 * Builds a multi-page A4 PDF for a composite chart made from two people's charts, then hands the
 * finished document to the inherited createFile. The constructor stores the three charts. Once
 * user settings are fetched, it sets the percent flag, fonts and colors before createPDF draws any
 * page. createPDF lays out the composite wheel with position lists, then its emphases, aspects,
 * midpoints and distances, then a page comparing each source chart with the composite. Long lists
 * may spill onto extra pages through drawList, whose returned page number drives later numbering,
 * and every page header names both people through the private drawHeader.
 */
package de.belbenex.exportimport.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.constants.Constants;
import de.belbenex.drawing.AspectarianDouble;
import de.belbenex.drawing.AspectarianSingle;
import de.belbenex.drawing.RadixDouble;
import de.belbenex.drawing.RadixSingle;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Functions;
import de.belbenex.utils.License;
import de.belbenex.utils.UtilSorterPlanet;

import java.util.ArrayList;
import java.util.List;

/**
 * chart1 and chart2 supply the names and birth data in every header, while composit supplies most
 * of the drawn content.
 */
public class PDFComposit extends AW_PDF {

    /**
     * These stay null when the constructor receives a null composite, and in that case no PDF is
     * built at all.
     */
    private Charts chart1, chart2, composit;
    /**
     * Built at the start of createPDF and handed to the PrintedPdfDocument that collects all
     * pages.
     */
    private PrintAttributes attributes;

    /**
     * The real work is deferred into the fetchSettings callback, so the PDF is created only when
     * that callback runs, not when the constructor returns; fromArchive and temp go unchanged to
     * the superclass.
     */
    public PDFComposit(Charts chart1, Charts chart2, Charts composit, final Context activity, License mLicense, boolean fromArchive, boolean temp) {
        super(activity, Core.RADIX.Composit, mLicense, fromArchive, temp);

        if(composit != null) {
            this.composit = composit;
            this.chart1 = chart1;
            this.chart2 = chart2;

            UserSettings.getInstance().fetchSettings(() -> {
                // Tests one bit of the graphic options mask: an id of 3 gives mask 1 << 3 = 8, so
                // options 13 (binary 1101) turn percent values on while 5 (binary 0101) leaves
                // them off.
                showPercent = (UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0;

                // Fonts and colors must be set before createPDF because the pages draw with
                // fontPlain, fontBold and the chosen colors.
                setFonts();

                setColors();

                createPDF();
            });
        }
    }

    private void createPDF() {
        // Every page below uses 595 by 842, the A4 size in PostScript points, matching the ISO_A4
        // media size set here.
        attributes = new PrintAttributes.Builder().
                setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                setResolution(new PrintAttributes.Resolution("zooey", "print", 595, 842)).
                setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                build();

        PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);

        // PAGE 1

        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        setMeasures(pageInfo);

        // The returned y is the baseline of the header's last text row, and the wheel is placed 10
        // below it.
        int ypos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.title_composit));

        RadixSingle single = new RadixSingle(context, 800, Color.parseColor("#ffffff"), composit, Core.RADIX.Composit);
        single.setPrint(true);
        drawRadixSingle(canvas, 107, ypos + 10, single);

        // Anchors the lists to the bottom of the page, so taller planet and house tables start
        // higher: a needed height of 200 puts them at 782 - 200 + 8 = 590.
        int yposLists = 782 - calculateNeededHeightFromBottom(composit.getPlanets().length, composit.getHouses().length) + 8;

        //Zodiacs

        drawPositions(canvas, paint, LEFT, yposLists, composit.getPlanets(), !composit.getChartData().isBirthTimeUnknown(), context.getString(R.string.positions_in_signs_and_houses));

        // House data depends on the birth time, so when the time is unknown the house table, the
        // house emphases and the house diagram are all left out; the same check recurs on page 2.
        if (!composit.getChartData().isBirthTimeUnknown()) {
            drawHouses(canvas, paint, MIDDLE + 40, RIGHT, yposLists, composit.getHouses(), context.getString(R.string.houses_in_signs));
        }
        drawFooter(canvas, paint, FOOTER);

        document.finishPage(page);

        // PAGE 2

        PdfDocument.PageInfo pageInfo2 = new PdfDocument.PageInfo.Builder(595, 842, 2).create();
        PdfDocument.Page page2 = document.startPage(pageInfo2);
        Canvas canvas2 = page2.getCanvas();
        Paint paint2 = new Paint();

        // The overload that takes a chart only forwards to the two-person header, so passing
        // composit here does not change what the header shows.
        ypos = drawHeader(canvas2, paint2, LEFT, 36, RIGHT, context.getString(R.string.title_emphases), composit);
        ypos += 22;

        // These settings are needed because drawHeader leaves the paint right-aligned at size 8.
        paint2.setColor(Color.BLACK);
        paint2.setTypeface(fontPlain);
        paint2.setTextSize(11);
        paint2.setTextAlign(Paint.Align.LEFT);

        String title = context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_signs);
        canvas2.drawText(title, LEFT, ypos, paint2);

        if (!composit.getChartData().isBirthTimeUnknown()) {
            title = context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses);
            canvas2.drawText(title, MIDDLE, ypos, paint2);
        }

        ypos += 3;
        canvas2.drawLine(LEFT, ypos, MIDDLE - 10, ypos, paint2);

        if (!composit.getChartData().isBirthTimeUnknown()) {
            canvas2.drawLine(MIDDLE, ypos, RIGHT, ypos, paint2);
        }

        ypos += 3;
        ypos += 11;

        // drawEmphasesInSigns returns the y below its rows. The houses column also requires a
        // build other than GALIASTRO, and when it is skipped ypos3 stays 0, so the max taken below
        // simply uses the signs column.
        int ypos2 = drawEmphasesInSigns(canvas2, paint2, LEFT, MIDDLE - 10, ypos, composit);
        int ypos3 = 0;

        if (Constants.VERSION != Constants.TYPE.GALIASTRO && !composit.getChartData().isBirthTimeUnknown()) {
            ypos3 = drawEmphasesInHouses(canvas2, paint2, MIDDLE + 10, RIGHT, ypos, composit);
        }

        // The diagrams start 22 below the taller of the two columns, so neither table overlaps
        // them.
        ypos = Math.max(ypos2, ypos3) + 22;

        drawEmphasesDiagrams(canvas2, paint2, composit, 0, ypos, FOOTER, LEFT, MIDDLE - 10);

        if (!composit.getChartData().isBirthTimeUnknown()) {
            drawEmphasesDiagrams(canvas2, paint2, composit, 1, ypos, FOOTER, MIDDLE + 10, RIGHT);
        }

        drawFooter(canvas2, paint2, FOOTER);
        document.finishPage(page2);

        // PAGE 3

        PdfDocument.PageInfo pageInfo3 = new PdfDocument.PageInfo.Builder(595, 842, 3).create();
        PdfDocument.Page page3 = document.startPage(pageInfo3);
        Canvas canvas3 = page3.getCanvas();
        Paint paint3 = new Paint();

        ypos = drawHeader(canvas3, paint3, LEFT, 36, RIGHT, context.getString(R.string.aspects));
        ypos += 22;

        paint3.setColor(Color.BLACK);
        paint3.setTypeface(fontPlain);
        paint3.setTextSize(11);
        paint3.setTextAlign(Paint.Align.LEFT);

        //ARRAYS ECETERA

        int size = composit.getPlanetsSizeAspectarian() * 40;

        // The grid is sized at 40 per aspectarian planet, so 12 planets give 480. The list below
        // then starts at ypos + 480 / 2 + 33. The same size and aspectarian object are reused for
        // the midpoint and distance pages.
        AspectarianSingle aspectarian = new AspectarianSingle(context, size, size, Color.parseColor("#ffffff"), composit, composit.getChartType());
        aspectarian.setPrint(true);

        drawAspectarianSingle(canvas3, ypos, size, aspectarian, LEFT);
        int ypos4 = ypos + (size / 2) + 33;

        // Only aspects whose showAspect is true are listed.
        final List<Aspect> aspekte = new ArrayList<>();
        for (Aspect aspect : composit.aspects) {
            if (aspect.showAspect()) {
                aspekte.add(aspect);
            }
        }
        // drawList may finish this page and open continuation pages, returning the number of the
        // last page it used. The increment gives the next section a fresh page number: a list
        // ending on page 4 makes the midpoints start on page 5.
        int pageCount = drawList(page3, 3, document, ypos4, paint3, canvas3, aspekte, 0, 3, ypos, context.getString(R.string.aspects), composit);
        pageCount++;

        // PAGE 4

        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageCount).create();
        page = document.startPage(pageInfo);
        canvas = page.getCanvas();
        paint = new Paint();

        ypos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.midpoints));
        ypos += 22;
        // listTop keeps the y just below the header. drawHeader always advances by the same steps
        // (36, 52, 63, 74, 81, 92), so this value is 92 + 22 = 114 on every page, which is why it
        // is reused for the distances list.
        int listTop = ypos;

        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        drawMidpointsSingle(canvas, ypos, size, aspectarian);

        ypos += (size / 2) + 33;

        // Keeps rows of type Aspect or Grid whose two planets both show in the aspectarian, then
        // sorts them with UtilSorterPlanet; the same list feeds both the midpoints and the
        // distances pages.
        List<Aspect> aspekteCompos = new ArrayList<>();
        for (Aspect row : composit.rows) {
            if ((row.getAspectType() == AW.GRID_TYPE.Aspect || row.getAspectType() == AW.GRID_TYPE.Grid) && row.getPlanet1().showInAspectarian() && row.getPlanet2().showInAspectarian()) {
                aspekteCompos.add(row);
            }
        }

        aspekteCompos.sort(new UtilSorterPlanet());

        pageCount = drawList(page, pageCount, document, ypos, paint, canvas, aspekteCompos, 1, 3, listTop, context.getString(R.string.midpoints), composit);
        pageCount++;

        // PAGE 5

        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageCount).create();
        page = document.startPage(pageInfo);
        canvas = page.getCanvas();
        paint = new Paint();

        ypos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.distance));
        ypos += 22;

        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        drawDistancesSingle(canvas, ypos, size, aspectarian);

        ypos += (size / 2) + 33;

        // Uses the same filtered rows as the midpoints page, passed with 2 and 5 where that page
        // used 1 and 3.
        pageCount = drawList(page, pageCount, document, ypos, paint, canvas, aspekteCompos, 2, 5, listTop, context.getString(R.string.distance), composit);
        pageCount++;

        //Synoptische
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageCount).create();
        page = document.startPage(pageInfo);
        canvas = page.getCanvas();
        paint = new Paint();

        ypos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.title_synastry));
        ypos += 22;
        // The left wheel pairs chart1 with the composite and the right wheel pairs chart2 with it,
        // both using the inherited chartType.
        RadixDouble doubelRadix = new RadixDouble(context, 500, Color.parseColor("#ffffff"), chart1, composit, chartType);
        doubelRadix.setPrint(true);
        drawRadixDouble(canvas, LEFT, ypos + 10, doubelRadix);

        doubelRadix = new RadixDouble(context, 500, Color.parseColor("#ffffff"), chart2, composit, chartType);
        doubelRadix.setPrint(true);
        drawRadixDouble(canvas, MIDDLE, ypos + 10, doubelRadix);

        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        // The aspect grids begin a fixed 380 below the header, beneath both wheels.
        ypos += 380;

        // The integer division runs first and truncates: with 12 planets in each chart, 500 / 13 =
        // 38, and 38 * 13 gives 494 rather than 500.
        int sizeDouble1 = 500 / (chart1.getPlanetsSizeAspectarian() + 1) * (composit.getPlanetsSizeAspectarian() + 1);

        AspectarianDouble aspectarianDouble = new AspectarianDouble(context, 500, sizeDouble1, Color.parseColor("#ffffff"), chart1, composit, chartType);
        aspectarianDouble.setPrint(true);

        drawAspectarianDouble(canvas, LEFT, ypos, 500, sizeDouble1, aspectarianDouble);

        int sizeDouble2 = 500 / (chart2.getPlanetsSizeAspectarian() + 1) * (composit.getPlanetsSizeAspectarian() + 1);
        AspectarianDouble aspectarianDouble2 = new AspectarianDouble(context, 500, sizeDouble2, Color.parseColor("#ffffff"), chart2, composit, chartType);
        aspectarianDouble2.setPrint(true);

        drawAspectarianDouble(canvas, MIDDLE, ypos, 500, sizeDouble2, aspectarianDouble2);

        paint.setTextAlign(Paint.Align.LEFT);

        drawFooter(canvas, paint, FOOTER);

        document.finishPage(page);

        // The file name joins the composite title with both people's names; it is sanitized and
        // passed through checkIfFilenameExists before createFile writes the document.
        createFile(Functions.checkIfFilenameExists(Functions.sanitizeFileNameString(context.getString(R.string.title_composit) + "_" + chart1.getChartData().getName() + "_" + chart2.getChartData().getName() + ".pdf")), document);
    }

    /**
     * Draws three columns: chart1's data left-aligned at left, the title and composite signs
     * centered, and chart2's data right-aligned at right, followed by a rule and one summary line
     * per person. It returns the baseline of that summary line, and because every row advances by
     * fixed amounts, a top of 36 always yields 92. The paint is left at size 8, plain font and
     * right alignment.
     */
    private int drawHeader(Canvas canvas, Paint paint, int left, int top, int right, String title) {
        paint.setTextSize(16);

        int pos = top;

        paint.setColor(Color.BLACK);
        paint.setTypeface(fontBold);

        canvas.drawText(chart1.getChartData().getName(), left, pos, paint);

        // The center column sits at half the width plus 20, not at the midpoint of left and right:
        // for left 30 and right 565 it is 267 + 20 = 287, while the midpoint would be 297.5.
        int center = (right - left) / 2 + 20;

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title, center, pos, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(chart2.getChartData().getName(), right, pos, paint);

        pos += 16;

        title = chart1.getChartData().getBirthDate();
        // The time and zone offset are appended only when the birth time is known; otherwise only
        // the date is shown.
        if (!chart1.getChartData().isBirthTimeUnknown()) {
            title += ", " + chart1.getChartData().getBirthTime() + " (" + chart1.getChartData().getOffsetString() + ")";
        }

        paint.setTextSize(8);
        paint.setTypeface(fontPlain);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, left, pos, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        title = context.getString(R.string.title_zodiac) + ": " + context.getString(composit.getChartData().getSunSign().getStrResId());
        canvas.drawText(title, center, pos, paint);

        title = chart2.getChartData().getBirthDate();
        if (!chart2.getChartData().isBirthTimeUnknown()) {
            title += ", " + chart2.getChartData().getBirthTime() + " (" + chart2.getChartData().getOffsetString() + ")";
        }

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(title, right, pos, paint);

        pos += 3;
        pos += 8;
        paint.setTextAlign(Paint.Align.LEFT);
        // The region appears in parentheses only when it is non-empty, giving "City (Region),
        // Country" or else "City, Country".
        title = chart1.getChartData().getBirthLocation().getCity() + (chart1.getChartData().getBirthLocation().getRegion().length() > 0 ? " (" + chart1.getChartData().getBirthLocation().getRegion() + ")" : "") + ", " + chart1.getChartData().getBirthLocation().getCountry();
        canvas.drawText(title, left, pos, paint);

        // The composite ascendant is shown under its sun sign only when the composite birth time
        // is known.
        if (!composit.getChartData().isBirthTimeUnknown()) {
            paint.setTextAlign(Paint.Align.CENTER);
            title = context.getString(R.string.AC) + ": " + context.getString(composit.getChartData().getAcSign().getStrResId());
            canvas.drawText(title, center, pos, paint);
        }

        paint.setTextAlign(Paint.Align.RIGHT);
        title = chart2.getChartData().getBirthLocation().getCity() + (chart2.getChartData().getBirthLocation().getRegion().length() > 0 ? " (" + chart2.getChartData().getBirthLocation().getRegion() + ")" : "") + ", " + chart2.getChartData().getBirthLocation().getCountry();
        canvas.drawText(title, right, pos, paint);

        pos += 3;
        pos += 8;
        paint.setTextAlign(Paint.Align.LEFT);
        title = chart1.getChartData().getBirthLocation().getStrLatitude(context) + ", " + chart1.getChartData().getBirthLocation().getStrLongitude(context);
        canvas.drawText(title, left, pos, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        title = chart2.getChartData().getBirthLocation().getStrLatitude(context) + ", " + chart2.getChartData().getBirthLocation().getStrLongitude(context);
        canvas.drawText(title, right, pos, paint);

        pos += 3;
        pos += 4;
        // This rule spans the full width and separates the birth data from the summary lines.
        canvas.drawLine(left, pos, right, pos, paint);

        pos += 3;
        pos += 8;
        title = context.getString(R.string.title_zodiac) + ": " + context.getString(chart1.getChartData().getSunSign().getStrResId());
        if (!chart1.getChartData().isBirthTimeUnknown()) {
            title += " - " + context.getString(R.string.AC) + ": " + context.getString(chart1.getChartData().getAcSign().getStrResId());
        }
        // The house system is appended even when the ascendant is left out.
        title += " - " + context.getString(chart1.getChartData().getHouseSystem().getStrResID());

        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, left, pos, paint);

        title = context.getString(R.string.title_zodiac) + ": " + context.getString(chart2.getChartData().getSunSign().getStrResId());
        if (!chart2.getChartData().isBirthTimeUnknown()) {
            title += " - " + context.getString(R.string.AC) + ": " + context.getString(chart2.getChartData().getAcSign().getStrResId());
        }
        title += " - " + context.getString(chart2.getChartData().getHouseSystem().getStrResID());

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(title, right, pos, paint);

        return pos;
    }

    /**
     * Ignores the passed chart and draws the two-person header, so any call of this overload shows
     * both people rather than the data of a single chart.
     */
    @Override
    protected int drawHeader(Canvas canvas, Paint paint, int left, int top, int right, String title, Charts charts) {
        return drawHeader(canvas, paint, left, top, right, title);
    }
}
