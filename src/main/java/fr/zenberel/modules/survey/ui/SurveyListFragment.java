/*
 * Fragment that lists the surveys for a source and opens the one the user taps. afterViews sets up
 * the adapter and list, points the manager at sourceId and starts a load. The manager then answers
 * through onDataRetrieved or onDataNotRetrieved, which fill the adapter and switch the UI state
 * between LOADING, DATA, EMPTY and error. Tapping an unanswered survey opens SurveyActivity_ for
 * just that survey.
 */
package fr.zenberel.modules.survey.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.survey.core.model.SurveyItem;
import fr.zenberel.modules.survey.core.model.SurveyList;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class SurveyListFragment extends BaseRecyclerViewFragment implements ApiCache.Callback<SurveyList>, ArrayListRecyclerAdapter.OnClickListener<SurveyItem> {

    /**
     * Assigned by the subclass's init_ during onCreate; afterViews and load expect it to be set
     * already.
     */
    SurveyManager manager;

    private SurveyListAdapter adapter;

    @Override
    protected void afterViews() {
        adapter = new SurveyListAdapter(getContext());
        adapter.setOnClickListener(this);

        UiUtils.addGrayDivider(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Must come before the first load so the request targets this fragment's source.
        manager.setSourceId(sourceId);

        this.stateDelegate.setEmptyText(R.string.lp_survey_no_survey);

        load(CacheStrategy.ASYNC_IF_NEEDED);
    }

    @Override
    protected void load(int cacheStrategy) {
        // LOADING stays in place until one of the two callbacks replaces it.
        this.stateDelegate.setState(UIStateDelegate.UIState.LOADING);
        this.manager.retrieveSurveyList(this, cacheStrategy);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding refreshes the answered icons after returning from a survey; adapter stays null
        // until afterViews has run.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataRetrieved(SurveyList data, DateTime expirationDate, boolean wasInCache, Exception error) {
        // Replaces everything the adapter held. When hasItems is false the state becomes EMPTY,
        // showing the lp_survey_no_survey text set in afterViews.
        List<SurveyItem> surveyItems = data.getSurveys();
        adapter.replaceAll(surveyItems);
        this.stateDelegate.setState(CollectionUtils.hasItems(surveyItems) ? UIStateDelegate.UIState.DATA : UIStateDelegate.UIState.EMPTY);
    }

    @Override
    public void onDataNotRetrieved(Exception error) {
        this.stateDelegate.error(error);
    }

    @Override
    public void onItemClick(int position, SurveyItem item) {
        // Tapping an answered survey does nothing; its row already shows the check icon.
        if(!SurveyManager.isAlreadyAnswered(getContext(), item.getId())) {
            ArrayList<Integer> surveyToLoad = new ArrayList<>(1);
            ArrayList<String> surveyTypes = new ArrayList<>(1);

            // The id is narrowed to int, so only ids within int range reach the activity
            // unchanged.
            surveyToLoad.add((int)item.getId());
            surveyTypes.add("NORMAL");

            // Sends one id with type NORMAL at the same index, plus noIgnore true;
            // SurveyActivity_.injectExtras_ reads these back as ids, types and noIgnore.
            SurveyActivity_.intent(getContext()).ids(surveyToLoad).types(surveyTypes).noIgnore(true).start();
        }
    }
}
