/*
 * Launches external actions through implicit intents: dialling, email, maps, web pages, the Play
 * Store and calendar events. Most launches go through safelyStartActivity, which ignores a null
 * context or intent and logs any launch failure instead of crashing. In kiosk mode, as reported by
 * ClientConfig, most launchers do nothing or show a dialog instead of leaving the app; the
 * calendar launcher has no such check. It also builds store URLs and extracts a package name from
 * them.
 */
package fr.zenberel.modules.common.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntentUtils {

    private static final String MARKET = "market://";

    private static final String STORE = "https://play.google.com/store/";

    private static final String MARKET_APP_ID = "details?id=";

    private static final String STORE_APP_ID = "apps/details?id=";

    /**
     * One number dials at once. Several numbers open a single-choice list, where tapping an entry
     * dials it. An empty list does nothing.
     */
    public static void launchPhone(final Context context, final ArrayList<String> phones) {
        if (phones.size() == 1) {
            launchPhone(context, phones.get(0));
        } else if (phones.size() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.lp_common_phone, phones) {

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    // Inflates a row only when no recycled view is offered, then fills its label
                    // with the number at that position.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.lp_common_phone, parent, false);
                    }
                    TextView phoneLabel = convertView.findViewById(R.id.label);
                    phoneLabel.setText(phones.get(position));
                    return convertView;
                }

            };
            builder.setSingleChoiceItems(adapter, -1, (dialog, which) -> launchPhone(context, phones.get(which)));
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    public static void launchPhone(final Context context, String phone) {
        if (StringUtils.isEmpty(phone)) {
            return;
        }
        // In kiosk mode the number is only shown in a dialog. Otherwise the dialler is opened with
        // the number trimmed and URI-encoded.
        boolean debug = ClientConfig.getInstance().isKiosk();
        if (debug) {
            DialogUtils.simpleDialog(context, "", phone);
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + Uri.encode(phone.trim())));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safelyStartActivity(context, intent);
        }
    }

    public static void launchMail(final Context context, String email, String subject) {
        launchMail(context, email, subject, null);
    }

    public static void launchMail(final Context context, String email, String subject, String message) {
        // Kiosk mode does nothing. The mailto: data limits the chooser to email apps, and the
        // message body is added only when it is given.
        if (ClientConfig.getInstance().isKiosk()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (message != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        safelyStartActivity(context, intent);
    }

    public static void launchMap(Context context, String label, double latitude, double longitude) {
        if (ClientConfig.getInstance().isKiosk()) {
            DialogUtils.simpleDialog(context, context.getString(R.string.lp_common_goto),
                    context.getString(R.string.lp_common_goto_kiosk_popup, context.getString(R.string.app_name)));
            return;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Builds a geo query from the coordinates, with the label added in parentheses. For
            // example, 48.8, 2.3 and "My place" give "geo:0,0?q=48.8,2.3(My+place)", because
            // URLEncoder turns spaces into "+".
            String data = "geo:0,0?q=" + latitude + "," + longitude;
            if (StringUtils.hasLength(label)) {
                try {
                    data += "(" + URLEncoder.encode(label, "UTF-8") + ")";
                } catch (UnsupportedEncodingException e) {
                    // nothing
                }
            }
            intent.setData(Uri.parse(data));
            safelyStartActivity(context, intent);
        }
    }

    public static void launchMap(Context context, String label, String address) {
        if (ClientConfig.getInstance().isKiosk()) {
            DialogUtils.simpleDialog(context, context.getString(R.string.lp_common_goto),
                    context.getString(R.string.lp_common_goto_kiosk_popup, context.getString(R.string.app_name)));
            return;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                // The address itself is URL-encoded. If that encoding fails, nothing is launched
                // and only a warning is logged.
                String data = "geo:0,0?q=" + URLEncoder.encode(address, "UTF-8");
                if (StringUtils.hasLength(label)) {
                    try {
                        data += "(" + URLEncoder.encode(label, "UTF-8") + ")";
                    } catch (UnsupportedEncodingException e) {
                        // nothing
                    }
                }
                intent.setData(Uri.parse(data));
                safelyStartActivity(context, intent);
            } catch (UnsupportedEncodingException e) {
                Logger.warn("", e);
            }
        }
    }

    public static void launchWebBrowser(final Context context, String url) {
        if (ClientConfig.getInstance().isKiosk()) {
            return;
        }

        try {
            // Catches exceptions raised while the intent is being built. Launch failures are
            // handled inside safelyStartActivity.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            safelyStartActivity(context, intent);
        } catch (Exception e) {
            Logger.warn("", e);
        }
    }

    public static void launchPlayStore(Context context, String packageName) {
        if (ClientConfig.getInstance().isKiosk()) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl(packageName)));
            // This calls startActivity directly rather than safelyStartActivity, because the
            // fallback depends on ActivityNotFoundException reaching this catch. The fallback
            // launch is not wrapped, so an exception there reaches the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Google Play app is not installed, open the store web page instead
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl(packageName)));
            context.startActivity(intent);
        }
    }

    public static String getMarketUrl(String packageName) {
        // Joins the market scheme, the details query and the package name.
        return MARKET + MARKET_APP_ID + packageName;
    }

    public static String getStoreUrl(String packageName) {
        return STORE + STORE_APP_ID + packageName;
    }

    /**
     * Logs instead of throwing, so callers never learn whether an activity was actually started.
     */
    public static void safelyStartActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // an implicit intent was called and no application could handle it
            Logger.warn("Couldn't launch action with intent: %s", e, intent.toString());
        }
    }

    public static Intent getIntentForClass(Context context, String className) {
        Intent intent = new Intent();
        // The component uses the context's package name, so className must name a class in that
        // package.
        intent.setComponent(new ComponentName(context, className));
        return intent;
    }

    public static void addToAgenda(Context context, String title, String description, String where, long startDate, long endDate) {
        // Begin and end times are epoch milliseconds, and the title is always set. Description and
        // location are added only when they have text, and the user confirms the event in the
        // calendar app.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate).putExtra(CalendarContract.Events.TITLE, title);

        if (StringUtils.hasLength(description)) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        }
        if (StringUtils.hasLength(where)) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, where);
        }

        IntentUtils.safelyStartActivity(context, intent);
    }

    public static String getPackageNameFromUrl(String url) {
        if (url.startsWith(MARKET) || url.contains("play.google.com")) {
            // Captures everything after "details?id=" up to the next "&". For example, a URL with
            // "?id=com.example.app&hl=fr" yields "com.example.app". Null is returned for other
            // URLs or when no id is present.
            Matcher m = Pattern.compile(".+\\bdetails\\?id=([^&]+)").matcher(url);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

}
