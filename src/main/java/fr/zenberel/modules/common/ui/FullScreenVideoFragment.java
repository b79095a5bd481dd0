/*
 * Shows one video full screen in a web view and picks the embed form from the url argument. Once
 * the views are bound, afterViews first tries to pull a YouTube id from the URL. Failing that, a
 * URL starting with the Facebook address goes to the Facebook video plugin, and any other URL is
 * put straight into a generic iframe. Each path fills an HTML template with String.format and
 * passes it to loadContent.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.text.TextUtils;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.common_fullscreen_video_fragment)
public class FullScreenVideoFragment extends AbstractModuleFragment{

	/**
	 * Under String.format each %% becomes a literal %, so the CSS gets width: 100%; the single %s
	 * receives a src that has already been HTML-encoded.
	 */
	private static final String EMBED_IFRAME= "<style>"
			+"\n\t.video-container iframe, "
			+" \n\t.video-container object, "
			+" \n\t.video-container embed {"
			+"\n\t\tposition: absolute;"
			+"\n\t\tbackground-color: black;"
			+"\n\t\ttop: 0;"
			+"\n\t\tleft: 0;"
			+"\n\t\twidth: 100%%;"
			+"\n\t\theight: 100%%;"
			+"\n\t}"
			+"\n</style>"
			+"\n<div class=\"video-container\">"
			+"\n <iframe src=\"%s\" scrolling=\"no\" frameborder=\"0\"></iframe> "
			+"\n</div>";

	private static final String FACEBOOK_EMBED_IFRAME= "<style>"
			+"\n.facebook-responsive iframe {"
			+"\n left:0;"
			+"\n top:0;"
			+"\n height:100%%;"
			+"\n width:100%%;"
			+"\n position:absolute;"
			+"\n border: none;"
			+"\n background-color: black;"
			+"\n overflow:hidden"
			+"\n}"
			+"\n</style>"
			+"\n<div class=\"facebook-responsive\">"
			+"\n <iframe src=\"https://www.facebook.com/plugins/video.php?href=%s&show_text=0&width=560\" scrolling=\"no\" frameborder=\"0\" allowTransparency=\"true\" allowFullScreen=\"true\"></iframe>"
			+"\n</div>";

	@ViewById
	protected CompatWebview webView;
	@FragmentArg
	protected String title;
	@FragmentArg
	protected String url;

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(title);
    }

	@AfterViews
	void afterViews() {
		final String youtubeVideoId = extractYoutubeIdFromUrl(url);
		// hasLength rather than a null check, because the pattern can match with an empty capture,
		// e.g. a URL ending in embed/, which then falls through to the other branches.
		if (StringUtils.hasLength(youtubeVideoId)) {
			loadYoutubeVideo(youtubeVideoId);
		}
		else if (url.startsWith("https://www.facebook.com/")){
			loadFacebookVideo(url);
		}
		else {
			loadOtherVideo(url);
		}
	}

	private void loadFacebookVideo(String url) {
		try {
			loadContent(String.format(FACEBOOK_EMBED_IFRAME,URLEncoder.encode(url,"UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void loadYoutubeVideo(String youtubeVideoId) {
		loadContent(String.format(EMBED_IFRAME, TextUtils.htmlEncode("https://www.youtube.com/embed/" + youtubeVideoId + "?fs=1&modestbranding=1&rel=0&showinfo=0")));
	}

	private void loadOtherVideo(String url) {
		loadContent(String.format(EMBED_IFRAME, TextUtils.htmlEncode(url)));
	}

	private void loadContent(String html) {
		// JavaScript is enabled before each load; the asset base URL makes relative references
		// resolve against the app's assets.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	}

	private static String extractYoutubeIdFromUrl(String url) {
		String youtubeId = null;

		// The greedy leading .* backtracks, so the rightmost marker wins (youtu.be/, v/, vi/, u/
		// plus one word char plus /, embed/, ?v=, &v=). The capture stops at #, & or ?, so
		// watch?v=XYZ&t=5 yields XYZ. The host is never checked.
		String pattern = "^.*(?:(?:youtu\\.be\\/|v\\/|vi\\/|u\\/\\w\\/|embed\\/)|(?:(?:watch)?\\?v(?:i)?=|\\&v(?:i)?=))([^#\\&\\?]*).*";
		Pattern compiledPattern = Pattern.compile(pattern);
		Matcher matcher = compiledPattern.matcher(url);
		if(matcher.matches()){
			youtubeId = matcher.group(1);
		}
		return youtubeId;
	}
}
