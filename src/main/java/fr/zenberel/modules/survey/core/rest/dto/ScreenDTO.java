/*
 * Carries one screen as received over REST and turns it into a Screen model: buildModel copies the
 * scalar fields, maps the field type through Screen.FieldType.getValue, parses the progress text
 * into a float, and builds the theme through ThemeDTO.buildModel and each option through
 * OptionDTO.buildModel. SurveyDTO.buildModel calls it once per screen, and SurveyConverter.toDTO
 * fills a trimmed copy through the setters to send answers back.
 */
package fr.zenberel.modules.survey.core.rest.dto;

import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Theme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScreenDTO
{
	protected long id;
	protected boolean navigationEnabled;
	protected String navigationLabel;
	protected int navigationScreenId;
	protected String fieldType;
	protected String position;
	protected String title;
	protected String description;
	protected String screenLabel;
	/**
	 * Kept as text; buildModel parses it and stores 0 when parsing fails.
	 */
	protected String progressValue;
	protected boolean validate;
	private String screenImageURL;

	protected ThemeDTO theme;

	/**
	 * One choice within a screen; SurveyConverter sets id, field type, selection and answer on it,
	 * and buildModel turns the received form into a Screen.Option.
	 */
	public static class OptionDTO
	{
		private long	id;
		private String	title;
		private String	fieldType;
		private String	note;
		private boolean	selected;
		/**
		 * Comma-separated text that buildModel splits into a list of strings.
		 */
		private String values;
		private int	order;
		private boolean	mark;
		private String	icon;
		private int	navigationScreenId;
		private String answer;

		public void setAnswer( String answer )
		{
			this.answer = answer;
		}

		public void setFieldType( String fieldType )
		{
			this.fieldType = fieldType;
		}

		public void setIcon( String icon )
		{
			this.icon = icon;
		}

		public void setId( long id )
		{
			this.id = id;
		}

		public void setMark( boolean mark )
		{
			this.mark = mark;
		}

		public void setNavigationScreenId( int navigationScreenId )
		{
			this.navigationScreenId = navigationScreenId;
		}

		public void setNote( String note )
		{
			this.note = note;
		}

		public void setOrder( int order )
		{
			this.order = order;
		}

		public void setSelected( boolean selected )
		{
			this.selected = selected;
		}

		public void setTitle( String title )
		{
			this.title = title;
		}

		public void setValues( String values )
		{
			this.values = values;
		}

		/**
		 * @return the values
		 */
		public String getValues()
		{
			return this.values;
		}

		public String getAnswer()
		{
			return this.answer;
		}

		public String getFieldType()
		{
			return this.fieldType;
		}

		public String getIcon()
		{
			return this.icon;
		}

		public long getId()
		{
			return this.id;
		}

		public boolean isMark()
		{
			return this.mark;
		}

		public int getNavigationScreenId()
		{
			return this.navigationScreenId;
		}

		public String getNote()
		{
			return this.note;
		}

		public int getOrder()
		{
			return this.order;
		}

		public boolean isSelected()
		{
			return this.selected;
		}

		public String getTitle()
		{
			return this.title;
		}

		/**
		 * Package-private, so only code in this package such as ScreenDTO.buildModel can call it;
		 * every field is copied, with values split and the field type looked up via
		 * Screen.FieldType.getValue.
		 */
		Screen.Option buildModel()
		{
			Screen.Option oOption = new Screen.Option();

			// Values are received as a comma separated string
			List<String> lResult = new ArrayList<String>();
			// A null values string becomes an empty list rather than null.
			if(this.values != null)
			{
				// split keeps spaces and drops trailing empty parts, so "a, b," gives the two
				// entries "a" and " b".
				String[] lTemp = this.values.split( "," );
				Collections.addAll( lResult, lTemp );
			}
			oOption.setId( this.id );
			oOption.setNavigationScreenId( this.navigationScreenId );
			oOption.setFieldType( Screen.FieldType.getValue( this.fieldType ) );
			oOption.setTitle( this.title );
			oOption.setNote( this.note );
			oOption.setValues( lResult );
			oOption.setOrder( this.order );
			oOption.setMark( this.mark );
			oOption.setIcon( this.icon );
			oOption.setSelected( this.selected );
			oOption.setAnswer( this.answer );

			return oOption;

		}
	}

	/**
	 * May be null; buildModel then gives the Screen an empty option list, while SurveyConverter
	 * leaves it null for screens without options.
	 */
	protected List<OptionDTO>	options;

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * @return the fieldType
	 */
	public String getFieldType()
	{
		return this.fieldType;
	}

	/**
	 * @return the id
	 */
	public long getId()
	{
		return this.id;
	}

	/**
	 * @return the navigationEnabled
	 */
	public boolean isNavigationEnabled()
	{
		return this.navigationEnabled;
	}

	/**
	 * @return the navigationLabel
	 */
	public String getNavigationLabel()
	{
		return this.navigationLabel;
	}

	/**
	 * @return the navigationScreenId
	 */
	public int getNavigationScreenId()
	{
		return this.navigationScreenId;
	}

	/**
	 * @return the options
	 */
	public List<OptionDTO> getOptions()
	{
		return this.options;
	}

	/**
	 * @return the position
	 */
	public String getPosition()
	{
		return this.position;
	}

	/**
	 * @return the theme
	 */
	public ThemeDTO getTheme()
	{
		return this.theme;
	}

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return this.title;
	}

	/**
	 * @return the validate
	 */
	public boolean isValidate()
	{
		return this.validate;
	}

	public void setScreenLabel( String screenLabel )
	{
		this.screenLabel = screenLabel;
	}

	/**
	 * @return the screenLabel
	 */
	public String getScreenLabel()
	{
		return this.screenLabel;
	}

	public String getScreenImageURL()
	{
		return this.screenImageURL;
	}


	/**
	 * Returns a new Screen whose options list is never null, empty when none were received; the
	 * theme is set only when one was received.
	 */
	public Screen buildModel()
	{
		Screen oScreen = new Screen();
		oScreen.setId( this.id );

		if (this.theme != null)
		{
			Theme oTheme = this.theme.buildModel();
			oScreen.setTheme( oTheme );

		}

		oScreen.setNavigationEnabled( this.navigationEnabled );
		oScreen.setNavigationLabel( this.navigationLabel );
		oScreen.setNavigationScreenId( this.navigationScreenId );
		// The string form is mapped to the enum by Screen.FieldType.getValue; SurveyConverter
		// sends it back as the enum name.
		oScreen.setFieldType( Screen.FieldType.getValue( this.fieldType ) );
		oScreen.setPosition( this.position );
		oScreen.setTitle( this.title );
		oScreen.setDescription( this.description );
		oScreen.setScreenLabel( this.screenLabel );
		oScreen.setValidate( this.validate );

		oScreen.setScreenImageURL( this.screenImageURL );

		// Any failure, including a null progressValue, gives 0: "42.5" becomes 42.5f, while "abc"
		// or null becomes 0.
		try{
			oScreen.setProgressValue( Float.parseFloat( this.progressValue ) );
		}
		catch(Exception ex){
			oScreen.setProgressValue( 0 );
		}

		List<Screen.Option> lOptions = new ArrayList<Screen.Option>();
		if (this.options != null)
		{
			// Options keep the order of the received list.
			for (OptionDTO option : this.options)
			{
				Screen.Option modelOption = option.buildModel();
				lOptions.add( modelOption );

			}
		}

		oScreen.setOptions( lOptions );

		return oScreen;
	}

	/**
	 * @param pId the id to set
	 */
	public void setId ( final long pId )
	{
		this.id = pId;
	}

	/**
	 * @param pFieldType the fieldType to set
	 */
	public void setFieldType ( final String pFieldType )
	{
		this.fieldType = pFieldType;
	}

	/**
	 * @param pOptions the options to set
	 */
	public void setOptions ( final List<OptionDTO> pOptions )
	{
		this.options = pOptions;
	}
}
