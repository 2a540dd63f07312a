/*
 * Builds the app's user guide as a PDF as soon as the object is constructed, then hands the
 * finished document to createFile. createPDF draws a cover on page 1. drawGuideTopics then walks
 * the list from getGuideItems, treating each landscape page as two columns and counting columns
 * with one index whose parity picks left or right. Section titles always land in a right column,
 * and each description is cut into column-sized slices that each get a header from drawHeader and
 * a footer from drawFooter. The Paint passed around is shared and mutated, so each drawing helper
 * sets the text size and alignment it needs.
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
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.text.HtmlCompat;

import de.belbenex.activities.Core;
import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Creates a PDF document with an App guide.
 */
@SuppressWarnings({"SpellCheckingInspection", "CanBeFinal", "unused"})
public class PDFGuide extends AW_PDF {
    private static final String TAG = "PDFGuide";
    private PrintAttributes attributes;

    // The whole document is built and written inside the constructor, so setFonts and setColors
    // run before createPDF to have their state ready once drawing begins.
    public PDFGuide(Context context) {
        super(context, Core.RADIX.None, null, false, false);
        printInterpretations = false;
        useCustomData = false;
        setFonts();
        setColors();
        createPDF();
    }

    /**
     * Initializes all PDF objects and sets the basic layout.
     */
    private void createPDF() {
        // creates a new PDF canvas
        attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("zooey", "print", 842, 595))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        PdfDocument doc = new PrintedPdfDocument(context, attributes);
        // Landscape size, width 842 and height 595, the A4 point dimensions swapped; every later
        // page in drawGuideTopics uses the same size.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(842, 595, 1).create();
        PdfDocument.Page page = doc.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);

        // Runs before any drawing; since all pages share this size, measures taken from the first
        // page hold for the guide pages as well.
        setMeasures(pageInfo);
        drawCover(canvas, paint);

        // finishing the first page
        doc.finishPage(page);
        // The first page must be finished before this call because PdfDocument allows only one
        // open page at a time; passing 1 makes the pre-increment inside give the first guide page
        // the number 2.
        drawGuideTopics(1, doc);
        // Runs only after drawGuideTopics has finished its last page.
        createFile("AstroWorx-Guide.pdf", doc);
    }

    // Each section heading is added with type 0, which drawGuideTopics treats as a title, followed
    // by its entries of type 1 carrying a string resource id whose text is read as HTML for the
    // description.
    private ArrayList<AWListItem> getGuideItems() {
        ArrayList<AWListItem> items = new ArrayList<>();
        items.add(new AWListItem(context.getString(R.string.title_handle_charts), 0));
        items.add(new AWListItem(1, context.getString(R.string.title_create_charts), R.string.info_create_charts));
        items.add(new AWListItem(1, context.getString(R.string.title_edit_charts), R.string.info_edit_charts));
        items.add(new AWListItem(1, context.getString(R.string.title_delete_charts), R.string.info_delete_charts));

        items.add(new AWListItem(context.getString(R.string.chart_types), 0));
        items.add(new AWListItem(1, context.getString(R.string.title_natal_chart), R.string.info_natal));
        items.add(new AWListItem(1, context.getString(R.string.title_transit), R.string.info_forecast));
        items.add(new AWListItem(1, context.getString(R.string.title_solar), R.string.info_solarchart));
        items.add(new AWListItem(1, context.getString(R.string.title_partner_charts), R.string.info_partner_charts));
        items.add(new AWListItem(1, context.getString(R.string.title_astrotime), R.string.info_astrotime));

        items.add(new AWListItem(context.getString(R.string.title_import_export), 0));
        items.add(new AWListItem(1, context.getString(R.string.import_qr_code), R.string.info_qr_code));
        items.add(new AWListItem(1, context.getString(R.string.aaf_import), R.string.pref_desc_about_aaf));

        items.add(new AWListItem(context.getString(R.string.other), 0));
        items.add(new AWListItem(1, context.getString(R.string.general), R.string.info_general));

        items.add(new AWListItem(context.getString(R.string.title_interpretations), 0));
        items.add(new AWListItem(1, context.getString(R.string.title_interpretations), R.string.info_interpretations));

        items.add(new AWListItem(context.getString(R.string.title_settings), 0));
        items.add(new AWListItem(1, context.getString(R.string.title_settings), R.string.info_settings));
        return items;
    }

    // Index i counts columns across the whole guide: even values are the left half of a page, odd
    // values the right half. A new page starts whenever a left column is about to be used, except
    // for a title at i = 0, which keeps the page opened here; so i = 4 and 5 fall on the third
    // guide page.
    private void drawGuideTopics(int pageCounter, PdfDocument doc) {
        ArrayList<AWListItem> items = getGuideItems();
        // Usable text height per column, from the 68 returned by drawHeader down to the footer
        // line, less 11 more.
        int contentHeight = FOOTER - 68 - 11; // -68 for the header height
        int midLeft = MIDDLE - LEFT;
        int midRight = MIDDLE + LEFT;
        int fromX = LEFT;
        int toX = RIGHT;
        String subtitle = "";
        boolean isLeftPage;
        boolean isLeftColumn;

        // Create a new page
        PdfDocument.Page page = doc.startPage(new PdfDocument.PageInfo.Builder(842, 595, ++pageCounter).create());
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(fontPlain);
        int i = 0;
        textPaint.setTextSize(8);
        for (AWListItem item : items) {
            // Changes the page content depending on the item type and the page count
            isLeftPage = i % 2 == 0;
            isLeftColumn = i % 2 == 0;
            fromX = isLeftColumn ? LEFT : midRight;
            toX = isLeftColumn ? midLeft : RIGHT;
            switch (item.getItemType()) {
                case 0:
                    subtitle = item.itemName;
                    textPaint.setTextSize(48);
                    textPaint.setTextAlign(Paint.Align.RIGHT);

                    // If a title would land on the left side, draw its footer and move the title to the right side of a new page.
                    if (isLeftPage) {
                        drawFooter(canvas, paint, FOOTER, fromX, toX);
                        // For the first title, at i = 0, the page opened before the loop is
                        // reused, so the title lands in its right column with only a footer on the
                        // left.
                        if (i > 0) {
                            doc.finishPage(page);
                            page = doc.startPage(new PdfDocument.PageInfo.Builder(842, 595, ++pageCounter).create());
                            canvas = page.getCanvas();
                            paint = new Paint();
                        }
                        // Advances i past the skipped left column, so it is always odd here and
                        // the title goes to the right column.
                        isLeftPage = ++i % 2 == 0;
                        fromX = isLeftPage ? LEFT : midRight;
                        toX = isLeftPage ? midLeft : RIGHT;
                    }

                    // Draws the large title right-aligned within its column.
                    StaticLayout layout = new StaticLayout(subtitle, textPaint, toX - fromX, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                    canvas.save();
                    // With ALIGN_NORMAL each line is drawn at the layout's x of 0, and the paint's
                    // right alignment makes the text end there, so translating to toX puts the
                    // title flush with the column's right edge, starting at y 140.
                    canvas.translate(toX, 140);
                    layout.draw(canvas);
                    canvas.restore();
                    drawFooter(canvas, paint, FOOTER, fromX, toX);
                    i++;
                    break;
                default:
                    isLeftColumn = i % 2 == 0;
                    fromX = isLeftColumn ? LEFT : midRight;
                    toX = isLeftColumn ? midLeft : RIGHT;

                    textPaint.setTextSize(11);
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    Spanned text = HtmlCompat.fromHtml(context.getString(item.description), 0);
                    StaticLayout infoLayout = new StaticLayout(text, textPaint, toX - fromX, Layout.Alignment.ALIGN_NORMAL, 1.4f, 0.0f, false);
                    // getHeight and contentHeight are both ints, so the division truncates before
                    // Math.ceil sees it; a 900-high layout with a contentHeight of 400 gives 2 + 1
                    // = 3 columns, and a 300-high one gives 1.
                    int pages = (int) (Math.ceil(infoLayout.getHeight() / contentHeight) + 1);

                    // Creates multiple entries depending on the info size.
                    for (int x = 0; x < pages; x++) {
                        isLeftPage = i % 2 == 0;
                        fromX = isLeftPage ? LEFT : midRight;
                        toX = isLeftPage ? midLeft : RIGHT;

                        // Starts a new page when the entry would begin on the left side
                        if (isLeftPage) {
                            // The footer is drawn with the left column's bounds before the page is
                            // finished; the slice then goes into the new page's left column.
                            drawFooter(canvas, paint, FOOTER, fromX, toX);
                            doc.finishPage(page);
                            page = doc.startPage(new PdfDocument.PageInfo.Builder(842, 595, ++pageCounter).create());
                            canvas = page.getCanvas();
                            paint = new Paint();
                        }
                        // drawHeader returns 68, the y where the column text starts.
                        int y = drawHeader(canvas, paint, String.format("%s - %s", subtitle, item.itemName), isLeftPage, fromX, toX);
                        // If the info is so long that it does not fit on a page, it is divided up.
                        int index = x * contentHeight;
                        // Slice x covers layout heights from x times contentHeight to (x + 1)
                        // times contentHeight; getLineForVertical maps each bound to the line
                        // containing it.
                        int fromLines = infoLayout.getLineForVertical(index);
                        int toLines = infoLayout.getLineForVertical(index + contentHeight);

                        fromLines = index > 0 ? ++fromLines : fromLines;
                        int start = infoLayout.getLineStart(fromLines);
                        int end = infoLayout.getLineEnd(toLines);
                        // Keeps end within the text before subSequence is called.
                        end = end > text.length() ? text.length() - 1 : end;
                        CharSequence infoSplit = text.subSequence(start, end);
                        // The slice is laid out again at the same column width and 1.4 line
                        // spacing and drawn from the top of the content area.
                        StaticLayout layout1 = new StaticLayout(infoSplit, textPaint, toX - fromX, Layout.Alignment.ALIGN_NORMAL, 1.4f, 0.0f, false);
                        canvas.save();
                        canvas.translate(fromX, y);
                        layout1.draw(canvas);
                        canvas.restore();
                        drawFooter(canvas, paint, FOOTER, fromX, toX);
                        // One column is used per slice.
                        i++;
                    }
                    break;
            }
        }
        // Closes the last column drawn and finishes the final page, so no page is left open when
        // createFile writes the document.
        drawFooter(canvas, paint, FOOTER, fromX, toX);
        doc.finishPage(page);
    }

    // Header text is anchored at LEFT and left-aligned on a left column, or at RIGHT and
    // right-aligned on a right column, at baseline 36, with a rule across the column at y 52. The
    // returned 68 is the fixed y where content begins, which contentHeight also assumes.
    private int drawHeader(Canvas canvas, Paint paint, String text, boolean isLeftPage, int fromX, int toX) {
        int x = isLeftPage ? LEFT : RIGHT;
        paint.setStrokeWidth(1);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(isLeftPage ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText(text, x, 36, paint);
        canvas.drawLine(fromX, 52, toX, 52, paint);
        return 68;
    }

    // Centers a 200 by 200 app icon on x middle from y 90, then the app name and the guide title
    // beneath it. With, say, LEFT 36, MIDDLE 421 and RIGHT 806, middle is 421 + (806 - 421 + 36) /
    // 2 = 421 + 210 = 631.
    protected void drawCover(Canvas canvas, Paint paint) {
        int middle = MIDDLE + ((RIGHT - MIDDLE + LEFT) / 2);
        int width = 200;
        int height = 200;
        int top = 90;
        Bitmap bitmap = getBitmapFromVectorDrawable(R.drawable.ic_astroworx_app_icon);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(middle - (width / 2), top, middle + (width / 2), top + height), paint);
        // Values for the title
        top += (top + ((height / 2) * 2.6));
        int fontSize = 48;
        float subFontSize = (float) (fontSize * 0.6);
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(fontSize);
        canvas.drawText(context.getString(R.string.app_name), middle, top, paint);
        paint.setTextSize(subFontSize);
        canvas.drawText(context.getString(R.string.title_user_guide), middle, top + fontSize, paint);
    }

    protected void drawFooter(Canvas canvas, Paint paint, final int FOOTER, int fromX, int toX) {
        paint.setColor(Color.BLACK);
        canvas.drawLine(fromX, FOOTER, toX, FOOTER, paint);
        paint.setTextSize(8);
        paint.setTypeface(fontPlain);
        int footerMargin = 3;
        // The +8 and -8 cancel, leaving y = FOOTER + 3.
        int y = FOOTER + footerMargin + 8 - 8;

        // Draws the icon and the copyright information
        Bitmap bitmap = getBitmapFromVectorDrawable(R.drawable.ic_astroworx_app_icon);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(fromX, y, fromX + 15, y + 15), paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The year is formatted from the current time with the "yyyy" pattern.
        canvas.drawText(context.getString(R.string.info_aboutCopy, DateTime.now().toString("yyyy")), toX, y + 16, paint);
    }

}
