/*
 * Holds one colour in three variants, light, medium and dark, as strings; all three stay null
 * until their setters are called.
 */
package de.belbenex.settings;

public class SettingsModelColorSet
{
	private String light;
	private String medium;
	private String dark;

	public String getLight()
	{
		return light;
	}

	public void setLight(String light)
	{
		this.light = light;
	}

	public String getMedium()
	{
		return medium;
	}

	public void setMedium(String medium)
	{
		this.medium = medium;
	}

	public String getDark()
	{
		return dark;
	}

	public void setDark(String dark)
	{
		this.dark = dark;
	}
}
