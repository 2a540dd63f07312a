/*
 * Builds a multi-page A4 PDF for a combined chart and its two source charts, then writes it to a
 * file. The constructor stores the three charts and, once user settings have been fetched, sets
 * fonts and colors and runs createPDF. createPDF draws the pages in a fixed order: the combined
 * radix with its position and house tables, emphases, aspects, midpoints, distances, and a
 * synastry page that sets each source chart against the combined one. Every page gets the same
 * header from drawHeader, which reads the chart1, chart2 and combine fields. The list sections
 * hand their open page to the inherited drawList, and the page number it returns decides the
 * number of the next page.
 */
package de.belbenex.exportimport.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
 * Combined-chart PDF export built on the AW_PDF drawing helpers, using the Core.RADIX.Combine
 * type.
 */
public class PDFCombine extends AW_PDF {
    /**
     * combine is the chart drawn on most pages; chart1 and chart2 supply the header names and the
     * two synastry comparisons.
     */
    private Charts combine, chart1, chart2;

    private PrintAttributes attributes;


    public PDFCombine(Charts chart1, Charts chart2, Charts combine, Context context, License license, boolean withGrid, boolean interpretation) {
        super(context, Core.RADIX.Combine, license, withGrid, interpretation);        // in case chart is null

        // When combine is null the constructor returns before storing any chart or fetching
        // settings, so no PDF is produced.
        if (combine == null)
            return;
        this.combine = combine;
        this.chart1 = chart1;
        this.chart2 = chart2;
        // createPDF is called only from inside this callback, after showPercent, fonts and colors
        // are set, so no drawing happens with unset styles.
        UserSettings.getInstance().fetchSettings(() -> {
            // The graphic options are a bitmask. Because << binds tighter than &, this tests the
            // single bit at the option's id; for example, id 3 tests mask 8.
            showPercent = (UserSettings.getInstance().getSettings().getGraphicOptions() & 1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId()) != 0;
            setFonts();
            setColors();
            createPDF();
        });
    }

/*################ WORKFLOW ################*/

    private void createPDF() {
        // A4 with no margins matches the 595 by 842 page size used for every PageInfo below, since
        // PdfDocument measures in points of 1/72 inch.
        attributes = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 595, 842))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PdfDocument pdfDocument = new PrintedPdfDocument(context, attributes);
        /*Define Page Info*/
        PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        /*Start Page*/
        PdfDocument.Page page1 = pdfDocument.startPage(pageInfo1);
        /*Get Canvas for Page for content*/
        Canvas canvas1 = page1.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        /*setMeasurement*/
        setMeasures(pageInfo1);
        /*###################################################*/
        /*Draw Header*/
        int step = drawHeader(canvas1, paint, LEFT, 36, RIGHT, context.getString(Core.RADIX.Combine.getStrResID()));
        // The header returns the Y of its last text row, 97 for a start Y of 36. That gives 119
        // here, which is kept as the top offset that the aspects list uses on its continuation
        // pages.
        int header = step + 22;
        /*draw radix*/
        RadixSingle radixSingle = new RadixSingle(context, 800, Color.parseColor("#ffffff"), combine, Core.RADIX.Combine);
        radixSingle.setPrint(true);
        drawRadixSingle(canvas1, 107, step + 10, radixSingle);

        // Lays out the tables upward from a baseline of 782, using the height reported for the
        // current planet and house counts. More rows move the start Y higher, so the tables end at
        // the same place above the footer.
        step = 782 - calculateNeededHeightFromBottom(combine.getPlanetsSize(), combine.getHouses().length) + 8;
        drawPositions(canvas1, paint, LEFT, step, combine.getPlanets(), !combine.getChartData().isBirthTimeUnknown(), context.getString(R.string.positions_in_signs_and_houses));
        // House cusps mean nothing without a birth time, so the houses table is skipped and only
        // the positions table is drawn.
        if (!combine.getChartData().isBirthTimeUnknown())
            drawHouses(canvas1, paint, MIDDLE + 40, RIGHT, step, combine.getHouses(), context.getString(R.string.houses_in_signs));
        drawFooter(canvas1, paint, FOOTER);
        pdfDocument.finishPage(page1);
        /*###################################################*/
            /*################ PAGE 2 ######################*/
        /*Define Page Info*/
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 2).create();
        /*Start Page*/
        PdfDocument.Page page2 = pdfDocument.startPage(pageInfo);
        /*Get Canvas for Page for content*/
        Canvas canvas2 = page2.getCanvas();
        Paint paint2 = new Paint();
        /*###################################################*/
        /*Draw Header*/
        step = drawHeader(canvas2, paint2, LEFT, 36, RIGHT, context.getString(R.string.title_emphases));
        step += 22;
        paint2.setColor(Color.BLACK);
        paint2.setTypeface(fontPlain);
        paint2.setTextSize(11);
        paint2.setTextAlign(Paint.Align.LEFT);

        // The signs heading always goes in the left column. The houses heading goes in the right
        // column only outside GALIASTRO builds and only when the birth time is known.
        canvas2.drawText(context.getString(R.string.title_emphases) + ' ' + context.getString(R.string.values_signs), LEFT, step, paint2);
        if (Constants.VERSION != Constants.TYPE.GALIASTRO && !combine.getChartData().isBirthTimeUnknown())
            canvas2.drawText(context.getString(R.string.title_emphases) + ' ' + context.getString(R.string.values_houses), MIDDLE, step, paint2);
        step += 3;
        canvas2.drawLine(LEFT, step, MIDDLE - 10, step, paint2);
        if (!combine.getChartData().isBirthTimeUnknown())
            canvas2.drawLine(MIDDLE, step, RIGHT, step, paint2);

        step += 3 + 11;
        // Both emphasis tables start at the same Y, and each returns its own bottom Y.
        int step2 = drawEmphasesInSigns(canvas2, paint2, LEFT, MIDDLE - 10, step, combine);
        int step3 = 0;
        if (Constants.VERSION != Constants.TYPE.GALIASTRO && !combine.getChartData().isBirthTimeUnknown())
            step3 = drawEmphasesInHouses(canvas2, paint2, MIDDLE + 10, RIGHT, step, combine);
        // step3 stays 0 when the houses table is skipped, so the max falls back to the signs
        // column. The 22 leaves a gap before the diagrams.
        step = Math.max(step2, step3) + 22;
        drawEmphasesDiagrams(canvas2, paint2, combine, 0, step, FOOTER, LEFT, MIDDLE - 10);
        if (!combine.getChartData().isBirthTimeUnknown())
            drawEmphasesDiagrams(canvas2, paint2, combine, 1, step, FOOTER, MIDDLE + 10, RIGHT);
        drawFooter(canvas2, paint2, FOOTER);
        pdfDocument.finishPage(page2);
        /*###################################################*/
        /*################# PAGE 3 #######################*/
        /*Define Page Info*/
        int pageNumber = 2;        /*Start Page*/
        PdfDocument.PageInfo pageInfo3 = new PdfDocument.PageInfo.Builder(595, 842, ++pageNumber).create();
        PdfDocument.Page page3 = pdfDocument.startPage(pageInfo3);        /*Get Canvas for Page for content*/
        Canvas canvas3 = page3.getCanvas();
        Paint paint3 = new Paint();
        /*###################################################*/
        /*Draw Header*/
        step = drawHeader(canvas3, paint3, LEFT, 36, RIGHT, context.getString(R.string.aspects));
        step += 22;
        paint3.setColor(Color.BLACK);
        paint3.setTypeface(fontPlain);
        paint3.setTextSize(11);
        paint3.setTextAlign(Paint.Align.LEFT);

        // 40 points per aspectarian planet; for example, 12 planets give a size of 480.
        int size = 40 * this.combine.getPlanetsSizeAspectarian();
        AspectarianSingle aspectarianSingle = new AspectarianSingle(context, size, size, Color.parseColor("#ffffff"), combine, combine.getChartType());
        aspectarianSingle.setPrint(true);
        drawAspectarianSingle(canvas3, step, size, aspectarianSingle, LEFT);
        // The list starts half of size plus 33 below the grid, so 273 points lower for a size of
        // 480.
        step += (size / 2) + 33;
        List<Aspect> aspects = new ArrayList<>();
        // Only aspects whose showAspect is true go into the printed list.
        for (Aspect aspect : combine.aspects) {
            if (aspect.showAspect())
                aspects.add(aspect);
        }

        // page3 stays open here, and PdfDocument allows only one open page at a time. drawList
        // therefore receives the open page and the document, and one more than its return value
        // numbers the next page.
        pageNumber = drawList(page3, pageNumber, pdfDocument, step, paint3, canvas3, aspects, 0, 3, header, context.getString(R.string.aspects), combine) + 1;
        /*################# MIDPOINTS #######################*/

        /*Define Page Info*/
        PdfDocument.PageInfo pageInfoM = new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create();
        /*Start Page*/
        PdfDocument.Page pageM = pdfDocument.startPage(pageInfoM);
        /*Get Canvas for Page for content*/
        Canvas canvasM = pageM.getCanvas();
        Paint paintM = new Paint();
        /*###################################################*/
        /*Draw Header*/
        step = drawHeader(canvasM, paintM, LEFT, 36, RIGHT, context.getString(R.string.midpoints));
        step += 22;
        // The Y under the midpoints header is kept and reused as the continuation offset for both
        // the midpoints and the distance lists.
        int headerMidpoints = step;
        paintM.setColor(Color.BLACK);
        paintM.setTypeface(fontPlain);
        paintM.setTextSize(11);
        paintM.setTextAlign(Paint.Align.LEFT);

        // The aspectarian built for the aspects page is reused to draw the midpoint grid at the
        // same size.
        drawMidpointsSingle(canvasM, step, size, aspectarianSingle);
        step += (size / 2) + 33;

        List<Aspect> aspectsMidPoints = new ArrayList<>();
        // Keeps rows of type Aspect or Grid whose two planets are both shown in the aspectarian.
        // The same filtered list also feeds the distance page.
        for (Aspect aspect : combine.rows) {
            if (aspect.getAspectType() == AW.GRID_TYPE.Aspect || aspect.getAspectType() == AW.GRID_TYPE.Grid) {
                if (aspect.getPlanet1().showInAspectarian() && aspect.getPlanet2().showInAspectarian())
                    aspectsMidPoints.add(aspect);
            }
        }
        // Sorts the rows with UtilSorterPlanet before listing, so the midpoints and distance lists
        // share this order.
        aspectsMidPoints.sort(new UtilSorterPlanet());
        pageNumber = drawList(pageM, pageNumber, pdfDocument, step, paintM, canvasM, aspectsMidPoints, 1, 3, headerMidpoints, context.getString(R.string.midpoints), combine) + 1;

        /*################# DISTANCE #######################*/

        /*Define Page Info*/
        PdfDocument.PageInfo pageInfoD = new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create();
        /*Start Page*/
        PdfDocument.Page pageD = pdfDocument.startPage(pageInfoD);
        /*Get Canvas for Page for content*/
        Canvas canvasD = pageD.getCanvas();
        Paint paintD = new Paint();
        /*###################################################*/
        /*Draw Header*/
        step = drawHeader(canvasD, paintD, LEFT, 36, RIGHT, context.getString(R.string.distance));
        step += 22;
        paintD.setColor(Color.BLACK);
        paintD.setTypeface(fontPlain);
        paintD.setTextSize(11);
        paintD.setTextAlign(Paint.Align.LEFT);

        // Again reuses the same aspectarian object, this time for the distance grid.
        drawDistancesSingle(canvasD, step, size, aspectarianSingle);
        step += (size / 2) + 33;
        pageNumber = drawList(pageD, pageNumber, pdfDocument, step, paintD, canvasD, aspectsMidPoints, 2, 5, headerMidpoints, context.getString(R.string.distance), combine) + 1;

        /*################# SYNASTRY #######################*/

        /*Define Page Info*/
        PdfDocument.PageInfo pageInfoS = new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create();
        /*Start Page*/
        PdfDocument.Page pageS = pdfDocument.startPage(pageInfoS);
        /*Get Canvas for Page for content*/
        Canvas canvasS = pageS.getCanvas();
        Paint paintS = new Paint();
        /*###################################################*/
        /*Draw Header*/
        step = drawHeader(canvasS, paintS, LEFT, 36, RIGHT, context.getString(R.string.title_synastry));
        step += 22;
        /*draw radix1*/
        RadixDouble radixDouble1 = new RadixDouble(context, 500, Color.parseColor("#ffffff"), chart1, combine, chartType);
        radixDouble1.setPrint(true);
        drawRadixDouble(canvasS, LEFT, step + 10, radixDouble1);
        /*draw radix2*/
        RadixDouble radixDouble2 = new RadixDouble(context, 500, Color.parseColor("#ffffff"), chart2, combine, chartType);
        radixDouble2.setPrint(true);
        drawRadixDouble(canvasS, MIDDLE, step + 10, radixDouble2);

        // Moves below the radix pair before the aspectarian grids are drawn.
        step += 380;
        paintS.setColor(Color.BLACK);
        paintS.setTypeface(fontPlain);
        paintS.setTextSize(11);
        paintS.setTextAlign(Paint.Align.LEFT);

        /*draw Aspectarian 1*/
        int width = 500;
        // Integer division runs before the multiply. For example, with 12 planets in both charts,
        // 500 / 13 = 38 and 38 × 13 = 494, so the height is a whole number of cells.
        int height = width / (chart1.getPlanetsSizeAspectarian() + 1) * (combine.getPlanetsSizeAspectarian() + 1);
        AspectarianDouble aspectarianDouble = new AspectarianDouble(context, 500, height, Color.parseColor("#ffffff"), chart1, combine, chartType);
        aspectarianDouble.setPrint(true);
        drawAspectarianDouble(canvasS, LEFT, step, 500, height, aspectarianDouble);
        /*draw Aspectarian 2*/
        width = 500;
        // Same rule for chart2, so the two grids can differ in height when the planet counts
        // differ.
        height = width / (chart2.getPlanetsSizeAspectarian() + 1) * (combine.getPlanetsSizeAspectarian() + 1);
        AspectarianDouble aspectarianDouble2 = new AspectarianDouble(context, 500, height, Color.parseColor("#ffffff"), chart2, combine, chartType);
        aspectarianDouble2.setPrint(true);
        drawAspectarianDouble(canvasS, MIDDLE, step, 500, height, aspectarianDouble2);
        paintS.setTextAlign(Paint.Align.LEFT);
        drawFooter(canvasS, paintS, FOOTER);
        /*###################################################*/
        pdfDocument.finishPage(pageS);
        //write to Disk
        String filename = Functions.sanitizeFileNameString(context.getString(R.string.title_combin) + '_' + chart1.getChartData().getName() + '_' + chart2.getChartData().getName() + ".pdf");
        filename = Functions.checkIfFilenameExists(filename);
        createFile(filename, pdfDocument);
    }

    /*############## HEADER ##############*/
    @Override
    protected int drawHeader(Canvas canvas, Paint paint, int startX, int startY, int stopX, String exportType, Charts chart) {
        // The chart argument is ignored; the header always comes from the chart1, chart2 and
        // combine fields.
        return this.drawHeader(canvas, paint, startX, startY, stopX, exportType);
    }

    /**
     * Draws the two names, the sun-sign symbol, the section title, date and time, coordinates, a
     * rule, and the zodiac and house-system row. Each row is spaced by fixed steps from startY,
     * and the method returns the Y of the last row.
     */
    private int drawHeader(Canvas canvas, Paint paint, int startX, int startY, int stopX, String exportType) {
        /*Draw Header*/
        paint.setStrokeWidth(1);
        paint.setTypeface(fontBold);
        paint.setTextSize(16);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(this.chart1.getChartData().getName(), startX, startY, paint);

        // In GALIASTRO builds the sign is drawn as a colored glyph from the symbol font. The paint
        // is then reset to bold, 16, left-aligned black because the following text reuses it.
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            paint.setTypeface(fontSymbols);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(50);
            paint.setColor(this.combine.getChartData().getSunSign().getSignColor());
            canvas.drawText(String.format("%c", (char) this.combine.getChartData().getSunSign().getSignChar()), MIDDLE, startY + 30, paint);
            paint.setTypeface(fontBold);
            paint.setTextSize(16);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.BLACK);
        } else {
            // Other builds draw the sign image scaled into a fixed 60 by 60 box centered on
            // MIDDLE, at y 20 to 80 whatever startY is.
            Bitmap image = getBitmapFromVectorDrawable(this.combine.getChartData().getSunSign().getSignImg());
            Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
            Rect dst = new Rect(MIDDLE - 30, 20, MIDDLE + 30, 80);
            canvas.drawBitmap(image, src, dst, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(exportType, stopX, startY, paint);

        startY += 16;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("& " + this.chart2.getChartData().getName(), startX, startY, paint);
        startY += 16;
        paint.setTypeface(fontPlain);
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.LEFT);
        String text = "";
        // The time and UTC offset are shown only when both source charts have a known birth time;
        // otherwise only the date is printed.
        if (!this.chart1.getChartData().isBirthTimeUnknown() && !this.chart2.getChartData().isBirthTimeUnknown()) {
            text += ", " + this.combine.getChartData().getBirthTime();
            text += " (" + this.combine.getChartData().getOffsetString() + ')';
        }
        canvas.drawText(this.combine.getChartData().getBirthDate() + text, startX, startY, paint);
        startY += 3;
        startY += 8;
        // Coordinates sit 11 points below the date row (3 plus 8), using the combined chart's
        // location.
        text = this.combine.getChartData().getBirthLocation().getStrLatitude(context) + ", " + this.combine.getChartData().getBirthLocation().getStrLongitude(context);
        canvas.drawText(text, startX, startY, paint);

        startY += 3;
        startY += 4;
        // The rule starts at x = 20 rather than startX and ends at stopX.
        canvas.drawLine(20, startY, stopX, startY, paint);

        startY += 3;
        startY += 8;
        text = context.getString(R.string.zodiac, context.getString(combine.getChartData().getSunSign().getStrResId()));
        // The ascendant is added only when the combined chart has a known birth time.
        if (!combine.getChartData().isBirthTimeUnknown())
            text += " - " + context.getString(R.string.asc, context.getString(combine.getChartData().getAcSign().getStrResId()));
        canvas.drawText(text, startX, startY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);

        // The house-system name is right-aligned at stopX on the same row as the zodiac text,
        // which is the Y returned.
        text = String.format("%s: %s", context.getString(R.string.houseSystem), context.getString(this.combine.getChartData().getHouseSystem().getStrResID()));
        canvas.drawText(text, stopX, startY, paint);
        return startY;
    }
}
