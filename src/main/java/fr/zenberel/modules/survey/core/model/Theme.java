/*
 * Holds the resolved look of a survey or screen: colors as int values, plus background image URLs
 * with separate on/off flags for the main area and the navigation area. ThemeDTO.buildModel fills
 * every field from its string form, and the survey and screen DTOs attach the result to their
 * models; the accessors store and return values without checks or conversion.
 */
package fr.zenberel.modules.survey.core.model;

public class Theme
{
	private long id ;
	private int backgroundColor;
	/**
	 * Independent of backgroundImageUrl: a URL can be set while this flag is false, and no setter
	 * keeps the two in step.
	 */
	private boolean backgroundImageEnabled;
	private String backgroundImageUrl;
	private int navigationBackgroundColor;
	private boolean navigationBackgroundImageEnabled;
	private String navigationBackgroundImageUrl;
	/**
	 * ThemeDTO passes Color.BLACK as an extra argument to ColorUtils.parseColor for this and
	 * textColor, unlike the other three colors.
	 */
	private int navigationTextColor;
	private int textColor;
	private int progressBarColor ;

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	public void setBackgroundColor( int backgroundColor )
	{
		this.backgroundColor = backgroundColor;
	}

	public boolean isBackgroundImageEnabled()
	{
		return backgroundImageEnabled;
	}

	public void setBackgroundImageEnabled( boolean backgroundImageEnabled )
	{
		this.backgroundImageEnabled = backgroundImageEnabled;
	}

	public String getBackgroundImageUrl()
	{
		return backgroundImageUrl;
	}

	public void setBackgroundImageUrl( String backgroundImageUrl )
	{
		this.backgroundImageUrl = backgroundImageUrl;
	}

	public long getId()
	{
		return id;
	}

	public void setId( long id )
	{
		this.id = id;
	}

	public int getNavigationBackgroundColor()
	{
		return navigationBackgroundColor;
	}

	public void setNavigationBackgroundColor( int navigationBackgroundColor )
	{
		this.navigationBackgroundColor = navigationBackgroundColor;
	}

	public boolean isNavigationBackgroundImageEnabled()
	{
		return navigationBackgroundImageEnabled;
	}

	public void setNavigationBackgroundImageEnabled( boolean navigationBackgroundImageEnabled )
	{
		this.navigationBackgroundImageEnabled = navigationBackgroundImageEnabled;
	}

	public String getNavigationBackgroundImageUrl()
	{
		return navigationBackgroundImageUrl;
	}

	public void setNavigationBackgroundImageUrl( String navigationBackgroundImageUrl )
	{
		this.navigationBackgroundImageUrl = navigationBackgroundImageUrl;
	}

	public int getNavigationTextColor()
	{
		return navigationTextColor;
	}

	public void setNavigationTextColor( int navigationTextColor )
	{
		this.navigationTextColor = navigationTextColor;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public void setTextColor( int textColor )
	{
		this.textColor = textColor;
	}

	public int getProgressBarColor()
	{
		return progressBarColor;
	}

	public void setProgressBarColor( int progressBarColor )
	{
		this.progressBarColor = progressBarColor;
	}
}
