/*
 * Full-screen image gallery: a ViewPager shows one image fragment per URL in the urls extra, and a
 * dot indicator tracks the current page. The adapter is created right after injection. Once the
 * views are bound, the toolbar is styled, the adapter attached, the pager opened at the clicked
 * position and the indicator kept in step by a page listener.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.lp_common_images_pager_fragment)
public class ImagesPagerActivity extends AbstractActivity {

    @ViewById
    ViewPager pager;
    @ViewById
    Indicator indicator;

    @Extra
    Integer clickedPosition;

    @Extra
    ArrayList<String> urls;

    @Extra
    boolean menuShareIsPresent = false;

    private PagerImageAdapter adapter;

    @AfterInject
    void afterInject() {
        adapter = new PagerImageAdapter(getSupportFragmentManager());
    }

    @AfterViews
    void afterViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar)
                .init((AbstractActivity)this)
                .setBackground(R.drawable.ab_background_gradient)
                .setIconColor(Color.WHITE);

        pager.setAdapter(adapter);

        if (clickedPosition == null) {
            // Pour eviter un NPE
            clickedPosition = 0;
        }

        // With zero or one image there is nothing to page through, so the indicator is hidden and
        // never given a count. Otherwise it gets one dot per URL, e.g. 3 URLs with clickedPosition
        // 1 marks the second dot.
        if (adapter.getCount() <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setNumberOfIndicator(adapter.getCount());
            indicator.setPosition(clickedPosition);
        }

        pager.setCurrentItem(clickedPosition);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setPosition(pager.getCurrentItem());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * FragmentStatePagerAdapter keeps only pages near the visible one as live fragments and saves
     * the state of the rest.
     */
    private class PagerImageAdapter extends FragmentStatePagerAdapter {

        private PagerImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment for each requested position, passing that image's URL and
            // the share flag; positions stay below getCount, so urls is non-null here.
            return FullScreenImageFragment_.builder()
                    .url(urls.get(position))
                    .menuShareIsPresent(menuShareIsPresent)
                    .build();
        }

        @Override
        public int getCount() {
            // A missing urls extra gives an empty pager instead of an exception.
            if (urls == null) {
                return 0;
            } else {
                return urls.size();
            }
        }
    }
}
