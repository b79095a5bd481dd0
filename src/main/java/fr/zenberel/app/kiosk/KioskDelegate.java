/*
 * Sets up the kiosk bar of an activity: when the client configuration reports kiosk mode, it shows
 * the bar and wires an accessibility button, a language flag button and a standby web view. The
 * accessibility button animates a spacer between zero and half the device height. The flag appears
 * only when several locales exist. The standby page comes from the kiosk configuration. Every view
 * is looked up once in the constructor, so the activity's content view must already be set when
 * this object is built. The toggle flag and the running animator are shared between the click
 * handler and the animation code.
 */
package fr.zenberel.app.kiosk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.zenberel.app.R;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

public class KioskDelegate {

    private final AbstractActivity activity;
    private final View accessibilitySpacer;
    private final ImageView accessibilityButton;
    private final ViewStub standbyWebViewStub;

    /**
     * Holds the requested state, not the animated height, so it flips on every tap even while an
     * animation is still running.
     */
    private boolean isAccessibilitySpacerVisible = false;

    private final ImageView flagButton;
    private final View separator;

    /**
     * Kept so that a new tap can cancel the animation in flight before a new one starts.
     */
    private ValueAnimator accessibilitySpacerAnimator;
    /**
     * Stays null unless a standby URL is configured; it is inflated at most once because
     * setupStandBy runs only from the constructor.
     */
    private WebView standbyWebView;

    /**
     * Views are resolved in every mode, but listeners and standby setup happen only in kiosk mode;
     * otherwise the bar keeps the visibility its layout declares.
     */
    public KioskDelegate(final AbstractActivity activity) {
        this.activity = activity;
        View kioskBar = activity.findViewById(R.id.kiosk_bar);
        accessibilitySpacer = activity.findViewById(R.id.accessibility_spacer);
        accessibilityButton = activity.findViewById(R.id.accessibility_btn);
        standbyWebViewStub = activity.findViewById(R.id.standby_web_view_stub);
        flagButton = activity.findViewById(R.id.flag_btn);
        separator = activity.findViewById(R.id.separator);

        if (ClientConfig.getInstance().isKiosk()) {
            kioskBar.setVisibility(View.VISIBLE);
            setupAccessibility();
            setupLocalization();
            setupStandBy();
        }
    }

    private void setupAccessibility() {
        accessibilityButton.setOnClickListener(v -> {
            // The icon follows the new state: a close icon while the spacer is open, the
            // accessibility icon once it is closed.
            if (toggleAccessibilitySpacer()) {
                accessibilityButton.setImageResource(R.drawable.lp_common_close);
            } else {
                accessibilityButton.setImageResource(R.drawable.lp_app_accessibility);
            }
        });
    }

    private boolean toggleAccessibilitySpacer() {
        isAccessibilitySpacerVisible = !isAccessibilitySpacerVisible;
        updateAccessibilitySpacer(isAccessibilitySpacerVisible);
        return isAccessibilitySpacerVisible;
    }

    /**
     * Cancelling first stops two animators from writing the same height. Starting from the current
     * height lets a reversal continue from where it is. For example, with a 1920 px device the
     * target is 960; tapping again at 400 px animates 400 to 0.
     */
    private void updateAccessibilitySpacer(final boolean isVisible) {
        if (accessibilitySpacerAnimator != null) {
            accessibilitySpacerAnimator.cancel();
        }
        final int startHeight = accessibilitySpacer.getHeight();
        final int targetHeight = isVisible ? DeviceUtils.getDeviceHeight(accessibilitySpacer.getContext()) / 2 : 0;
        accessibilitySpacerAnimator = ValueAnimator.ofInt(startHeight, targetHeight);
        accessibilitySpacerAnimator.addUpdateListener(valueAnimator -> {
            // The cast requires the spacer's parent to be a LinearLayout; any other parent makes
            // every animation frame throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) accessibilitySpacer.getLayoutParams();
            layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
            // Reassigning the params requests a new layout pass, so the height change is drawn on
            // each frame.
            accessibilitySpacer.setLayoutParams(layoutParams);
        });
        accessibilitySpacerAnimator.start();
    }

    private void setupStandBy() {
        // Screensaver
        String url = KioskConfigurationManager.getInstance().getConfiguration().getStandbyUrl();
        // With no URL, the stub is left uninflated and no idle timer is started.
        if (!StringUtils.isEmpty(url)) {
            standbyWebView = (WebView) standbyWebViewStub.inflate();

            // When the EXTRA_AUTO_BACK extra is true, the page is shown at once. Otherwise the web
            // view is inflated but not loaded here, and the activity's idle timer is started
            // instead.
            boolean testActive = activity.getIntent() != null && activity.getIntent().getBooleanExtra("EXTRA_AUTO_BACK", false);

            if (testActive) {

                WebSettings settings = standbyWebView.getSettings();
                // JavaScript is on for the remote page; the wide viewport and overview mode fit
                // the page to the screen width.
                settings.setJavaScriptEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                standbyWebView.loadUrl(url);
                standbyWebView.setVisibility(View.VISIBLE);
                // Any touch hides the standby page. Returning false leaves the touch unconsumed,
                // so the web view still handles it.
                standbyWebView.setOnTouchListener((v, event) -> {
                    standbyWebView.setVisibility(View.GONE);

                    return false;
                });
            } else {
                AbstractActivity.startIdleTimer();
            }
        }
    }

    /**
     * The flag and separator are shown only if more than one locale is available and one of them
     * matches the current language; otherwise both keep their layout visibility.
     */
    private void setupLocalization() {
        final ArrayList<Locale> locales = LanguageHelper.getAvailableLocales(flagButton.getResources());
        if (locales.size() > 1) {
            String currentLangCode = LanguageHelper.getLanguageISO2Value();
            // Only the language part is compared, so with fr_FR and fr_CA both available,
            // whichever comes first in the list supplies the flag.
            final Optional<Locale> currentLocale = locales.stream()
                    .filter(locale -> locale.getLanguage().equals(currentLangCode)).findFirst();
            if (currentLocale.isPresent()) {
                Drawable flagDrawable = LanguageHelper.getFlagDrawable(flagButton.getContext(), currentLocale.get());
                flagButton.setImageDrawable(flagDrawable);
                flagButton.setOnClickListener(v -> {
                    KioskLanguageDialog dialog = KioskLanguageDialog.newInstance();
                    Config.showUi((Context) activity, dialog);
                });
                flagButton.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
            }
        }
    }

}
