package de.belbenex.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.AW.PLANETS;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.IXPoint;
import de.belbenex.astrolib.models.Aspect;
import de.belbenex.astrolib.models.Planet;
import de.belbenex.constants.Constants.TYPE;
import de.belbenex.fragments.FragChartCommon;

import java.util.ArrayList;
import java.util.Comparator;

import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixDrawHouseLineContinuous;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixHouseNumberRome;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixHousesOutside;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixHousesWithPositions;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixPlanetsWithPositions;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixRetrograde;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixRotateZodiacsigns;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixShowAcMcArrow;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixShowAspectInLine;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixShowAspectLineThickness;
import static de.belbenex.astrolib.AW.GRAPHIC_OPTIONS.RadixShowInnerCircle;
import static de.belbenex.astrolib.CalcHelper.degToNorm;
import static de.belbenex.astrolib.CalcHelper.getDegreeShortStr;
import static de.belbenex.constants.Constants.ROME_HOUSES;
import static de.belbenex.constants.Constants.VERSION;
import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

public class RadixSingle extends RadixDrawing
{
	private boolean drawRhythmPoints = true;
	private final static String TAG = RadixSingle.class.getSimpleName();

	/*
	Constructor if the chart should be drawn at first to a bitmap. Afterwards the bitmap can be drawn to a canvas.
	 */
	public RadixSingle(Context context, int width, int height, int _center, int _Vcenter, Charts iChart, Core.RADIX _RadixType)
	{
		super(context, width, height, _center, _Vcenter, _RadixType);
		chart = iChart;
		super.setFontSizes();
		setPaint();
		// Only rhythm charts draw the age point line and label in drawPlanets.
		drawRhythmPoints = iChart.getChartType() == Core.RADIX.ChartRhythm;
	}

	/*
	Constructor if the chart should be draw directly on a canvas.
	 */
	public RadixSingle(Context context, int width, int height, Charts iChart, Core.RADIX _RadixType)
	{
		super(context, width, height, _RadixType);
		chart = iChart;
		super.setFontSizes();
		setPaint();
		drawRhythmPoints = iChart.getChartType() == Core.RADIX.ChartRhythm;
	}

	//draw chart on bitmap if no canvas was given, else draw directly on argument canvas
	public Canvas  draw(Canvas canvas)
	{
		// A bitmap is created on every call. Only with a null canvas does it become the drawing
		// target and the returned canvas.
		Bitmap   bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if(canvas == null)  canvas = new Canvas(bufferBitmap);

		// Every later step reads offset, so it must be set before any drawing.
		offset = getOffset(chart);

		canvas.drawBitmap(bufferBitmap, width, height, paint);

		canvas.drawRect(0,0,width, height, paint);

		drawOuterCircle(canvas, paint);

		drawZodiacSigns(canvas, paint);
		drawDegrees(canvas, paint);

		//if it is a rhythmchart with rhythmpoints the additional points have to be drawn first, else the fall over the houses
		if(chart.getChartType() == Core.RADIX.ChartRhythm)  drawRhythmPoints(canvas, paint);

		// Houses and axes need the birth time; without it only signs, degrees, planets and aspects
		// are drawn.
		if(!chart.getChartData().isBirthTimeUnknown())
		{
			drawHouses(canvas, paint);
			drawAxes(canvas, paint);
		}

		// This ring at 0.35 of dimension closes the inner ends of the house lines, which stop at
		// that radius in the default mode.
		drawInnerCircleAfterHouses(canvas, paint);

		// Planets and aspects come last, so their lines and symbols lie on top of the rings and
		// house lines.
		drawPlanets(canvas, paint);
		drawAspects(canvas, paint);

		return canvas;
	}

	//draw the additional points of a rhythmchart with their lines and names
	private void drawRhythmPoints(Canvas canvas, Paint paint)
	{
		// The cast requires a ChartRhythm chart to be a ChartNatal; any other class throws
		// ClassCastException.
		ArrayList<IXPoint> additionalPoints = ((ChartNatal)chart).getAdditionalPoints();
		temp1 = dimension * 0.98d;
		temp2 = dimension * 0.87d;
		temp3 = dimension * 0.05d;
		temp4 = dimension * 0.94d;
		//if outside mode adjust radien for arrows of axes
		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)
		{
			temp1 = dimension * 0.98d;
			temp2 = dimension * 0.87d;
			temp3 = dimension * 0.05d;
			temp4 = dimension * 0.94d;
		}
		if((graphicOptions & 1 << RadixDrawHouseLineContinuous.getId()) != 0)
		{
			temp1 = (graphicOptions & 1 << RadixHousesOutside.getId()) != 0 ? dimension * 0.99d : dimension * 0.9d;  //if outside mode adjust radien for arrows of axes
			temp2 = dimension * 0.35d;
		}
		//List of points for drawing the lines of the additional points
		points = new ArrayList();

		paint.setColor(VERSION == TYPE.GALIASTRO ? BLUE : LINES);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radixRetrogradeSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(REGULAR_FONT);
		int size = additionalPoints.size();

		for(int i = 0; i < size; i++)  //draw each additional point
		{
			//norm the degree, so it is between 0 - 360 (degrees can be negative for minus asc offset)
			double degree = degToNorm(additionalPoints.get(i).getPosition() - offset);

			//get two points for line and one for symbol
			points.add(getPoint(center, vcenter, temp2, degree));
			// points holds pairs, first the inner end, then the outer end. The line loop below
			// reads them two at a time.
			points.add(getPoint(center, vcenter, temp4, degree));
			tempStr = additionalPoints.get(i).getName();

			point = getPoint(center, vcenter, temp1, degree);

			if(VERSION == TYPE.GALIASTRO)
			{
				point = getPoint(center, vcenter, temp3, degree);
				canvas.save();
				canvas.rotate((float)-(degree - 90), point[0], point[1]);
				canvas.drawText(tempStr, point[0], point[1], paint);
				canvas.restore();
			}
			else
			{
				// ascent is negative, so subtracting half of descent + ascent moves the baseline
				// down and centres the text vertically on the point.
				canvas.drawText(tempStr, point[0], point[1] - (paint.descent() + paint.ascent()) / 2, paint);
			}

		} //end for

		//draw lines
		for(int i = 0, lSize = points.size(); i < lSize; i += 2)
		{
			p1 = points.get(i); //[0] = x	[1] = y
			p2 = points.get(i + 1);
			canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
		}
		points.clear();
	}

	//draw aspect on canvas
	private void drawAspects(Canvas canvas, Paint paint)
	{
		// Example: a max orbit of 20 gives maxOrb 2.0 and midOrb 6.0. With thickness on, an orb of
		// 1.5 draws 6 px, 4 draws 3 px and 7 draws 1 px.
		double maxOrb = chart.getMaxOrbit() / 10.0;
		double midOrb = maxOrb * 3;
		float strengthRadius = radixAspectSize / 2f; //radius of circle where aspect symbols are shown
		temp1 = dimension * 0.32d;
		// Set once per call. Without the thickness option every aspect uses this width; with it,
		// each aspect sets its own width before its line.
		paint.setStrokeWidth(1);
		paint.setTextSize(radixAspectSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for(Aspect aspect : chart.aspects) //draw aspects
		{
			if(aspect.showInRadix() && aspect.getPlanet1().showInRadix() && aspect.getPlanet2().showInRadix())
			{
				paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);
				p1 = getPoint(center, vcenter, temp1, aspect.getPlanet1().getDecDegree() - offset);
				p2 = getPoint(center, vcenter, temp1, aspect.getPlanet2().getDecDegree() - offset);
				//get strength line factor and draw in right thickness
				if((graphicOptions & 1 << RadixShowAspectLineThickness.getId()) != 0)
				{
					double abs = abs(aspect.getAspectOrbDec());
					if(abs >= 0 && abs <= maxOrb)
						paint.setStrokeWidth(6f);
					else if(abs > maxOrb && abs <= midOrb)
						paint.setStrokeWidth(3f);
					else if(abs > midOrb)
						paint.setStrokeWidth(1);
				}
				canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

				if((graphicOptions & 1 << RadixShowAspectInLine.getId()) != 0)
				{
					// Only the midpoint symbol is skipped; the conjunction line is already drawn.
					if(aspect.getAspectEnum() == AW.ASPECTS.Conjunction) //no special point for conjunction
						continue;
					point = getMidpoint(p1, p2);
					// A disc in background colour masks the line under the symbol.
					paint.setColor(BACKGROUND);
					canvas.drawCircle(point[0], point[1], strengthRadius, paint);

					String aspectStr = String.format("%c", (char)aspect.getAspectEnum().getAspectChar());
					paint.setTypeface(ASTRO_FONT);
					paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);
					canvas.drawText(aspectStr, point[0], point[1] - (float)((paint.descent() + paint.ascent()) * 0.66), paint);
				}
			} //end if
		}//end for

			// Runs after all aspect lines, so the disc covers their ends near the centre. Skipped
			// when midpoint symbols are shown.
			if((graphicOptions & 1 << RadixShowInnerCircle.getId()) != 0
				&& (graphicOptions & 1 << RadixShowAspectInLine.getId()) == 0)
			{
				float innerRadius = (float)(dimension * 0.07d);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(BACKGROUND);
				canvas.drawCircle(center, vcenter, innerRadius, paint);

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(LINES);
				canvas.drawCircle(center, vcenter, innerRadius, paint);
			}

	}

	//draw planets on canvas
	private void drawPlanets(Canvas canvas, Paint paint)
	{
		paint.setTextAlign(Paint.Align.CENTER);
		signs = new ArrayList<Planet>();

		int length = chart.getPlanets().length;
		temp1 = VERSION == TYPE.GALIASTRO ? dimension * 0.72d : dimension * 0.62d;
		temp2 = VERSION == TYPE.GALIASTRO ? dimension * 0.65d : dimension * 0.70d;
		temp3 = VERSION == TYPE.GALIASTRO ? dimension * 0.36d : dimension * 0.35d;
		temp4 = dimension * 0.32d;
		//adjust radien (if planets are outside of zodiacs) for planet lines an axes
		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)
		{
			temp1 = VERSION == TYPE.GALIASTRO ? dimension * 0.70d : dimension * 0.6d;
			temp2 = VERSION == TYPE.GALIASTRO ? dimension * 0.63d : dimension * 0.67d;
		}

		paint.setStrokeWidth(2f);

		for(int i = 0; i < length; i++) //draw lines of all planets
		{
			Planet planet = chart.getPlanets()[i];
			if(planet.showInRadix())
			{

				//type 1 = axe (asc, mc), type 2 = sensitive planet if time unknown and type 3 = normal
				int type = isAxe(planet.getPlanetEnum()) ? 1 : 3; //planet type
				// Type 2 draws no line, type 1 only the inner line from temp3 to temp4, type 3
				// both lines.
				if(chart.getChartData().isBirthTimeUnknown() && isSensitive(planet.getPlanetEnum()))  type = 2;

				double degree = degToNorm(-offset + planet.getDecDegree());
				p1 = getPoint(center, vcenter, temp1, degree);
				p2 = getPoint(center, vcenter, temp2, degree);

				signs.add(planet); //save the signs for later drawing above lines (or planet or age point signs have to go last on drawarray)
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(VERSION == TYPE.GALIASTRO ? GA_GREEN : planetColors[planet.getPlanetEnum().getPlanetId()]);

				if(type == 3)  canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);  //draw planet line

				p1 = getPoint(center, vcenter, temp3, degree);
				p2 = getPoint(center, vcenter, temp4, degree);
				if(type == 1 || type == 3)  canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);  //draw planet line
			} //end if
		}//end for

		// The age point line reuses the planet line radii temp1 and temp2 set above.
		if(drawRhythmPoints)
		{
			double degree = degToNorm(-offset + chart.getChartData().getAgePoint().getPosition());
			p1 = getPoint(center, vcenter, temp1, degree);
			p2 = getPoint(center, vcenter, temp2, degree);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(GA_GREEN);
			canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);   //draw agepoint line
		}

		//sort the signs by degree, so I can get the degrees of the next planet nearby for position
		signs.sort(Comparator.comparingDouble(p -> (double) p.getDecDegree()));


		// signs is now ascending by raw longitude, before the offset. The neighbour distances
		// below depend on this order.
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(ASTRO_FONT);
		paint.setTextSize(radixPlanetsSize);
		double degAsc = 0;
		double degDesc = 0;

		// With fewer than two entries both stay 0. These first values are raw longitudes without
		// the offset, while all later ones have it applied.
		if(signs.size() > 1)  //actualy asc is there always
		{
			degAsc = signs.get(0).getDecDegree();
			degDesc = signs.get(1).getDecDegree(); //Descendent is every time
		}

		double leve1 = dimension * 0.44d; //if planets so near by they have to be drawn below
		double leve2 = dimension * 0.50d; //if planets have to be drawn lower or higher then this (level 1 defines where they have to be drawn)
		double leve3 = dimension * 0.57d;
		int untilLevel = 0; //level of planets under asc
		// With positions shown, all three levels move inward to leave room for the degree text
		// under each symbol.
		if((graphicOptions & 1 << RadixPlanetsWithPositions.getId()) != 0)
		{
			leve1 = dimension * 0.38d;
			leve2 = dimension * 0.45d;
			leve3 = dimension * 0.55d;
		}

		//draw the signs of the planets
		for(int i = 0, lSize = signs.size(); i < lSize; i++)
		{

			if(isAxe(signs.get(i).getPlanetEnum()))  continue; //axes are drawn earlier
			if(chart.getChartData().isBirthTimeUnknown() && isSensitive(signs.get(i).getPlanetEnum()))  continue;  //planets which are sensitive if birth time is unknown
			Planet planet = signs.get(i);
			double degree = degToNorm(planet.getDecDegree() - offset);

			// For the entry with the lowest raw longitude, the previous two are taken from the end
			// of the sorted list, so a cluster around 0 degrees is compared across the wrap. Both
			// size checks always hold here, since the list contains at least this planet.
			if(signs.size() > 0 && planet.getDecDegree() == signs.get(0).getDecDegree())  //check if the before or after planet is in the same degree, so that the drawing of the planet has to be different
			{
				if(signs.size() - 1 >= 0)  degAsc = degToNorm(signs.get(signs.size() - 1).getDecDegree() - offset);  //asc is the last planet so take dec from there
				if(signs.size() - 2 >= 0)  degDesc = degToNorm(signs.get(signs.size() - 2).getDecDegree() - offset); //desc is befor last planet so take dec from there
			}

			double diffEndDesc = degAsc - degree;
			double diffDescAsc = degDesc - degAsc;
			if(diffEndDesc < 0) diffEndDesc = abs(diffEndDesc);
			if(diffEndDesc > 180) diffEndDesc = 360 - diffEndDesc;
			if(diffDescAsc < 0) diffDescAsc = abs(diffDescAsc);
			if(diffDescAsc > 180) diffDescAsc = 360 - diffDescAsc;

			//radius of the position of the planet symbol
			double levelRadius;
			// Symbols closer than 6 degrees are stacked. After a symbol at leve3 (untilLevel 1),
			// the next one within 6 goes to leve2 (untilLevel 2). A third within 6 of both goes to
			// leve1 and resets to 0. With symbols at 100, 103 and 105 and 100 at leve3, 103 lands
			// on leve2 and 105 on leve1.
			if(diffEndDesc < 6 && (untilLevel == 1 || untilLevel == 2)) //if planet is near and alone planet after asc draw higher else lower
			{
				if(diffDescAsc < 6 && untilLevel == 2)
				{
					levelRadius = leve1;
					untilLevel = 0;
				}
				else if(untilLevel == 1)
				{
					untilLevel = 2;
					levelRadius = leve2;
				}
				else
					levelRadius = 0.0; //todo: neccessary when on lower position
			}
			else
			{
				if(diffEndDesc < 6 && untilLevel == 0) //if planet is above and alone draw lower
				{
					untilLevel = 2;
					levelRadius = leve2;
				}
				else
				{
					levelRadius = leve3;
					untilLevel = 1; //planets below asc, draw higher as normal
				}
			}


			point = getPoint(center, vcenter, levelRadius, degree);
			String planetStr = String.format("%c", (char)planet.getPlanetEnum().getPlanetChar());
			paint.setTypeface(ASTRO_FONT);
			paint.setTextSize(radixPlanetsSize);
			paint.setColor(planetColors[planet.getPlanetEnum().getPlanetId()]);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(planetStr, point[0], point[1] - (paint.descent() + paint.ascent()) / 2, paint);

			//if option enabled draw positions of planets near the symbols
			if((graphicOptions & 1 << RadixPlanetsWithPositions.getId()) != 0)
			{
				String degreeStr = getDegreeShortStr(planet.getDecDegree());
				if((graphicOptions & 1 << RadixRetrograde.getId()) != 0)
					degreeStr = planet.isRetrograde() ? degreeStr + " R" : degreeStr;
				point = getPoint(center, vcenter, levelRadius, degree);
				paint.setTextSize(radixRetrogradeSize);
				paint.setTypeface(REGULAR_FONT);
				// The degree text sits 1.5 times radixRetrogradeSize below the symbol centre, at
				// the same angle.
				canvas.drawText(degreeStr, point[0], (float)(point[1] - (paint.descent() + paint.ascent()) / 2 + (radixRetrogradeSize * 1.5)), paint);
			}
			if((graphicOptions & 1 << RadixPlanetsWithPositions.getId()) == 0 && (graphicOptions & 1 << RadixRetrograde.getId()) != 0) //no positions but display mark for retrogrades
			{
				if(planet.isRetrograde())
				{
					paint.setTextSize(radixRetrogradeSize);
					paint.setTypeface(REGULAR_FONT);
					// Without positions, the R goes one text size to the right of the symbol, at
					// the height the position text would have.
					canvas.drawText("R", point[0] + radixRetrogradeSize, (float)(point[1] - (paint.descent() + paint.ascent()) / 2 + (radixRetrogradeSize * 1.5)), paint);
				}
			}

			//save degrees for next comparison
			degDesc = degAsc;
			// Only drawn symbols get here. Axes and hidden sensitive points leave earlier by
			// continue, so they never count as the previous symbol.
			degAsc = degree;
		}
		if(drawRhythmPoints)
		{
			double degree = degToNorm(-offset + chart.getChartData().getAgePoint().getPosition());
			// The AP label always uses the outermost level leve3, whatever the planet stacking
			// did.
			point = getPoint(center, vcenter, leve3, degree);
			paint.setTextSize(radixHouseNoSize);
			paint.setTypeface(REGULAR_FONT);
			paint.setColor(GA_GREEN);
			canvas.drawText("AP", point[0], point[1] - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	//little inner circle of chart
	private void drawInnerCircleAfterHouses(Canvas canvas, Paint paint)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(LINES);
		canvas.drawCircle(center, vcenter, (float)(dimension * 0.35d), paint);
	}

	//draw axes (AC, IC, DC, MC) in chart with symbols and lines
	private void drawAxes(Canvas canvas, Paint paint)
	{
		axes = new ArrayList();

		temp1 = dimension * 0.90d;
		temp2 = dimension * 0.32d;
		temp3 = dimension * 0.885d;
		paint.setTextAlign(Paint.Align.CENTER);

		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)
		{
			temp1 = dimension * 0.99d;
			temp2 = dimension * 0.87d;
			temp3 = dimension * 0.975d;
			paint.setTextAlign(Paint.Align.LEFT);
		}

		if(VERSION == TYPE.GALIASTRO)  temp2 = dimension * 0.35d;


		//0 AC
		axes.add(getPoint(center, vcenter, temp2, chart.getASC() - offset));
		axes.add(getPoint(center, vcenter, temp1, chart.getASC() - offset));
		//2 IC
		axes.add(getPoint(center, vcenter, temp2, chart.getMC() - 180 - offset));
		// IC and DC are placed opposite MC and ASC, not read from their own getters.
		axes.add(getPoint(center, vcenter, temp1, chart.getMC() - 180 - offset));
		//4 DC
		axes.add(getPoint(center, vcenter, temp2, chart.getASC() - 180 - offset));
		axes.add(getPoint(center, vcenter, temp1, chart.getASC() - 180 - offset));
		//6 MC
		axes.add(getPoint(center, vcenter, temp2, chart.getMC() - offset));
		axes.add(getPoint(center, vcenter, temp1, chart.getMC() - offset));

		// axes holds four pairs in fixed order: 0 AC, 2 IC, 4 DC, 6 MC. Each pair is inner radius
		// temp2, then outer radius temp1, and the loop picks the axis by that index.
		int length = axes.size();

		paint.setTextSize(radixPlanetsSize);
		paint.setTypeface(ASTRO_FONT);
		// temp1 becomes the symbol radius only after all line end points are stored. Moving this
		// line above the list would move the axis lines as well.
		temp1 = dimension * 0.92d;

		for(int i = 0; i < length; i += 2)  //draw axes of chart
		{
			p1 = axes.get(i);
			p2 = axes.get(i + 1);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3f);
			paint.setColor(LINES);

			//AC
			if(i == 0)
			{
				// Each axis line and symbol is drawn only when its bit is set in the chart's show
				// mask.
				if((chart.getChartData().getShowPlanetsRadix() & 1 << PLANETS.AC.getPlanetId()) != 0)
				{
					paint.setColor(planetColors[PLANETS.AC.getPlanetId()]);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

					if((graphicOptions & 1 << RadixShowAcMcArrow.getId()) != 0)
					{
						// Arrowhead: two short lines from the outer end back to points half a
						// degree to either side, at the slightly smaller radius temp3.
						point = getPoint(center, vcenter, temp3, chart.getASC() - 0.5d - offset);
						canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
						point = getPoint(center, vcenter, temp3, chart.getASC() + 0.5d - offset);
						canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
					}
					paint.setStyle(Paint.Style.FILL);
					double tempAxe = chart.getASC() - offset;
					// In outside mode the AC symbol moves 5 degrees along the ring.
					if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)
						tempAxe = chart.getASC() + 5 - offset;

					point = getPoint(center, vcenter, temp1, tempAxe);
					canvas.save();
					canvas.rotate((float)-(tempAxe - 90), point[0], point[1]);
					canvas.drawText(String.format("%c", (char)PLANETS.AC.getPlanetChar()), point[0], point[1], paint);
					canvas.restore();
				}
			}
			else if(i == 2) //2 IC
			{
				if((chart.getChartData().getShowPlanetsRadix() & 1 << PLANETS.IC.getPlanetId()) != 0)
				{
					paint.setColor(planetColors[PLANETS.IC.getPlanetId()]);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

					// The position uses MC + 180 and the rotation MC - 180; the two angles differ
					// by a full turn.
					point = getPoint(center, vcenter, temp1, chart.getMC() + 180 - offset);
					canvas.save();
					canvas.rotate((float)-((chart.getMC() - 180 - offset) - 90), point[0], point[1]);
					canvas.drawText(String.format("%c", (char)PLANETS.IC.getPlanetChar()), point[0], point[1], paint);
					canvas.restore();
				}
			}
			else if(i == 4) //4 DC
			{
				if((chart.getChartData().getShowPlanetsRadix() & 1 << PLANETS.DC.getPlanetId()) != 0)
				{
					paint.setColor(planetColors[PLANETS.DC.getPlanetId()]);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

					point = getPoint(center, vcenter, temp1, chart.getASC() + 180 - offset);
					canvas.save();
					canvas.rotate((float)-((chart.getASC() - 180 - offset) - 90), point[0], point[1]);
					canvas.drawText(String.format("%c", (char)PLANETS.DC.getPlanetChar()), point[0], point[1], paint);
					canvas.restore();
				}
			}
			else if(i == 6) //6 MC
			{
				if((chart.getChartData().getShowPlanetsRadix() & 1 << PLANETS.MC.getPlanetId()) != 0)
				{
					paint.setColor(planetColors[PLANETS.MC.getPlanetId()]);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

					if((graphicOptions & 1 << RadixShowAcMcArrow.getId()) != 0)
					{
						point = getPoint(center, vcenter, temp3, chart.getMC() - 0.5d - offset);
						canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
						point = getPoint(center, vcenter, temp3, chart.getMC() + 0.5d - offset);
						canvas.drawLine(p2[0], p2[1], point[0], point[1], paint);
					}

					// The MC symbol is placed one degree before the axis.
					point = getPoint(center, vcenter, temp1, chart.getMC() - offset - 1);
					canvas.save();
					canvas.rotate((float)-((chart.getMC() - offset) - 90), point[0], point[1]);
					canvas.drawText(String.format("%c", (char)PLANETS.MC.getPlanetChar()), point[0], point[1], paint);
					canvas.restore();
				}
			}
		}

		axes.clear();
	}

	//draw outer circle of chart
	private void drawOuterCircle(Canvas canvas, Paint paint)
	{
		float rad = (float)(dimension * 0.90d);
		float stroke = VERSION == TYPE.GALIASTRO ? 1 : 2;
		paint.setStrokeWidth(stroke);
		float inRad = rad;
		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0) //if zodiac signs are outside of planets
		{
			rad = (float)(dimension * 0.87d);
			inRad = (float)(dimension * 0.86d);
		}


		if(VERSION != TYPE.GALIASTRO)  //in galiastro there is no circle for signs
		{
			/////Fill Circle for Zodiacs///////
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(BACK_SIGNS);
			canvas.drawCircle(center, vcenter, rad, paint);
		}
		//////Line Circle for Zodiacs//////
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(LINES);
		paint.setStrokeWidth(1f);
		canvas.drawCircle(center, vcenter, rad, paint);
		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)
			canvas.drawCircle(center, vcenter, inRad, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(LINES);
		// In the default mode inRad equals rad, so this redraws the same ring at the version's
		// stroke width over the 1 px line.
		canvas.drawCircle(center, vcenter, inRad, paint);
	}

	//draw the segments of the zodiacs with symbols
	private void drawZodiacSigns(Canvas canvas, Paint paint)
	{
		paint.setStrokeWidth(1f);
		paint.setTypeface(ASTRO_FONT);
		paint.setTextAlign(Paint.Align.CENTER);
		double pos = -offset; //starting degree
		float rad = dimension * 0.90f;
		float rad2 = dimension * 0.70f;
		float rad3 = dimension * 0.80f;
		double rad4 = rad3 * 0.93d;
		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)
		{
			rad = dimension * 0.87f;
			rad2 = dimension * 0.65f;
			rad3 = dimension * 0.72f;
			rad4 = rad3;
		}

		paint.setTextSize(radixSignsSize);
		for(int i = 0; i < 12; i++) //draw the 12 zodiac signs
		{
			// Sign i is taken by index, so AW.SIGNS needs at least 12 values; their order decides
			// which glyph lands in which 30 degree segment.
			sign = AW.SIGNS.values()[i];
			double mid = pos + 15; //mid of an zodiac
			// pos moves forward before drawing, so each divider marks the end of sign i. With
			// offset 0 the first sign is centred at 15 and closed at 30.
			pos += 30;
			p1 = getPoint(center, vcenter, rad2, pos);
			p2 = getPoint(center, vcenter, rad, pos);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(LINES);
			canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(signColors[sign.getSignId()]);
			String signStr = String.format("%c", (char)sign.getSignChar());

			if((graphicOptions & 1 << RadixRotateZodiacsigns.getId()) != 0)
			{
				p1 = getPoint(center, vcenter, rad4, mid);
				canvas.save();
				// Rotated glyphs are drawn at the baseline, without the vertical centring used
				// below.
				canvas.rotate((float)-(mid - 90), p1[0], p1[1]);
				canvas.drawText(signStr, p1[0], p1[1], paint);
				canvas.restore();
			}
			else
			{
				p1 = getPoint(center, vcenter, rad3, mid);
				canvas.drawText(signStr, p1[0], p1[1] - (paint.descent() + paint.ascent()) / 2, paint);
			}
		}

		float rad5 = (float)(dimension * 0.70d); //inner line before degree drawing
		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)  rad5 = (float)(dimension * 0.67d);  //inner line before degree drawing if outside mode

		paint.setStrokeWidth(1f);
		if(VERSION != TYPE.GALIASTRO)  //in galiastro there is no circle for signs
		{
			/////Fill Circle in between Zodiacs///////
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(BACK_DEGREES);
			canvas.drawCircle(center, vcenter, rad5, paint);
			/////Line Circle in between Zodiacs///////
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(LINES);
			canvas.drawCircle(center, vcenter, rad5, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(LINES);
		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)
		{
			float custom = (float)(dimension * 0.65d);
			canvas.drawCircle(center, vcenter, custom, paint);
			custom = (float)(dimension * 0.67d);
			canvas.drawCircle(center, vcenter, custom, paint);
			custom = (float)(dimension * 0.68d);
			canvas.drawCircle(center, vcenter, custom, paint);
		}
		else
		{
			float custom = (float)(dimension * 0.70d);
			canvas.drawCircle(center, vcenter, custom, paint);
		}
	}

	//draws the degree around the zodiac circle (in- and outside)
	private void drawDegrees(Canvas canvas, Paint paint)
	{
		points = new ArrayList();
		double pos = -offset; //starting degree
		float radExt = (float)(dimension * 0.65d);
		float radExtPart = (float)(dimension * 0.70d);
		float tickSmall = (float)(dimension * 0.685d);
		float tickTiny = (float)(dimension * 0.67d);
		float inter1 = (float)(dimension * 0.87d);
		float inter2 = (float)(dimension * 0.92d);
		float inter3 = (float)(dimension * 0.905d);
		float inter4 = (float)(dimension * 0.89d);

		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0) //radien if signs are outside the planets
		{
			radExt = (float)(dimension * 0.67d);
			radExtPart = (float)(dimension * 0.62d);
			tickSmall = (float)(dimension * 0.635d);
			tickTiny = (float)(dimension * 0.65d);
		}
		int tick = 0;
		// Runs for 361 values, from -offset through -offset + 360, so the starting degree gets its
		// tick twice.
		while(pos <= -offset + 360)  //draw 360 degrees
		{
			// tick runs 0, then 1 to 10 repeatedly. Values 0 and 10 give a long tick every tenth
			// degree, 5 gives a small tick, the rest tiny ones.
			if(tick != 0 && tick != 10) //ticks
			{
				if(tick == 5) //small tick at every fifth degree
				{
					// In outside mode each degree adds a second pair for the outer ring. Points
					// are always added in pairs, which the line loop below relies on.
					if(((graphicOptions & 1 << RadixHousesOutside.getId()) != 0))  points.add(getPoint(center, vcenter, inter1, pos));
					if(((graphicOptions & 1 << RadixHousesOutside.getId()) != 0))  points.add(getPoint(center, vcenter, inter3, pos));
					points.add(getPoint(center, vcenter, radExt, pos));
					points.add(getPoint(center, vcenter, tickSmall, pos));
				}
				else //tiny tick at every degree
				{
					if(((graphicOptions & 1 << RadixHousesOutside.getId()) != 0))  points.add(getPoint(center, vcenter, inter1, pos));
					if(((graphicOptions & 1 << RadixHousesOutside.getId()) != 0))  points.add(getPoint(center, vcenter, inter4, pos));
					points.add(getPoint(center, vcenter, radExt, pos));
					points.add(getPoint(center, vcenter, tickTiny, pos));
				}
			}
			else //long tick at every tenth degree
			{
				if(((graphicOptions & 1 << RadixHousesOutside.getId()) != 0))  points.add(getPoint(center, vcenter, inter1, pos));
				if(((graphicOptions & 1 << RadixHousesOutside.getId()) != 0))  points.add(getPoint(center, vcenter, inter2, pos));
				points.add(getPoint(center, vcenter, radExt, pos));
				points.add(getPoint(center, vcenter, radExtPart, pos));
			}

			if(tick == 10)
				tick = 0;
			tick++;
			pos++;
		}//end while
		paint.setColor(LINES);
		//draw lines
		for(int i = 0, lSize = points.size(); i < lSize; i += 2)
		{
			p1 = points.get(i); //[0] = x	[1] = y
			p2 = points.get(i + 1);
			canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
		}
		points.clear();

		temp1 = radExt;
		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)
			temp1 = radExtPart;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(BACKGROUND); //background color
		// In the default mode ticks run outward from radExt; in outside mode they run inward from
		// radExt to radExtPart. Filling only up to the smaller radius keeps every tick visible.
		canvas.drawCircle(center, vcenter, (float)temp1, paint);

		paint.setColor(LINES);
		if((graphicOptions & 1 << RadixHousesOutside.getId()) == 0)
		{
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(center, vcenter, (float)temp1, paint);
		}

	}

	//draw house lines and house numbers
	private void drawHouses(Canvas canvas, Paint paint)
	{
		//this offset is special for the mirrored points, so for house drawing the offset is calculated different
		if(chartType == Core.RADIX.MirrorPoints && FragChartCommon.VIEWMODE == AW.ViewMode.SecondChart)  offset -= 180; //special offset for mirror points
		//radien for drawing
		temp1 = dimension * 0.65d; //where houses are drawn
		temp2 = dimension * 0.35d; //where houses are drawn
		temp3 = (VERSION == TYPE.GALIASTRO) ? dimension * 0.36d : dimension * 0.4d; //where numbers are drawn
		temp4 = dimension * 0.05d; //where numbers are drawn if outside mode
		//radien if zodiacs are outside of (outside mode, house lines ar drawn from edge to edge of zodiacs)
		if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0)
		{
			temp1 = dimension * 0.99d;
			temp2 = dimension * 0.87d;
			temp3 = dimension * 0.05d;
			temp4 = dimension * 0.94d;
		}
		if((graphicOptions & 1 << RadixDrawHouseLineContinuous.getId()) != 0)
		{
			temp1 = (graphicOptions & 1 << RadixHousesOutside.getId()) != 0 ? dimension * 0.99d : dimension * 0.9d;
			temp2 = dimension * 0.35d;
		}

		//List of points for drawing house lines
		points = new ArrayList();

		paint.setColor(VERSION == TYPE.GALIASTRO ? BLUE : LINES);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(REGULAR_FONT);

		for(int i = 0; i < 12; i++)
		{
			// Cusp 12 pairs with cusp 1, so chart.getHouses() must hold at least 12 entries.
			int iPlus = i == 11 ? 0 : i + 1; //next house

			double degreeHouse = degToNorm(chart.getHouses()[i].getPosition() - offset);
			double degreeHouseNext = degToNorm(chart.getHouses()[iPlus].getPosition() - offset);
			// Half the gap between this cusp and the next. With cusps at 10 and 40 it is 15, so
			// the house number sits at 25.
			double differenz = (max(degreeHouse, degreeHouseNext) - min(degreeHouse, degreeHouseNext)) / 2;
			double degree = degreeHouse + differenz;

			// A house that crosses 0 degrees needs another midpoint. With cusps at 350 and 20 the
			// gap is 165, and 20 + 165 - 180 = 5, which is 15 degrees past 350.
			if(degreeHouse > degreeHouseNext)
				degree = degreeHouseNext + differenz - 180;

			points.add(getPoint(center, vcenter, temp1, degreeHouse));
			points.add(getPoint(center, vcenter, temp2, degreeHouse));

			paint.setTextSize(radixHouseNoSize);
			if((graphicOptions & 1 << RadixHouseNumberRome.getId()) != 0)  //if chosen display houses as roman numbers
			{
				paint.setTypeface(Typeface.SERIF);
				// ROME_HOUSES is indexed by house, so it needs 12 entries.
				tempStr = ROME_HOUSES[i];
			}
			else
			{
				paint.setTypeface(REGULAR_FONT);
				tempStr = String.valueOf(i + 1);
			}


			if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0) //outside mode
			{
				paint.setTextAlign(Paint.Align.RIGHT);
				// Outside mode ignores the midpoint: the number goes 1 degree past the cusp and is
				// turned as if 2 degrees past it.
				double rotation = -(degreeHouse + 2 - 90); //rotation of symbols
				point = getPoint(center, vcenter, temp4, degreeHouse + 1); //draw positions
				boolean draw = true;

				// Only the numbers of houses 1, 4, 7 and 10 can be hidden; showHouse decides from
				// the cusp, the matching axis and the show mask. All others are always drawn.
				switch(i)
				{
					case 0:
						draw = showHouse(chart.getHouses()[i].getPosition(), chart.getASC(), chart.getChartData().getShowPlanetsRadix(), PLANETS.AC.getPlanetId());
						break;
					case 3:
						draw = showHouse(chart.getHouses()[i].getPosition(), chart.getIC(), chart.getChartData().getShowPlanetsRadix(), PLANETS.IC.getPlanetId());
						break;
					case 6:
						draw = showHouse(chart.getHouses()[i].getPosition(), chart.getDC(), chart.getChartData().getShowPlanetsRadix(), PLANETS.DC.getPlanetId());
						break;
					case 9:
						draw = showHouse(chart.getHouses()[i].getPosition(), chart.getMC(), chart.getChartData().getShowPlanetsRadix(), PLANETS.MC.getPlanetId());
				}

				if(draw)
				{
					canvas.save();
					canvas.rotate((float)rotation, point[0], point[1]);
					canvas.drawText(tempStr, point[0], point[1], paint);
					canvas.restore();
				}

			}
			else
			{
				paint.setTextAlign(Paint.Align.CENTER);
				point = getPoint(center, vcenter, temp3, degree);

				if(VERSION == TYPE.GALIASTRO) //galia does it different
				{
					point = getPoint(center, vcenter, temp3, degree);
					canvas.save();
					canvas.rotate((float)-(degree - 90), point[0], point[1]);
					canvas.drawText(tempStr, point[0], point[1], paint);
					canvas.restore();
				}
				else
				{
					canvas.drawText(tempStr, point[0], point[1] - (paint.descent() + paint.ascent()) / 2, paint);
				}

			}

			if((graphicOptions & 1 << RadixHousesWithPositions.getId()) != 0)
			{
				paint.setTypeface(REGULAR_FONT);
				paint.setTextSize(radixRetrogradeSize);
				double degreeHouse2 = chart.getHouses()[i].getPosition();
				String degreeStr = getDegreeShortStr(degreeHouse2);
				float pos2 = (float)degToNorm(degreeHouse2 - offset);
				// On the half from 90 to 270 the text moves back 1 degree, on the other half 5
				// degrees, or 2 in outside mode.
				double revision = pos2 >= 90 && pos2 <= 270 ? pos2 - 1 : pos2 - 5;
				point = getPoint(center, vcenter, dimension * 0.36, revision);
				if((graphicOptions & 1 << RadixHousesOutside.getId()) != 0) //outside mode
				{
					revision = pos2 >= 90 && pos2 <= 270 ? pos2 - 1 : pos2 - 2;
					point = getPoint(center, vcenter, dimension * 0.915, revision);
				}
				canvas.save();
				canvas.rotate(-pos2, point[0], point[1]);
				paint.setTextAlign(Paint.Align.LEFT);

				// On that half the text is turned a further 180 degrees and right-aligned, so it
				// reads upright and still starts at the cusp.
				if(pos2 >= 90 && pos2 <= 270)
				{
					canvas.rotate(-180, point[0], point[1]);
					paint.setTextAlign(Paint.Align.RIGHT);
				}
				canvas.drawText(degreeStr, point[0], point[1], paint);
				canvas.restore();
			}

		} //end for above

		// House lines are drawn after all labels with the paint's current colour; typeface and
		// alignment changes above have no effect on lines.
		for(int i = 0, lSize = points.size(); i < lSize; i += 2)
		{
			p1 = points.get(i); //[0] = x	[1] = y
			p2 = points.get(i + 1);
			canvas.drawLine(p1[0], p1[1], p2[0], p2[1], paint);
		}
		points.clear();

		// Undoes the 180 degree shift made at the start of this method for mirror points in the
		// second chart view. Both steps test the same condition; if only one ran, every later
		// drawing step would be turned by half a circle.
		if(chartType == Core.RADIX.MirrorPoints && FragChartCommon.VIEWMODE == AW.ViewMode.SecondChart)  offset += 180; //special offset for mirror points
	} //end drawHouses

}
