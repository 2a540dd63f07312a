/*
 * Builds a multi-page A4 PDF for one chart and saves it under the chart's name. The constructor
 * fetches user settings and, in that callback, sets fonts and colours and then calls createPDF.
 * The pages come in order: an optional cover, the zodiac wheel with position and house tables, and
 * the aspect grid. Midpoint, distance and emphases pages follow unless the build is FREE without
 * interpretations, and then optional interpretation text. A single page counter runs through all
 * of them. Layout values from setMeasures (LEFT, MIDDLE, RIGHT, FOOTER) are shared by every
 * drawing method.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.constants.Constants;
import de.belbenex.drawing.AspectarianSingle;
import de.belbenex.drawing.RadixSingle;
import de.belbenex.settings.UserSettings;
import de.belbenex.tabs.Texts;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Interpretation;
import de.belbenex.utils.License;
import de.belbenex.utils.UtilSorterPlanet;

import java.util.ArrayList;
import java.util.List;

public class PDFNatal extends AW_PDF {
    private static final String TAG = "PDFNatal";

    /**
     * Built only inside createPDF: A4 size, colour, no margins.
     */
    private PrintAttributes attributes;
    /**
     * Stays null when the constructor receives null, and then no PDF is built.
     */
    private Charts chart;

    /**
     * All work runs in the callback passed to fetchSettings; with a null chart nothing is
     * scheduled at all.
     */
    public PDFNatal(Charts chart, Context context, boolean printInterpretations, Core.RADIX chartType, License license, boolean hasLicense, boolean useLicense) {
        super(context, chartType, license, hasLicense, useLicense);
        this.printInterpretations = printInterpretations;
        if (chart != null) {
            this.chart = chart;
            UserSettings.getInstance().fetchSettings(() -> {
                // Tests one bit of the graphic options mask; for example, an id of 3 gives the
                // mask 8, and options 12 (binary 1100) & 8 is non-zero, so showPercent becomes
                // true.
                showPercent = (UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0;
                // Fonts and colours must be set before createPDF, because the drawing code reads
                // fontPlain, fontBold and the colours.
                setFonts();
                setColors();
                createPDF();
            });
        }
    }

    private void createPDF() {
        // Last page number used; every startPage uses ++page, so numbers stay consecutive across
        // optional pages.
        int page = 1;

        attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("zooey", "print", 595, 842))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        PdfDocument document = new PrintedPdfDocument(context, attributes);

        // 595 x 842 points is A4, matching the media size and resolution above.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, page).create();
        PdfDocument.Page nPage = document.startPage(pageInfo);
        Canvas canvas = nPage.getCanvas();

        // Used only for the cover page.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);

        // Must run before any drawing that reads LEFT, MIDDLE, RIGHT or FOOTER.
        setMeasures(pageInfo);

        // With interpretations a cover takes page 1, and the zodiac page becomes page 2.
        if (printInterpretations) {
            drawCover(canvas, paint, chart);
            document.finishPage(nPage);
            nPage = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++page).create());
            canvas = nPage.getCanvas();
        }

        // PAGE 1 Zodiac
        Paint painrRadix = new Paint();
        // drawHeader returns the baseline of its last text line, which later layout builds on.
        int headerBottom = drawHeader(canvas, painrRadix, LEFT, 36, RIGHT, context.getString(R.string.title_radix), chart);
        int top = headerBottom + 22;

        // Wheel rendered at size 800 on white and placed at x 107 just below the header.
        RadixSingle radixSingle = new RadixSingle(context, 800, Color.parseColor("#ffffff"), chart, chart.getChartType());
        radixSingle.setPrint(true);
        drawRadixSingle(canvas, 107, headerBottom + 10, radixSingle);
        // The tables are placed from the bottom up: with a needed height of 300, they start at 782
        // - 300 + 8 = 490.
        int needHeightPlanets = calculateNeededHeightFromBottom(chart.getPlanetsSize(), chart.getHouses().length);
        int checkPagebreak = 782 - needHeightPlanets + 8;

        // The boolean is true only when the birth time is known.
        drawPositions(canvas, painrRadix, LEFT, checkPagebreak, chart.getPlanets(), !chart.getChartData().isBirthTimeUnknown(), context.getString(R.string.positions_in_signs_and_houses));

        if (!chart.getChartData().isBirthTimeUnknown()) {
            // The house table, in the right column, appears only with a known birth time.
            drawHouses(canvas, painrRadix, MIDDLE + 40, RIGHT, checkPagebreak, chart.getHouses(), context.getString(R.string.houses_in_signs));
        }

        drawFooter(canvas, painrRadix, FOOTER);

        document.finishPage(nPage);

        // PAGE 2 Aspect
        nPage = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++page).create());
        canvas = nPage.getCanvas();

        Paint painrRadix2 = new Paint();

        top = drawHeader(canvas, painrRadix2, LEFT, 36, RIGHT, context.getString(R.string.aspects), chart) + 22;

        painrRadix2.setColor(Color.BLACK);
        painrRadix2.setTypeface(fontPlain);
        painrRadix2.setTextSize(11);
        painrRadix2.setTextAlign(Paint.Align.LEFT);
        // 40 units per aspectarian planet; 12 planets give 480.
        int aspectarianSize = chart.getPlanetsSizeAspectarian() * 40;

        AspectarianSingle aspectarianSingle = new AspectarianSingle(context, aspectarianSize, aspectarianSize, Color.parseColor("#ffffff"), chart, chart.getChartType());
        aspectarianSingle.setPrint(true);
        drawAspectarianSingle(canvas, top, aspectarianSize, aspectarianSingle, LEFT);
        // Moves below the grid by half its size plus 33; for 480 that is 240 + 33 = 273.
        top += aspectarianSize / 2 + 33;
        // Only aspects whose showAspect() is true are listed.
        List<Aspect> aspectList = new ArrayList<>();
        for (Aspect aspect : chart.aspects) {
            if (aspect.showAspect()) {
                aspectList.add(aspect);
            }
        }

        if (printInterpretations) {
            // In this branch the open page goes to drawList, and the page number it returns
            // replaces the counter; the other branch finishes the page here.
            page = drawList(nPage, page, document, top, painrRadix2, canvas, aspectList, 0, 3, headerBottom + 22, context.getString(R.string.aspects), chart);
        } else {
            drawFooter(canvas, painrRadix2, FOOTER);
            document.finishPage(nPage);
        }

        // The midpoint, distance and emphases pages are skipped only for a FREE build without
        // interpretations.
        if (Constants.VERSION != Constants.TYPE.FREE || printInterpretations) {
            // PAGE 3 Midpoints
            nPage = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++page).create());
            canvas = nPage.getCanvas();

            Paint painrRadix3 = new Paint();

            top = drawHeader(canvas, painrRadix3, LEFT, 36, RIGHT, context.getString(R.string.midpoints), chart) + 22;
            // Saved before top moves on; both the midpoint and distance lists get this value.
            int midpointsTop = top;

            painrRadix3.setColor(Color.BLACK);
            painrRadix3.setTypeface(fontPlain);
            painrRadix3.setTextSize(11);
            painrRadix3.setTextAlign(Paint.Align.LEFT);

            // Reuses the same aspectarian renderer and size as the aspect page.
            drawMidpointsSingle(canvas, top, aspectarianSize, aspectarianSingle);

            top += aspectarianSize / 2 + 33;
            List<Aspect> midpointList = new ArrayList<>();
            // Keeps Aspect and Grid rows whose two planets are both shown in the aspectarian.
            for (Aspect aspect : chart.rows) {
                if ((aspect.getAspectType() == AW.GRID_TYPE.Aspect) || (aspect.getAspectType() == AW.GRID_TYPE.Grid)) {
                    if ((aspect.getPlanet1().showInAspectarian()) && (aspect.getPlanet2().showInAspectarian())) {
                        midpointList.add(aspect);
                    }
                }
            }

            if (printInterpretations) {
                // Sorted in place, so the distance page, which reuses this list, also gets it
                // sorted.
                midpointList.sort(new UtilSorterPlanet());
                page = drawList(nPage, page, document, top, painrRadix3, canvas, midpointList, 1, 3, midpointsTop, context.getString(R.string.midpoints), chart);
            } else {
                drawFooter(canvas, painrRadix3, FOOTER);
                document.finishPage(nPage);
            }

            // PAGE 4 Distances
            nPage = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++page).create());
            canvas = nPage.getCanvas();

            Paint painrRadix4 = new Paint();

            top = drawHeader(canvas, painrRadix4, LEFT, 36, RIGHT, context.getString(R.string.distance), chart) + 22;

            painrRadix4.setColor(Color.BLACK);
            painrRadix4.setTypeface(fontPlain);
            painrRadix4.setTextSize(11);
            painrRadix4.setTextAlign(Paint.Align.LEFT);

            drawDistancesSingle(canvas, top, aspectarianSize, aspectarianSingle);

            top += aspectarianSize / 2 + 33;

            if (printInterpretations) {
                // Same list as the midpoint page, drawn with different type arguments.
                page = drawList(nPage, page, document, top, painrRadix4, canvas, midpointList, 2, 5, midpointsTop, context.getString(R.string.distance), chart);
            } else {
                drawFooter(canvas, painrRadix4, FOOTER);
                document.finishPage(nPage);
            }

            // PAGE 5 Emphases
            nPage = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++page).create());
            canvas = nPage.getCanvas();

            Paint painrRadix5 = new Paint();

            top = drawHeader(canvas, painrRadix5, LEFT, 36, RIGHT, context.getString(R.string.title_emphases), chart) + 22;

            painrRadix5.setColor(Color.BLACK);
            painrRadix5.setTypeface(fontPlain);
            painrRadix5.setTextSize(11);
            painrRadix5.setTextAlign(Paint.Align.LEFT);

            canvas.drawText(context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_signs), LEFT, top, painrRadix5);
            // The house column is shown only in the PAID build or with interpretations, and only
            // with a known birth time, so other non-FREE builds show signs only.
            if ((Constants.VERSION == Constants.TYPE.PAID) || printInterpretations) {
                if (!chart.getChartData().isBirthTimeUnknown()) {
                    canvas.drawText(context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses), MIDDLE, top, painrRadix5);
                }
            }
            // Underline 3 units below the headings, then 14 more before the first row.
            top += 3;
            canvas.drawLine(LEFT, top, MIDDLE - 10, top, painrRadix5);
            if ((Constants.VERSION == Constants.TYPE.PAID) || printInterpretations) {
                if (!chart.getChartData().isBirthTimeUnknown()) {
                    canvas.drawLine(MIDDLE, top, RIGHT, top, painrRadix5);
                }
            }

            top += 3;
            top += 11;

            // Stays 0 when no house column is drawn, so the max below falls back to the sign
            // column.
            int maxEmpahesesY = 0;

            int empahesesYSign = drawEmphasesInSigns(canvas, painrRadix5, LEFT, MIDDLE - 10, top, chart);

            if ((Constants.VERSION == Constants.TYPE.PAID) || printInterpretations) {
                if (!chart.getChartData().isBirthTimeUnknown()) {
                    int empahesesYHouses = drawEmphasesInHouses(canvas, painrRadix5, MIDDLE + 10, RIGHT, top, chart);
                    maxEmpahesesY = Math.max(empahesesYSign, empahesesYHouses);
                }
            }
            // Starts below the taller column; for example, signs ending at 400 and houses at 420
            // give 442.
            top = Math.max(empahesesYSign, maxEmpahesesY) + 22;

            if (printInterpretations) {
                // Left column always; the right column only with a known birth time, under the
                // same column split as the tables above.
                drawEmphasesDiagrams(canvas, painrRadix5, chart, 0, top, FOOTER, LEFT, MIDDLE - 10);
                if (!chart.getChartData().isBirthTimeUnknown()) {
                    drawEmphasesDiagrams(canvas, painrRadix5, chart, 1, top, FOOTER, MIDDLE + 10, RIGHT);
                }
            }

            drawFooter(canvas, painrRadix5, FOOTER);
            document.finishPage(nPage);
        }

        // Text pages come only for Natal charts whose gender is female or male.
        if (printInterpretations && (chartType == Core.RADIX.Natal)) {
            if ((chart.getChartData().getChartGender() == AW.CHARTTYPE.genderFemale) || (chart.getChartData().getChartGender() == AW.CHARTTYPE.genderMale)) {
                Texts texts = new Texts(context, chart);

                texts.setInterpretationsSingle(true, Enums.Interpretation.AstroWorxNatal.getTableName(), true);

                // page is the last number used; drawInterpretations numbers its first page page +
                // 1.
                drawInterpretations(page, document, texts.getContinuousInterpretations());
            }
        }

        String filename = Functions.sanitizeFileNameString(chart.getChartData().getName() + ".pdf");
        // The name becomes whatever checkIfFilenameExists returns, so a clash with an existing
        // file is handled before createFile writes the document.
        filename = Functions.checkIfFilenameExists(filename);

        createFile(filename, document);
    }

    /**
     * Draws each interpretation with a non-null description as a title, an optional grey subtitle
     * and wrapped body text. A new page starts whenever the next block would pass FOOTER. The last
     * page is closed at the end, even when nothing was drawn on it.
     */
    private void drawInterpretations(int page, PdfDocument document, ArrayList<Interpretation> interpretations) {
        int itemSize = interpretations.size();
        PdfDocument.Page nPage = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, ++page).create());
        Canvas canvas = nPage.getCanvas();

        Paint painrRadixDescription = new Paint();

        int top = drawHeader(canvas, painrRadixDescription, LEFT, 36, RIGHT, context.getString(R.string.title_interpretations), chart) + 33;
        int checkPage = FOOTER;

        int height2, height4;
        for (int i = 0; i < itemSize; i++) {
            if (interpretations.get(i).getDesc() != null) {
                height2 = 22;
                height4 = 12;
                // For example, top 600 and FOOTER 800 leave 200; a subtitled entry with a 160-high
                // body needs 76 + 160 = 236, so it moves to a new page.
                int heightLeft = FOOTER - top;
                // A subtitle counts only if it is longer than one character and differs from the
                // title.
                boolean hasSubtitle = (interpretations.get(i).getSubtitle().length() > 1) && (!interpretations.get(i).getSubtitle().equals(interpretations.get(i).getTitle()));
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.BLACK);
                textPaint.setTypeface(fontPlain);
                textPaint.setTextSize(11);
                // Wrap width is RIGHT - LEFT - 40 at 1.4 line spacing; with the 20-unit shift
                // below, this leaves 20 on each side.
                StaticLayout staticLayout = new StaticLayout(interpretations.get(i).getDesc(), textPaint, RIGHT - LEFT - 40, Layout.Alignment.ALIGN_NORMAL, 1.4f, 0.0f, false);
                // Start a new page if title, subtitle and text no longer fit
                if (heightLeft < ((hasSubtitle) ? 76 : 48) + staticLayout.getHeight()) {
                    // addNewPage receives the current page number, and the counter is incremented
                    // afterwards.
                    nPage = addNewPage(canvas, painrRadixDescription, document, nPage, page++);
                    canvas = nPage.getCanvas();
                    // A fresh Paint is needed because drawHeader leaves its own size, font and
                    // alignment on the paint it is given.
                    painrRadixDescription = new Paint();
                    top = drawHeader(canvas, painrRadixDescription, LEFT, 36, RIGHT, context.getString(R.string.title_interpretations), chart) + 33;
                }

                painrRadixDescription.setColor(Color.BLACK);
                painrRadixDescription.setTypeface(fontPlain);
                painrRadixDescription.setTextSize(16);
                painrRadixDescription.setTextAlign(Paint.Align.LEFT);

                canvas.drawText(interpretations.get(i).getTitle(), LEFT, top, painrRadixDescription);

                // 22 / 2 - 2 = 9 units below the title.
                top += height2 / 2 - 2;

                if (hasSubtitle) {

                    // The subtitle adds 6 above and 6 below its baseline.
                    top += height4 / 2;

                    painrRadixDescription.setColor(Color.GRAY);
                    painrRadixDescription.setTextSize(11);

                    canvas.drawText(interpretations.get(i).getSubtitle(), LEFT, top, painrRadixDescription);

                    top += height4 / 2;
                }

                // Save and restore keep the translation from shifting anything drawn later.
                canvas.save();
                canvas.translate(LEFT + 20, top);
                staticLayout.draw(canvas);
                canvas.restore();

                // 40 units of space between entries.
                top += staticLayout.getHeight() + 40;
            }
        }

        drawFooter(canvas, painrRadixDescription, FOOTER);
        document.finishPage(nPage);
    }


    /**
     * Draws the page header. On the left go the name (or the astro-time title for other types),
     * the date, the city for Natal only and the coordinates. The Sun sign sits centred at MIDDLE
     * and the page title at the right. A separator line follows, then the zodiac and ascendant
     * line on the left and the house system on the right. It returns the last baseline; from y 36
     * that is 92 for Natal and other types and 103 for AstroTime, and the paint is left
     * right-aligned, bold, at size 8.
     */
    @Override
    protected int drawHeader(Canvas canvas, Paint paint, int x, int y, int xMaxRight, String string, Charts chart) {
        paint.setStrokeWidth(1.0f);
        paint.setTypeface(fontBold);
        paint.setTextSize(16);
        paint.setTextAlign(Paint.Align.LEFT);
        int height1 = 16;
        int height3 = 3;
        int height4 = 8;

        if (chartType == Core.RADIX.Natal) {
            canvas.drawText(chart.getChartData().getName(), x, y, paint);
        } else {
            canvas.drawText(context.getString(R.string.title_astrotime), x, y, paint);
        }
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            paint.setTypeface(fontSymbols);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(50);
            paint.setColor(chart.getChartData().getSunSign().getSignColor());
            // The glyph is drawn in the symbol font at size 50 in the sign colour; the paint is
            // then set back to bold 16, left-aligned, black.
            canvas.drawText(String.format("%c", (char) chart.getChartData().getSunSign().getSignChar()), MIDDLE, y + 30, paint);
            paint.setTypeface(fontBold);
            paint.setTextSize(16);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.BLACK);
        } else {
            Bitmap bitmap = getBitmapFromVectorDrawable(chart.getChartData().getSunSign().getSignImg());
            // The sign image is scaled into a 60 x 60 box centred on MIDDLE, from y 20 to 80.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(MIDDLE - 30, 20, MIDDLE + 30, 80), paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(string, xMaxRight, y, paint);
        y += height1;

        // Date
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.LEFT);
        String valueDate = chart.getChartData().getBirthDate();
        if (!chart.getChartData().isBirthTimeUnknown()) {
            // Time and offset are added only when the birth time is known.
            valueDate += ", " + chart.getChartData().getBirthTime() + " (" + chart.getChartData().getOffsetString() + ")";
        }
        canvas.drawText(valueDate, x, y, paint);


        // City
        if (chartType == Core.RADIX.Natal) {
            y += height3;
            y += height4;
            String valueCity = chart.getChartData().getBirthLocation().getCity();
            // The region appears in parentheses only when it is not empty.
            valueCity += (chart.getChartData().getBirthLocation().getRegion().length() > 0) ? " (" + chart.getChartData().getBirthLocation().getRegion() + ")" : "";
            valueCity += ", " + chart.getChartData().getBirthLocation().getCountry();
            canvas.drawText(valueCity, x, y, paint);
        }

        y += height3;
        // Coords & Sign & Houtsystem
        y += height4;

        String posGeo = chart.getChartData().getBirthLocation().getStrLatitude(context) + ", " + chart.getChartData().getBirthLocation().getStrLongitude(context);
        canvas.drawText(posGeo, x, y, paint);

        // AstroTime has no city line, so it adds the same 11 units after the coordinates instead.
        y += (chartType == Core.RADIX.AstroTime) ? height3 : 0;
        y += (chartType == Core.RADIX.AstroTime) ? height4 : 0;

        y += height3;

        int lineY = y + 4;

        canvas.drawLine(LEFT, lineY, xMaxRight, lineY, paint);

        y = lineY + height3;

        y += height4;

        y += (chartType != Core.RADIX.Natal) ? height3 : 0;
        y += (chartType != Core.RADIX.Natal) ? height4 : 0;

        String valueCoreZodiac = context.getString(R.string.zodiac, context.getString(chart.getChartData().getSunSign().getStrResId()));
        // The ascendant is added only with a known birth time.
        valueCoreZodiac += (!chart.getChartData().isBirthTimeUnknown()) ? " - " + context.getString(R.string.asc, context.getString(chart.getChartData().getAcSign().getStrResId())) : "";

        canvas.drawText(valueCoreZodiac, x, y, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(context.getString(R.string.houseSystem) + ": " + context.getString(chart.getChartData().getHouseSystem().getStrResID()), xMaxRight, y, paint);
        return y;
    }

}
