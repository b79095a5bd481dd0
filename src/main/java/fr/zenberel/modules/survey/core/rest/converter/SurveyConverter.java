/*
 * Converts between survey transfer objects and the survey model. fromDTO delegates building to
 * SurveyDTO.buildModel, while toDTO packs a survey's answers into a result object together with
 * the user's notification token and uid; only ids, field types, selection flags and answers of
 * screens and options are carried over.
 */
package fr.zenberel.modules.survey.core.rest.converter;

import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;
import fr.zenberel.modules.survey.core.rest.dto.ScreenDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;

import java.util.ArrayList;
import java.util.List;

public class SurveyConverter
{
	//---------------------------------------------------------------------------------------------
	// Business delegate
	//---------------------------------------------------------------------------------------------

	/**
	 * Instanciate new survey from data transfer object.
	 * @param dto Data transfer object
	 * @return Survey object
	 */
	public static Survey fromDTO( SurveyDTO dto )
	{
		Survey survey = null;

		// A null DTO yields null instead of an empty Survey.
		if (dto != null)
		{
			survey = dto.buildModel();
		}

		return survey;
	}

	/**
	 * Convert survey to data transfer object.
	 * @param survey Survey
	 * @param notificationToken Notification token of the user
	 * @param uid User identifier
	 * @return Data transfer object.
	 */
	public static SurveyResultDTO toDTO( Survey survey, String notificationToken, String uid )
	{
		// The survey must not be null, and every screen and option must have a field type, since
		// name() is called on each.
		SurveyResultDTO dto = new SurveyResultDTO();
		dto.setType( survey.getType() );

		SurveyResultDTO.UserDTO userDTO = new SurveyResultDTO.UserDTO();
		userDTO.setNotificationToken( notificationToken );
		userDTO.setUid( uid );
		dto.setUser( userDTO );

		SurveyDTO surveyDTO = new SurveyDTO();
		// Only the id is copied; title, dates and theme stay at their defaults in the outgoing
		// survey object.
		surveyDTO.setId( survey.getId() );



		List<ScreenDTO> screensDTO = new ArrayList<ScreenDTO>();

		if (survey.getScreens() != null)
		{
			for (Screen screen : survey.getScreens())
			{
				ScreenDTO screenDTO = new ScreenDTO();
				screenDTO.setId( screen.getId() );
				screenDTO.setFieldType( screen.getFieldType().name() );

				// Screens without options keep a null options list in the DTO, whereas a survey
				// without screens still gets an empty screens list.
				if (screen.getOptions() != null)
				{
					List<ScreenDTO.OptionDTO> optionsDTO = new ArrayList<ScreenDTO.OptionDTO>();

					for (fr.zenberel.modules.survey.core.model.Screen.Option option : screen.getOptions())
					{
						ScreenDTO.OptionDTO optionDTO = new ScreenDTO.OptionDTO();
						optionDTO.setId( option.getId() );
						optionDTO.setFieldType( option.getFieldType().name() );
						optionDTO.setSelected( option.isSelected() );
						optionDTO.setAnswer( option.getAnswer() );
						optionsDTO.add( optionDTO );
					}

					screenDTO.setOptions( optionsDTO );
				}

				screensDTO.add( screenDTO );
			}
		}

		surveyDTO.setScreens( screensDTO );
		dto.setSurvey( surveyDTO );

		return dto;
	}
}
