/*
 * Shows one survey screen: title, description, images and theme colors from the Screen handed in
 * through setScreen, plus an answer area built by a delegate chosen from the screen's field type,
 * and a navigation button. setScreen has to be called before the view is created; without a
 * screen, onViewCreated leaves the layout unfilled. Answer changes come back through
 * onAnswerUpdate, which either re-enables the button or, on screens without navigation, moves on
 * at once. goToNextScreen picks the target id from the screen or from the chosen option and
 * reports it to the weakly held listener, where an id of 0 means the survey is over.
 */
package fr.zenberel.modules.survey.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;
import fr.zenberel.modules.survey.ui.delegate.Level1QuestionDelegate;
import fr.zenberel.modules.survey.ui.delegate.MixedQuestionListDelegate;
import fr.zenberel.modules.survey.ui.delegate.MultiSelectQuestionListDelegate;
import fr.zenberel.modules.survey.ui.delegate.SingleSelectQuestionListDelegate;

import java.lang.ref.WeakReference;

public class ScreenFragment extends AbstractModuleFragment implements Level1QuestionDelegate.Level1QuestionListener
{
    /**
     * Static factory
     * @return new fragment
     */
    public static ScreenFragment newInstance()
    {
        // Empty bundle
        Bundle args = new Bundle();

        // Create fragment and set args
        ScreenFragment fragment = new ScreenFragment();
        // The bundle stays empty; the screen and listener are passed later through setScreen, not
        // through the arguments.
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View view = inflater.inflate( R.layout.survey_fragment_screen, container, false );
        return view;
    }

    @Override
    protected void setupTopBarConfig( Context context )
    {
        super.setupTopBarConfig( context );
        // Falls back to the app name when no screen is set or its label is empty.
        if ( screen != null && StringUtils.hasLength(screen.getScreenLabel()) )
        {
            topBarConfig.setTitle( screen.getScreenLabel() );
        }
        else
        {
            topBarConfig.setTitle( getString(R.string.app_name) );
        }
    }

    // == INTERFACE

    interface ScreenListener
    {
        /**
         * Receives a non-zero target id; an id of 0 leads to onComplete instead.
         */
        void onNextScreen( long screenId );

        void onComplete();
    }

    /**
     * Held weakly, so the fragment does not keep its listener alive; get() can return null, which
     * goToNextScreen checks before navigating.
     */
    private WeakReference<ScreenListener> listener;

    // == MEMBERS

    private FrameLayout button;

    private Screen screen;

    /**
     * Stays null when the screen has no options or its field type matches no known delegate.
     */
    private Level1QuestionDelegate delegate;


    @Override
    public void onViewCreated( View v, Bundle savedInstanceState )
    {
        super.onViewCreated( v, savedInstanceState );

        // With no screen, the views are not looked up, so button also stays null.
        if ( null == screen ) return;

        ImageView screenBackgroundImage = v.findViewById( R.id.background_image );
        ImageView screenImage = v.findViewById( R.id.screen_image );
        TextView title = v.findViewById( R.id.title );
        TextView description = v.findViewById( R.id.description );
        ViewGroup container = v.findViewById( R.id.container );
        ImageView buttonBackgroundImage = v.findViewById( R.id.button_bgd );
        TextView buttonText = v.findViewById( R.id.button_text );
        button = v.findViewById( R.id.button );

        // Theme colors and images are applied only when a theme is present; otherwise the layout
        // defaults remain.
        if ( screen.getTheme() != null )
        {
            // Text + Background color
            v.setBackgroundColor( screen.getTheme().getBackgroundColor() );
            title.setTextColor( screen.getTheme().getTextColor() );
            description.setTextColor( screen.getTheme().getTextColor() );

            // Description
            if ( StringUtils.hasLength( screen.getDescription() ) )
            {
                description.setText( screen.getDescription() );
                description.setVisibility(android.view.View.VISIBLE);
            }

            // Next button colors
            button.setBackgroundColor( screen.getTheme().getNavigationBackgroundColor() );
            buttonText.setTextColor( screen.getTheme().getNavigationTextColor() );

            // Background image
            if ( screen.getTheme().isBackgroundImageEnabled() && StringUtils.hasLength( screen.getTheme().getBackgroundImageUrl() ) )
            {
                Picasso.get().load( screen.getTheme().getBackgroundImageUrl() )
                        .fit().centerCrop().into( screenBackgroundImage );
            }

            // Button image
            if ( screen.getTheme().isNavigationBackgroundImageEnabled() && StringUtils.hasLength( screen.getTheme().getNavigationBackgroundImageUrl() ) )
            {
                Picasso.get().load( screen.getTheme().getNavigationBackgroundImageUrl() )
                        .fit().centerCrop().into( buttonBackgroundImage );
            }
        }
        title.setText( screen.getTitle() );
        // The screen image is switched to VISIBLE only when there is a URL to load.
        if ( StringUtils.hasLength( screen.getScreenImageURL() ) )
        {
            Picasso.get().load( screen.getScreenImageURL() )
                    .fit().centerCrop().into( screenImage );
            screenImage.setVisibility(android.view.View.VISIBLE);
        }
        if ( StringUtils.hasLength( screen.getDescription() ) )
        {
            description.setText( screen.getDescription() );
            description.setVisibility(android.view.View.VISIBLE);
        }
        // The button is made visible only on screens with navigation enabled. A click may still
        // not navigate if the delegate's checkAnswer fails.
        if ( screen.isNavigationEnabled() )
        {
            button.setVisibility(android.view.View.VISIBLE);

            // Button text
            buttonText.setText( screen.getNavigationLabel() );

            // Default behaviour to go to the next screen
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    goToNextScreen();
                }
            });
        }

        // Case : User can give answer to this screen
        if ( CollectionUtils.hasItems( screen.getOptions() ) )
        {
            delegate = getDelegate( screen );
            if ( null != delegate )
            {
                container.setSaveFromParentEnabled( false ); // the fields share ids: their answers come back from the options
                // The delegate builds its answer view against the container and reports changes
                // back through onAnswerUpdate.
                container.addView( delegate.buildView( container ) );
            }
            // If answer is not mandatory, button is enabled by default
            button.setEnabled( !screen.isValidate() );
        }
        // Only displaying message
        else
        {
            // Screens without options only display a message, so nothing needs to be answered
            // before moving on.
            button.setEnabled( true );
        }
    }

    /**
     * Getter screen object
     * @return screen
     */
    public Screen getScreen()
    {
        return screen;
    }

    // == PRIVATE

    private Level1QuestionDelegate getDelegate( Screen screen )
    {
        // A null field type, or one outside the three handled cases, yields no delegate, so no
        // answer view is added and goToNextScreen skips the answer check.
        if ( null != screen.getFieldType() )
        {
            switch ( screen.getFieldType() )
            {
                case MIXED:
                    return new MixedQuestionListDelegate( screen, this );
                case SINGLE_SELECT:
                    return new SingleSelectQuestionListDelegate( screen, this );
                case MULTI_SELECT:
                    return new MultiSelectQuestionListDelegate( screen, this );
            }
        }
        return null;
    }

    /**
     * Must run before the view is created, since onViewCreated and setupTopBarConfig read the
     * screen.
     */
    public void setScreen( final Screen screen, final ScreenListener listener )
    {
        this.screen = screen;
        this.listener = new WeakReference<>( listener );
    }

    @Override
    public void onAnswerUpdate()
    {
        // Check completion
        if ( null != screen && screen.isNavigationEnabled() )
        {
            // In case answer to question is mandatory : completion true when user answered
            // In case answer to question is optionnal : completion true
            button.setEnabled( delegate.hasUserAnswered() || !screen.isValidate() );
        }
        // No user action or button for screen, so onAnswerUpdate
        // is equivalent to a goToScreen
        else goToNextScreen();
    }

    private void goToNextScreen()
    {
        // Does nothing if the listener has been collected or no screen was set.
        if ( null != listener && null != listener.get() && null != screen )
        {
            // Default navigation screen id
            long navigationScreenId = screen.getNavigationScreenId();
            if ( null != delegate )
            {
                // Check answer OK
                if ( delegate.checkAnswer() )
                {
                    // Overriding screen ID if user has answered with a Screen.Option
                    if ( CollectionUtils.hasItems( screen.getOptions() ) )
                    {
                        Object answer = this.delegate.getAnswer();
                        // Only a Screen.Option answer with a non-zero id overrides the target. For
                        // example, if the screen's target is 12, an option with target 0 keeps 12,
                        // while an option with target 15 gives 15.
                        if ( null != answer && answer instanceof Screen.Option )
                        {
                            final Screen.Option option = ( Screen.Option ) answer;
                            if ( option.getNavigationScreenId() != 0 )
                            {
                                navigationScreenId = option.getNavigationScreenId();
                            }
                        }
                    }
                }
                else
                {
                    return;
                }
            }
            if ( navigationScreenId == 0 )
            {
                // Means that we have ended this survey
                listener.get().onComplete();
            }
            else
            {
                // Going to next screen
                listener.get().onNextScreen( navigationScreenId );
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Forwards pause and resume to the delegate so it can track the fragment's lifecycle.
        if ( delegate != null ) delegate.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if ( delegate != null ) delegate.onResume();
    }

    @Override
    public boolean onBackPressed()
    {
        // True only on the start screen; the activity treats true as a request to block going
        // back.
        return screen != null && screen.getPosition() != null
                && screen.getPosition().equals( Screen.POSITION_START );
    }
}
