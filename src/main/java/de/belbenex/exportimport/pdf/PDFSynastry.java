/*
 * Builds a multi-page A4 PDF report that compares two charts side by side and hands the finished
 * document to createFile. The constructor waits for user settings to load, then sets fonts and
 * colours and runs createPDF. createPDF fills the pages in a fixed order: double chart, positions
 * and emphases, emphasis diagrams, interaspects, midpoints, distances, single charts, and
 * optionally interpretations. A page counter is threaded through drawList, addNewPage and
 * drawInterpretations so that page numbers stay consecutive. drawHeader prints the base chart's
 * data on the left and the second chart's data on the right of each page, and it returns the y
 * position where the page body can start.
 */
package de.belbenex.exportimport.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import de.belbenex.activities.Core;
import de.belbenex.activities.Core.RADIX;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.AW.CHARTTYPE;
import de.belbenex.astrolib.AW.GRAPHIC_OPTIONS;
import de.belbenex.astrolib.AW.ViewMode;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.constants.Constants;
import de.belbenex.drawing.AspectarianDouble;
import de.belbenex.drawing.AspectarianSingle;
import de.belbenex.drawing.RadixDouble;
import de.belbenex.drawing.RadixSingle;
import de.belbenex.fragments.FragChartCommon;
import de.belbenex.settings.UserSettings;
import de.belbenex.tabs.Texts;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Interpretation;
import de.belbenex.utils.License;
import de.belbenex.utils.UtilSorterPlanet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Everything on a page is laid out in fixed point coordinates on a 595 by 842 page. The base chart
 * fills the left column (LEFT to 255) and the second chart fills the right column (MIDDLE to 520).
 */
public class PDFSynastry extends AW_PDF {
    /**
     * Print attributes are kept in a field because createPDF builds them and then passes them to
     * PrintedPdfDocument.
     */
    private PrintAttributes attributes;
    private final static String TAG = "PDFSynastry";

    /**
     * Both charts are fixed at construction and read on every page. The base chart also supplies
     * the aspect lists, midpoint rows and the main part of the file name.
     */
    private final Charts baseChart, synChart;

    public PDFSynastry(Charts baseChart, Charts synChart, Context xContext,
                       RADIX chartType, License xLicense,
                       boolean xProtected, boolean xImmutable) {
        super(xContext, chartType, xLicense, xProtected, xImmutable);
        this.baseChart = baseChart;
        this.synChart = synChart;

        // The PDF is built only inside the settings callback, so showPercent, the fonts and the
        // colours are all set before createPDF reads them.
        UserSettings.getInstance().fetchSettings(() -> {
            // Tests one bit of the graphic options mask. If the option id were 3, the mask would
            // be 1 << 3 = 8, and options of 13 (binary 1101) give 13 & 8 = 8, so percentages are
            // shown.
            showPercent = (UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0;

            setFonts();
            setColors();
            createPDF();
        });

    }

    /**
     * Draws every page in sequence on one PdfDocument and writes the result to a file named after
     * both charts. Each later page starts with a fresh Paint, because drawHeader leaves the
     * alignment set to RIGHT and earlier pages change size, typeface and colour.
     */
    private void createPDF() {
        // The 595 by 842 resolution matches the page size that every PageInfo below uses.
        attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("zooey", "print", 595, 842))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        PdfDocument document = new PrintedPdfDocument(context, attributes);
        PageInfo pageInfo = new PageInfo.Builder(595, 842, 1).create();
        // Holds the number of the page most recently started. Later pages take ++pageCount, or the
        // value that drawList returns.
        int pageCount = 1;

        Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);

        setMeasures(pageInfo);
        // drawHeader returns the y of its last line. Starting at 36 it returns 92, so the body
        // starts at 103 here.
        int topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.title_synastry)) + 3 + 8;
        // Captured from the first page's layout and passed to the interaspect drawList call
        // further down.
        int topAspectList = topPos + 22;

        //Circles
        paint.setTextSize(8f);
        paint.setTypeface(fontPlain);

        paint.setTextAlign(Align.LEFT);
        // The labels for the inner and outer circle sit at the left and right edges, on the same
        // baseline, just above the double chart.
        canvas.drawText(context.getString(R.string.inner_circle), LEFT, topPos, paint);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(context.getString(R.string.outer_circle), RIGHT, topPos, paint);

        //Radix
        final RadixDouble radixDouble = new RadixDouble(context, 800, -1, baseChart, synChart, chartType);
        radixDouble.setPrint(true);
        // The double chart is drawn at x 107, 10 points above the labels' baseline.
        drawRadixDouble(canvas, 107, topPos - 10, radixDouble);

        //Cross positions
        int bottomHeightBaseChart = calculateNeededHeightFromBottom(synChart.getPlanetsSize(), baseChart.getHouses().length);
        int bottomHeightSynChart = calculateNeededHeightFromBottom(baseChart.getPlanetsSize(), synChart.getHouses().length);

        // Only synastry draws both tables side by side, so only then does the taller table set the
        // shared height.
        int maxBottomHeight = chartType == RADIX.Synastry ? Math.max(bottomHeightBaseChart, bottomHeightSynChart) : bottomHeightBaseChart;

        // The table is anchored from the bottom so that it ends near y 790. With a height of 200
        // it starts at 782 - 200 + 8 = 590. It needs houses, so it is skipped when the birth time
        // is unknown.
        if (!baseChart.getChartData().isBirthTimeUnknown())
            drawPlanetsOfRad2InHousesOfRad1(canvas, paint, LEFT, 782 - maxBottomHeight + 8, synChart.getChartData().getForename(), baseChart.getChartData().getForename(), synChart.getPlanets());
        if (chartType == RADIX.Synastry) {
            if (!synChart.getChartData().isBirthTimeUnknown())
                drawPlanetsOfRad2InHousesOfRad1(canvas, paint, MIDDLE + 10, 782 - maxBottomHeight + 8, baseChart.getChartData().getForename(), synChart.getChartData().getForename(), baseChart.getPlanets());
        }

        paint.setTextAlign(Align.LEFT);

        drawFooter(canvas, paint, FOOTER);

        document.finishPage(page);

        // Positions
        page = document.startPage(new PageInfo.Builder(595, 842, ++pageCount).create());
        canvas = page.getCanvas();
        paint = new Paint();
        topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.title_positions)) + 22;

        // drawPositions returns a y position (the bottom of its table), not a count. The lower of
        // the two columns is used for what follows.
        int cntBaseChart = drawPositions(canvas, paint, LEFT, topPos, baseChart.getPlanets(), !baseChart.getChartData().isBirthTimeUnknown(), context.getString(R.string.planetpositions_of, baseChart.getChartData().getForename()));
        int cntSynChart = drawPositions(canvas, paint, MIDDLE, topPos, synChart.getPlanets(), !synChart.getChartData().isBirthTimeUnknown(), context.getString(R.string.planetpositions_of, synChart.getChartData().getForename()));
        int cntMax = Math.max(cntBaseChart, cntSynChart);

        // Reserves 160 points below the position tables for the house tables. Nothing is reserved
        // when neither chart has a birth time, because then no house table is drawn.
        int posWidth = 160;
        if ((baseChart.getChartData().isBirthTimeUnknown() && synChart.getChartData().isBirthTimeUnknown()))
            posWidth = 0;

        // The house tables start at the shared bottom cntMax, so both columns line up.
        if (!baseChart.getChartData().isBirthTimeUnknown())
            drawHouses(canvas, paint, LEFT, 255, cntMax, baseChart.getHouses(), context.getString(R.string.houses_in_signs_of) + " " + baseChart.getChartData().getForename());
        if (!synChart.getChartData().isBirthTimeUnknown())
            drawHouses(canvas, paint, MIDDLE, 520, cntMax, synChart.getHouses(), context.getString(R.string.houses_in_signs_of) + " " + synChart.getChartData().getForename());

        // For example, position tables ending at 300 put the emphasis headings at 460.
        topPos = cntMax + posWidth;

        //Emphasis
        paint.setTextAlign(Align.LEFT);
        paint.setTextSize(11f);
        paint.setTypeface(fontPlain);
        paint.setColor(Color.BLACK);
        canvas.drawText(baseChart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_signs), LEFT, topPos, paint);
        canvas.drawText(synChart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_signs), MIDDLE, topPos, paint);
        // The heading is underlined 3 points below its baseline, and the rows start 11 points
        // below that line.
        topPos += 3;
        canvas.drawLine(LEFT, topPos, 255, topPos, paint);
        canvas.drawLine(MIDDLE, topPos, 520, topPos, paint);
        topPos += 11;
        int cntMax1 = drawEmphasesInSigns(canvas, paint, LEFT, 255, topPos, baseChart);
        int cntMax2 = drawEmphasesInSigns(canvas, paint, MIDDLE, 520, topPos, synChart);
        // drawEmphasesInSigns also returns a bottom y. The lower column plus a gap of 11 decides
        // where the house emphases go.
        topPos = Math.max(cntMax1, cntMax2) + 11;

        if (baseChart.getChartData().isBirthTimeUnknown() && synChart.getChartData().isBirthTimeUnknown()) {
            posWidth = 0;
        } else {
            posWidth = 120;
        }
        // Needs 120 free points above the bottom limit for the house emphases. At topPos 690 only
        // 802 - 690 - 11 = 101 remain, so a new page is started. When both birth times are
        // unknown, nothing is reserved.
        if (802 - topPos - (11) < posWidth) {
            // The post-increment passes the current number to addNewPage and then advances the
            // counter, so the next ++pageCount continues in sequence.
            page = addNewPage(canvas, paint, document, page, pageCount++);
            canvas = page.getCanvas();
            paint = new Paint();
            // The new page carries the emphasis title because only the house emphases are still to
            // be drawn.
            topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.title_emphases)) + 22;
        }

        paint.setTextSize(11f);
        paint.setTypeface(fontPlain);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Align.LEFT);
        // House emphases are left out entirely for the GALIASTRO build. In other builds, each
        // column appears only for a chart whose birth time is known.
        if (Constants.VERSION != Constants.TYPE.GALIASTRO) {

            if (!baseChart.getChartData().isBirthTimeUnknown())
                canvas.drawText(baseChart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses), LEFT, topPos, paint);
            if (!synChart.getChartData().isBirthTimeUnknown())
                canvas.drawText(synChart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses), MIDDLE, topPos, paint);

            topPos += 3;
            if (!baseChart.getChartData().isBirthTimeUnknown())
                canvas.drawLine(LEFT, topPos, 255, topPos, paint);
            if (!synChart.getChartData().isBirthTimeUnknown())
                canvas.drawLine(MIDDLE, topPos, 520, topPos, paint);

            topPos += 11;
            if (!baseChart.getChartData().isBirthTimeUnknown())
                drawEmphasesInHouses(canvas, paint, LEFT, 255, topPos, baseChart);
            if (!synChart.getChartData().isBirthTimeUnknown())
                drawEmphasesInHouses(canvas, paint, MIDDLE, 520, topPos, synChart);

        }
        paint.setTextAlign(Align.LEFT);
        drawFooter(canvas, paint, FOOTER);
        document.finishPage(page);

        // The FREE build gets no diagram page. The interaspect page then follows directly as page
        // 3.
        if (Constants.VERSION != Constants.TYPE.FREE) {

            // graphs
            page = document.startPage(new PageInfo.Builder(595, 842, ++pageCount).create());
            canvas = page.getCanvas();
            paint = new Paint();
            topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.title_emphases)) + 22;

            // Selector 0 fills the left half of the page.
            drawEmphasesDiagramsDouble(canvas, paint, baseChart, synChart, 0, topPos, FOOTER, LEFT, MIDDLE - 10);

            // The second diagram set (selector 1) in the right half is drawn only if at least one
            // chart has a known birth time.
            if (!baseChart.getChartData().isBirthTimeUnknown() || !synChart.getChartData().isBirthTimeUnknown())
                drawEmphasesDiagramsDouble(canvas, paint, baseChart, synChart, 1, topPos, FOOTER, MIDDLE + 10, RIGHT);

            paint.setTextAlign(Align.LEFT);
            drawFooter(canvas, paint, FOOTER);

            document.finishPage(page);
        }

        // Aspect
        page = document.startPage(new PageInfo.Builder(595, 842, ++pageCount).create());
        canvas = page.getCanvas();
        paint = new Paint();
        topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.interaspects)) + 22;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11f);
        paint.setTextAlign(Align.LEFT);


        // Adds one extra cell to the planet count and uses 40 points per cell, so 12 planets give
        // 13 * 40 = 520. Width comes from the base chart and height from the second chart.
        int widthAspectarian = (baseChart.getPlanetsSizeAspectarian() + 1) * 40;
        int heightAspectarian = (synChart.getPlanetsSizeAspectarian() + 1) * 40;

        AspectarianDouble aspectarianDouble = new AspectarianDouble(context, widthAspectarian, heightAspectarian, Color.parseColor("#ffffff"), baseChart, synChart, chartType);
        aspectarianDouble.setPrint(true);

        int topPlac = topPos + 11;
        drawAspectarianDouble(canvas, LEFT, topPlac, widthAspectarian, heightAspectarian, aspectarianDouble);

        // The list below starts half the nominal grid height plus 33 points lower. A height of 520
        // moves it down by 293.
        topPlac = topPlac + heightAspectarian / 2 + 33;

        // In the FREE build the aspect page ends after the grid (see the else branch below).
        if (Constants.VERSION != Constants.TYPE.FREE) {
            int topAspects = topPlac;

            // Interaspects
            List<Aspect> listTotal;
            // Which aspect set is listed depends on the chart type: synastry, forecast (transit
            // and solar), or generic inter-aspects for the rest.
            if (chartType == RADIX.Synastry) {
                listTotal = baseChart.getSynastryAspects();
            } else if (chartType == RADIX.Transit || chartType == RADIX.Solar) {
                listTotal = baseChart.getForecastAspects();
            } else {
                listTotal = baseChart.getInterAspects();
            }

            // Only aspects whose showAspect is true go into the printed list.
            List<Aspect> list = new ArrayList<>();
            for (Aspect aspect : listTotal) {
                if (aspect.showAspect()) {
                    list.add(aspect);
                }
            }

            // drawList may add pages. Its result plus one becomes the number of the next page,
            // which is why the midpoint page starts with pageCount and not ++pageCount.
            pageCount = drawList(page, pageCount, document, topAspects, paint, canvas, list, 0, 3, topAspectList, context.getString(R.string.interaspects), baseChart) + 1;


            // Midpoints
            page = document.startPage(new PageInfo.Builder(595, 842, pageCount).create());
            canvas = page.getCanvas();
            paint = new Paint();
            topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.midpoints)) + 22;
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            paint.setTextSize(11f);
            paint.setTextAlign(Align.LEFT);

            drawMidpointsDouble(canvas, topPos, widthAspectarian, heightAspectarian, aspectarianDouble);

            int topMidpoint = topPos + heightAspectarian / 2 + 33;

            list = new ArrayList<>();
            // Midpoint rows are the synastry rows of type Aspect or Grid where both planets are
            // shown in the aspectarian, sorted by UtilSorterPlanet. The same list is reused for
            // the distances.
            for (Aspect aspect : baseChart.getSynRows()) {
                if (aspect.getAspectType() == AW.GRID_TYPE.Aspect || aspect.getAspectType() == AW.GRID_TYPE.Grid) {
                    if (aspect.getPlanet1().showInAspectarian() && aspect.getPlanet2().showInAspectarian()) {
                        list.add(aspect);
                    }
                }
            }
            Collections.sort(list, new UtilSorterPlanet());

            pageCount = drawList(page, pageCount, document, topMidpoint, paint, canvas, list, 1, 3, topPos, context.getString(R.string.midpoints), baseChart) + 1;

            // Distances
            page = document.startPage(new PageInfo.Builder(595, 842, pageCount).create());
            canvas = page.getCanvas();
            paint = new Paint();
            topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.distance)) + 22;
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            paint.setTextSize(11f);
            paint.setTextAlign(Align.LEFT);

            drawDistancesDouble(canvas, topPos, widthAspectarian, heightAspectarian, aspectarianDouble);

            // The distance list starts in the same way as the midpoint list: half the grid height
            // plus 33 below the header.
            pageCount = drawList(page, pageCount, document, topPos + heightAspectarian / 2 + 33, paint, canvas, list, 2, 5, topPos, context.getString(R.string.distance), baseChart) + 1;

            // This page shows each chart on its own: chart wheels at the top and their
            // aspectarians below.
            page = document.startPage(new PageInfo.Builder(595, 842, pageCount).create());
            canvas = page.getCanvas();
            paint = new Paint();
            topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.title_natal_chart)) + 22;

            final RadixSingle radSingle1 = new RadixSingle(context, 500, Color.parseColor("#ffffff"), baseChart, baseChart.getChartType());
            radSingle1.setPrint(true);
            drawRadixSingle(canvas, LEFT, topPos + 10, radSingle1);
            // VIEWMODE is a shared static. For mirror points it is switched to SecondChart only
            // while the second chart is built and drawn, and then restored so that other views
            // keep their mode.
            ViewMode savedViewMode = FragChartCommon.VIEWMODE;
            if (chartType == RADIX.MirrorPoints) {
                FragChartCommon.VIEWMODE = ViewMode.SecondChart;
            }
            final RadixSingle radSingle2 = new RadixSingle(context, 500, Color.parseColor("#ffffff"), synChart, synChart.getChartType());
            radSingle2.setPrint(true);
            drawRadixSingle(canvas, MIDDLE, topPos + 10, radSingle2);
            FragChartCommon.VIEWMODE = savedViewMode;

            // Aspectarian
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            paint.setTextSize(11f);
            paint.setTextAlign(Align.LEFT);

            final AspectarianSingle aspectarianSingle1 = new AspectarianSingle(context, 500, 500, Color.parseColor("#ffffff"), baseChart, baseChart.getChartType());
            aspectarianSingle1.setPrint(true);
            // Each single aspectarian is placed 380 points below the header, under its chart in
            // the same column.
            drawAspectarianSingle(canvas, topPos + 380, 500, aspectarianSingle1, LEFT);

            final AspectarianSingle aspectarianSingle2 = new AspectarianSingle(context, 500, 500, Color.parseColor("#ffffff"), synChart, synChart.getChartType());
            aspectarianSingle2.setPrint(true);
            drawAspectarianSingle(canvas, topPos + 380, 500, aspectarianSingle2, MIDDLE);

            paint.setTextAlign(Align.LEFT);
            drawFooter(canvas, paint, FOOTER);
            document.finishPage(page);

        } else {
            paint.setTextAlign(Align.LEFT);
            drawFooter(canvas, paint, FOOTER);
            document.finishPage(page);
        }

        // Interpretations are added only in DEBUG builds, for synastry, and only when each chart's
        // gender is female or male.
        if (Constants.DEBUG && chartType == RADIX.Synastry && (baseChart.getChartData().getChartGender() == CHARTTYPE.genderFemale || baseChart.getChartData().getChartGender() == CHARTTYPE.genderMale) && (synChart.getChartData().getChartGender() == CHARTTYPE.genderFemale || synChart.getChartData().getChartGender() == CHARTTYPE.genderMale)) {  // interpretations

            Texts tabText = new Texts(context, baseChart, synChart);
            tabText.setInterpretationsForSynastry();
            // draw interpretations
            ArrayList<Interpretation> continuousInterpretations = tabText.getContinuousInterpretations();
            // pageCount is the number of the last finished page here, and drawInterpretations
            // pre-increments it for its first page.
            drawInterpretations(pageCount, document, continuousInterpretations);
        }

        // The default name joins both chart names. Solar, transit and mirror point reports replace
        // it with the base name plus the report type, followed by the second chart's year (solar)
        // or its birth date and time (transit).
        String filname = Functions.sanitizeFileNameString(baseChart.getChartData().getName() + "-" + synChart.getChartData().getName() + ".pdf");
        if (chartType == RADIX.Solar)
            filname = Functions.sanitizeFileNameString(baseChart.getChartData().getName() + "-" + context.getString(R.string.title_solar) + "-" + synChart.getChartData().getChartDate().getYear() + ".pdf");
        else if (chartType == RADIX.Transit)
            filname = Functions.sanitizeFileNameString(baseChart.getChartData().getName() + "-" + context.getString(R.string.title_transit) + "-" + synChart.getChartData().getBirthDate() + "-" + synChart.getChartData().getBirthTime() + ".pdf");
        else if (chartType == RADIX.MirrorPoints)
            filname = Functions.sanitizeFileNameString(baseChart.getChartData().getName() + "-" + context.getString(R.string.title_mirror_points) + ".pdf");
        // checkIfFilenameExists is given the sanitized name, and its result is the name the
        // document is saved under.
        createFile(Functions.checkIfFilenameExists(filname), document);
    }

    /**
     * Prints each interpretation that has a description as a title, an optional grey subtitle and
     * a wrapped body, and starts a new page whenever the next entry does not fit above FOOTER. It
     * finishes the last page itself.
     */
    private void drawInterpretations(int pageCount, PdfDocument document, ArrayList<Interpretation> continuousInterpretations) {
        ArrayList<Interpretation> titles = continuousInterpretations;

        int countX = titles.size();

        int topPos;
        Page page = document.startPage(new PageInfo.Builder(595, 842, ++pageCount).create());
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();

        topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.title_interpretations)) + 33;

        // Ends up holding the y position where the last drawn body text ended.
        int SiteEndPos = topPos;

        for (int a = 0; a < countX; a++) {
            if (titles.get(a).getDesc() != null) {

                int availableSpace = FOOTER - topPos;

                // A subtitle is printed only when it is longer than one character and differs from
                // the title.
                boolean showSubtitle = titles.get(a).getSubtitle().length() > 1 && !titles.get(a).getSubtitle().equals(titles.get(a).getTitle());

                TextPaint mTextPaintTx = new TextPaint();
                mTextPaintTx.setColor(Color.BLACK);
                mTextPaintTx.setTypeface(fontPlain);
                mTextPaintTx.setTextSize(11f);
                // The body wraps to the content width minus 40 (the 20-point indent plus 20 more),
                // with 1.4 line spacing. Its height decides the page break.
                StaticLayout mTextLayoutTx = new StaticLayout(titles.get(a).getDesc(), mTextPaintTx, RIGHT - LEFT - 40, Layout.Alignment.ALIGN_NORMAL, 1.4f, 0, false);

                // Each entry needs 48 points plus the text height, or 28 more with a subtitle.
                // With 200 points left and a 170-point text, 218 is needed, so a new page is
                // started.
                if (availableSpace < (showSubtitle ? 28 + 48 : 48) + mTextLayoutTx.getHeight()) {
                    // addNewPage receives the current number, and the counter is advanced
                    // afterwards so that later pages keep counting from it.
                    page = addNewPage(canvas, paint, document, page, pageCount);
                    canvas = page.getCanvas();
                    pageCount++;
                    paint = new Paint();
                    topPos = drawHeader(canvas, paint, LEFT, 36, RIGHT, context.getString(R.string.title_interpretations)) + 33;
                }

                paint.setColor(Color.BLACK);
                paint.setTypeface(fontPlain);
                paint.setTextSize(16);
                paint.setTextAlign(Align.LEFT);
                canvas.drawText(titles.get(a).getTitle(), LEFT, topPos, paint);
                // The subtitle block adds 6 above and 6 below its baseline. Without it, the body
                // starts 9 points under the title.
                topPos += 9;

                if (showSubtitle) {
                    topPos += 6;
                    paint.setColor(Color.GRAY);
                    paint.setTextSize(11f);
                    canvas.drawText(titles.get(a).getSubtitle(), LEFT, topPos, paint);
                    topPos += 6;
                }

                canvas.save();
                // The layout draws at the canvas origin, so the canvas is shifted to the indented
                // position and restored after drawing.
                canvas.translate(LEFT + 20, topPos);
                mTextLayoutTx.draw(canvas);
                canvas.restore();

                SiteEndPos = topPos + mTextLayoutTx.getHeight();
                // The next entry starts 40 points below the end of this body text.
                topPos = (SiteEndPos + 40);
            }
        }

        drawFooter(canvas, paint, FOOTER);

        document.finishPage(page);
    }

    /**
     * Draws a five-line header with the base chart's data on the left, the second chart's data on
     * the right and the title centred at MIDDLE. It returns the y of its last line. From topPos 36
     * the baselines are 52, 63 and 74, the rule is at 81, and 92 is returned.
     */
    private int drawHeader(Canvas canvas, Paint paint, final int left, final int topPos, final int right, final String title) {
        int lay_center = topPos;

        // Header line
        paint.setTextSize(16);
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontBold);
        // Names are printed in 16-point bold. The remaining lines use 8-point plain text.
        canvas.drawText(baseChart.getChartData().getName(), left, lay_center + 0, paint);

        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(synChart.getChartData().getName(), right, lay_center + 0, paint);

        paint.setTextAlign(Align.CENTER);
        canvas.drawText(title, MIDDLE, lay_center + 0, paint);

        lay_center += 16;

        // Header line
        String txtTime = baseChart.getChartData().getBirthDate();
        // Birth time and offset are appended only when the birth time is known. Otherwise the date
        // is printed alone.
        if (!baseChart.getChartData().isBirthTimeUnknown())
            txtTime += ", " + baseChart.getChartData().getBirthTime() + " (" + baseChart.getChartData().getOffsetString() + ")";
        paint.setTextSize(8);
        paint.setTypeface(fontPlain);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(txtTime, left, lay_center + 0, paint);

        String txtTimeMirror = synChart.getChartData().getBirthDate();
        if (!synChart.getChartData().isBirthTimeUnknown())
            txtTimeMirror += ", " + synChart.getChartData().getBirthTime() + " (" + synChart.getChartData().getOffsetString() + ")";
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(txtTimeMirror, right, lay_center + 0, paint);

        lay_center += 3;

        // Header line
        lay_center += 8;
        paint.setTextAlign(Align.LEFT);
        // The region is printed in parentheses only when it is not empty.
        canvas.drawText(baseChart.getChartData().getBirthLocation().getCity() + (baseChart.getChartData().getBirthLocation().getRegion().length() > 0 ? " (" + baseChart.getChartData().getBirthLocation().getRegion() + ")" : "") + ", " + baseChart.getChartData().getBirthLocation().getCountry(), left, lay_center + 0, paint);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(synChart.getChartData().getBirthLocation().getCity() + (synChart.getChartData().getBirthLocation().getRegion().length() > 0 ? " (" + synChart.getChartData().getBirthLocation().getRegion() + ")" : "") + ", " + synChart.getChartData().getBirthLocation().getCountry(), right, lay_center + 0, paint);

        lay_center += 3;

        // Header line
        lay_center += 8;
        paint.setTextAlign(Align.LEFT);
        String LatLongPosition = baseChart.getChartData().getBirthLocation().getStrLatitude(context) + ", " + baseChart.getChartData().getBirthLocation().getStrLongitude(context);
        canvas.drawText(LatLongPosition, left, lay_center + 0, paint);
        paint.setTextAlign(Align.RIGHT);
        LatLongPosition = synChart.getChartData().getBirthLocation().getStrLatitude(context) + ", " + synChart.getChartData().getBirthLocation().getStrLongitude(context);
        canvas.drawText(LatLongPosition, right, lay_center + 0, paint);

        lay_center += 3;
        lay_center += 4;
        canvas.drawLine(left, lay_center + 0, right, lay_center + 0, paint);

        lay_center += 3;
        lay_center += 8;
        // Lists sun sign, then the ascendant sign when the birth time is known, then the house
        // system in synastry only.
        String LatLongPosition1 = context.getString(R.string.title_zodiac) + ": " + context.getString(baseChart.getChartData().getSunSign().getStrResId());

        if (!baseChart.getChartData().isBirthTimeUnknown())
            LatLongPosition1 += " - " + context.getString(R.string.AC) + ": " + context.getString(baseChart.getChartData().getAcSign().getStrResId());
        if (chartType == Core.RADIX.Synastry)
            LatLongPosition1 += " - " + context.getString(baseChart.getChartData().getHouseSystem().getStrResID());
        paint.setTextAlign(Align.LEFT);
        canvas.drawText(LatLongPosition1, left, lay_center + 0, paint);

        // For synastry the right side mirrors the left side's sign details. For other chart types
        // it shows only the second chart's house system.
        if (chartType == RADIX.Synastry) {
            LatLongPosition1 = context.getString(R.string.title_zodiac) + ": " + context.getString(synChart.getChartData().getSunSign().getStrResId());
            if (!synChart.getChartData().isBirthTimeUnknown())
                LatLongPosition1 += " - " + context.getString(R.string.AC) + ": " + context.getString(synChart.getChartData().getAcSign().getStrResId());
            LatLongPosition1 += " - " + context.getString(synChart.getChartData().getHouseSystem().getStrResID());
        } else {
            LatLongPosition1 = context.getString(R.string.houseSystem) + ": " + context.getString(synChart.getChartData().getHouseSystem().getStrResID());
        }

        // The alignment is left as RIGHT, which is why callers reset it before drawing further
        // left-aligned text.
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(LatLongPosition1, right, lay_center + 0, paint);

        return lay_center;
    }

    /**
     * Implements the base class form with a chart argument, but always prints the two-chart header
     * and does not use the chart argument.
     */
    @Override
    protected int drawHeader(Canvas canvas, Paint paint, final int left, final int topPos, final int right, final String title, Charts chart) {
        return drawHeader(canvas, paint, left, topPos, right, title);
    }
}
