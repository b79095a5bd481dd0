/*
 * Shows the configured tutorial as a swipeable pager of screens filtered to the current language,
 * with a page indicator and a button that advances or, on the last page, closes the activity.
 * onCreate reads the tutorial once and wires up the pager, adapter, button and indicator. The
 * page-change listener and the initial setup both go through refreshPosition, which relabels the
 * button and moves the indicator. Each time the activity stops, the tutorial is marked as seen
 * through TutorialManager.
 */
package fr.zenberel.modules.tutorial.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.config.Tutorial;
import fr.zenberel.modules.common.config.TutorialScreen;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.tutorial.R;
import fr.zenberel.modules.tutorial.core.TutorialManager;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity {

    private Indicator indicator;
    private Tutorial tutorial;
    private Adapter adapter;

    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.lp_tutorial_activity);

        this.tutorial = TutorialManager.getConfiguration();

        final ViewPager pager = findViewById(R.id.pager);
        // Without a tutorial or a pager the screen stays empty and none of the fields below are
        // set.
        if(tutorial == null || pager == null) {
            return;
        }
        View view = findViewById(R.id.container);
        if (view != null) {
            view.setBackgroundColor(tutorial.getBackgroundColor());
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                refreshPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is kept in a field because refreshPosition and the click handler take their
        // limits from its filtered count.
        pager.setAdapter(this.adapter = new Adapter(getSupportFragmentManager()));

        next = findViewById(R.id.next);
        next.setTextColor(tutorial.getButtonTextColor());
        next.setBackgroundTintList(ColorStateList.valueOf(tutorial.getButtonBackgroundColor()));
        next.setOnClickListener(v -> {
            // With 3 screens, item 2 satisfies 2 >= 2 and closes the activity, while items 0 and 1
            // move forward one page; with no matching screens the count is 0, so the first tap
            // finishes.
            if (pager.getCurrentItem() >= adapter.getCount() - 1) {
                finish();
            } else {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });

        indicator = findViewById(R.id.indicator);
        indicator.setNumberOfIndicator(adapter.getCount());
        indicator.setColor(tutorial.getButtonBackgroundColor());

        // Applies the first page's label and indicator position once next and indicator are
        // assigned; onPageSelected handles later pages.
        refreshPosition(0);
    }

    private void refreshPosition(int position) {
        // Only the last page, or any page when there are no screens, shows the configured button
        // text, falling back to the default next label when it yields null.
        if (position >= adapter.getCount() - 1) {
            String value = tutorial.getButtonText().get();
            if (value != null) {
                next.setText(value);
            } else {
                next.setText(R.string.lp_tutorial_next);
            }
        } else {
            next.setText(R.string.lp_tutorial_next);
        }

        indicator.setPosition(position);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // This runs on every stop, including after finish(), so backgrounding the app or leaving
        // before the last page also records the tutorial as seen.
        TutorialManager.setTutorialHasSeen();
    }

    private class Adapter extends FragmentStatePagerAdapter {

        private final ArrayList<TutorialScreen> screens = new ArrayList<>();

        private Adapter(FragmentManager fm) {
            super(fm);
            // Screens are filtered at construction to the language from LanguageHelper, so getItem
            // indices refer to this filtered list, not the configured one.
            final ArrayList<TutorialScreen> all = tutorial.getScreens();
            String lang = LanguageHelper.getLanguageISO2Value();

            if (all != null) {
                for (TutorialScreen screen : all) {
                    if (lang.equals(screen.getLanguage())) {
                        screens.add(screen);
                    }
                }
            }
        }

        @Override
        public Fragment getItem(int i) {
            TutorialScreenFragment fragment = new TutorialScreenFragment();
            fragment.setConfiguration(screens.get(i));
            return fragment;
        }

        @Override
        public int getCount() {
            return screens.size();
        }
    }
}
