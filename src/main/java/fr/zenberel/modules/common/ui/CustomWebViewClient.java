/*
 * Decides, for each link a WebView is about to follow, whether the app handles it itself or lets
 * the default client load it. Returning true stops the WebView from loading it. In kiosk mode the
 * only rule is that navigation leaving originalDomain is stopped. Outside kiosk mode the URL is
 * tested in order: app package, tel or mailto, intent link, other non-web scheme, fixed host
 * prefix, app deep link, then user-tapped link. The first match ends the search.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.model.item.ThirdPartyApplication;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.net.URISyntaxException;

public class CustomWebViewClient extends WebViewClient {
  private final String originalDomain;

  public CustomWebViewClient(String originalDomain) {
    this.originalDomain = originalDomain;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    String dest = request.getUrl().toString();
    String destDomain = StringUtils.getMainDomainName(dest);

    // Blocks only when both main domain names are known and differ, ignoring case. If either is
    // null, a kiosk falls through to default loading.
    if (ClientConfig.getInstance().isKiosk() && originalDomain != null && destDomain != null && !originalDomain.equalsIgnoreCase(destDomain)) {
      return true;
    }

    if (!ClientConfig.getInstance().isKiosk()) {
      String pkgName = IntentUtils.getPackageNameFromUrl(dest);

      if (pkgName != null) {
        ThirdPartyApplication app = new ThirdPartyApplication(pkgName);
        Config.getInstance().getDataModelUi(view.getContext(), app, null);
        return true;
      }

      try {
        Uri link = Uri.parse(dest);

        String scheme = link.getScheme();
        if (scheme != null) {
          scheme = scheme.toLowerCase();
        }

        if ("tel".equals(scheme) || "mailto".equals(scheme)) {
          if (!ClientConfig.getInstance().isKiosk()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(dest));
            view.getContext().startActivity(intent);
          }
          return true;
        }

        // An intent link whose browser_fallback_url is http or https is loaded in this same
        // WebView. Without such a fallback, it reaches the check below and is blocked because its
        // scheme is intent.
        if ("intent".equals(scheme)) {
          try {
            Intent fallbackIntent = Intent.parseUri(dest, Intent.URI_INTENT_SCHEME);
            String fallbackUrl = fallbackIntent.getStringExtra("browser_fallback_url");
            String fallbackScheme = fallbackUrl != null ? Uri.parse(fallbackUrl).getScheme() : null;
            if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
              view.loadUrl(fallbackUrl);
              return true;
            }
          } catch (URISyntaxException e) {
            e.printStackTrace();
          }
        }

        // Block any other non-web scheme
        if (scheme != null && !scheme.equals("http") && !scheme.equals("https")) {
          return true;
        }
      } catch (Exception e) {
        // Any exception in this block, such as a failed startActivity, is only printed. The URL
        // then continues to the checks that follow.
        e.printStackTrace();
      }

      // Special case for epmx domain links
      if (dest.startsWith("https://epmx.s3.amazonaws.com/")) {
        // URLs starting with this fixed https prefix open in an external browser instead of this
        // WebView.
        IntentUtils.launchWebBrowser(view.getContext(), dest);
        return true;
      }

      Object deepLink = Config.getInstance().getDeepLink(view.getContext(), null, dest);
      if (deepLink != null) {
        Config.showUi(view.getContext(), deepLink);
        return true;
      }

      // Links
      if (request.hasGesture()) {
        // Links the user tapped open as a Network item through the app's own UI. Links followed
        // without a gesture reach the default handling and load in place.
        Context context = view.getContext();
        Config.showUi(context, Config.getInstance().getDataModelUi(context, new Network(null, dest, false), null));

        return true;
      }
    }

    return super.shouldOverrideUrlLoading(view, request);
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    super.onReceivedSslError(view, handler, error);
  }
}
