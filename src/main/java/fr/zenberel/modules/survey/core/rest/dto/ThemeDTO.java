/*
 * Holds a theme exactly as received, with colors as strings, and buildModel turns it into a Theme
 * by running each color through ColorUtils.parseColor and copying the id, image URLs and flags
 * unchanged. SurveyDTO and ScreenDTO call buildModel whenever they carry a theme.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import android.graphics.Color;

import fr.zenberel.modules.common.utils.ColorUtils;
import fr.zenberel.modules.survey.core.model.Theme;

public class ThemeDTO
{
	private long	id;
	private String	backgroundColor;
	private String	backgroundImageUrl;
	private boolean	backgroundImageEnabled;
	private String	navigationBackgroundcolor;
	private String	navigationBackgroundImageUrl;
	private boolean	navigationBackgroundImageEnabled;
	private String	navigationTextColor;
	private String	textColor;
	private String	progressBarColor ;

	/**
	 * @return the backgroundColor
	 */
	public String getBackgroundColor()
	{
		return this.backgroundColor;
	}

	/**
	 * @return the backgroundImageEnabled
	 */
	public boolean isBackgroundImageEnabled()
	{
		return this.backgroundImageEnabled;
	}

	/**
	 * @return the backgroundImageUrl
	 */
	public String getBackgroundImageUrl()
	{
		return this.backgroundImageUrl;
	}

	/**
	 * @return the id
	 */
	public long getId()
	{
		return this.id;
	}

	/**
	 * @return the navigationBackgroundcolor
	 */
	public String getNavigationBackgroundcolor()
	{
		return this.navigationBackgroundcolor;
	}

	/**
	 * @return the navigationBackgroundImageEnabled
	 */
	public boolean isNavigationBackgroundImageEnabled()
	{
		return this.navigationBackgroundImageEnabled;
	}

	/**
	 * @return the navigationBackgroundImageUrl
	 */
	public String getNavigationBackgroundImageUrl()
	{
		return this.navigationBackgroundImageUrl;
	}

	/**
	 * @return the navigationTextColor
	 */
	public String getNavigationTextColor()
	{
		return this.navigationTextColor;
	}

	/**
	 * @return the progressBarColor
	 */
	public String getProgressBarColor()
	{
		return this.progressBarColor ;
	}

	/**
	 * @return the textColor
	 */
	public String getTextColor()
	{
		return this.textColor;
	}

	/**
	 * Creates a fresh Theme on each call; no color string is checked here, so all handling of null
	 * or malformed text is left to ColorUtils.parseColor.
	 */
	public Theme buildModel()
	{

		Theme oTheme = new Theme();
		oTheme.setId( this.id );
		// Background, navigation background and progress bar colors use the one-argument
		// parseColor.
		oTheme.setBackgroundColor( ColorUtils.parseColor( this.backgroundColor ) );
		oTheme.setBackgroundImageUrl( this.backgroundImageUrl );
		oTheme.setBackgroundImageEnabled( this.backgroundImageEnabled );
		// Text and navigation text colors pass Color.BLACK as a second argument, unlike the other
		// three colors.
		oTheme.setTextColor(ColorUtils.parseColor( this.textColor, Color.BLACK  ));
		oTheme.setNavigationBackgroundColor( ColorUtils.parseColor( this.navigationBackgroundcolor ));
		oTheme.setNavigationBackgroundImageUrl( this.navigationBackgroundImageUrl );
		oTheme.setNavigationBackgroundImageEnabled( this.navigationBackgroundImageEnabled );
		oTheme.setNavigationTextColor(ColorUtils.parseColor( this.navigationTextColor, Color.BLACK  ));
		oTheme.setProgressBarColor( ColorUtils.parseColor( this.progressBarColor) );

		return oTheme;

	}
}
