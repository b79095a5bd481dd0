package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.language.LanguageHelper;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern PATTERN_MAIL = Pattern.compile("[A-Z0-9a-z._%+-]+@(?:[A-Za-z0-9-]+\\.)+[A-Za-z]{2,}");
    private static final Pattern PATTERN_FRENCH_PHONE = Pattern.compile("(0|\\+33)[1-9]([-. ]?[0-9]{2}){4}");
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,###");

    /**
     * Format a text like "èé" into "ee"
     *
     * @param str the text to format
     * @return the formatted text
     */
    public static String diacriticsFormat(String str) {
        // NFD splits an accented letter into its base letter plus combining marks, and the pattern
        // strips those marks: "é" becomes "e".
        str = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(str).replaceAll("");
    }

    /**
     * Format a text to eliminate spacial characters and diacritics
     *
     * @param value the text to format
     * @return the formatted text
     */
    public static String standardize(String value) {
        if (value == null) {
            return null;
        }

        // Runs of whitespace and hyphens collapse to one space before accents are removed and the
        // result is lowercased: " Saint-Étienne " gives "saint etienne". Null returns null.
        return diacriticsFormat(value.trim().replaceAll("[\\s\\-]+", " ")).toLowerCase();
    }

    /**
     * Check if a text as text (not null, not empty, not "null" and not "&lt;br/&gt;")
     *
     * @param text the text to check
     * @return if the text has length
     */
    public static boolean hasLength(String text) {
        // A literal "null" or "<br/>", in any case and with surrounding spaces, counts as having
        // no content.
        return text != null && text.trim().length() > 0 && !text.trim().equalsIgnoreCase("null") && !text.trim().equalsIgnoreCase("<br/>");
    }

    /**
     * Check if the text is empty and returns a boolean as a result
     *
     * @param editText the EditText to check
     * @return if the text is empty
     */
    public static boolean isEmpty(EditText editText) {
        return editText == null || editText.getText().length() == 0;
    }

    /**
     * Check if the text is null or empty
     *
     * @param text the text to check
     * @return if the text is empty
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Does a trim if not null
     */
    public static String trim(String str) {
        if (str == null)
            return null;
        return str.trim();
    }

    /**
     * Check if the given text is a valid mail
     *
     * @param mail the text to check
     * @return if the text is a valid mail
     */
    public static boolean isValidMail(String mail) {
        if (mail == null) {
            return false;
        }

        return PATTERN_MAIL.matcher(mail).matches();
    }

    /**
     * Check if the given text is a valid french phone number
     *
     * @param phone the text to check
     * @return if the text is a valid phone number
     */
    public static boolean isValidFrenchPhone(String phone) {
        if (phone == null) {
            return false;
        }

        return PATTERN_FRENCH_PHONE.matcher(phone).matches();
    }

    /**
     * Convert a collection to comma delimated string
     *
     * @param c the collection
     * @return the string
     */
    public static String collectionToCommaDelimitedString(Collection<?> c) {
        return collectionToDelimitedString(c, ", ", -1);
    }

    /**
     * Convert a collection to delimited string (e.g. CSV).
     * Useful for {@code toString()} implementations.
     *
     * @param c         the collection
     * @param delimiter the delimiter string
     * @return the string
     */
    public static String collectionToDelimitedString(Collection<?> c, String delimiter) {
        return collectionToDelimitedString(c, delimiter, -1);
    }

    /**
     * Convert a collection to delimited string (e.g. CSV)
     * Useful for {@code toString()} implementations.
     *
     * @param c         the collection
     * @param delimiter the delimiter string
     * @param maxDepth  max depth to retrieve results in the collection
     * @return the string
     */
    public static String collectionToDelimitedString(Collection<?> c, String delimiter, int maxDepth) {
        StringBuilder builder = new StringBuilder();
        if (c != null) {
            Iterator itr = c.iterator();
            int index = 0;
            while (itr.hasNext()) {
                builder.append(itr.next());
                // A maxDepth of -1 means no limit. Otherwise it stops after maxDepth items with no
                // trailing delimiter: [a, b, c] with 2 gives "a, b". A maxDepth of 0 still appends
                // the first item.
                if (maxDepth != -1 && ++index >= maxDepth) {
                    break;
                }
                if (itr.hasNext()) {
                    builder.append(delimiter);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Format a number (eg : 1000.0 -> 1,000)
     *
     * @param number the number to format
     * @return the formatted number
     */
    public static String formatNumber(String number) {
        // Throws on null or non-numeric input. "#,###" rounds to a whole number ("1234.6" gives
        // "1,235"), and the grouping separator follows the default locale.
        return DECIMAL_FORMAT.format(Double.parseDouble(number));
    }

    /**
     * Use the string and set the first letter to upper case.
     *
     * @param str the string to update
     * @return the string with the first letter in upper case
     */
    public static String toUpperCaseFirstLetter(String str) {
        // Strings shorter than two characters come back unchanged, so a single letter is not
        // capitalized.
        if (str == null || str.length() < 2) {
            return str;
        }

        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Returns the string of given maximum size
     */
    public static String start(String str, int size) {
        // A negative size returns null, not an empty string. A size past the end returns the whole
        // string.
        if (str == null || size < 0) {
            return null;
        }
        return str.substring(0, Math.min(size, str.length()));
    }

    /**
     * Comparison is case-sensitive, and two nulls are equal.
     */
    public static boolean equals(String s1, String s2) {
        return (s1 == null && s2 == null) || (s1 != null && s1.equals(s2));
    }

    /**
     * Null sorts before any string. Non-null values are compared ignoring case.
     */
    public static int compare(String s1, String s2) {
        if (s1 == null) {
            if (s2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (s2 == null) {
            return 1;
        } else {
            return s1.compareToIgnoreCase(s2);
        }
    }

    /**
     * Builds html to render content correctly.
     */
    public static String buildHTML(final Context context, final String content, final float sizeBonus) {

        String contentColor = ColorUtils.toHexString(ResourceUtil.getColor(context, R.attr.zenberel_style_content_color));
        String contentTitleColor = ColorUtils.toHexString(ResourceUtil.getColor(context, R.attr.zenberel_style_content_title_color));
        String primaryColor = ColorUtils.toHexString(ResourceUtil.getColor(context, R.attr.zenberel_color_primary));

        float density = context.getResources().getDisplayMetrics().density;
        // The dimension is in pixels, so dividing by density gives dp before the bonus is added.
        // At density 3, 42px plus a bonus of 2 gives 16. The value is then written as a CSS px
        // size.
        int contentSizeInDP = Math.round((ResourceUtil.getDimension(context, R.attr.zenberel_style_content_size) / density) + sizeBonus);
        int contentTitleSizeInDP = Math.round((ResourceUtil.getDimension(context, R.attr.zenberel_style_content_title_size) / density) + sizeBonus);
        String contentTitleFont = context.getResources().getResourceEntryName(ResourceUtil.getFontResources(context, R.attr.zenberel_style_content_title_font));
        String contentFont = context.getResources().getResourceEntryName(ResourceUtil.getFontResources(context, R.attr.zenberel_style_content_title_font));
        // The style value follows the Typeface numbering: odd values are bold and values above 1
        // are italic, so 3 gives bold italic.
        String contentTextStyle = ResourceUtil.getInt(context, R.attr.zenberel_style_content_style) % 2 == 1 ? "bold" : "normal";
        String contentTextSkew = ResourceUtil.getInt(context, R.attr.zenberel_style_content_style) > 1 ? "italic" : "normal";
        // Titles are always bold; only their italic flag is read from the title style.
        String contentTitleTextSkew = ResourceUtil.getInt(context, R.attr.zenberel_style_content_title_style) > 1 ? "italic" : "normal";

        String result =
                "<html>" +
                        "<head>" +
                        "<style type=\"text/css\">" +
                        "@font-face {font-family: \"police1\";src: url('font/police1.otf');}" +
                        "@font-face {font-family: \"police2\";src: url('font/police2.otf');}" +
                        "body { margin: 0; padding:0; }" +
                        "html, body, td, th, p, div {" +
                        "font-family: \"" + contentFont + "\";" +
                        "font-size: " + contentSizeInDP + "px;" +
                        "color: " + contentColor + ";" +
                        "font-weight: " + contentTextStyle + ";" +
                        "font-style: " + contentTextSkew + ";" +
                        "}" +
                        "img {max-width: 100%;height: auto !important;}" +
                        "iframe {max-width: 100%;}" +
                        "h1, h2, h3, h4, h5, h6 {" +
                        "font-family: \"" + contentTitleFont + "\";" +
                        "font-size: " + contentTitleSizeInDP + "px;" +
                        "color: " + contentTitleColor + ";" +
                        "font-weight: bold;" +
                        "font-style: " + contentTitleTextSkew + ";" +
                        "}" +
                        "h1 {font-size: " + (contentTitleSizeInDP + 4) + "px;}" +
                        "h2 {font-size: " + (contentTitleSizeInDP + 2) + "px;}" +
                        "a {color: #33b5e5}" +
                        "table {width: 100%}" +
                        "*.today, .today * {color: " + primaryColor + ";font-weight: bold;}" +
                        "</style>" +
                        "</head>" +
                        "<body>" + getFormattedString(content) + "</body>" +
                        "</html>";

        return result;
    }

    /**
     * Text containing a closing tag is treated as HTML and returned as is; null becomes "". "\r\n"
     * is replaced first so each line break gives one <br/> rather than two.
     */
    public static String getFormattedString(final String content) {
        if (content == null || content.contains("</")) {
            return content == null ? "" : content;
        }
        return content.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }

    public static String getTransformedUri(final String uri) {

        if (uri == null) {
            return null;
        }

        // Only URLs containing the configured root URL get the lang and platform parameters.
        if (uri.contains(ClientConfig.getInstance().rootUrl)) {
            return addParam(addParam(uri, "lang", LanguageHelper.getLanguageISO2Value()), "platform", "ANDROID");
        } else {
            return uri;
        }
    }

    /**
     * Nothing is added when the parameter name followed by "=" already appears anywhere, ignoring
     * case. "&" is used once a query exists: "x?a=1" gives "x?a=1&lang=fr".
     */
    private static String addParam(String uri, String paramName, String paramValue) {
        String lowCasedUri = uri.toLowerCase();
        String lowCasedParamName = paramName.toLowerCase() + "=";

        if (lowCasedUri.contains(lowCasedParamName)) {
            return uri;
        } else {
            if (!uri.contains("?")) {
                return uri + "?" + paramName + "=" + paramValue;
            } else {
                return uri + "&" + paramName + "=" + paramValue;
            }
        }
    }

    public static SpannableStringBuilder selectText(final Context context, final String text, final String pattern) {
        if (text == null) {
            return null;
        }

        return selectText(context, new SpannableStringBuilder(text), pattern);
    }

    /**
     * Bolds and colors every case-insensitive, non-overlapping match of pattern, changing and
     * returning the same builder. A null or empty pattern leaves the text unstyled.
     */
    public static SpannableStringBuilder selectText(final Context context, final SpannableStringBuilder text, final String pattern) {
        if (text == null) {
            return null;
        }

        String textStr = text.toString();
        if (pattern != null) {
            String search = textStr.toLowerCase();
            String newPattern = pattern.toLowerCase();
            // prevIndex counts the characters already cut from search, so searchIndex + prevIndex
            // is the position in the original text. For "abab" and "ab", the spans are 0-2 and
            // then 2-4.
            int prevIndex = 0;
            int searchIndex;
            final int patternLenght = newPattern.length();
            if (patternLenght > 0) {
                while ((searchIndex = search.indexOf(newPattern)) >= 0) {
                    search = search.substring(searchIndex + patternLenght, search.length());
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    text.setSpan(boldSpan, searchIndex + prevIndex, searchIndex + prevIndex + patternLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil.getColor(context, R.attr.zenberel_color_primary));
                    text.setSpan(colorSpan, searchIndex + prevIndex, searchIndex + prevIndex + patternLenght, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    prevIndex += searchIndex + patternLenght;
                }
            }
        }

        return text;
    }

    @SuppressWarnings({"deprecation"})
    public static Spanned fromHtml(String content) {
        if (content == null) {
            // Null gives an empty Spanned instead of null.
            return new SpannedString("");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on, paragraphs are separated by a single line break instead of a blank line.
            return Html.fromHtml(content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, null, null);
        }

        return Html.fromHtml(content);
    }

    public static void loadHtmlIntoTextView(String content, TextView textView) {
        if (content != null && textView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Parsing runs on a new thread because the image getter blocks on Picasso's
                // synchronous get(), which must not run on the main thread. The result is posted
                // back to the view.
                new Thread(() -> {
                    Spanned spanned = Html.fromHtml(content, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH, s -> {

                        Drawable drw;
                        try {
                            Bitmap bitmap = Picasso.get().load(s).get();
                            drw = new BitmapDrawable(Resources.getSystem(), bitmap);
                            // Without bounds the drawable has zero size and draws nothing. An
                            // image that fails to load returns null and is left out.
                            drw.setBounds(0, 0, drw.getIntrinsicWidth(), drw.getIntrinsicHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return drw;
                    }, null);

                    if (spanned != null) {
                        textView.post(() -> textView.setText(spanned));
                    }
                }).start();
            } else {
                // Before N, images are not loaded and the text is set synchronously.
                textView.setText(Html.fromHtml(content));
            }
        }
    }

    /**
     * Determines if the string looks like html, i.e. contains a closing tag
     */
    public static boolean isHtml(String text) {
        if (text == null) {
            return false;
        }
        // Uses the same closing-tag test that getFormattedString uses to decide whether content is
        // HTML.
        return text.contains("</");
    }

    public static boolean contains(String text, String substring) {
        // Only text is lowercased, so substring must already be lowercase to match without regard
        // to case. Null text gives false.
        return text != null && text.toLowerCase().contains(substring);
    }

    public static String getMainDomainName(String url) {
        if (url == null) {
            return null;
        }

        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            String[] domainArray = domain.split("\\.");
            if (domainArray.length > 1) {
                return domainArray[domainArray.length - 2] + "." + domainArray[domainArray.length - 1];
            }
        } catch (Exception e) {
            // Nothing to do here
        }
        return null;
    }

    public static String stringOrEmpty(String text) {
        return text == null ? "" : text;
    }
}
