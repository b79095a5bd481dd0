package fr.zenberel.modules.survey.core.rest.dto;

import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;
import fr.zenberel.modules.survey.core.model.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A survey as exchanged over REST. The dates are long values copied unchanged into the model.
 */
public class SurveyDTO
{

	/**
	 * Survey identifier.
	 */
	private long id;

	/**
	 * Title of survey
	 */
	private String title;

	/**
	 * Start date of survey.
	 */
	private long startDate;

	/**
	 * End date of survey.
	 */
	private long endDate;

	/**
	 * Theme of survey.
	 */
	private ThemeDTO theme;

	/**
	 * List of screens
	 */
	private List<ScreenDTO> screens;

	//---------------------------------------------------------------------------------------------
	// Getters
	//---------------------------------------------------------------------------------------------

	/**
	 * @see SurveyDTO#id
	 */
	public long getId()
	{
		return this.id;
	}

	/**
	 * @see SurveyDTO#screens
	 */
	public List<ScreenDTO> getScreens()
	{
		return this.screens;
	}

	/**
	 * @see SurveyDTO#startDate
	 */
	public long getStartDate()
	{
		return this.startDate;
	}

	/**
	 * @see SurveyDTO#endDate
	 */
	public long getEndDate()
	{
		return this.endDate;
	}

	/**
	 * @see SurveyDTO#theme
	 */
	public ThemeDTO getTheme()
	{
		return this.theme;
	}

	/**
	 * @see SurveyDTO#title
	 */
	public String getTitle()
	{
		return this.title;
	}

	//---------------------------------------------------------------------------------------------
	// Business delegate
	//---------------------------------------------------------------------------------------------

	/**
	 * Build survey model object.
	 * @return Survey model object
	 */
	public Survey buildModel()
	{
		Survey survey = new Survey();
		survey.setId( this.id );
		survey.setTitle( this.title );
		survey.setStartDate( this.startDate );
		survey.setEndDate( this.endDate );

		// A missing theme leaves the survey theme unset.
		if (this.theme != null)
		{
			Theme theme = this.theme.buildModel();
			survey.setTheme( theme );
		}

		// The model always gets a list. Null screens become an empty list, and screens keep the
		// order they were received in, without sorting.
		List<Screen> screens = new ArrayList<Screen>();

		if (this.screens != null)
		{
			for (ScreenDTO screenDTO : this.screens)
			{
				// Each entry must be non-null, since buildModel is called on it.
				Screen screen = screenDTO.buildModel();
				screens.add( screen );
			}
		}

		survey.setScreens( screens );

		return survey;
	}

	/**
	 * @param pScreens the screens to set
	 */
	public void setScreens ( final List<ScreenDTO> pScreens )
	{
		this.screens = pScreens;
	}

	/**
	 * @param pId the id to set
	 */
	public void setId ( final long pId )
	{
		this.id = pId;
	}
}
