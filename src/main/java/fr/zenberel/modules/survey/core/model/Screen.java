package fr.zenberel.modules.survey.core.model;

import java.util.List;

/**
 * A screen of a survey: a title, a description and the questions (options) of one field type, with the
 * navigation to the next screen (0: the survey ends).
 */
public class Screen
{
	/** position of the screen the survey starts with */
	public static final String POSITION_START = "START";

	/**
	 * Kind of a screen (how its options are shown) or of an option (how it is answered).
	 */
	public enum FieldType
	{
		/**
		 * The constant names must match the server's names, ignoring case.
		 */
		MIXED, SINGLE_SELECT, MULTI_SELECT, TEXT, DATE, NUMBER, DROP_DOWN, EMAIL;

		/**
		 * @param value the server's name of a field type
		 * @return the field type of that name (case ignored), or null when unknown
		 */
		public static FieldType getValue( String value )
		{
			// A null or unknown value matches nothing, so it yields null and callers must handle
			// that.
			for ( FieldType fieldType : values() )
			{
				if ( fieldType.name().equalsIgnoreCase( value ) )
					return fieldType;
			}
			return null;
		}
	}

	/**
	 * A question or a choice of a screen, with the user's answer.
	 */
	public static class Option
	{
		private long id;
		private int navigationScreenId;
		private FieldType fieldType;
		private String title;
		private String note;
		/** accepted values (text, number) or choices (drop-down) */
		private List<String> values;
		private int order;
		private boolean mark;
		private String icon;
		private boolean selected;
		private String answer;

		public long getId()
		{
			return id;
		}

		public void setId( long id )
		{
			this.id = id;
		}

		public int getNavigationScreenId()
		{
			return navigationScreenId;
		}

		public void setNavigationScreenId( int navigationScreenId )
		{
			this.navigationScreenId = navigationScreenId;
		}

		public FieldType getFieldType()
		{
			return fieldType;
		}

		public void setFieldType( FieldType fieldType )
		{
			this.fieldType = fieldType;
		}

		public String getTitle()
		{
			return title;
		}

		public void setTitle( String title )
		{
			this.title = title;
		}

		public String getNote()
		{
			return note;
		}

		public void setNote( String note )
		{
			this.note = note;
		}

		public List<String> getValues()
		{
			return values;
		}

		public void setValues( List<String> values )
		{
			this.values = values;
		}

		public int getOrder()
		{
			return order;
		}

		public void setOrder( int order )
		{
			this.order = order;
		}

		public boolean isMark()
		{
			return mark;
		}

		public void setMark( boolean mark )
		{
			this.mark = mark;
		}

		public String getIcon()
		{
			return icon;
		}

		public void setIcon( String icon )
		{
			this.icon = icon;
		}

		public boolean isSelected()
		{
			return selected;
		}

		public void setSelected( boolean selected )
		{
			this.selected = selected;
		}

		public String getAnswer()
		{
			return answer;
		}

		public void setAnswer( String answer )
		{
			this.answer = answer;
		}
	}

	private long id;
	/**
	 * The screen keeps its own theme, separate from the survey's.
	 */
	private Theme theme;
	private boolean navigationEnabled;
	private String navigationLabel;
	/**
	 * 0 ends the survey. Since an int field defaults to 0, a screen whose target was never set is
	 * the last one.
	 */
	private int navigationScreenId;
	private FieldType fieldType;
	/**
	 * This is a string, not a number. The first screen carries POSITION_START.
	 */
	private String position;
	private String title;
	private String description;
	private String screenLabel;
	private boolean validate;
	private String screenImageURL;
	/** progress of the survey at this screen, from 0 to 1 */
	private float progressValue;
	/**
	 * This is null until set. No empty list is created.
	 */
	private List<Option> options;

	public long getId()
	{
		return id;
	}

	public void setId( long id )
	{
		this.id = id;
	}

	public Theme getTheme()
	{
		return theme;
	}

	public void setTheme( Theme theme )
	{
		this.theme = theme;
	}

	public boolean isNavigationEnabled()
	{
		return navigationEnabled;
	}

	public void setNavigationEnabled( boolean navigationEnabled )
	{
		this.navigationEnabled = navigationEnabled;
	}

	public String getNavigationLabel()
	{
		return navigationLabel;
	}

	public void setNavigationLabel( String navigationLabel )
	{
		this.navigationLabel = navigationLabel;
	}

	public int getNavigationScreenId()
	{
		return navigationScreenId;
	}

	public void setNavigationScreenId( int navigationScreenId )
	{
		this.navigationScreenId = navigationScreenId;
	}

	public FieldType getFieldType()
	{
		return fieldType;
	}

	public void setFieldType( FieldType fieldType )
	{
		this.fieldType = fieldType;
	}

	public String getPosition()
	{
		return position;
	}

	public void setPosition( String position )
	{
		this.position = position;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getScreenLabel()
	{
		return screenLabel;
	}

	public void setScreenLabel( String screenLabel )
	{
		this.screenLabel = screenLabel;
	}

	/**
	 * @return true when the screen can only be left once answered
	 */
	public boolean isValidate()
	{
		return validate;
	}

	public void setValidate( boolean validate )
	{
		this.validate = validate;
	}

	public String getScreenImageURL()
	{
		return screenImageURL;
	}

	public void setScreenImageURL( String screenImageURL )
	{
		this.screenImageURL = screenImageURL;
	}

	public float getProgressValue()
	{
		return progressValue;
	}

	public void setProgressValue( float progressValue )
	{
		this.progressValue = progressValue;
	}

	public List<Option> getOptions()
	{
		return options;
	}

	public void setOptions( List<Option> options )
	{
		this.options = options;
	}
}
