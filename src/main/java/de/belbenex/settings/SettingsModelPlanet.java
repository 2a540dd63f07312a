/*
 * Extends a named astro object with two integer emphasis weights, one for house and one for sign
 * placement. SettingsModelBase builds planets with the two-argument constructor, leaving both at
 * 0, then sets them from its emphasis file.
 */
package de.belbenex.settings;

public class SettingsModelPlanet extends SettingsModelAstroObj
{
	private int emphasisInHouse;
	private int emphasisInSign;

	public SettingsModelPlanet()
	{
	}

	public SettingsModelPlanet(int id, String title)
	{
		super(id, title);
	}

	public SettingsModelPlanet(int id, String title, int emphasisInHouse, int emphasisInSign)
	{
		super(id, title);
		this.emphasisInHouse = emphasisInHouse;
		this.emphasisInSign = emphasisInSign;
	}

	public int getEmphasisInHouse()
	{
		return emphasisInHouse;
	}

	public void setEmphasisInHouse(int emphasisInHouse)
	{
		this.emphasisInHouse = emphasisInHouse;
	}

	public int getEmphasisInSign()
	{
		return emphasisInSign;
	}

	public void setEmphasisInSign(int emphasisInSign)
	{
		this.emphasisInSign = emphasisInSign;
	}
}
