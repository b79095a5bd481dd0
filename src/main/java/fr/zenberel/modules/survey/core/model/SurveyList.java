/*
 * Wraps the survey summaries that Jackson reads from the JSON key entries into a list of
 * SurveyItem; getSurveys hands back the held list itself, so it is null if nothing set it.
 */
package fr.zenberel.modules.survey.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SurveyList
{
	//---------------------------------------------------------------------------------------------
	// Internal data
	//---------------------------------------------------------------------------------------------

	@JsonProperty("entries")
	private List<SurveyItem>	surveys;

	//---------------------------------------------------------------------------------------------
	// Getter
	//---------------------------------------------------------------------------------------------
	
	public List<SurveyItem> getSurveys()
	{
		return this.surveys;
	}
}
