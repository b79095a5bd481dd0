/*
 * Fetches single surveys and survey lists through the repository and submits answers to it,
 * converting between DTOs and the model so callers only see model objects. Submission first
 * records the unselected options of a PUSH-type survey with the notification manager, then builds
 * the result DTO from the survey, the push registration id and the settings uid. Static helpers
 * keep per-survey answered and ignored flags in preferences, keyed by prefix plus id. The @Bean
 * fields must be populated before sendSurveyResults runs, since it reads them.
 */
package fr.zenberel.modules.survey.core;

import android.content.Context;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.PreferenceUtils;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.push.PushManager;
import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.Survey;
import fr.zenberel.modules.survey.core.model.SurveyList;
import fr.zenberel.modules.survey.core.rest.SurveyRepository;
import fr.zenberel.modules.survey.core.rest.converter.SurveyConverter;
import fr.zenberel.modules.survey.core.rest.dto.SurveyDTO;
import fr.zenberel.modules.survey.core.rest.dto.SurveyResultDTO;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.androidannotations.annotations.Bean;
import org.joda.time.DateTime;

public class SurveyManager extends AbstractManager {

    /**
     * Ids are numeric, so "SURVEY_" + id never equals "SURVEY_IGNORED_" + id, and the two flags
     * stay separate.
     */
    private static final String SURVEY_ALREADY_ANSWERED = "SURVEY_";
    private static final String SURVEY_IGNORED = "SURVEY_IGNORED_";

    private SurveyRepository repository = new SurveyRepository();

    @Bean SettingsManager settingsManager;
    @Bean PushManager pushManager;
    @Bean NotificationManager notificationManager;

    public void retrieveSurvey(final ApiCache.Callback<Survey> callback, final long suveyId, final String language) {

        // Results may be served from cache and refreshed asynchronously when needed, so the
        // callback can fire with cached data.
        repository.getSurvey(suveyId, language, CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<SurveyDTO>() {
            @Override
            public void onDataRetrieved(SurveyDTO data, DateTime refreshDate, boolean isFromCache, Exception e) {
                // Each DTO is converted before reaching the caller, and the refresh date, cache
                // flag and exception pass through unchanged.
                callback.onDataRetrieved(
                        SurveyConverter.fromDTO(data),
                        refreshDate,
                        isFromCache,
                        e
                );
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }
        });
    }

    public void sendSurveyResults(final Survey survey, final ApiCache.Callback<Void> callback) {

        // Only PUSH surveys touch notification settings; other types go straight to submission.
        if ("PUSH".equals(survey.getType())) {

            List<Screen> screens = survey.getScreens();
            if (CollectionUtils.hasItems(screens)) {

                // Only the first screen's options count as notification categories. With option
                // ids 4, 7 and 9 where only 7 is selected, the list stored is [4, 9].
                List<Screen.Option> options = screens.get(0).getOptions();
                if (options != null) {

                    ArrayList<Long> notSelectedOptionServerIds = new ArrayList<>();
                    for (Screen.Option option : options) {
                        if (!option.isSelected()) {
                            notSelectedOptionServerIds.add(option.getId());
                        }
                    }

                    // This runs before the request is sent, so the preference change takes effect
                    // even if sending later fails.
                    notificationManager.setNotSelectedCategoryIds(notSelectedOptionServerIds);
                }
            }
        }

        SurveyResultDTO surveyDTO = SurveyConverter.toDTO(survey, pushManager.getRegistrationId(), settingsManager.getUid());

        repository.sendSurvey(survey.getId(), surveyDTO, new ApiCache.Callback<ResponseBody>() {
            @Override
            public void onDataRetrieved(ResponseBody data, DateTime lastUpdateDate, boolean isFromCache, Exception e) {
                // The response body is dropped and the caller gets null data, matching its Void
                // type.
                callback.onDataRetrieved(null, lastUpdateDate, isFromCache, e);
            }

            @Override
            public void onDataNotRetrieved(Exception e) {
                callback.onDataNotRetrieved(e);
            }
        });
    }

    /**
     * The source id comes from the base class, and the caller's cache strategy is passed through
     * untouched.
     */
    public void retrieveSurveyList(ApiCache.Callback<SurveyList> callback, int cacheStrategy) {
        repository.getSurveyList(getSourceId(), cacheStrategy, callback);
    }

    public static boolean isAlreadyAnswered(Context context, long surveyId) {
        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        return preferenceUtils.getBoolean(SURVEY_ALREADY_ANSWERED + surveyId);
    }

    /**
     * A survey that was already answered also counts as ignored at startup, even if it was never
     * explicitly marked ignored.
     */
    public static boolean isIgnoredAtStartup(Context context, long surveyId) {
        return isAlreadyAnswered(context, surveyId) ||
                new PreferenceUtils(context).getBoolean(SURVEY_IGNORED + surveyId);
    }

    public static void markAsAlreadyAnswered(Context context, long surveyId) {
        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        preferenceUtils.putBoolean(SURVEY_ALREADY_ANSWERED + surveyId, true);
    }

    public static void markAsIgnoredAtStartup(Context context, long surveyId) {
        PreferenceUtils preferenceUtils = new PreferenceUtils(context);
        preferenceUtils.putBoolean(SURVEY_IGNORED + surveyId, true);
    }
}
