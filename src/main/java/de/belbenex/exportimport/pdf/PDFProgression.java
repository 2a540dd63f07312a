/*
 * Builds a multi-page A4 PDF that compares a natal chart with one derived chart: a progression, a
 * degree direction or a planet arc direction, chosen by the chart type. The constructor picks the
 * derived chart and its title, then waits for the user settings to load. Only inside that callback
 * are the percent flag, fonts and colors set and createPDF run, so drawing always follows the
 * settings fetch. createPDF lays out its pages in a fixed order and carries a running top
 * coordinate and page number through the inherited draw helpers. The private drawHeader writes the
 * shared header block on every page, and the overriding variant ignores its chart argument.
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
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartDegreeDirection;
import de.belbenex.astrolib.ChartPlanetArcDirection;
import de.belbenex.astrolib.ChartProgression;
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

import org.joda.time.DateTime;

public class PDFProgression extends AW_PDF
{
	/**
	 * Natal chart, drawn in the LEFT columns of the position, house and emphasis tables and named
	 * by its forename in their titles.
	 */
	private final Charts chart;
	/**
	 * Derived chart picked by chartType in the constructor; drawn in the MIDDLE columns and
	 * labelled by title.
	 */
	private final Charts specialChart;
	/**
	 * Localized name of the derived chart kind, used in the header's right column, in column
	 * titles and as the start of the output filename.
	 */
	private final String title;
	
	public PDFProgression(Charts chart, Context context, Core.RADIX chartType, License license, boolean showSynasTable, boolean showDetails)
	{
		super(context, chartType, license, showSynasTable, showDetails);
		
		this.chart = chart;
		
		// Any type other than Progression and DegreeDirection falls to the planet arc direction.
		// drawHeader casts specialChart with the same three-way split, so both switches must stay
		// in step or the cast fails.
		switch(chartType)
		{
			case Progression:
				this.specialChart = chart.getChartProgression();
				title = context.getString(R.string.title_progression);
				break;
				
			case DegreeDirection:
				this.specialChart = chart.getChartDegreeDirection();
				title = context.getString(R.string.title_degreedirection);
				break;
				
			default:
				title = context.getString(R.string.title_planetarcdirection);
				this.specialChart = chart.getChartPlanetArcDirection();
		}
		
		// createPDF runs only in this callback, after the settings fetch, so showPercent, fonts
		// and colors are set before anything is drawn.
		UserSettings.getInstance().fetchSettings(() ->
		{
			// Tests one bit of the graphic options bitmask, at the index given by the id of
			// EmphasisShowValuePercent; for example, id 3 gives mask 1 << 3 = 8.
			showPercent = (UserSettings.getInstance().getSettings().getGraphicOptions() & (1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0;
			
			setFonts();
			setColors();
			createPDF();
		});
	}
	
	/**
	 * Draws the pages in order: double wheel, positions with houses and emphases, emphasis
	 * diagrams, aspectarian with interaspects, midpoints, distances, then both single charts. Each
	 * section starts a new page. Page numbers after page 4 come from the drawList return value, so
	 * the numbering depends on how many pages each list used.
	 */
	private void createPDF()
	{
		// The 595 by 842 figures here match the size used for every PageInfo below.
		@SuppressWarnings("deprecation") PrintAttributes pdfPrintAttrs = new PrintAttributes.Builder()
				.setColorMode(PrintAttributes.COLOR_MODE_COLOR)
				.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
				.setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 595, 842))
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
				.build();
		
		PdfDocument document = new PrintedPdfDocument(context, pdfPrintAttrs);
		// page 1		
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
		
		PdfDocument.Page page = document.startPage(pageInfo);		
		
		Canvas canvas = page.getCanvas();		
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		
		// Measures are taken once from page 1; every later page is built with the same 595 by 842
		// size.
		setMeasures(pageInfo);

		// draw header
		int top = 36;
		top = drawHeader(canvas, paint, LEFT, top, RIGHT, specialChart.getChartData().getName());
		
		// top position handed to the interaspects list
		int listTop = top + 22;
		
		// Moves down 11 in all (3 plus 8) before the 8-point circle labels, the same spacing used
		// between header lines.
		top += 3;
		top += 8;
		paint.setTextSize(8);
		paint.setTypeface(fontPlain);
		
		paint.setTextAlign(Paint.Align.LEFT);		
		canvas.drawText(context.getString(R.string.inner_circle), LEFT, top, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(context.getString(R.string.outer_circle), RIGHT, top, paint);
		
		RadixDouble radixDouble = new RadixDouble(context, 800, Color.parseColor("#ffffff"), chart, specialChart, chartType);
		radixDouble.setPrint(true);
		// The double wheel is built at 800 and placed at x 107, starting 10 above the label
		// baseline.
		drawRadixDouble(canvas, 107, top - 10, radixDouble);
	
		// The planet-in-house table is anchored from the bottom: its needed height is taken from
		// 782, so more planets or houses make it start higher. It is drawn only when the natal
		// birth time is known.
		top = 782 - calculateNeededHeightFromBottom(specialChart.getPlanetsSize(), specialChart.getHouses().length);
		top += 8;

		if (!chart.getChartData().isBirthTimeUnknown())
			drawPlanetsOfRad2InHousesOfRad1(canvas, paint, LEFT, top, title, chart.getChartData().getForename(), specialChart.getPlanets());
		
		drawFooter(canvas, paint, FOOTER);
		
		document.finishPage(page);	
		
		// page 2
		pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 2).create();
		
		page = document.startPage(pageInfo);
		
		canvas = page.getCanvas();		
		paint = new Paint();
	
		// draw header
		top = 36;
		top = drawHeader(canvas, paint, LEFT, top, RIGHT, context.getString(R.string.title_positions));
		
		top += 22;
		
		// draw planetpositions
		drawPositions(canvas, paint, LEFT, top, chart.getPlanets(), !chart.getChartData().isBirthTimeUnknown(), context.getString(R.string.planetpositions_of, chart.getChartData().getForename()));		

		// Both position tables start at the same top, but only the second table's bottom is kept
		// and used for the house tables below both.
		int tableBottom = drawPositions(canvas, paint, MIDDLE, top, specialChart.getPlanets(), !specialChart.getChartData().isBirthTimeUnknown(), context.getString(R.string.planetpositions_of, title));
		
		// A gap of 160 is kept for the house tables. It drops to 0 only when neither chart has a
		// birth time, because then no house table is drawn.
		int margin = 160;
		
		if (chart.getChartData().isBirthTimeUnknown() && specialChart.getChartData().isBirthTimeUnknown())
			margin = 0;
		
		if (!chart.getChartData().isBirthTimeUnknown())
			drawHouses(canvas, paint, LEFT, 255, tableBottom, chart.getHouses(), context.getString(R.string.houses_in_signs_of) + " " + chart.getChartData().getForename());

		if (!specialChart.getChartData().isBirthTimeUnknown())
			drawHouses(canvas, paint, MIDDLE, 520, tableBottom, specialChart.getHouses(), context.getString(R.string.houses_in_signs_of) + " " + title);
		
		top = tableBottom + margin;

		paint.setTextSize(11);
		paint.setTypeface(fontPlain);
		paint.setColor(Color.BLACK);
		
		String strTmp = chart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_signs);
		
		canvas.drawText(strTmp, LEFT, top, paint);		
		canvas.drawText(title + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_signs), MIDDLE, top, paint);
		
		top += 3;
		canvas.drawLine(LEFT, top, 255, top, paint);
		canvas.drawLine(MIDDLE, top, 520, top, paint);
		
		top += 11;
		
		// Both sign tables start at the same top, and the larger returned bottom keeps the next
		// section below the longer one.
		tableBottom = Math.max(
				drawEmphasesInSigns(canvas, paint, LEFT, 255, top, chart), 
				drawEmphasesInSigns(canvas, paint, MIDDLE, RIGHT, top, specialChart));
		
		top = tableBottom;
		top += 22;
		
		margin = 120;
		
		if (chart.getChartData().isBirthTimeUnknown() && specialChart.getChartData().isBirthTimeUnknown())
			margin = 0;
		
		// The house emphasis section moves to a new page if it would start within margin plus 11
		// of 802. For example, with margin 120, any top above 671 forces the break and the header
		// is redrawn there.
		if (top > 802 - margin - 11)
		{
			page = addNewPage(canvas, paint, document, page, 2);
			
			canvas = page.getCanvas();		
			paint = new Paint();
		
			// draw header
			top = 36;
			top = drawHeader(canvas, paint, LEFT, top, RIGHT, context.getString(R.string.title_positions));
			
			top += 22;
		}

		paint.setTextSize(11);
		paint.setTypeface(fontPlain);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
		
		// House emphases are left out entirely when the build type is GALIASTRO. Otherwise each
		// side is drawn only if that chart's birth time is known.
		if (Constants.VERSION != Constants.TYPE.GALIASTRO)
		{
			if (!chart.getChartData().isBirthTimeUnknown())
				canvas.drawText(chart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses), LEFT, top, paint);
			
			if (!specialChart.getChartData().isBirthTimeUnknown())
				canvas.drawText(title + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses), MIDDLE, top, paint);
			
			top += 3;
			if (!chart.getChartData().isBirthTimeUnknown())
				canvas.drawLine(LEFT, top, 255, top, paint);
			if (!specialChart.getChartData().isBirthTimeUnknown())
				canvas.drawLine(MIDDLE, top, 520, top, paint);
			
			top += 11;
			if (!chart.getChartData().isBirthTimeUnknown())
				drawEmphasesInHouses(canvas, paint, LEFT, 255, top, chart);
	
			if (!specialChart.getChartData().isBirthTimeUnknown())
				drawEmphasesInHouses(canvas, paint, MIDDLE, RIGHT, top, specialChart);
		}
		
		drawFooter(canvas, paint, FOOTER);
		
		document.finishPage(page);
		
		// page 3
		pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 3).create();
		
		page = document.startPage(pageInfo);
		
		canvas = page.getCanvas();		
		paint = new Paint();
	
		// draw header
		top = 36;
		top = drawHeader(canvas, paint, LEFT, top, RIGHT, context.getString(R.string.title_emphases));		
		top += 22;

		// Emphases
		// first diagram
		int margin2 = 10;
		drawEmphasesDiagramsDouble(canvas, paint, chart, specialChart, 0, top, FOOTER, LEFT, MIDDLE - margin2);
		
		// The second diagram set (index 1) is drawn only if at least one of the two charts has a
		// known birth time.
		if (!chart.getChartData().isBirthTimeUnknown() || !specialChart.getChartData().isBirthTimeUnknown())
			drawEmphasesDiagramsDouble(canvas, paint, chart, specialChart, 1, top, FOOTER, MIDDLE + margin2, RIGHT);
		
		paint.setTextAlign(Paint.Align.LEFT);
		drawFooter(canvas, paint, FOOTER);
		
		document.finishPage(page);
		
		// page 4
		pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 4).create();
		
		page = document.startPage(pageInfo);
		
		canvas = page.getCanvas();		
		paint = new Paint();
	
		// draw header
		top = 36;
		top = drawHeader(canvas, paint, LEFT, top, RIGHT, context.getString(R.string.aspects));		
		top += 22;

		// draw aspectarian		
		int aspectarianWidth = (chart.getPlanetsSizeAspectarian() + 1) * 40;
		// Each side is 40 per aspectarian planet plus one extra 40; for example, 12 planets give
		// (12 + 1) * 40 = 520. Width follows the natal chart and height follows the derived chart.
		int aspectarianHeight = (specialChart.getPlanetsSizeAspectarian() + 1) * 40;
		
		AspectarianDouble aspectarianDouble = new AspectarianDouble(context, aspectarianWidth, aspectarianHeight, Color.parseColor("#ffffff"), chart, specialChart, chartType);
		aspectarianDouble.setPrint(true);
		drawAspectarianDouble(canvas, LEFT, top, aspectarianWidth, aspectarianHeight, aspectarianDouble);
		
		List<Aspect> aspekteList = new ArrayList<>();
		
		// Only interaspects whose showAspect returns true are listed.
		for (Aspect aspect: chart.getInterAspects()) 		
			if (aspect.showAspect())
				aspekteList.add(aspect);
		
		// interAspects
		top += aspectarianHeight / 2 + 22;
		
		paint.setColor(Color.BLACK);				
		paint.setTextSize(11);
		paint.setTypeface(fontPlain);

		paint.setTextAlign(Paint.Align.LEFT);				
		canvas.drawText(context.getString(R.string.interaspects), LEFT, top, paint);
		
		top += 3;
		canvas.drawLine(LEFT, top, RIGHT, top, paint);
	
		top += 11;
		
		// The open page and the document are handed to drawList, which may add pages. The returned
		// number is incremented to number the next page. Because startPage follows right after,
		// drawList must leave no page open.
		int page2 = drawList(page, 4, document, top, paint, canvas, aspekteList, 0, 3, listTop, context.getString(R.string.interaspects), specialChart);
		
		page2++;
		
		// midpoints page
		pageInfo = new PdfDocument.PageInfo.Builder(595, 842, page2).create();
		
		page = document.startPage(pageInfo);
		
		canvas = page.getCanvas();		
		paint = new Paint();
	
		// draw header
		top = 36;
		top = drawHeader(canvas, paint, LEFT, top, RIGHT, context.getString(R.string.midpoints));		
		top += 22;
		
		int midpointsTop = top;

		// midpoints
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		paint.setTextSize(11);	
		paint.setTextAlign(Paint.Align.LEFT);
	
		drawMidpointsDouble(canvas, top, aspectarianWidth, aspectarianHeight, aspectarianDouble);
		
		top += aspectarianHeight / 2 + 33;
		
		aspekteList = new ArrayList<>();
		
		// Keeps only Aspect or Grid rows whose two planets are both shown in the aspectarian.
		// After sorting by planet, the same list also feeds the distances page.
		for (Aspect aspect: chart.getSynRows()) 		
			if (((aspect.getAspectType() == AW.GRID_TYPE.Aspect) || (aspect.getAspectType() == AW.GRID_TYPE.Grid))
					&& aspect.getPlanet1().showInAspectarian() && aspect.getPlanet2().showInAspectarian())
			aspekteList.add(aspect);

		// sorting by planets
		aspekteList.sort(new UtilSorterPlanet());
		
		// midpointsTop is passed as the start position for continuation pages, which have no
		// diagram at the top.
		page2 = drawList(page, page2, document, top, paint, canvas, aspekteList, 1, 3, midpointsTop, context.getString(R.string.midpoints), specialChart);
		page2++;

		// distances page
		pageInfo = new PdfDocument.PageInfo.Builder(595, 842, page2).create();
		
		page = document.startPage(pageInfo);
		
		canvas = page.getCanvas();		
		paint = new Paint();
	
		// draw header
		top = 36;
		top = drawHeader(canvas, paint, LEFT, top, RIGHT, context.getString(R.string.distance));		
		top += 22;
		
		// distances
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		paint.setTextSize(11);	
		paint.setTextAlign(Paint.Align.LEFT);
		
		drawDistancesDouble(canvas, top, aspectarianWidth, aspectarianHeight, aspectarianDouble);
		
		top += aspectarianHeight / 2 + 33;

		// Reuses the sorted midpoints list and midpointsTop, with a different list index and the
		// distance title.
		page2 = drawList(page, page2, document, top, paint, canvas, aspekteList, 2, 5, midpointsTop, context.getString(R.string.distance), specialChart);
		page2++;

		// natal charts page
		pageInfo = new PdfDocument.PageInfo.Builder(595, 842, page2).create();
		
		page = document.startPage(pageInfo);
		
		canvas = page.getCanvas();		
		paint = new Paint();
	
		// draw header
		top = 36;
		top = drawHeader(canvas, paint, LEFT, top, RIGHT, context.getString(R.string.title_natal_chart));		
		top += 22;
		
		// Radix
		RadixSingle radixSingle = new RadixSingle(context, 500, Color.parseColor("#ffffff"), chart, chart.getChartType());
		radixSingle.setPrint(true);
		drawRadixSingle(canvas, LEFT, top + 10, radixSingle);
		
		radixSingle = new RadixSingle(context, 500, Color.parseColor("#ffffff"), specialChart, specialChart.getChartType());
		radixSingle.setPrint(true);
		drawRadixSingle(canvas, MIDDLE, top + 10, radixSingle);
		
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		paint.setTextSize(11);	
		paint.setTextAlign(Paint.Align.LEFT);

		AspectarianSingle aspectarianSingle = new AspectarianSingle(context, 500, 500, Color.parseColor("#ffffff"), chart, chart.getChartType());
		aspectarianSingle.setPrint(true);
		drawAspectarianSingle(canvas, top + 380, 500, aspectarianSingle, LEFT);
		
		aspectarianSingle = new AspectarianSingle(context, 500, 500, Color.parseColor("#ffffff"), specialChart, specialChart.getChartType());
		aspectarianSingle.setPrint(true);
		drawAspectarianSingle(canvas, top + 380, 500, aspectarianSingle, MIDDLE);
		
		paint.setTextAlign(Paint.Align.LEFT);
		drawFooter(canvas, paint, FOOTER);

		// write file
		document.finishPage(page);
		
		String filename;
		// The name is the title plus the chart name. It is sanitized, then made unique by
		// checkIfFilenameExists before createFile writes the document.
		filename = title + "_" + chart.getChartData().getName() + ".pdf";

		filename = Functions.checkIfFilenameExists(Functions.sanitizeFileNameString(filename));
				
		createFile(filename, document);
	}
	
	/**
	 * Ignores the passed chart and always uses the chart and specialChart fields, so inherited
	 * callers get the same two-chart header.
	 */
	@Override
	protected int drawHeader(Canvas canvas, Paint paint, int leftText, int top, int rightTitle, String titel, Charts chart)
	{
		return drawHeader(canvas, paint, leftText, top, rightTitle, titel);
	}

	// draw header
	private int drawHeader(Canvas canvas, Paint paint, int leftText, int top, int rightTitle, String titel)
	{
		String progressionInfo1, progressionInfo3;
		DateTime dateTime;
		
		// Sets the right-hand third line by type: the age for Progression, the arc in degrees for
		// DegreeDirection, otherwise the derived chart's forename. Each branch also reads the
		// chart date from the matching subclass.
		switch(chartType)
		{
			case Progression:
				progressionInfo1 = specialChart.getProgressionAge(specialChart.getTheAge());
				dateTime = ((ChartProgression)specialChart).getChartDate();
				break;
				
			case DegreeDirection:
				progressionInfo1 = CalcHelper.getDegreeStr(specialChart.getDelta());
				dateTime = ((ChartDegreeDirection)specialChart).getChartDate();
				break;
				
			default:
				progressionInfo1 = specialChart.getChartData().getForename();
				dateTime = ((ChartPlanetArcDirection)specialChart).getChartDate();			
		}
		
		// Shows the derived chart's date and time with its UTC offset, for example "date time
		// (offset)".
		String progressionInfo2 = specialChart.getProgressionDate(dateTime) + " " + specialChart.getProgressionTime(dateTime) + " (" + Functions.getOffsetString(dateTime) + ")";
	
		// The right-hand second line comes from the derived chart's own progression date-time,
		// separate from dateTime above.
		progressionInfo3 = specialChart.getProgressionDateTime(specialChart.getProgDateTime());
	
		paint.setStrokeWidth(1);
		paint.setTypeface(fontBold);
		paint.setTextSize(16);
		paint.setTextAlign(Paint.Align.LEFT);
		
		canvas.drawText(chart.getChartData().getName(), leftText, top, paint);			
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(titel, MIDDLE, top, paint);						
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(title, rightTitle, top, paint);

		top += 16;
		paint.setTypeface(fontPlain);
		paint.setTextSize(8);
		paint.setTextAlign(Paint.Align.LEFT);

		String string = chart.getChartData().getBirthDate();
		
		// Birth time and offset are added only when the birth time is known, so an unknown time
		// leaves just the date.
		if (!chart.getChartData().isBirthTimeUnknown())
			string += ", " + chart.getChartData().getBirthTime() + " (" + chart.getChartData().getOffsetString() + ")";

		canvas.drawText(string, leftText, top, paint);						
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(progressionInfo2, rightTitle, top, paint);

		top += 3;
		top += 8;
		paint.setTextAlign(Paint.Align.LEFT);
		
		// The region appears in parentheses only when it is non-empty; with an empty region the
		// line reads city, country.
		string = chart.getChartData().getBirthLocation().getCity() + (chart.getChartData().getBirthLocation().getRegion().length() > 0 ? (" (" + chart.getChartData().getBirthLocation().getRegion() + ")") : "") +", " + chart.getChartData().getBirthLocation().getCountry();
		
		canvas.drawText(string, leftText, top, paint);					
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(progressionInfo3, rightTitle, top, paint);	
	
		paint.setTextAlign(Paint.Align.LEFT);
		top += 3;
		top += 8;
		
		string = chart.getChartData().getBirthLocation().getStrLatitude(context) + ", " + chart.getChartData().getBirthLocation().getStrLongitude(context);
		
		canvas.drawText(string, leftText, top, paint);
		paint.setTextAlign(Paint.Align.RIGHT);	
		canvas.drawText(progressionInfo1, rightTitle, top, paint);
		
		top += 3;		
		top += 4;
		
		// The rule always starts at x 20 whatever leftText is, and ends at rightTitle.
		canvas.drawLine(20, top, rightTitle, top, paint);
		
		top += 3;		
		top += 8;
				
		string = context.getString(R.string.title_zodiac) + ": " + context.getString(chart.getChartData().getSunSign().getStrResId());

		// The ascendant sign is added only with a known birth time. The house system is always
		// appended.
		if (!chart.getChartData().isBirthTimeUnknown())
			string += " - " + context.getString(R.string.AC) + ": " + context.getString(chart.getChartData().getAcSign().getStrResId());
		string += " - " + context.getString(chart.getChartData().getHouseSystem().getStrResID());
		
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(string, leftText, top, paint);	
		
		// prog
		string = context.getString(R.string.title_zodiac) + ": " + context.getString(specialChart.getChartData().getSunSign().getStrResId());

		// The derived chart's zodiac line follows the same rule, right-aligned on the same
		// baseline as the natal line.
		if (!specialChart.getChartData().isBirthTimeUnknown())
			string += " - " + context.getString(R.string.AC) + ": " + context.getString(specialChart.getChartData().getAcSign().getStrResId());
		string += " - " + context.getString(specialChart.getChartData().getHouseSystem().getStrResID());
		
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(string, rightTitle, top, paint);

		return top;
	}
}
