/*
 * Presents one option's list of values in a Spinner and stores the chosen value as the option's
 * answer string. buildView sets the title and theme and fills a SpinnerAdapter from
 * option.getValues(). It then preselects the stored answer's position, or the first entry when
 * there is none, and attaches a listener that writes each selection back to the option and
 * notifies the parent delegate. getAnswer reads the spinner's current item, so it needs buildView
 * to have run.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.List;

class DropdownQuestionDelegate extends Level2QuestionDelegate {

    private Spinner spinner;

    DropdownQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate parentDelegate) {
        super(screen, option, parentDelegate);
    }

    @Override
    public View buildView(ViewGroup container) {
        final View view = LayoutInflater.from(container.getContext()).inflate(R.layout
                .survey_question_dropdown, container, false);
        spinner = view.findViewById(R.id.spinner);
        TextView titleView = view.findViewById(R.id.label);

        if (StringUtils.hasLength(option.getTitle()))
            titleView.setText(option.getTitle());

        if (screen.getTheme() != null) {
            titleView.setTextColor(screen.getTheme().getTextColor());
            spinner.setBackgroundTintList(ColorStateList.valueOf(screen
                    .getTheme().getTextColor()));
        }

        spinner.setAdapter(new SpinnerAdapter(spinner.getContext(), android.R.layout
                .simple_spinner_dropdown_item, option.getValues()));

        // With no stored answer the first value is preselected. Otherwise the answer's position in
        // the values list is used: answer "B" among ["A","B","C"] selects index 1.
        int defSelection = 0;
        if (StringUtils.hasLength(option.getAnswer()))
            defSelection = option.getValues().indexOf(option.getAnswer());

        spinner.setSelection(defSelection);

        // The listener is set after setSelection. Each selection copies the value at that position
        // into the option's answer and reports the update.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                option.setAnswer(option.getValues().get(position));
                onAnswerUpdate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return view;
    }

    @Override
    public Object getAnswer() {
        return spinner.getSelectedItem().toString();
    }

    @Override
    public boolean checkAnswer() {
        return true;
    }

    /**
     * Returns true whatever the spinner shows.
     */
    @Override
    public boolean hasUserAnswered() {
        return true;
    }

    /**
     * Themes the item shown in the closed spinner: getView colors its text1 view with the theme
     * text color. Dropdown rows come from getDropDownView, which is not overridden here, so they
     * keep the default look.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {

        SpinnerAdapter(Context context, int resource, List<String> strings) {
            super(context, resource, strings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = super.getView(position, convertView, parent);

            TextView textView = result.findViewById(android.R.id.text1);
            if (screen.getTheme() != null)
                textView.setTextColor(screen.getTheme().getTextColor());

            return result;
        }
    }
}
