package fr.zenberel.modules.survey.core.model;

import java.util.List;

/**
 * A survey: its dates of availability, its theme, its screens (answered one after another) and its type
 * (e.g. "NORMAL", or "PUSH" when its first screen chooses the push categories).
 */
public class Survey
{
	private long id;
	private String title;
	private long startDate;
	private long endDate;
	private Theme theme;
	/**
	 * This is null until set. The screens are answered in the list's order.
	 */
	private List<Screen> screens;
	/**
	 * The type is kept as a plain string, not an enum, so a type the app does not know is kept
	 * exactly as sent.
	 */
	private String type;

	public long getId()
	{
		return id;
	}

	public void setId( long id )
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public long getStartDate()
	{
		return startDate;
	}

	public void setStartDate( long startDate )
	{
		this.startDate = startDate;
	}

	public long getEndDate()
	{
		return endDate;
	}

	public void setEndDate( long endDate )
	{
		this.endDate = endDate;
	}

	public Theme getTheme()
	{
		return theme;
	}

	public void setTheme( Theme theme )
	{
		this.theme = theme;
	}

	public List<Screen> getScreens()
	{
		return screens;
	}

	public void setScreens( List<Screen> screens )
	{
		this.screens = screens;
	}

	public String getType()
	{
		return type;
	}

	public void setType( String type )
	{
		this.type = type;
	}
}
