/*
 * Renders astrological chart reports onto Android PdfDocument pages and writes the finished
 * document into the app's external cache directory. Layout state is shared through fields.
 * setFonts loads the three typefaces, setColors fills the static planet, sign and aspect color
 * tables, and setMeasures derives the margins, so these must run before the draw methods that read
 * them. Table and summary methods take a starting baseline `top` and return the next free
 * baseline, which lets a caller stack sections down a page. Page changes go through drawList and
 * addNewPage, which draw the footer before finishing a page and then start the next one.
 * createFile writes and closes the document, after which getPdfFile returns the written file.
 */
package de.belbenex.exportimport.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.util.Log;

import androidx.core.content.ContextCompat;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.House;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.drawing.AspectarianDouble;
import de.belbenex.drawing.AspectarianSingle;
import de.belbenex.drawing.ImageEmphasis;
import de.belbenex.drawing.RadixDouble;
import de.belbenex.drawing.RadixSingle;
import de.belbenex.settings.UserSettings;
import de.belbenex.utils.Functions;
import de.belbenex.utils.License;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Every drawing helper is protected and draws onto a Canvas and Paint supplied by the caller.
 * Apart from drawList and addNewPage, none of them starts or finishes pages, so the caller owns
 * page order and must pass the canvas of the page that is currently open.
 */
public class AW_PDF {

    private static final String TAG = "AW_PDF";
    /**
     * Page size in PDF points (1/72 inch), 595 by 842, which is A4; drawList and addNewPage build
     * every page they start from these two values.
     */
    protected final int DIN_WIDTH = 595;
    protected final int DIN_HEIGHT = 842;
    protected final int BORDER = 20;
    /**
     * Text sizes passed to Paint.setTextSize. FONT_NORMAL is also the row pitch of every table and
     * list, so each row's FONT_SMALL text sits inside an 11-point step. FONT_SMALL is also the
     * line pitch of the footer.
     */
    protected final int FONT_HEADLINE = 16;
    protected final int FONT_NORMAL = 11;
    protected final int FONT_SMALL = 8;

    /**
     * LINEHEIGHT is the gap from a headline baseline down to its rule line and from a diagram
     * title to its bitmap; LINE times 3 is how far a row's shading band reaches below the text
     * baseline.
     */
    protected final int LINEHEIGHT = 3;
    protected final int LINE = 1;
    protected final int ENDOFPOS1 = 255;
    protected final int ENDOFPOS2 = 520;
    // list types for drawList
    protected static final int LIST_ASPECTS = 0;
    /**
     * Selectors for drawList's listType. A value outside these three draws no entries, yet
     * drawList still counts, footers and finishes the pages.
     */
    protected static final int LIST_MIDSUMS = 1;
    protected static final int LIST_DISTANCES = 2;

    /**
     * Static, so one set is shared by all instances in the process; setColors fills them in enum
     * declaration order. They are null until setColors runs, and every method that colors a glyph
     * reads them.
     */
    public static int[] planetColors, signColors, aspectColors;
    /**
     * grayRGB colors secondary text such as names, labels and orbs; lightRGB fills the shading
     * band behind every odd visible row of a table or list.
     */
    public static int grayRGB = Color.rgb(100,100,100);
    public static int lightRGB = Color.rgb(220,220,220);

    protected Context context;
    /**
     * chartType chooses the headline wording in drawPlanetsOfRad2InHousesOfRad1: Transit and Solar
     * get the forecast wording, any other type the synastry wording.
     */
    protected Core.RADIX chartType;

    /**
     * Assigned by createFile and returned by getPdfFile; null before createFile runs.
     */
    private File pdfFile;
    protected Typeface fontPlain, fontBold, fontSymbols;
    /**
     * Margins and horizontal center, set by setMeasures from the page size. They are 0 until then,
     * and drawList, drawFooter, drawCover and the single-chart grid helpers read them directly.
     */
    protected int LEFT, RIGHT, FOOTER, MIDDLE;

    /**
     * printInterpretations, false by default, only affects the margins chosen in setMeasures.
     * hasLicense and useCustomData together pick the footer variant: only when both are true are
     * the licence lines printed.
     */
    protected boolean printInterpretations = false, useCustomData, hasLicense;
    /**
     * Passed unchanged to every Functions emphasis formatter call in this class.
     */
    protected boolean showPercent;

    /**
     * Start empty and are appended to once by setLicenceDataFooter; drawFooter prints only those
     * longer than one character.
     */
    protected String footerLine1 = "", footerLine2 = "", footerLine3 = "";

    /**
     * The license is read only when hasLicense and useCustomData are both true, and the footer
     * lines are built then, once. With either flag false the license object is not touched and the
     * three lines stay empty.
     */
    public AW_PDF(Context context, Core.RADIX chartType, License license, boolean hasLicense, boolean useCustomData) {
        this.context = context;
        this.chartType = chartType;
        this.hasLicense = hasLicense;
        this.useCustomData = useCustomData;

        if (hasLicense && useCustomData)
            setLicenceDataFooter(license);
    }

    private void setLicenceDataFooter(License license) {
        if (license.getCompany().length() > 0) {
            footerLine1 += (license.getCompany());
            if (license.getName().length() > 0) {
                footerLine1 += (" • " + license.getName());
            }
            if (license.getTitle().length() > 0) {
                footerLine1 += (" • " + license.getTitle());
            }
        } else if (license.getName().length() > 0) {
            footerLine1 += (license.getName());
            if (license.getTitle().length() > 0) {
                footerLine1 += (" • " + license.getTitle());
            }
        }

        if (license.getAddress1().length() > 0) {
            footerLine2 += (license.getAddress1());
            if (license.getAddress2().length() > 0) {
                footerLine2 += (" • " + license.getAddress2());
            }
            if (license.getCountry().length() > 0) {
                footerLine2 += (" • " + license.getCountry());
            }
        } else if (license.getAddress2().length() > 0) {
            footerLine2 += (license.getAddress2());
            if (license.getCountry().length() > 0) {
                footerLine2 += (" • " + license.getCountry());
            }
        } else if (license.getCountry().length() > 0) {
            footerLine2 += (license.getCountry());
        }

        if (license.getPhone().length() > 0) {
            footerLine3 += (license.getPhone());
            if (license.getEmail().length() > 0) {
                footerLine3 += (" • " + license.getEmail());
            }
            if (license.getWebsite().length() > 0) {
                footerLine3 += (" • " + license.getWebsite());
            }
        } else if (license.getEmail().length() > 0) {
            footerLine3 += (license.getEmail());
            if (license.getWebsite().length() > 0) {
                footerLine3 += (" • " + license.getWebsite());
            }
        } else if (license.getWebsite().length() > 0) {
            footerLine3 += (license.getWebsite());
        }
    }

    /**
     * The plain and bold faces are created according to the Roboto entry's type value. When it is
     * 3 they come from Typeface.create by family name. Otherwise both are loaded from the app
     * assets, the bold one from its own file. Every text method sets these faces on the Paint, so
     * this must run before drawing.
     */
    protected void setFonts() {
        if (AW.FONT.Roboto.getType() == 3) {
            fontPlain = Typeface.create(AW.FONT.Roboto.getFilename(), Typeface.NORMAL);
            fontBold = Typeface.create(AW.FONT.Roboto.getFilename(), Typeface.BOLD);
        } else {
            fontPlain = Typeface.createFromAsset(context.getAssets(), AW.FONT.Roboto.getFilename());
            fontBold = Typeface.createFromAsset(context.getAssets(), AW.FONT.Roboto.getFilenameBold());
        }
        // The glyph face is the symbol font chosen in user settings and is always loaded from
        // assets. Every planet, sign and aspect character is drawn with it, so the character codes
        // depend on that font.
        fontSymbols = Typeface.createFromAsset(context.getAssets(), AW.getFontByStringValue(UserSettings.getInstance().getSettings().getSymbolFont()).getFilename());
    }

    /**
     * Margins depend on printInterpretations and the page width. For a 595 by 842 page, LEFT is 40
     * and RIGHT 575 normally, or LEFT 50 and RIGHT 555 with interpretations. FOOTER is 802, and
     * MIDDLE is 595 / 2 + 5 = 302 under integer division.
     */
    protected void setMeasures(PdfDocument.PageInfo myPageInfo) {
        LEFT = printInterpretations ? 50 : 40;
        RIGHT = printInterpretations ? myPageInfo.getPageWidth() - 40 : myPageInfo.getPageWidth() - 20;
        FOOTER = myPageInfo.getPageHeight() - 40;
        MIDDLE = ((myPageInfo.getPageWidth() / 2) + 5);
    }

    /**
     * Height needed for two side-by-side lists measured up from the bottom: the longer list times
     * the row pitch plus 14. Example: lists of 12 and 14 give 14 * 11 + 14 = 168.
     */
    protected int calculateNeededHeightFromBottom(int listSize1, int listSize2) {
        return (Math.max(listSize1, listSize2) * FONT_NORMAL + 14);
    }

    /**
     * Draws the cover centered on MIDDLE with fixed baselines: a title at 90, the chart title at
     * 138, and the sun sign picture in the square from 208 to 488. Below it the glyph, sign name,
     * person's name, birth date and city are stacked by running offsets. Traced: glyph 558, sign
     * name 586, name 656, date 702, city 729.
     */
    protected void drawCover(Canvas canvas, Paint paint, Charts charts) {
        // app name
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(FONT_HEADLINE + 8);
        canvas.drawText("AstroWorx", (int) MIDDLE, 90, paint);

        // chart title
        paint.setTypeface(fontBold);

        paint.setTextSize((FONT_HEADLINE + 54) / 2);
        // Natal charts use the dedicated natal title string; every other type shows the string
        // resource of its own chart type.
        canvas.drawText(context.getString(charts.getChartType() == Core.RADIX.Natal ? R.string.title_natal_chart : charts.getChartType().getStrResID()), (int) MIDDLE, 138, paint);

        // sun sign image
        Bitmap b = getBitmapFromVectorDrawable(charts.getChartData().getSunSign().getSignImg());
        Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
        Rect dst = new Rect(MIDDLE - 140, 208, MIDDLE + 140, 488);
        canvas.drawBitmap(b, src, dst, paint);
        // sun sign glyph
        int pos = 208 + (int) (140 * 2.5);
        paint.setTypeface(fontSymbols);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((FONT_HEADLINE + 54));
        paint.setColor(charts.getChartData().getSunSign().getSignColor());
        canvas.drawText(String.format("%c", (char) charts.getChartData().getSunSign().getSignChar()), MIDDLE, pos, paint);
        // sun sign name
        pos += (int) ((FONT_HEADLINE + 54) / 2.5);
        paint.setTextSize(FONT_HEADLINE + 8);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(charts.getChartData().getSunSign().getStrResId()), MIDDLE, pos, paint);
        // name
        pos += FONT_HEADLINE + 54;
        paint.setTypeface(fontBold);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((FONT_HEADLINE + 54) / 2);
        canvas.drawText(charts.getChartData().getName(), (int) MIDDLE, pos, paint);
        // birth date and city
        pos += (FONT_HEADLINE + 54) / 2 + FONT_NORMAL;
        paint.setTypeface(fontPlain);
        paint.setTextSize(FONT_HEADLINE + 8);
        canvas.drawText(charts.getChartData().getBirthDate(), (int) MIDDLE, pos, paint);
        pos += FONT_HEADLINE + 8 + LINEHEIGHT;
        canvas.drawText(charts.getChartData().getBirthLocation().getCity(), (int) MIDDLE, pos, paint);
    }

    /**
     * Draws a rule across LEFT to RIGHT at `pos` and starts the footer text LINEHEIGHT +
     * FONT_SMALL = 11 points below it, so with pos = FOOTER = 802 the first text baseline is 813.
     * Paint color, size, typeface and alignment stay changed on return, so callers reset them
     * before drawing further.
     */
    protected void drawFooter(Canvas canvas, Paint paint, int pos) {
        paint.setColor(Color.BLACK);
        canvas.drawLine(LEFT, pos, RIGHT, pos, paint);

        pos += LINEHEIGHT + FONT_SMALL;

        paint.setTextSize(FONT_SMALL);
        paint.setTypeface(fontPlain);

        Log.d(TAG, "drawFooter: hasLicense " + hasLicense);
        Log.d(TAG, "drawFooter: useCustomData " + useCustomData);
        if (hasLicense && useCustomData) {
            paint.setTextAlign(Paint.Align.LEFT);
            int linePos = pos;
            // A line must have more than one character to print, which skips the lines
            // setLicenceDataFooter left empty.
            if (footerLine1.length() > 1) {
                canvas.drawText(footerLine1, LEFT, linePos, paint);
                linePos += FONT_SMALL;
            }
            if (footerLine2.length() > 1) {
                canvas.drawText(footerLine2, LEFT, linePos, paint);
                linePos += FONT_SMALL;
            }
            if (footerLine3.length() > 1) {
                canvas.drawText(context.getString(R.string.contactData) + ": " + footerLine3, LEFT, linePos, paint);
            }

            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(context.getString(R.string.created_by), RIGHT, pos, paint);
            pos += FONT_SMALL;
            canvas.drawText("© 2014 - " + DateTime.now().getYear(), RIGHT, pos, paint);
        } else {
            // For every Constants.VERSION except the one compared here, the app icon is drawn as a
            // 15 by 15 square at LEFT whose top is on the first text baseline.
            if (Constants.VERSION != Constants.TYPE.GALIASTRO) {
                Bitmap bitmap = getBitmapFromVectorDrawable(R.drawable.ic_astroworx_app_icon);
                Rect src1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect dst1 = new Rect(LEFT, pos, LEFT + 15, pos + 15);
                canvas.drawBitmap(bitmap, src1, dst1, paint);
            }
            // Text moves 8 points down, so with pos 802 it sits at 821 beside the icon. Licensed
            // users without custom data get one right-aligned line with the current year.
            // Unlicensed exports get two centered lines, at 821 and 829.
            pos += FONT_SMALL;
            paint.setTextAlign(Paint.Align.RIGHT);
            if (this.hasLicense)
                canvas.drawText(context.getString(R.string.created_by) + ". " + context.getString(R.string.info_aboutCopy, DateTime.now().toString("yyyy")), RIGHT, pos, paint);
            else {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(context.getString(R.string.only_private_use, DateTime.now().toString("yyyy")), MIDDLE, pos, paint);
                pos += FONT_SMALL;
                canvas.drawText(context.getString(R.string.more_info_in_web), MIDDLE, pos, paint);
            }
        }
    }

    /**
     * Parses a "#RRGGBB" string into its three channel values by reading the hex pairs at offsets
     * 1, 3 and 5, so "#FF8000" gives {255, 128, 0}. The first character is skipped unread and
     * anything after the seventh is ignored. A shorter string throws
     * StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
     */
    protected int[] hex2Rgb(String colorStr) {
        return new int[]{
                Integer.valueOf(colorStr.substring(1, 3), 16),
                Integer.valueOf(colorStr.substring(3, 5), 16),
                Integer.valueOf(colorStr.substring(5, 7), 16)};
    }

    /**
     * Copies each planet, sign and aspect color into the static arrays in declaration order, so
     * entry i belongs to the i-th enum value. The draw methods index planetColors by
     * getPlanetId(), aspectColors by getAspectId() and signColors by ordinal() or getSignId(), so
     * those ids must stay within the value counts.
     */
    protected void setColors() {
        planetColors = new int[AW.PLANETS.values().length];
        signColors = new int[AW.SIGNS.values().length];
        aspectColors = new int[AW.ASPECTS.values().length];

        int counter = 0;
        for (AW.PLANETS planet : AW.PLANETS.values()) {
            planetColors[counter++] = planet.getPlanetColor();
        }
        counter = 0;
        for (AW.SIGNS sign : AW.SIGNS.values()) {
            signColors[counter++] = sign.getSignColor();
        }
        counter = 0;
        for (AW.ASPECTS aspect : AW.ASPECTS.values()) {
            aspectColors[counter++] = aspect.getAspectColor();
        }
    }

    /**
     * Returns 0 here without drawing anything. drawList adds 22 to the result for the first list
     * baseline of each continuation page, so with this body those pages start their lists at 22.
     */
    protected int drawHeader(Canvas canvas, Paint paint, int left, int top, int right, String headline, Charts charts) {
        return 0;

    }

    /**
     * Draws a titled table of planet positions and returns the baseline below it. Each visible row
     * holds the planet glyph, its name, the arc degree with the retrograde marker, the sign glyph
     * and the sign name. Optionally the house is shown at the row end. Example: title at top 100,
     * rule at 103, first row at 114; ten visible planets leave top at 224 after the loop, and 235
     * is returned.
     */
    protected int drawPositions(Canvas canvas, Paint paint, int left, int top, Planet[] planetArray, boolean showHouses, String title) {
        int signLeft, nameLeft, signNameLeft, arcLeft;

        int endOfLine;
        int lineShading = 0;

        // Column x positions relative to left: name +10, arc +90, sign glyph +145, sign name +160,
        // row end +235. With left 40 the rule and the shading run from 40 to 275.
        nameLeft = left + 10;
        arcLeft = nameLeft + 80;
        signLeft = arcLeft + 55;
        signNameLeft = signLeft + 15;
        endOfLine = signNameLeft + 75;

        paint.setTypeface(fontPlain);
        // headline
        paint.setTextSize(FONT_NORMAL);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, left, top, paint);
        // + LineHeight
        top += LINEHEIGHT;
        canvas.drawLine(left, top, endOfLine, top, paint);
        top += FONT_NORMAL;
        paint.setTextSize(FONT_SMALL);

        // Only planets shown in the aspectarian or the radix take a row, and only those advance
        // lineShading. Shading therefore alternates over visible rows, and hidden planets leave no
        // gap.
        for (Planet planet : planetArray) {
            if (planet.showInAspectarian() || planet.showInRadix()) {
                // Odd visible rows get a light band from FONT_SMALL above the baseline to 3 points
                // below it, one point wider than the row on each side. The paint color is
                // overwritten by the glyph colors right after.
                if (lineShading % 2 == 1) {
                    paint.setColor(lightRGB);
                    canvas.drawRect(left -1, top - FONT_SMALL, endOfLine + 1, top + LINE * 3, paint);
                }
                String text;

                AW.PLANETS myPlanet = planet.getPlanetEnum();
                // The sign is derived from the planet's decimal degree. Its ordinal indexes both
                // signColors and AW.SIGNS.values() for the glyph and the name.
                int signNumber = CalcHelper.getSign(planet.getDecDegree()).ordinal();

                paint.setTextAlign(Paint.Align.LEFT);
                // PLANET SYMBOL
                paint.setTypeface(fontSymbols);
                paint.setColor(planetColors[myPlanet.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) myPlanet.getPlanetChar()), left, top, paint);
                paint.setColor(signColors[signNumber]);
                canvas.drawText(String.format("%c", (char) AW.SIGNS.values()[signNumber].getSignChar()), signLeft, top, paint);
                // PLANET NAME TEXT
                paint.setTypeface(fontPlain);
                paint.setColor(grayRGB);
                canvas.drawText(context.getString(myPlanet.getStrResId()), nameLeft, top, paint);
                // ZODIACSIGN NAME
                canvas.drawText(context.getString(AW.SIGNS.values()[signNumber].getStrResId()), signNameLeft, top, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(planet.getArcDegree() + planet.getRetrograde(), arcLeft, top, paint);
                // The house text is empty when the house is 0 or less and the number alone
                // otherwise. With isAtEndOfHouse the next house follows after a slash, wrapping 12
                // to 1: house 5 at its end gives "5/6", house 12 at its end gives "12/1".
                if (showHouses) {
                    text = "";
                    if (planet.getInHouseOfRad1() > 0) {
                        text = String.valueOf(planet.getInHouseOfRad1());
                        if (planet.isAtEndOfHouse()) {
                            if (planet.getInHouseOfRad1() == 12) {
                                text += "/1";
                            } else {
                                text += "/" + (planet.getInHouseOfRad1() + 1);
                            }
                        }
                    }
                    // Right alignment puts the house text's right edge on endOfLine; alignment is
                    // set back to LEFT at the start of the next row.
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(text, endOfLine, top, paint);
                }
                top += FONT_NORMAL;
                ++lineShading;
            }
        }
        // One blank row after the table separates it from the next section in the returned
        // baseline.
        top += FONT_NORMAL;

        return top;
    }

    /**
     * Uses the same row scheme as drawPositions for a second chart's planets. Between the sign and
     * the house number sit the R.string.in and R.string.hous labels, and the arc comes from
     * getPlanet2InHouseOf1ArcDegree. The house number comes from getInHouseOfRad2 with the same
     * end-of-house rule. Returns the baseline one blank row below the last row.
     */
    protected int drawPlanetsOfRad2InHousesOfRad1(Canvas canvas, Paint paint, int left, int top, String longRad1, String shortRad1, Planet[] planetArray) {
        int symbolLeft, nameLeft, signNameLeft, inLeft, arcLeft, houseLeft, houseNameLeft;
        int endOfLine;
        int lineShading = 0;

        // Columns relative to left: name +10, "in" label +70, sign glyph +80, sign name +90, house
        // label +150, house number right edge +195, arc +210, row end +255.
        nameLeft = left + 10;
        inLeft = nameLeft + 60;
        symbolLeft = inLeft + 10;
        signNameLeft = symbolLeft + 10;
        houseLeft = signNameLeft + 60;
        houseNameLeft = houseLeft + 45;
        arcLeft = houseNameLeft + 15;
        endOfLine = arcLeft + 45;

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(FONT_NORMAL);
        paint.setColor(Color.BLACK);
        // Transit and Solar charts use the forecast headline with only the short base-chart label.
        // All other chart types pass both labels to the synastry headline.
        if (chartType == Core.RADIX.Transit || chartType == Core.RADIX.Solar) {
            canvas.drawText(context.getString(R.string.positions_of_forecast_in_basechart, shortRad1), left, top, paint);
        } else canvas.drawText(context.getString(R.string.positions_of_synchart_in_basechart, longRad1, shortRad1), left, top, paint);
        // + LineHeight
        top += LINEHEIGHT;
        canvas.drawLine(left, top, endOfLine, top, paint);
        top += FONT_NORMAL;
        paint.setTextSize(FONT_SMALL);

        for (Planet planet : planetArray) {
            if (planet.showInRadix() || planet.showInAspectarian()) {
                if (lineShading % 2 == 1) {
                    paint.setColor(lightRGB);
                    canvas.drawRect(left-1, top - FONT_SMALL, endOfLine + 1, top + LINE * 3, paint);
                }
                String text;

                AW.PLANETS myPlanet = planet.getPlanetEnum();
                int signNumber = CalcHelper.getSign(planet.getDecDegree()).ordinal();

                paint.setTextAlign(Paint.Align.LEFT);
                // PLANET SYMBOL
                paint.setTypeface(fontSymbols);
                paint.setColor(planetColors[myPlanet.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) myPlanet.getPlanetChar()), left, top, paint);
                paint.setColor(signColors[signNumber]);
                canvas.drawText(String.format("%c", (char) AW.SIGNS.values()[signNumber].getSignChar()), symbolLeft, top, paint);
                // PLANET NAME TEXT
                paint.setTypeface(fontPlain);
                paint.setColor(grayRGB);
                canvas.drawText(context.getString(myPlanet.getStrResId()), nameLeft, top, paint);
                canvas.drawText(context.getString(R.string.in), inLeft, top, paint);
                canvas.drawText(context.getString(AW.SIGNS.values()[signNumber].getStrResId()), signNameLeft, top, paint);
                canvas.drawText(context.getString(R.string.hous), houseLeft, top, paint);

                text = "";
                if (planet.getInHouseOfRad2() > 0) {
                    text = String.valueOf(planet.getInHouseOfRad2());
                    if (planet.isAtEndOfHouse()) {
                        if (planet.getInHouseOfRad2() == 12) {
                            text += "/1";
                        } else {
                            text += "/" + (planet.getInHouseOfRad2() + 1);
                        }
                    }
                }
                paint.setColor(Color.BLACK);
                paint.setTextAlign(Paint.Align.RIGHT);
                // The house number is right-aligned against houseNameLeft. Alignment is switched
                // back to LEFT before the arc text, which starts 15 points to its right.
                canvas.drawText(text, houseNameLeft, top, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(planet.getPlanet2InHouseOf1ArcDegree() + planet.getRetrograde(), arcLeft, top, paint);
                top += FONT_NORMAL;
                ++lineShading;
            }
        }
        top += FONT_NORMAL;

        return top;
    }

    /**
     * Translating before scaling keeps left and top in page points while the diagram itself draws
     * at half scale, so a diagram drawing 500 units wide lands 250 points wide. save and restore
     * undo both transforms, so later drawing on this canvas is unaffected.
     */
    protected void drawRadixSingle(Canvas canvas, int left, int top, RadixSingle radixDiagram) {
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(.5f, .5f);
        radixDiagram.draw(canvas);
        canvas.restore();
    }

    /**
     * Same half-scale placement as drawRadixSingle, applied to the two-chart diagram.
     */
    protected void drawRadixDouble(Canvas canvas, int left, int top, RadixDouble radixDiagram) {
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(.5f, .5f);
        radixDiagram.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws the grid only when the chart has aspectarian planets. The size is doubled before the
     * half-scale transform, so the grid fills exactly size by size page points: size 250 is drawn
     * at 500 and appears 250 wide.
     */
    protected void drawAspectarianSingle(Canvas canvas, int top, int size, AspectarianSingle aspectarian, int left) {
        if (aspectarian.getChart().getPlanetsSizeAspectarian() > 0) {
            canvas.save();
            canvas.translate(left, top);
            canvas.scale(.5f, .5f);
            aspectarian.drawAspectarian(canvas, 2 * size, 2 * size);
            canvas.restore();
        }
    }

    /**
     * Like drawAspectarianSingle, but always placed at the LEFT margin, so setMeasures must have
     * run. It is skipped when the chart has no aspectarian planets.
     */
    protected void drawMidpointsSingle(Canvas canvas, int top, int size, AspectarianSingle aspectarian) {
        if (aspectarian.getChart().getPlanetsSizeAspectarian() > 0) {
            canvas.save();
            canvas.translate(LEFT, top);
            canvas.scale(.5f, .5f);
            aspectarian.drawMidpoints(canvas, 2 * size, 2 * size);
            canvas.restore();
        }
    }

    /**
     * Distance-grid variant of drawMidpointsSingle, with the same LEFT placement, doubling and
     * skip rule.
     */
    protected void drawDistancesSingle(Canvas canvas, int top, int size, AspectarianSingle aspectarian) {
        if (aspectarian.getChart().getPlanetsSizeAspectarian() > 0) {
            canvas.save();
            canvas.translate(LEFT, top);
            canvas.scale(.5f, .5f);
            aspectarian.drawDistances(canvas, 2 * size, 2 * size);
            canvas.restore();
        }
    }

    /**
     * Draws only when both the base chart and the synastry chart have aspectarian planets. Width
     * and height are doubled independently, so at half scale the grid fills width by height page
     * points.
     */
    protected void drawAspectarianDouble(Canvas canvas, int left, int top, int width, int height, AspectarianDouble mAspectarian) {
        if (mAspectarian.getBaseChart().getPlanetsSizeAspectarian() > 0 && mAspectarian.getSynChart().getPlanetsSizeAspectarian() > 0) {
            canvas.save();
            canvas.translate(left, top);
            canvas.scale(.5f, .5f);
            mAspectarian.drawAspectarian(canvas, 2 * width, 2 * height);
            canvas.restore();
        }
    }

    /**
     * Midpoint grid for two charts at the LEFT margin, with the same skip rule and doubling as
     * drawAspectarianDouble.
     */
    protected void drawMidpointsDouble(Canvas canvas, int top, int width, int height, AspectarianDouble mAspectarian) {
        if (mAspectarian.getBaseChart().getPlanetsSizeAspectarian() > 0 && mAspectarian.getSynChart().getPlanetsSizeAspectarian() > 0) {
            canvas.save();
            canvas.translate(LEFT, top);
            canvas.scale(.5f, .5f);
            mAspectarian.drawMidpoints(canvas, 2 * width, 2 * height);
            canvas.restore();
        }
    }

    /**
     * Distance grid for two charts, with the same placement, skip rule and doubling.
     */
    protected void drawDistancesDouble(Canvas canvas, int top, int width, int height, AspectarianDouble mAspectarian) {
        if (mAspectarian.getBaseChart().getPlanetsSizeAspectarian() > 0 && mAspectarian.getSynChart().getPlanetsSizeAspectarian() > 0) {
            canvas.save();
            canvas.translate(LEFT, top);
            canvas.scale(.5f, .5f);
            mAspectarian.drawDistances(canvas, 2 * width, 2 * height);
            canvas.restore();
        }
    }

    /**
     * Draws an aspect, midpoint or distance list over as many pages as needed and returns the last page number.
     */
    protected int drawList(PdfDocument.Page pdfPage, int pageNumber, PdfDocument pdfDocument, int top, Paint paint, Canvas canvas, List<Aspect> aspectList, int listType, int columns, int nextPageTop, String headline, Charts charts) {
        // Room left for rows on the current page: page height minus a 40-point bottom zone, the
        // start baseline and one row. With top 700 that is 842 - 40 - 700 - 11 = 91.
        int availableHeight = DIN_HEIGHT - 40 - top - FONT_NORMAL;
        PdfDocument.Page page;
        Paint myPaint;
        Canvas myCanvas;
        // With no room at all, the caller's page is footered and finished here and a fresh page is
        // started. From this point the method draws on its own page, canvas and paint instead of
        // the caller's.
        if (availableHeight <= 0) {
            drawFooter(canvas, paint, FOOTER);
            pdfDocument.finishPage(pdfPage);
            ++pageNumber;
            page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, pageNumber).create());
            myCanvas = page.getCanvas();
            myPaint = new Paint();
            top = drawHeader(myCanvas, myPaint, LEFT, 36, RIGHT, headline, charts) + 22;
            availableHeight = DIN_HEIGHT - 40 - top - FONT_NORMAL;
        } else {
            page = pdfPage;
            myCanvas = canvas;
            myPaint = paint;
        }
        // count the pages needed for the whole list
        int nextPageHeight = DIN_HEIGHT - 40 - nextPageTop - FONT_NORMAL;
        // Dry run that counts the pages the whole list needs. Each row takes FONT_NORMAL and holds
        // `columns` entries. The row that drives the height below 0 opens the next page, whose
        // height comes from nextPageTop and is charged for that row. `columns` must be above 0, or a non-empty list
        // never ends this loop.
        int remaining = aspectList.size();
        int height = availableHeight;
        int pages = 1;
        // Worked example: 40 entries, 3 columns, availableHeight 91 and nextPageTop 58, so the
        // next page height is 733. Rows 1 to 8 bring height to 3 and remaining to 16. Row 9 drives
        // height to -8, so pages becomes 2 and height 722 with 13 entries left. Rows 10 to 14
        // finish the list, giving 2 pages.
        while (remaining > 0) {
            height -= FONT_NORMAL;
            remaining -= columns;
            if (height < 0) {
                ++pages;
                height = nextPageHeight - FONT_NORMAL;
            }
        }
        // Draws page by page, each page taking as many entries as its rows times columns hold,
        // starting where the previous page ended. Every page, the last included, is footered and
        // finished here, so the caller must start a new page after this returns.
        int currentPage = 0;
        int start = 0;
        while (currentPage < pages) {
            // Capacity uses integer division: in the example 91 / 11 = 8 rows times 3 columns
            // gives 24 entries on the first page.
            int capacity = availableHeight / FONT_NORMAL * columns;
            int end = Math.min(aspectList.size(), start + capacity);
            // Rows per column for the drawer. In the example the first page gets 24 / 3 = 8, so
            // each of the three columns takes 8 entries.
            int rows = (end - start) / columns;
            ++currentPage;
            // On the last page the division can drop a partial row, so one row is added for the
            // remainder. Example: 16 leftover entries over 3 columns give 16 / 3 = 5, raised to 6,
            // which draws columns of 6, 6 and 4. The drawers stop at `end`, so the extra row never
            // draws more entries than remain.
            if (currentPage == pages) {
                ++rows;
            }
            // Each drawer fills column by column with its own fixed column count: 3 for aspects
            // and midpoints, 5 for distances. rows is derived from `columns`, so `columns` has to
            // equal that count for every entry between start and end to land on the page.
            if (listType == LIST_ASPECTS) {
                drawAspectList(myCanvas, myPaint, LEFT, RIGHT, top, rows, start, end, aspectList);
            } else if (listType == LIST_MIDSUMS) {
                drawMidpointsList(myCanvas, myPaint, LEFT, RIGHT, top, rows, start, end, aspectList);
            } else if (listType == LIST_DISTANCES) {
                drawDistancesList(myCanvas, myPaint, LEFT, RIGHT, top, rows, start, end, aspectList);
            }
            // The footer is drawn on each page before finishPage, because a finished page's canvas
            // can no longer be drawn on.
            drawFooter(myCanvas, myPaint, FOOTER);
            pdfDocument.finishPage(page);
            // Continuation pages start their rows at drawHeader's result plus 22; nextPageTop only
            // fed the page count above. Each new page's slice begins at the previous page's end.
            if (currentPage < pages) {
                ++pageNumber;
                page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, pageNumber).create());
                myCanvas = page.getCanvas();
                myPaint = new Paint();
                top = drawHeader(myCanvas, myPaint, LEFT, 36, RIGHT, headline, charts) + 22;
                start = end;
                availableHeight = DIN_HEIGHT - 40 - top - FONT_NORMAL;
            }
        }
        // The last page number that was started and finished, counted on from the pageNumber
        // passed in.
        return pageNumber;
    }

    /**
     * Draws the aspect list in three columns.
     */
    protected void drawAspectList(Canvas canvas, Paint paint, int left, int right, int top, int maxAmount, int start, int end, List<Aspect> aspectList) {
        // Three columns separated by 10-point gaps share the width. With left 40 and right 575,
        // (535 - 20) / 3 = 171, so the columns start at 40, 221 and 402.
        int columnSize = 3;
        int columnDistance = (right - left - (10 * (columnSize - 1))) / columnSize;
        int col;
        float[] x = new float[columnSize];
        x[0] = left;
        col = 1;
        while (col < columnSize) {
            x[col] = x[col - 1] + columnDistance + 10;
            ++col;
        }

        paint.setTextSize(FONT_SMALL);
        col = 0;
        while (col < columnSize) {
            float y = top;
            int shading = 0;
            int posY = 0;
            // Entries fill column by column: a column takes up to maxAmount entries top-down, then
            // the next column starts again at top. start is shared across columns and stops at
            // end, so a short slice leaves later columns empty.
            while (posY < maxAmount && start < aspectList.size() && start != end) {
                // A row's right edge is the next column's start minus the gap, 211 and 392 in the
                // example; the last column uses the right margin. The orb text is right-aligned
                // one point inside that edge.
                int lineRight = (col == columnSize - 1) ? right : (int) (x[col + 1] - 10);
                if (shading % 2 == 1) {
                    paint.setColor(lightRGB);
                    canvas.drawRect((float)x[col] - 1, y - FONT_SMALL, lineRight, y + LINE * 3, paint);
                }

                // Row layout from the column start: first planet glyph at +0, aspect glyph at +15,
                // aspect name at +25, second planet glyph at +100, orb at the right edge.
                Aspect aspect = aspectList.get(start);
                // PLANET1 CHAR
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(fontSymbols);
                paint.setColor(planetColors[aspect.getPlanet1().getPlanetEnum().getPlanetId()]);

                canvas.drawText(String.format("%c", (char) aspect.getPlanet1().getPlanetEnum().getPlanetChar()), x[col], y, paint);
                // ASPECT CHAR
                paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);
                canvas.drawText(String.format("%c", (char) aspect.getAspectEnum().getAspectChar()), x[col] + 15, y, paint);
                // PLANET2 CHAR
                paint.setColor(planetColors[aspect.getPlanet2().getPlanetEnum().getPlanetId()]);
                canvas.drawText(String.format("%c", (char) aspect.getPlanet2().getPlanetEnum().getPlanetChar()), x[col] + 100, y, paint);
                // SHOW ASPECT NAME
                paint.setTypeface(fontPlain);
                paint.setColor(grayRGB);
                canvas.drawText(context.getString(aspect.getAspectEnum().getStrResId()), x[col] + 25, y, paint);
                // SHOW ASPECT ORB
                String sAppl = aspect.isAppl()? " a" : " s";
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(CalcHelper.getArcDegree(aspect.getAspectOrbDec()) + sAppl, lineRight - 1, y, paint);

                y += FONT_NORMAL;
                ++shading;
                ++posY;
                ++start;
            }
            ++col;
        }
    }

    /**
     * Uses the same column-by-column fill as drawAspectList, with five columns and 20-point gaps.
     * Each row shows a planet glyph, a dash, the second glyph and the distance right-aligned. With
     * left 40 and right 575, (535 - 80) / 5 = 91, so the columns start at 40, 151, 262, 373 and
     * 484.
     */
    protected void drawDistancesList(Canvas canvas, Paint paint, int left, int right, int top, int maxAmount, int start, int end, List<Aspect> aspectList) {
        int columnSize = 5;
        int columnDistance = (right - left - (20 * (columnSize - 1))) / columnSize;
        int col;
        float[] x = new float[columnSize];
        x[0] = left;
        col = 1;
        while (col < columnSize) {
            x[col] = x[col - 1] + columnDistance + 20;
            ++col;
        }

        paint.setTextSize(FONT_SMALL);
        col = 0;
        while (col < columnSize) {
            float y = top;
            int shading = 0;
            int posY = 0;
            while (posY < maxAmount && start < aspectList.size() && start != end) {
                int lineRight = (col == columnSize - 1) ? right : (int) (x[col + 1] - 20);
                if (shading % 2 == 1) {
                    paint.setColor(lightRGB);
                    canvas.drawRect((float)x[col] - 1, y - FONT_SMALL, lineRight, y + LINE * 3, paint);
                }

                Aspect aspect = aspectList.get(start);
                // PLANET1 CHAR
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(fontSymbols);
                paint.setColor(planetColors[aspect.getPlanet1().getPlanetEnum().getPlanetId()]);
                canvas.drawText(String.format("%c", (char) aspect.getPlanet1().getPlanetEnum().getPlanetChar()), x[col], y, paint);
                paint.setTypeface(fontPlain);
                paint.setColor(grayRGB);
                canvas.drawText("-", x[col] + 12, y, paint);
                // PLANET2 CHAR
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(fontSymbols);
                paint.setColor(planetColors[aspect.getPlanet2().getPlanetEnum().getPlanetId()]);
                canvas.drawText(String.format("%c", (char) aspect.getPlanet2().getPlanetEnum().getPlanetChar()), x[col] + 19, y, paint);
                // SHOW DISTANCE
                paint.setTypeface(fontPlain);
                paint.setColor(grayRGB);
                paint.setTextAlign(Paint.Align.RIGHT);
                // The distance from getDegreeStrNoPrefix ends one point inside the row's right
                // edge.
                canvas.drawText(CalcHelper.getDegreeStrNoPrefix(aspect.getDistance()), lineRight - 1, y, paint);

                y += FONT_NORMAL;
                ++shading;
                ++posY;
                ++start;
            }
            ++col;
        }
    }

    /**
     * Three columns with 20-point gaps. With left 40 and right 575, (535 - 40) / 3 = 165, so the
     * columns start at 40, 225 and 410. Each row shows the pair, the midsum degree, and the glyph
     * and name of the sign the midsum falls in.
     */
    protected void drawMidpointsList(Canvas canvas, Paint paint, int left, int right, int top, int maxAmount, int start, int end, List<Aspect> aspectList) {
        int columnSize = 3;
        int columnDistance = (right - left - (20 * (columnSize - 1))) / columnSize;
        int col;
        float[] x = new float[columnSize];
        x[0] = left;
        col = 1;
        while (col < columnSize) {
            x[col] = x[col - 1] + columnDistance + 20;
            ++col;
        }

        paint.setTextSize(FONT_SMALL);
        col = 0;
        while (col < columnSize) {
            float y = top;
            int shading = 0;
            int posY = 0;
            while (posY < maxAmount && start < aspectList.size() && start != end) {
                int lineRight = (col == columnSize - 1) ? right : (int) (x[col + 1] - 20);
                if (shading % 2 == 1) {
                    paint.setColor(lightRGB);
                    canvas.drawRect((float)x[col] - 1, y - FONT_SMALL, lineRight, y + LINE * 3, paint);
                }

                Aspect aspect = aspectList.get(start);
                // PLANET1 CHAR
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(fontSymbols);
                paint.setColor(planetColors[aspect.getPlanet1().getPlanetEnum().getPlanetId()]);
                canvas.drawText(String.format("%c", (char) aspect.getPlanet1().getPlanetEnum().getPlanetChar()), x[col], y, paint);
                paint.setTypeface(fontPlain);
                paint.setColor(grayRGB);
                canvas.drawText("-", x[col] + 12, y, paint);
                // PLANET2 CHAR
                paint.setTypeface(fontSymbols);
                paint.setColor(planetColors[aspect.getPlanet2().getPlanetEnum().getPlanetId()]);
                canvas.drawText(String.format("%c", (char) aspect.getPlanet2().getPlanetEnum().getPlanetChar()), x[col] + 19, y, paint);
                // SHOW MIDSUM
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(fontPlain);
                paint.setColor(grayRGB);
                // Offsets from the column start: pair glyphs at +0 and +19 with a dash at +12,
                // midsum degree at +39, sign glyph at +79, sign name at +94, all left-aligned.
                canvas.drawText(CalcHelper.getArcDegree(aspect.getMidsum()), x[col] + 39, y, paint);
                // SHOW SIGN
                AW.SIGNS sign = CalcHelper.getSign(aspect.getMidsum());
                paint.setColor(signColors[sign.getSignId()]);
                paint.setTypeface(fontSymbols);
                canvas.drawText(String.format("%c", (char) sign.getSignChar()), x[col] + 79, y, paint);
                paint.setTypeface(fontPlain);
                paint.setColor(grayRGB);
                canvas.drawText(context.getString(sign.getStrResId()), x[col] + 94, y, paint);

                y += FONT_NORMAL;
                ++shading;
                ++posY;
                ++start;
            }
            ++col;
        }
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size into an ARGB_8888 bitmap by drawing it
     * onto a canvas backed by that bitmap; callers then scale the result with drawBitmap. A
     * drawable without an intrinsic size reports -1, which Bitmap.createBitmap rejects with
     * IllegalArgumentException.
     */
    protected Bitmap getBitmapFromVectorDrawable(int drawableInt) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableInt);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Closes the current page, footer first and then finishPage, and starts page count + 1 at A4
     * size. PdfDocument keeps only one page open, so the finish must come first. From then on the
     * caller must draw on the returned page's canvas, since the old canvas belongs to a finished
     * page.
     */
    protected PdfDocument.Page addNewPage(Canvas canvas, Paint paint, PdfDocument pdfDocument, PdfDocument.Page pdfPage, int count) {
        drawFooter(canvas, paint, FOOTER);
        pdfDocument.finishPage(pdfPage);

        PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, count + 1).create();
        return pdfDocument.startPage(myPageInfo);
    }

    /**
     * Draws stacked emphasis diagrams between startY and endY, from startLeft to endRight.
     * positionsOfCurrentPage 0 draws the sign-based qualities, elements and energies, plus
     * quadrants when the birth time is known. Any other value draws the house-based qualities,
     * elements and energies, or nothing for the one Constants.VERSION type excluded below. Each
     * block is a centered title, the bitmap, then a row of value captions.
     */
    protected void drawEmphasesDiagrams(Canvas canvas, Paint paint, Charts charts, int positionsOfCurrentPage, int startY, int endY, int startLeft, int endRight) {
        // Four slots when the sign page omits quadrants for an unknown birth time, otherwise five.
        // The house page draws three diagrams but still divides by 5, so its diagrams keep the
        // five-slot height.
        int numberOfEmphasisCharts = (charts.getChartData().isBirthTimeUnknown() && positionsOfCurrentPage == 0) ? 4 : 5;

        int pageWidth = endRight - startLeft;
        // Diagram height shares the span left after 40-point gaps between slots. Example: startY
        // 100 and endY 780 give (680 - 160) / 5 = 104 for five slots, or (680 - 120) / 4 = 140 for
        // four.
        int height = (endY - startY - (numberOfEmphasisCharts - 1) * 40) / numberOfEmphasisCharts;
        // ImageEmphasis renders at twice the target size, and drawBitmap scales each result down
        // into the page rectangle.
        int bitmapWidth = pageWidth * 2;
        int bitmapHeight = height * 2;

        ImageEmphasis imageEmphasis = new ImageEmphasis(context, bitmapWidth, bitmapHeight);

        imageEmphasis.setMinimumWidth(bitmapWidth);
        imageEmphasis.setMinimumHeight(bitmapHeight);
        imageEmphasis.setPrint(true);

        // Caption columns start 40 points in. With startLeft 40 and endRight 555: col2 80,
        // col2Width 475, thirds 158, quarters 118, half 237. Qualities captions land at 80, 248
        // and 396, elements at 80, 198, 316 and 434, energies at 100 and 317.
        int col2 = startLeft + 40;
        int col2Width = endRight - col2;
        int col3Width = col2Width / 3;
        int col4Width = col2Width / 4;
        int col2Width2 = col2Width / 2;

        paint.setTypeface(fontPlain);
        paint.setColor(Color.BLACK);

        if (positionsOfCurrentPage == 0) {
            // QUALITIES
            Bitmap bitmap = imageEmphasis.getCanvasQualitiesSingle(charts.getKardinalsValue(), charts.getFixesValue(), charts.getFlexiblesValue());
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title = String.format("%s %s", context.getString(R.string.qualities), context.getString(R.string.values_signs));
            canvas.drawText(title, (endRight - startLeft)/2 + startLeft, startY, paint);
            // Vertical step per block: title at startY, then the bitmap from FONT_NORMAL +
            // LINEHEIGHT = 14 below it for `height` points, captions 11 under the bitmap, and the
            // next title 40 under the captions. endY is reassigned to each bitmap's bottom, so the
            // passed value only feeds the height above.
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            paint.setTextAlign(Paint.Align.LEFT);
            int textY = endY + LINEHEIGHT + FONT_SMALL;
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Kardinal), charts.getKardinalsValue(), showPercent), col2, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fix), charts.getFixesValue(), showPercent), col2 + 10 + col3Width, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Flexible), charts.getFlexiblesValue(), showPercent), col2 + col3Width * 2, textY, paint);
            // ELEMENTS
            Bitmap bitmap1 = imageEmphasis.getCanvasElementsSingle(charts.getFireValue(), charts.getEarthValue(), charts.getAirValue(), charts.getWaterValue());
            startY = textY + 40;
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title1 = String.format("%s %s", context.getString(R.string.elements), context.getString(R.string.values_signs));
            canvas.drawText(title1, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap1, new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            paint.setTextAlign(Paint.Align.LEFT);
            textY = endY + LINEHEIGHT + FONT_SMALL;
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fire), charts.getFireValue(), showPercent), col2, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Earth), charts.getEarthValue(), showPercent), col2 + col4Width, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Air), charts.getAirValue(), showPercent), col2 + col4Width * 2, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Water), charts.getWaterValue(), showPercent), col2 + col4Width * 3, textY, paint);
            // ENERGIES
            Bitmap bitmap2 = imageEmphasis.getCanvasEnergiesSingle(charts.getMalesValue(), charts.getFemalesValue());
            startY = textY + 40;
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title2 = String.format("%s %s", context.getString(R.string.energies), context.getString(R.string.values_signs));
            canvas.drawText(title2, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap2, new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            paint.setTextAlign(Paint.Align.LEFT);
            textY = endY + LINEHEIGHT + FONT_SMALL;
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.male), charts.getMalesValue(), showPercent), startLeft + 60, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.female), charts.getFemalesValue(), showPercent), startLeft + 60 + (col2Width2 - 20), textY, paint);
            // QUADRANTS
            if (!charts.getChartData().isBirthTimeUnknown()) {
                Bitmap bitmap3 = imageEmphasis.getCanvasQuadrantsSingle(charts.getQuadrant1Value(), charts.getQuadrant2Value(), charts.getQuadrant3Value(), charts.getQuadrant4Value());
                startY = textY + 40;
                paint.setTextSize(FONT_NORMAL);
                paint.setTextAlign(Paint.Align.CENTER);
                String title3 = String.format("%s", context.getString(R.string.quadrants));
                canvas.drawText(title3, (endRight - startLeft)/2 + startLeft, startY, paint);
                startY += FONT_NORMAL + LINEHEIGHT;
                endY = startY + height;
                canvas.drawBitmap(bitmap3, new Rect(0, 0, bitmap3.getWidth(), bitmap3.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

                paint.setTextSize(FONT_SMALL);
                paint.setTextAlign(Paint.Align.LEFT);
                textY = endY + LINEHEIGHT + FONT_SMALL;
                canvas.drawText(Functions.getEmphasisSingleValue("Q1: ", charts.getQuadrant1Value(), showPercent), col2, textY, paint);
                canvas.drawText(Functions.getEmphasisSingleValue("Q2: ", charts.getQuadrant2Value(), showPercent), col2 + col4Width + 5, textY, paint);
                canvas.drawText(Functions.getEmphasisSingleValue("Q3: ", charts.getQuadrant3Value(), showPercent), col2 + col4Width * 2 + 8, textY, paint);
                canvas.drawText(Functions.getEmphasisSingleValue("Q4: ", charts.getQuadrant4Value(), showPercent), col2 + col4Width * 3 + 10, textY, paint);
            }
        } else if (Constants.VERSION != Constants.TYPE.GALIASTRO) {
            // QUALITIES
            Bitmap bitmap = imageEmphasis.getCanvasQualitiesSingle(charts.getKardinalsHousesValue(), charts.getFixesHousesValue(), charts.getFlexiblesHousesValue());
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title = String.format("%s %s", context.getString(R.string.qualities), context.getString(R.string.values_houses));
            canvas.drawText(title, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            paint.setTextAlign(Paint.Align.LEFT);
            int textY = endY + LINEHEIGHT + FONT_SMALL;
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Kardinal), charts.getKardinalsHousesValue(), showPercent), col2, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fix), charts.getFixesHousesValue(), showPercent), col2 + 10 + col3Width, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Flexible), charts.getFlexiblesHousesValue(), showPercent), col2 + col3Width * 2, textY, paint);
            // ELEMENTS
            Bitmap bitmap1 = imageEmphasis.getCanvasElementsSingle(charts.getFireHousesValue(), charts.getEarthHousesValue(), charts.getAirHousesValue(), charts.getWaterHousesValue());
            startY = textY + 40;
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title1 = String.format("%s %s", context.getString(R.string.elements), context.getString(R.string.values_houses));
            canvas.drawText(title1, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap1, new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            paint.setTextAlign(Paint.Align.LEFT);
            textY = endY + LINEHEIGHT + FONT_SMALL;
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fire), charts.getFireHousesValue(), showPercent), col2, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Earth), charts.getEarthHousesValue(), showPercent), col2 + col4Width, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Air), charts.getAirHousesValue(), showPercent), col2 + col4Width * 2, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Water), charts.getWaterHousesValue(), showPercent), col2 + col4Width * 3, textY, paint);
            // ENERGIES
            Bitmap bitmap2 = imageEmphasis.getCanvasEnergiesSingle(charts.getMalesHousesValue(), charts.getFemalesHousesValue());
            startY = textY + 40;
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title2 = String.format("%s %s", context.getString(R.string.energies), context.getString(R.string.values_houses));
            canvas.drawText(title2, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap2, new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            paint.setTextAlign(Paint.Align.LEFT);
            textY = endY + LINEHEIGHT + FONT_SMALL;
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.male), charts.getMalesHousesValue(), showPercent), startLeft + 60, textY, paint);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.female), charts.getFemalesHousesValue(), showPercent), startLeft + 60 + (col2Width2 - 20), textY, paint);
        }
    }

    /**
     * Two-chart version of drawEmphasesDiagrams: each diagram compares base and synastry values.
     * Captions are centered, with the label on one line and both values, formatted by
     * getEmphasisDoubleValuePDF, one FONT_SMALL line below.
     */
    protected void drawEmphasesDiagramsDouble(Canvas canvas, Paint paint, Charts baseCharts, Charts synCharts, int positionsOfCurrentPage, int startY, int endY, int startLeft, int endRight) {
        // Only four slots when both charts lack a birth time on the sign page. Quadrants are drawn
        // when at least one chart has a birth time, so with four slots no quadrant block appears.
        int numberOfEmphasisCharts = (positionsOfCurrentPage == 0 && baseCharts.getChartData().isBirthTimeUnknown() && synCharts.getChartData().isBirthTimeUnknown()) ? 4 : 5;

        int pageWidth = endRight - startLeft;
        int height = (endY - startY - (numberOfEmphasisCharts - 1) * 40) / numberOfEmphasisCharts;
        int bitmapWidth = pageWidth * 2;
        int bitmapHeight = height * 2;

        ImageEmphasis imageEmphasis = new ImageEmphasis(context, bitmapWidth, bitmapHeight);

        imageEmphasis.setMinimumWidth(bitmapWidth);
        imageEmphasis.setMinimumHeight(bitmapHeight);
        imageEmphasis.setPrint(true);

        // Caption widths use the span minus 40 without shifting the start. With startLeft 40 and
        // endRight 555: col2Width 475, thirds 158, quarters 118, half 237.
        int col2Width = endRight - startLeft - 40;
        int col3Width = col2Width / 3;
        int col4Width = col2Width / 4;
        int col2Width2 = col2Width / 2;

        paint.setTypeface(fontPlain);
        paint.setColor(Color.BLACK);

        if (positionsOfCurrentPage == 0) {
            // QUALITIES
            Bitmap bitmap = imageEmphasis.getCanvasQualitiesDouble(baseCharts.getKardinalsValue(), baseCharts.getFixesValue(), baseCharts.getFlexiblesValue(), synCharts.getKardinalsValue(), synCharts.getFixesValue(), synCharts.getFlexiblesValue());
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title = String.format("%s %s", context.getString(R.string.qualities), context.getString(R.string.values_signs));
            canvas.drawText(title, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            paint.setTextAlign(Paint.Align.CENTER);
            int textY = endY + LINEHEIGHT + FONT_SMALL;
            // Centered qualities captions sit at col + 10 = 110, then 268 and 426 with the example
            // widths.
            int col = startLeft + 60;
            int first = col + 10;

            canvas.drawText(context.getString(R.string.Kardinal), first, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getKardinalsValue(), synCharts.getKardinalsValue(), showPercent), first, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Fix), first + col3Width, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getFixesValue(), synCharts.getFixesValue(), showPercent), first + col3Width, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Flexible), first + col3Width * 2, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getFlexiblesValue(), synCharts.getFlexiblesValue(), showPercent), first + col3Width * 2, textY + FONT_SMALL, paint);
            // ELEMENTS
            Bitmap bitmap1 = imageEmphasis.getCanvasElementsDouble(baseCharts.getFireValue(), baseCharts.getEarthValue(), baseCharts.getAirValue(), baseCharts.getWaterValue(), synCharts.getFireValue(), synCharts.getEarthValue(), synCharts.getAirValue(), synCharts.getWaterValue());
            startY = textY + 40;
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title1 = String.format("%s %s", context.getString(R.string.elements), context.getString(R.string.values_signs));
            canvas.drawText(title1, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap1, new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            paint.setTextAlign(Paint.Align.CENTER);
            textY = endY + LINEHEIGHT + FONT_SMALL;
            // Element captions start 3 points left of col and step by col4Width + 5 = 123, giving
            // 97, 220, 343 and 466 in the example. colSpace is reused by the quadrant row.
            first = col - 3;
            int colSpace = col4Width + 5;

            canvas.drawText(context.getString(R.string.Fire), first, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getFireValue(), synCharts.getFireValue(), showPercent), first, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Earth), first + colSpace, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getEarthValue(), synCharts.getEarthValue(), showPercent), first + colSpace, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Air), first + colSpace * 2, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getAirValue(), synCharts.getAirValue(), showPercent), first + colSpace * 2, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Water), first + colSpace * 3, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getWaterValue(), synCharts.getWaterValue(), showPercent), first + colSpace * 3, textY + FONT_SMALL, paint);
            // ENERGIES
            Bitmap bitmap2 = imageEmphasis.getCanvasEnergiesDouble(baseCharts.getMalesValue(), baseCharts.getFemalesValue(), synCharts.getMalesValue(), synCharts.getFemalesValue());
            startY = textY + 40;
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title2 = String.format("%s %s", context.getString(R.string.energies), context.getString(R.string.values_signs));
            canvas.drawText(title2, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap2, new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            paint.setTextAlign(Paint.Align.CENTER);
            textY = endY + LINEHEIGHT + FONT_SMALL;
            // Energy captions sit at startLeft + 90 = 130, then half a width minus 15 further, at
            // 352 in the example.
            first = startLeft + 80 + 10;

            canvas.drawText(context.getString(R.string.male), first, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getMalesValue(), synCharts.getMalesValue(), showPercent), first, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.female), first + (col2Width2 - 15), textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getFemalesValue(), synCharts.getFemalesValue(), showPercent), first + (col2Width2 - 15), textY + FONT_SMALL, paint);
            // QUADRANTS
            if (!baseCharts.getChartData().isBirthTimeUnknown() || !synCharts.getChartData().isBirthTimeUnknown()) {
                Bitmap bitmap3 = imageEmphasis.getCanvasQuadrantsDouble(baseCharts.getQuadrant1Value(), baseCharts.getQuadrant2Value(), baseCharts.getQuadrant3Value(), baseCharts.getQuadrant4Value(), synCharts.getQuadrant1Value(), synCharts.getQuadrant2Value(), synCharts.getQuadrant3Value(), synCharts.getQuadrant4Value());
                startY = textY + 40;
                paint.setTextSize(FONT_NORMAL);
                paint.setTextAlign(Paint.Align.CENTER);
                String title3 = String.format("%s", context.getString(R.string.quadrants));
                canvas.drawText(title3, (endRight - startLeft)/2 + startLeft, startY, paint);
                startY += FONT_NORMAL + LINEHEIGHT;
                endY = startY + height;
                canvas.drawBitmap(bitmap3, new Rect(0, 0, bitmap3.getWidth(), bitmap3.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

                paint.setTextSize(FONT_SMALL);
                paint.setTextAlign(Paint.Align.CENTER);
                textY = endY + LINEHEIGHT + FONT_SMALL;
                // Quadrant captions sit at 100, then +125 to 225, +123 to 348 and +120 to 468 with
                // the example widths.
                first = col;
                int q2Left = first + (col4Width + 7);
                int q3Left = q2Left + colSpace;
                int q4Left = q3Left + (col4Width + 2);

                canvas.drawText("Q1: ", first, textY, paint);
                canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getQuadrant1Value(), synCharts.getQuadrant1Value(), showPercent), first, textY + FONT_SMALL, paint);

                canvas.drawText("Q2: ", q2Left, textY, paint);
                canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getQuadrant2Value(), synCharts.getQuadrant2Value(), showPercent), q2Left, textY + FONT_SMALL, paint);

                canvas.drawText("Q3: ", q3Left, textY, paint);
                canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getQuadrant3Value(), synCharts.getQuadrant3Value(), showPercent), q3Left, textY + FONT_SMALL, paint);

                canvas.drawText("Q4: ", q4Left, textY, paint);
                canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getQuadrant4Value(), synCharts.getQuadrant4Value(), showPercent), q4Left, textY + FONT_SMALL, paint);
            }
        } else if (Constants.VERSION != Constants.TYPE.GALIASTRO) {
            // QUALITIES
            Bitmap bitmap = imageEmphasis.getCanvasQualitiesDouble(baseCharts.getKardinalsHousesValue(), baseCharts.getFixesHousesValue(), baseCharts.getFlexiblesHousesValue(), synCharts.getKardinalsHousesValue(), synCharts.getFixesHousesValue(), synCharts.getFlexiblesHousesValue());
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title = String.format("%s %s", context.getString(R.string.qualities), context.getString(R.string.values_houses));
            canvas.drawText(title, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            int textY = endY + LINEHEIGHT + FONT_SMALL;
            int col = startLeft + 60;
            int first = col + 10;

            canvas.drawText(context.getString(R.string.Kardinal), first, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getKardinalsHousesValue(), synCharts.getKardinalsHousesValue(), showPercent), first, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Fix), first + col3Width, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getFixesHousesValue(), synCharts.getFixesHousesValue(), showPercent), first + col3Width, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Flexible), first + col3Width * 2, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getFlexiblesHousesValue(), synCharts.getFlexiblesHousesValue(), showPercent), first + col3Width * 2, textY + FONT_SMALL, paint);
            // ELEMENTS
            Bitmap bitmap1 = imageEmphasis.getCanvasElementsDouble(baseCharts.getFireHousesValue(), baseCharts.getEarthHousesValue(), baseCharts.getAirHousesValue(), baseCharts.getWaterHousesValue(), synCharts.getFireHousesValue(), synCharts.getEarthHousesValue(), synCharts.getAirHousesValue(), synCharts.getWaterHousesValue());
            startY = textY + 40;
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title1 = String.format("%s %s", context.getString(R.string.elements), context.getString(R.string.values_houses));
            canvas.drawText(title1, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap1, new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            textY = endY + LINEHEIGHT + FONT_SMALL;
            first = col - 3;
            int colSpace = col4Width + 5;

            canvas.drawText(context.getString(R.string.Fire), first, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getFireHousesValue(), synCharts.getFireHousesValue(), showPercent), first, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Earth), first + colSpace, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getEarthHousesValue(), synCharts.getEarthHousesValue(), showPercent), first + colSpace, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Air), first + colSpace * 2, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getAirHousesValue(), synCharts.getAirHousesValue(), showPercent), first + colSpace * 2, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.Water), first + colSpace * 3, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getWaterHousesValue(), synCharts.getWaterHousesValue(), showPercent), first + colSpace * 3, textY + FONT_SMALL, paint);
            // ENERGIES
            Bitmap bitmap2 = imageEmphasis.getCanvasEnergiesDouble(baseCharts.getMalesHousesValue(), baseCharts.getFemalesHousesValue(), synCharts.getMalesHousesValue(), synCharts.getFemalesHousesValue());
            startY = textY + 40;
            paint.setTextSize(FONT_NORMAL);
            paint.setTextAlign(Paint.Align.CENTER);
            String title2 = String.format("%s %s", context.getString(R.string.energies), context.getString(R.string.values_houses));
            canvas.drawText(title2, (endRight - startLeft)/2 + startLeft, startY, paint);
            startY += FONT_NORMAL + LINEHEIGHT;
            endY = startY + height;
            canvas.drawBitmap(bitmap2, new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight()), new Rect(startLeft, startY, endRight, endY), paint);

            paint.setTextSize(FONT_SMALL);
            textY = endY + LINEHEIGHT + FONT_SMALL;
            first = startLeft + 80 + 10;

            canvas.drawText(context.getString(R.string.male), first, textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getMalesHousesValue(), synCharts.getMalesHousesValue(), showPercent), first, textY + FONT_SMALL, paint);

            canvas.drawText(context.getString(R.string.female), first + (col2Width2 - 15), textY, paint);
            canvas.drawText(Functions.getEmphasisDoubleValuePDF(baseCharts.getFemalesHousesValue(), synCharts.getFemalesHousesValue(), showPercent), first + (col2Width2 - 15), textY + FONT_SMALL, paint);
        }
    }

    /**
     * Writes the document to a file named pdfName in the app's external cache directory, then
     * closes the document, so no more pages can be added. pdfFile is assigned before writing, so
     * getPdfFile returns the File even when an IOException stopped the write; that exception is
     * only printed.
     */
    protected void createFile(String pdfName, PdfDocument pdfDocument) {
        OutputStream out = null;
        pdfFile = new File(context.getExternalCacheDir(), pdfName);
        try {
            // The result of createNewFile is not checked; an existing file is truncated and
            // overwritten by the FileOutputStream.
            pdfFile.createNewFile();

            pdfFile.setExecutable(true);
            pdfFile.setWritable(true);
            pdfFile.setReadable(true);

            out = new FileOutputStream(pdfFile);
            pdfDocument.writeTo(out);
            pdfDocument.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on the failure path; on success it was already closed, and closing
            // a FileOutputStream again has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Null until createFile has run.
     */
    public File getPdfFile() {
        return pdfFile;
    }

    /**
     * Draws a titled house table with one row per array entry, numbered from 1 by position, and
     * returns the baseline one blank row below it. Each row shows the number right-aligned, the
     * sign glyph, the sign name and the cusp degree right-aligned. PAID builds add the ruler label
     * and the ruler's house, right-aligned at `right`.
     */
    protected int drawHouses(Canvas canvas, Paint paint, int left, int right, int top, House[] houses, String headline) {
        int numberLeft, symbolLeft, signNameLeft, arcLeft, rulerLeft;

        // Column positions from left: number right edge +10, sign glyph +30, sign name +50, degree
        // right edge +150, ruler label +160. With left 40 that gives 50, 70, 90, 190 and 200.
        numberLeft = left + 10;
        symbolLeft = numberLeft + 20;
        signNameLeft = symbolLeft + 20;
        arcLeft = signNameLeft + 100;
        rulerLeft = arcLeft + 10;

        paint.setTextSize(FONT_NORMAL);
        paint.setTypeface(fontPlain);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.BLACK);
        canvas.drawText(headline, left, top, paint);
        top += LINEHEIGHT;
        canvas.drawLine(left, top, right, top, paint);
        top += FONT_NORMAL;
        paint.setTextSize(FONT_SMALL);

        // Rows are neither filtered nor shaded. Example: headline at 300, first row at 314, twelve
        // houses end at 446, and 457 is returned.
        for (int i = 0, housesLength = houses.length; i < housesLength; i ++) {
            AW.SIGNS sign = houses[i].getSign();

            paint.setTypeface(fontPlain);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            // HOUSE NUMBER (TEXT)
            canvas.drawText(String.valueOf(i + 1), numberLeft, top, paint);
            canvas.drawText(CalcHelper.getArcDegree(houses[i].getPosition()), arcLeft, top, paint);
            // RULER OF HOUSE
            if (Constants.VERSION == Constants.TYPE.PAID)
                canvas.drawText(String.format("%s", houses[i].getHouseOfRuler()), right, top, paint);
            // ZODIACSIGN NAME
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(grayRGB);
            canvas.drawText(context.getString(sign.getStrResId()), signNameLeft, top, paint);
            // RULER OF HOUSE NAME
            if (Constants.VERSION == Constants.TYPE.PAID)
                canvas.drawText(String.format("%s %s", context.getString(R.string.ruler), context.getString(R.string.in)), rulerLeft, top, paint);
            // ZODIACSIGN GLYPH
            paint.setTypeface(fontSymbols);
            // Sign colors are indexed by ordinal here, as in drawPositions.
            paint.setColor(signColors[sign.ordinal()]);
            canvas.drawText(String.format("%c", (char) sign.getSignChar()), symbolLeft, top, paint);
            top += FONT_NORMAL;
        }
        top += FONT_NORMAL;

        return top;
    }

    /**
     * For each sign-based emphasis group, draws a label with its value at left and the group's
     * planet glyphs in a row from left + 90, 10 points apart, wrapping to a new line once the next
     * position passes `right`. Glyphs of planets whose value is 0 are gray, the others use their
     * planet color. Groups within a category are one row apart, categories are separated by
     * groupSpace, and the returned baseline is one row below the last line.
     */
    protected int drawEmphasesInSigns(Canvas canvas, Paint paint, int left, int right, int top, Charts charts) {
        int spaceLeft = 10;
        int symbolLeft = left + 90;
        int myLeft = 0;
        // extra gap between the groups
        int groupSpace = FONT_NORMAL + 5;

        // All text here is FONT_SMALL while the line step is FONT_NORMAL, as in the tables.
        paint.setTextSize(FONT_SMALL);
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Kardinal), charts.getKardinalsValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        // After each glyph x advances 10, and once it exceeds right the next glyph starts a new
        // line. Example: left 300 and right 555 start glyphs at 390; after the 17th, x is 560, so
        // 17 glyphs fit per line. A wrap triggered by a group's last glyph still moves top down,
        // leaving an empty line.
        for (AW.PLANETS planet: charts.getKardinals()) {
            paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // FIX
        top += FONT_NORMAL;
        // Each following group starts one row lower, and color is reset to black because the last
        // glyph left its planet color on the paint.
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fix), charts.getFixesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getFixes()) {
            paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // FLEXIBLE
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Flexible), charts.getFlexiblesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getFlexibles()) {
            paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // FIRE
        top += groupSpace;
        // groupSpace (16) instead of one row (11) sets the elements apart from the qualities; the
        // same wider gap comes before the energies and the quadrants.
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fire), charts.getFireValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getFire()) {
            paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // EARTH
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Earth), charts.getEarthValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getEarth()) {
            paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // AIR
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Air), charts.getAirValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getAir()) {
            paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // WATER
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Water), charts.getWaterValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getWater()) {
            paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // MALE
        top += groupSpace;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.e_male), charts.getMalesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getMales()) {
            paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // FEMALE
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.e_female), charts.getFemalesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getFemales()) {
            paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // The four quadrant groups are skipped entirely when the birth time is unknown.
        if (!charts.getChartData().isBirthTimeUnknown()) {
            // QUADRANT 1
            top += groupSpace;
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.quadrant1), charts.getQuadrant1Value(), showPercent), left, top, paint);
            paint.setTypeface(fontSymbols);
            myLeft = symbolLeft;
            for (AW.PLANETS planet: charts.getQuadrant1()) {
                paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
                canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
                myLeft += spaceLeft;
                if (myLeft > right) {
                    myLeft = symbolLeft;
                    top += FONT_NORMAL;
                }
            }
            // QUADRANT 2
            top += FONT_NORMAL;
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.quadrant2), charts.getQuadrant2Value(), showPercent), left, top, paint);
            paint.setTypeface(fontSymbols);
            myLeft = symbolLeft;
            for (AW.PLANETS planet: charts.getQuadrant2()) {
                paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
                canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
                myLeft += spaceLeft;
                if (myLeft > right) {
                    myLeft = symbolLeft;
                    top += FONT_NORMAL;
                }
            }
            // QUADRANT 3
            top += FONT_NORMAL;
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.quadrant3), charts.getQuadrant3Value(), showPercent), left, top, paint);
            paint.setTypeface(fontSymbols);
            myLeft = symbolLeft;
            for (AW.PLANETS planet: charts.getQuadrant3()) {
                paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
                canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
                myLeft += spaceLeft;
                if (myLeft > right) {
                    myLeft = symbolLeft;
                    top += FONT_NORMAL;
                }
            }
            // QUADRANT 4
            top += FONT_NORMAL;
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.quadrant4), charts.getQuadrant4Value(), showPercent), left, top, paint);
            paint.setTypeface(fontSymbols);
            myLeft = symbolLeft;
            for (AW.PLANETS planet: charts.getQuadrant4()) {
                paint.setColor(planet.getPlanetValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
                canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
                myLeft += spaceLeft;
                if (myLeft > right) {
                    myLeft = symbolLeft;
                    top += FONT_NORMAL;
                }
            }
        }
        // One row below the last line drawn, which is the last quadrant line, or the female line
        // when quadrants were skipped.
        return top + FONT_NORMAL;
    }

    /**
     * House-based counterpart of drawEmphasesInSigns with the same layout and wrap rule. It takes
     * the house values and house planet lists, grays glyphs whose getPlanetHouseValue() is 0, and
     * has no quadrant groups.
     */
    protected int drawEmphasesInHouses(Canvas canvas, Paint paint, int left, int right, int top, Charts charts) {
        int spaceLeft = 10;
        int symbolLeft = left + 90;
        int myLeft = 0;
        // extra gap between the groups
        int groupSpace = FONT_NORMAL + 5;

        paint.setTextSize(FONT_SMALL);
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Kardinal), charts.getKardinalsHousesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getKardinalsHousePlanets()) {
            paint.setColor(planet.getPlanetHouseValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // FIX
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fix), charts.getFixesHousesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getFixesHousePlanets()) {
            paint.setColor(planet.getPlanetHouseValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // FLEXIBLE
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Flexible), charts.getFlexiblesHousesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getFlexiblesHousePlanets()) {
            paint.setColor(planet.getPlanetHouseValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // FIRE
        top += groupSpace;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fire), charts.getFireHousesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getFireHousesPlanets()) {
            paint.setColor(planet.getPlanetHouseValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // EARTH
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Earth), charts.getEarthHousesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getEarthHousesPlanets()) {
            paint.setColor(planet.getPlanetHouseValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // AIR
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Air), charts.getAirHousesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getAirHousesPlanets()) {
            paint.setColor(planet.getPlanetHouseValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // WATER
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Water), charts.getWaterHousesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getWaterHousesPlanets()) {
            paint.setColor(planet.getPlanetHouseValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // MALE
        top += groupSpace;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.e_male), charts.getMalesHousesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getMalesHousePlanets()) {
            paint.setColor(planet.getPlanetHouseValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // FEMALE
        top += FONT_NORMAL;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.e_female), charts.getFemalesHousesValue(), showPercent), left, top, paint);
        paint.setTypeface(fontSymbols);
        myLeft = symbolLeft;
        for (AW.PLANETS planet: charts.getFemalesHousePlanets()) {
            paint.setColor(planet.getPlanetHouseValue() != 0 ? planetColors[planet.getPlanetId()] : Color.GRAY);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), myLeft, top, paint);
            myLeft += spaceLeft;
            if (myLeft > right) {
                myLeft = symbolLeft;
                top += FONT_NORMAL;
            }
        }
        // Same trailing row as drawEmphasesInSigns, counted from the female line.
        return top + FONT_NORMAL;
    }
}
