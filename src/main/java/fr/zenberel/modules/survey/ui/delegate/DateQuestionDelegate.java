/*
 * Lets the user pick a calendar day for one option and stores it in the option's answer as a
 * decimal string of epoch milliseconds. buildView shows the title, and when a stored answer parses
 * to a positive long it shows that date in short form on a clickable text view. A click opens a
 * DatePickerDialog that starts at the stored date or at today. onDateSelected turns the chosen day
 * into local midnight, saves the millis, updates the label and reports the change to the parent
 * delegate.
 */
package fr.zenberel.modules.survey.ui.delegate;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.model.Screen;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.springframework.util.NumberUtils;

class DateQuestionDelegate extends Level2QuestionDelegate {

    private TextView button;

    DateQuestionDelegate(Screen screen, Screen.Option option, Level1QuestionDelegate
            parentDelegate) {
        super(screen, option, parentDelegate);
    }

    @Override
    public View buildView(ViewGroup container) {
        final View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.survey_question_date, container, false);

        button = view.findViewById(R.id.button);
        TextView titleView = view.findViewById(R.id.label);

        if (StringUtils.hasLength(option.getTitle()))
            titleView.setText(option.getTitle());

        if (screen.getTheme() != null) {
            titleView.setTextColor(screen.getTheme().getTextColor());
            button.setTextColor(screen.getTheme().getTextColor());
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayDatePicker();
            }
        });

        // A stored answer that fails to parse, or is zero or negative, leaves the button text as
        // inflated instead of failing the build.
        if (option.getAnswer() != null) {
            try {
                final long date = NumberUtils.parseNumber(option.getAnswer(), Long.class);
                if (date > 0) {
                    String text = DateUtils.formatShortDate(new DateTime(date));
                    button.setText(text);
                }
            } catch (Exception ignored) {

            }

        }

        return view;
    }

    private void displayDatePicker() {
        // Calendar.getInstance() starts at the current time, so the dialog opens on today unless
        // the stored answer parses. An unparsable answer is ignored and today stays.
        final Calendar calendar = Calendar.getInstance();

        if (option.getAnswer() != null) {
            try {
                calendar.setTimeInMillis(NumberUtils.parseNumber(option.getAnswer(), Long.class));
            } catch (Exception ignored) {

            }
        }

        final DatePickerDialog dpd = new DatePickerDialog(button.getContext(), new
                DatePickerDialog
                .OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                onDateSelected(year, monthOfYear, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar
                .DAY_OF_MONTH));

        dpd.show();

    }

    private void onDateSelected(int year, int monthOfYear, int dayOfMonth) {

        Calendar c = Calendar.getInstance();

        // clear() zeroes every field, so with hour and minute set to 0 the seconds and
        // milliseconds are also 0. The saved value is therefore exactly local midnight of the
        // chosen day. monthOfYear from the picker is zero-based, as Calendar expects, with 0 being
        // January.
        c.clear();
        c.set(year, monthOfYear, dayOfMonth, 0, 0);// c.set(int year, int month, int day, int
        // hourOfDay, int minute)

        option.setAnswer(String.valueOf(c.getTimeInMillis()));
        String text = DateUtils.formatShortDate(new DateTime(c.getTimeInMillis()));
        button.setText(text);

        onAnswerUpdate();
    }

    @Override
    public Object getAnswer() {
        return option.getAnswer();
    }

    /**
     * True once any answer string is set, including one stored before this view was built.
     */
    @Override
    public boolean hasUserAnswered() {
        return getAnswer() != null;
    }

    @Override
    public boolean checkAnswer() {
        return true;
    }
}
