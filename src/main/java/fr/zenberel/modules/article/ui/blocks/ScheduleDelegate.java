/*
 * Turns an article's opening-hour entries into one HTML fragment and loads it into a WebView
 * inside the calendar section. The stub is inflated as soon as the list has items, but the section
 * is hidden again if no entry contributes any text.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.article.OpenHour;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.List;

public class ScheduleDelegate extends BlockDelegate {

    public ScheduleDelegate(Article article, ViewStub stub) {
        super(article, stub);
    }

    @Override public void init(Context ctx) {
        List<OpenHour> openHours = article.getOpenHours();

        if (CollectionUtils.hasItems(openHours)) {
            if (viewStub != null) {
                if (viewStub.get() != null) {
                    View view = viewStub.get().inflate();
                    applySectionStyle((TextView) view.findViewById(R.id.header), R.string.article_section_calendar);

                    WebView webView = view.findViewById(R.id.schedule);
                    StringBuilder data = new StringBuilder();

                    // Each entry contributes, in order, its formatted date interval, its summary
                    // and its comment. Separators are added only when text already exists: two
                    // line breaks before an interval, one before a summary, none before a comment.
                    // For example, an entry with dates and summary S1 followed by an entry with
                    // dates only gives I1<br/>S1<br/><br/>I2.
                    for (int i = 0; i < openHours.size(); i++) {
                        OpenHour hour = openHours.get(i);

                        // Both dates are required. An entry with only one of them contributes no
                        // interval but can still add its summary or comment.
                        if (hour.getStartDate() != null && hour.getEndDate() != null) {
                            if (data.length() > 0) data.append("<br/><br/>");

                            data.append(
                                    DateUtils.formatInterval(
                                            ctx,
                                            hour.getStartDate(),
                                            hour.getEndDate()));
                        }

                        if (StringUtils.hasLength(hour.getSummary())) {
                            if (data.length() > 0) data.append("<br/>");
                            data.append(hour.getSummary());
                        }

                        if (StringUtils.hasLength(hour.getComment())) {
                            data.append(hour.getComment());
                        }

                    }

                    if (data.length() > 0) {
                        // The asset base URL lets relative references in the built page resolve to
                        // the app's bundled assets.
                        webView.loadDataWithBaseURL("file:///android_asset/", StringUtils.buildHTML(ctx, data.toString(), 0), "text/html", "utf-8", null);
                        // An alpha of zero makes the WebView background fully transparent, so the
                        // section's own background shows through.
                        webView.setBackgroundColor(0x00000000);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        // Nothing was written, so the already-inflated section, header included,
                        // is hidden.
                        view.setVisibility(View.GONE);
                    }
                }
            }

        }
    }
}
