/*
 * Runs a sequence of surveys given by the parallel lists ids and types, stepping through them with
 * currentSurvey. load fetches the current survey through SurveyManager. onDataLoaded keeps it only
 * if it falls within its date range and has screens, then sorts the screens, fills in missing
 * themes and opens the first one as a ScreenFragment in R.id.container. Fragments call
 * onNextScreen to slide in another screen on the back stack, or onComplete to send results, mark
 * the survey answered and move to the next survey. The activity finishes after the last survey or
 * on a load error. A skip menu item, shown according to displaySkipButton, lets the user postpone
 * or permanently ignore the surveys.
 */
package fr.zenberel.modules.survey.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.navigation.topbar.TopBarDelegate;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.core.model.ScreenComparator;
import fr.zenberel.modules.survey.core.model.Survey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class SurveyActivity extends AbstractActivity
        implements ScreenFragment.ScreenListener, UIStateDelegate.OnStateChangeListener
{
    protected SurveyManager surveyManager;
    NotificationManager notificationManager;

    // == MEMBERS

    protected Toolbar toolbar;
    protected ProgressBar topProgressBar;
    private UIStateDelegate stateDelegate;
    /**
     * Parallel lists: the same index currentSurvey selects both the survey id and its type.
     */
    protected ArrayList<Integer> ids;
    protected ArrayList<String> types;
    private Survey survey;
    /**
     * Index into ids and types; once it reaches ids.size(), the activity finishes.
     */
    private int currentSurvey;

    /** True if the skip button should be displayed */
    private boolean displaySkipButton;

    /**
     * When true, the start screen no longer blocks going back, and skip finishes without asking.
     */
    protected boolean noIgnore = false;

    protected void afterViews()
    {
        ToolbarDelegate toolbarDelegate = new ToolbarDelegate( toolbar );
        toolbarDelegate.init( this ).setIcon( null );

        stateDelegate = new UIStateDelegate( this, R.id.container );
        stateDelegate.setListener( this );

        View retryButton = findViewById( R.id.retry_button );
        if ( retryButton != null )
        {
            // If a survey is still held, the failure came from sending results (onComplete sets
            // ERROR), so the retry resends them; otherwise it reloads.
            retryButton.setOnClickListener( v ->
            {
                if ( survey != null )
                    onComplete();
                else
                    load();
            } );
        }

        // Needs toolbar, topProgressBar, surveyManager, ids and types already set, since they are
        // used immediately here.
        load();
    }

    void load()
    {
        // Does nothing while a survey is held, so a loaded survey is never fetched twice.
        if ( survey == null )
        {
            // Hides the skip item during loading.
            displaySkipButton = false;
            supportInvalidateOptionsMenu();

            stateDelegate.setState( UIStateDelegate.UIState.LOADING );
            topProgressBar.setVisibility( View.GONE );

            surveyManager.retrieveSurvey( new ApiCache.Callback<Survey>()
            {
                @Override
                public void onDataRetrieved( Survey survey, DateTime cacheTime, boolean isExpiredCache,
                        Exception exception )
                {
                    // Cached or expired data is passed on just like fresh data; the age and the
                    // exception are not checked.
                    onDataLoaded( survey );
                }

                @Override
                public void onDataNotRetrieved( Exception exception )
                {
                    onDataError();
                }
            }, ids.get( currentSurvey ), types.get( currentSurvey ) );
        }
    }

    protected void onDataError()
    {
        // Any load failure ends the whole activity.
        finish();
    }

    protected void onDataLoaded( final Survey survey )
    {
        topProgressBar.setProgress( 0 );

        final List<Screen> screens = survey.getScreens();
        long now = System.currentTimeMillis();
        // A survey is shown only strictly between its start and end dates in milliseconds, and
        // only if it has at least one screen; otherwise the sequence moves to the next survey.
        if ( survey.getStartDate() < now && now < survey.getEndDate() && screens != null && screens.size() > 0 )
        {
            this.survey = survey;
            // Stores the type so that ignorePushSurvey can check it for "PUSH".
            this.survey.setType( types.get( currentSurvey ) );

            // The sort happens before screens.get(0), so the first screen in ScreenComparator
            // order is the one opened.
            Collections.sort( screens, new ScreenComparator() );

            for ( Screen screen : screens )
            {
                // Screens without their own theme inherit the survey theme, so ScreenFragment's
                // theme branch applies to them.
                if ( screen.getTheme() == null )
                    screen.setTheme( survey.getTheme() );
            }
            // Opened without animation or back stack entry, so back from the first screen reaches
            // the activity's own handling.
            openScreen( screens.get( 0 ), false );

            // Progress bar
            if ( null != survey.getTheme() )
                topProgressBar.setProgressDrawable( DrawableUtils.getTintedDrawable(
                        topProgressBar.getProgressDrawable(),
                        survey.getTheme().getProgressBarColor() ) );
            topProgressBar.setVisibility( View.VISIBLE );

            stateDelegate.setState( UIStateDelegate.UIState.DATA );

            invalidateOptionsMenu();
        }
        else
        {
            // No screen or not available...
            gotoNextSurvey();
        }
    }

    @Override
    public void onNextScreen( final long screenId )
    {
        // findScreen returns null for an unknown id; the fragment then gets no screen and the
        // progress bar is left unchanged.
        openScreen( findScreen( screenId ), true );
    }

    @Override
    public void onComplete()
    {
        if ( survey != null )
        {
            // The id is captured before the asynchronous send because gotoNextSurvey clears
            // survey.
            final long surveyId = survey.getId();
            surveyManager.sendSurveyResults( survey, new ApiCache.Callback<Void>()
            {
                @Override
                public void onDataRetrieved( Void aVoid, DateTime now, boolean cache, Exception e )
                {
                    // The survey is marked as answered only after the results have been sent.
                    SurveyManager.markAsAlreadyAnswered( SurveyActivity.this, surveyId );
                    gotoNextSurvey();
                }

                @Override
                public void onDataNotRetrieved( Exception e )
                {
                    // survey is kept, so the retry button calls onComplete again.
                    stateDelegate.setState( UIStateDelegate.UIState.ERROR );
                }
            } );
        }
    }

    private void gotoNextSurvey()
    {
        // Advances the index and clears survey so that load will fetch the next one.
        ++currentSurvey;
        survey = null;
        if ( currentSurvey < ids.size() )
        {
            // Removing reference of previous ScreenFragment to refresh the view one
            Fragment fragment = getSupportFragmentManager().findFragmentById( R.id.container );
            if ( fragment != null )
            {
                getSupportFragmentManager().beginTransaction().remove( fragment ).commit();
            }
            load();
        }
        else
        {
            finish();
        }
    }

    private Screen findScreen( long screenId )
    {
        if ( survey != null )
        {
            List<Screen> screens = survey.getScreens();
            if ( screens != null )
            {
                for ( Screen screen : screens )
                {
                    // Linear search that returns the first screen with a matching id, or null.
                    if ( screen.getId() == screenId )
                        return screen;
                }
            }
        }
        return null;
    }

    // A failing commit (e.g. once the activity state is saved) is ignored
    private void openScreen( Screen screen, boolean animated )
    {
        // The progress animation starts before the fragment is committed.
        updateProgressBar( screen );

        ScreenFragment fragment = ScreenFragment.newInstance();
        // The screen and listener are set before the commit, so they are in place when
        // onViewCreated runs.
        fragment.setScreen( screen, this );

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if ( animated )
        {
            transaction.setCustomAnimations( R.anim.slide_right_in, R.anim.slide_left_out,
                    R.anim.slide_left_in, R.anim.slide_right_out );
        }
        transaction.replace( R.id.container, fragment, null );
        // Only animated screens go on the back stack, so back pops to the previous screen using
        // the last two (pop) animations.
        if ( animated ) transaction.addToBackStack( null );
        try
        {
            transaction.commit();
        }
        catch ( Exception e )
        {
        }
    }

    private void onScreenDisplayed()
    {
        // Runs on back stack changes and syncs the progress bar with whichever screen is now
        // shown.
        ScreenFragment fragment = ( ScreenFragment ) getSupportFragmentManager().findFragmentById( R.id.container );
        if ( fragment != null )
        {
            updateProgressBar( fragment.getScreen() );

            List<Screen> screens = survey == null ? null : survey.getScreens();
            // The skip item shows only on the first screen of the first survey; for example, with
            // currentSurvey at 1 it is always false.
            displaySkipButton = currentSurvey == 0 &&
                    screens != null &&
                    fragment.getScreen() != null &&
                    fragment.getScreen().equals( screens.get( 0 ) );
            supportInvalidateOptionsMenu();
        }
    }

    private void updateProgressBar( Screen screen )
    {
        if ( screen != null )
        {
            ObjectAnimator animator = ObjectAnimator.ofInt( topProgressBar, "progress",
                    Math.round( screen.getProgressValue() * 100 ) );
            animator.setDuration( 300 );
            animator.setInterpolator( new LinearInterpolator() );
            // Auto-cancel stops a running animator on the same bar and property, so quick screen
            // changes do not fight each other.
            animator.setAutoCancel( true );
            animator.start();
        }
    }

    @Override
    public void onBackPressed()
    {
        ScreenFragment fragment = ( ScreenFragment ) getSupportFragmentManager().findFragmentById( R.id.container );
        // Back is ignored while loading. Otherwise it proceeds when there is no fragment, the
        // fragment does not block it, or noIgnore is true; for example, the start screen with
        // noIgnore false swallows the press.
        if ( stateDelegate.getState() != UIStateDelegate.UIState.LOADING
                && ( fragment == null || !fragment.onBackPressed() || noIgnore ) )
            super.onBackPressed();
    }

    // -- APPLICATION LIFE CYCLE

    protected void onResume()
    {
        super.onResume();
        // The listener is registered only while the activity is resumed.
        getSupportFragmentManager().addOnBackStackChangedListener( backStackListener );

        if ( survey != null && getSupportFragmentManager().findFragmentById( R.id.container ) == null )
        {
            // Survey loaded but no screen displayed: display it again
            onDataLoaded( survey );
        }
    }

    protected void onPause()
    {
        super.onPause();
        getSupportFragmentManager().removeOnBackStackChangedListener( backStackListener );
    }

    private final FragmentManager.OnBackStackChangedListener backStackListener = this::onScreenDisplayed;

    // == SKIP MENU

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Survey Skip
        if ( displaySkipButton )
        {
            // Added only when displaySkipButton is true; supportInvalidateOptionsMenu triggers
            // this rebuild.
            MenuItem item = menu.add( Menu.NONE, R.id.menu_skip, Menu.NONE, R.string.lp_survey_skip );
            item.setIcon( R.drawable.lp_common_close );
            item.setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
        }

        TopBarDelegate.colorMenuIcons( this, menu );

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Survey skip
        if ( item.getItemId() == R.id.menu_skip )
        {
            if ( noIgnore )
            {
                // With noIgnore, skipping finishes straight away without a dialog and marks
                // nothing.
                finish();
            }
            else
            {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder( this );
                mBuilder
                        .setMessage( R.string.lp_survey_skip_message )
                        .setPositiveButton( R.string.lp_survey_skip_later, ( dialog, id ) ->
                        {
                            // "Later" only records the push categories; no survey is marked as
                            // ignored at startup.
                            ignorePushSurvey();
                            finish();
                        } )
                        .setNegativeButton( R.string.lp_survey_skip_never, ( dialog, id ) ->
                        {
                            // "Never" marks every survey id in the sequence, not just the current
                            // one, skipping null entries.
                            for ( Integer surveyId : ids )
                            {
                                if ( surveyId != null  )
                                {
                                    SurveyManager.markAsIgnoredAtStartup(
                                            SurveyActivity.this, surveyId );
                                }
                            }
                            ignorePushSurvey();
                            finish();
                        } );
                Dialog dialog = mBuilder.create();
                dialog.show();
            }
            return true;
        }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Register all categories as not interested
     */
    private void ignorePushSurvey()
    {
        // Only PUSH surveys are affected: the option ids of their first screen are reported as
        // not-selected category ids.
        if ( survey != null && "PUSH".equals( survey.getType() ) )
        {
            List<Screen> screens = survey.getScreens();
            if ( CollectionUtils.hasItems( screens ) )
            {
                List<Screen.Option> options = screens.get( 0 ).getOptions();
                if ( options != null )
                {
                    // This local list shadows the ids field.
                    ArrayList<Long> ids = new ArrayList<>();
                    for ( Screen.Option option : options )
                    {
                        ids.add( option.getId() );
                    }
                    notificationManager.setNotSelectedCategoryIds( ids );
                }
            }
        }
    }

    // == LOADING (OnStateChange changes...) : LOADING, DATA, ERROR

    @Override
    public void onStateChange( UIStateDelegate.UIState state )
    {
        // Skip is shown in the error state, and on any state change while on the first survey.
        displaySkipButton = state == UIStateDelegate.UIState.ERROR || currentSurvey == 0;
        supportInvalidateOptionsMenu();
    }
}
