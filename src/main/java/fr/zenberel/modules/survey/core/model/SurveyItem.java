/*
 * Holds the identifier and title of one survey in a listing, with no setters; Jackson fills id
 * from the JSON key surveyId rather than id, and SurveyList carries a list of these.
 */
package fr.zenberel.modules.survey.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SurveyItem
{
	//---------------------------------------------------------------------------------------------
	// Internal data
	//---------------------------------------------------------------------------------------------

	@JsonProperty("surveyId")
	private long	id;
	private String	title;

	//---------------------------------------------------------------------------------------------
	// Getters
	//---------------------------------------------------------------------------------------------

	public long getId()
	{
		return this.id;
	}

	public String getTitle()
	{
		return this.title;
	}
}
