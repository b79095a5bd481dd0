/*
 * Fragment that shows one block of text: the title argument goes into the top bar config, and the
 * content argument goes into the text view once the views are bound.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.lp_common_simple_text_fragment)
public class SimpleTextFragment extends AbstractModuleFragment {

    @ViewById(R.id.text)
    TextView text;

    @FragmentArg
    String title;

    @FragmentArg
    String content;

    @Override
    protected void setupTopBarConfig(final Context context) {
        super.setupTopBarConfig(context);
        // Set after super so that this title is the one left in the config.
        topBarConfig.setTitle(title);
    }

    @AfterViews
    void afterViews() {
        text.setText(content);
    }
}
