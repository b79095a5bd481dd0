package fr.zenberel.modules.survey.core.rest.dto;

/**
 * The answers to a survey sent to the server: the survey's type, the user who answered and the survey
 * with its screens and answered options.
 */
public class SurveyResultDTO
{
	/**
	 * There are no getters. The fields are only read when the object is serialized to be sent.
	 */
	private String type;
	private UserDTO user;
	private SurveyDTO survey;

	/**
	 * The user who answered: his push token and his identifier.
	 */
	public static class UserDTO
	{
		private String notificationToken;
		private String uid;

		public void setNotificationToken( String notificationToken )
		{
			this.notificationToken = notificationToken;
		}

		public void setUid( String uid )
		{
			this.uid = uid;
		}
	}

	public void setType( String type )
	{
		this.type = type;
	}

	public void setUser( UserDTO user )
	{
		this.user = user;
	}

	public void setSurvey( SurveyDTO survey )
	{
		this.survey = survey;
	}
}
