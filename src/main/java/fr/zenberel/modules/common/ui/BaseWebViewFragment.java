/*
 * Hosts a web page in a module fragment. onViewCreated wires the back, forward, refresh and share
 * buttons and registers the JavaScript bridges, then load() sets up the clients and settings and
 * loads the URL once. The page client drives the loading state, the error view, the action bar and
 * the title, and injects scripts as each page commits and finishes. The chrome client handles
 * full-screen views, file choosing, geolocation prompts and new windows. Pending WebView callbacks
 * wait in fields until a permission or activity result, matched by request code, answers them.
 */
package fr.zenberel.modules.common.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.core.type.TypeReference;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseJavascriptInterface;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.KioskConfigurationManager;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.model.item.Network;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.PicassoUtil;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.ShareUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class BaseWebViewFragment extends AbstractModuleFragment {

	/**
	 * Each flow gets its own request code, so onRequestPermissionsResult and onActivityResult can
	 * tell the geolocation, storage and file-chooser answers apart.
	 */
	private static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
	private static final String PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
	private static final int REQUEST_PERMISSION_LOCATION_CODE = 4242;
	private static final int REQUEST_PERMISSION_READ_STORAGE_CODE = 5687;
	private static final int REQUEST_PERMISSION_READ_STORAGE_COMPAT_CODE = 2963;
	private static final int CHOOSE_FILE_REQUEST = 2578;
	/**
	 * Filled by the page through setNavigationBarRightShortcuts; while it is null,
	 * onPrepareOptionsMenu adds no shortcut items.
	 */
	private List<WebMenuIcon> menuIcons;

	/**
	 * When true, refreshActionBar neither shows the action bar nor updates the opacity of its
	 * arrows.
	 */
	protected boolean alwaysHideActionBar = false;
	/**
	 * Holds the pending geolocation request while the system permission dialog is open; both
	 * fields are cleared once the request is answered.
	 */
	private GeolocationPermissions.Callback mPermissionCallback = null;
	private String mPermissionOrigin = null;

	private View next;
	private View previous;
	/**
	 * The full-screen view handed over by the chrome client; while it is non-null, inCustomView()
	 * is true and back presses leave full-screen first.
	 */
	private View mCustomView;
	protected FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Orientation saved by onShowCustomView and restored by hideCustomView.
	 */
	private int previousOrientationMode;
	/**
	 * Guards loadUrl in load(), so later calls only reinstall the clients and settings and do not
	 * reload the page.
	 */
	protected boolean isWebViewInitialised = false;
	/**
	 * Snapshot of the history, taken on every onPause and read in onResume.
	 */
	protected Bundle webViewState;
	protected View actionBar;
	protected View errorView;
	protected WebView webView;
	/**
	 * Pending answer to a page file input; each path that answers it sets it back to null
	 * afterwards.
	 */
	ValueCallback<Uri[]> filePathCallback;
	String mCameraPhotoPath;
	Uri capturedImageURI;

	@Override @SuppressLint("JavascriptInterface")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container found here also receives full-screen video views and the temporary popup
		// WebViews.
		View view = inflateViewWithTheme(inflater, container, R.layout.lp_common_webview_fragment);
		customViewContainer = view.findViewById(R.id.container);
		return view;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		enableResizeOnInput();
		webView = view.findViewById(R.id.webView);
		// Lets pages inside this WebView keep cookies set by other domains, for example those of
		// embedded content.
		CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		errorView = view.findViewById(R.id.errorView);
		actionBar = view.findViewById(R.id.actionBar);
		previous = actionBar.findViewById(R.id.previous);
		// The navigation buttons act directly on the WebView history; refreshActionBar dims them
		// when no step is possible.
		previous.setOnClickListener((v) -> webView.goBack());
		next = actionBar.findViewById(R.id.next);
		next.setOnClickListener((v) -> webView.goForward());
		actionBar.findViewById(R.id.refresh).setOnClickListener((v) -> webView.reload());
		actionBar.findViewById(R.id.share).setOnClickListener((v) -> ShareUtils.shareUrlOrText(getContext(), webView.getTitle(), webView.getUrl()));
		// Any factory may contribute a bridge for this fragment; a null return means it adds none.
		for (BaseModuleFactory factory : Config.getInstance().getFactories()) {
			BaseJavascriptInterface javascriptInterface = factory.getJavascriptInterface(this);
			if(javascriptInterface != null){
				webView.addJavascriptInterface(javascriptInterface, javascriptInterface.getInterfaceName());
			}
		}
		// The common bridge is added last, after all factory bridges.
		CommonJavascriptInterface cji = new CommonJavascriptInterface(this);
		webView.addJavascriptInterface(cji, cji.getInterfaceName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(webView != null) {
			// Runs after super.onDestroy and is skipped when the view was never created, leaving
			// webView null.
			webView.destroy();
		}
	}

	/**
	 * Returns true only when both location permissions are already held, and then grants the
	 * origin at once and asks WebView to remember the choice. Otherwise it starts the system
	 * request, keeps the origin and callback for onRequestPermissionsResult and returns false. If
	 * the activity is finishing, it returns false without invoking the callback.
	 */
	public boolean requestGeolocationPermissions(String origin, GeolocationPermissions.Callback callback) {
		if (isActivityFinished()) {
			return false;
		}
		// Both permissions must be held; holding only one still starts a request for both.
		if (checkPermissions(PERMISSION_FINE_LOCATION) && checkPermissions(PERMISSION_COARSE_LOCATION)) {
			callback.invoke(origin, true, true);
			this.mPermissionOrigin = null;
			this.mPermissionCallback = null;
			return true;
		}
		String permissions[] = {PERMISSION_FINE_LOCATION, PERMISSION_COARSE_LOCATION};
		// The request returns before the user answers, so the fields set next are already in place
		// when the result arrives.
		requestPermissions(permissions, REQUEST_PERMISSION_LOCATION_CODE);
		this.mPermissionOrigin = origin;
		this.mPermissionCallback = callback;
		return false;
	}

	private boolean checkPermissions() {
		return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * The compat flag only chooses the request code, and that code decides whether a granted
	 * result opens the gallery-only chooser or the camera-and-gallery chooser.
	 */
	private void requestPermissions(boolean compat) {
		String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
		int code = compat ? REQUEST_PERMISSION_READ_STORAGE_COMPAT_CODE : REQUEST_PERMISSION_READ_STORAGE_CODE;
		requestPermissions(permissions, code);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION_READ_STORAGE_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openImageIntent();
			} else {
				// On denial the page receives null, so its file input stops waiting and can be
				// used again.
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
				}
			}
		} else if (requestCode == REQUEST_PERMISSION_READ_STORAGE_COMPAT_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openImageCompatIntent();
			}
		} else if (requestCode == REQUEST_PERMISSION_LOCATION_CODE) {
			// The callback is null when no geolocation request is pending here, and then the
			// result is ignored.
			GeolocationPermissions.Callback callback = this.mPermissionCallback;
			if(callback != null){
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(mPermissionOrigin, true, true);
				} else {
					callback.invoke(mPermissionOrigin, false, false);
				}
				this.mPermissionOrigin = null;
				this.mPermissionCallback = null;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaves full-screen when the fragment stops, so the system bars, the top bar and the
		// orientation are restored.
		if (inCustomView()) {
			hideCustomView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(webView != null ){
			// Restores only when the WebView has no history, as after the view was recreated;
			// restoring over a live history would replace the page the user is on.
			if(webViewState != null && webView.copyBackForwardList().getSize() == 0){
				webView.restoreState(webViewState);
			}
			webView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			// A fresh bundle on each pause, so the latest history replaces the earlier snapshot.
			webViewState = new Bundle();
			webView.saveState(webViewState);
			webView.onPause();
		}
	}

	@Override
	public boolean onBackPressed() {
		// A back press first leaves full-screen and is consumed; only outside full-screen does it
		// go to the parent.
		if (inCustomView()) {
			hideCustomView();
			return true;
		}
		return super.onBackPressed();
	}

	/**
	 * True only outside full-screen and when the WebView reports a back step with a current index
	 * above 0. The PDF download handler uses it to choose 0 or 1 for showUi.
	 */
	private boolean canGoBack() {
		return mCustomView == null && webView != null && webView.copyBackForwardList().getCurrentIndex() > 0 && webView.canGoBack();
	}

	public void load(String url) {
		if (url == null) {
			Logger.warn("Loading webview with null url");
			displayError();
			return;
		}

		if (!url.startsWith("http://") && !url.startsWith("https://")  && !url.startsWith("file://")) {
			url = "http://" + url;
		}

		Logger.info("Loading webview with url %s", url);
		// A new client is installed on each call, built with the main domain name of the URL being
		// loaded.
		webView.setWebViewClient(new CustomWebViewClient(StringUtils.getMainDomainName(url)) {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.warn("Couldn't load webpage with url %s: [%d] %s", failingUrl, errorCode, description);
				displayError();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each new page hides the error view again, so a reload after a failure makes the
				// content visible.
				webView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				setLoadingState(true);
				refreshActionBar();
			}

			@Override
			public void onPageCommitVisible(WebView view, String url) {
				// Scripts are injected both when the page first becomes visible and again when it
				// finishes, so the page gets them early and still has them after loading.
				injectJs();
				super.onPageCommitVisible(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				injectJs();
				setLoadingState(false);
				refreshActionBar();
				// While overrideTitle is set, the page title never replaces it in the top bar.
				if (overrideTitle == null) {
					topBarConfig.setTitle(webView.getTitle());
				}
				requestNavigationBarsUpdate();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				// Also refreshes after every history update, keeping the arrow opacity in step
				// with the back and forward list.
				refreshActionBar();
			}

		});
		webView.setWebChromeClient(new MyWebChromeClient());
		WebSettings settings = webView.getSettings();
		// The settings are applied again on every load() call, even when no page is loaded.
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// With multiple windows on, links that open a new window reach onCreateWindow in
		// MyWebChromeClient.
		settings.setSupportMultipleWindows(true);
		// Removes the "; wv" marker, so pages see the same user agent a regular browser on the
		// device would send.
		settings.setUserAgentString(settings.getUserAgentString().replace("; wv",""));
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		// Only PDF downloads are handled; they open in the PDF screen with the current page title,
		// and every other type is ignored.
		webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
			if (mimetype.equalsIgnoreCase("application/pdf")) {
				showUi(Config.getPdf(webView.getTitle(), downloadUrl, null), canGoBack() ? 0 : 1);
			}
		});
		// Only the first call loads the URL; later calls leave the current page in place.
		if (!isWebViewInitialised) {
			isWebViewInitialised = true;
			webView.loadUrl(url);
		}
	}

	/**
	 * Makes two independent injections: a remote script tag for pages under one fixed URL prefix,
	 * and in kiosk mode a geolocation override that reports the kiosk's configured position.
	 */
	private void injectJs() {
		String url = webView.getUrl();
		if (url != null && url.startsWith("https://portal.customer.example/")) {
			String code = "var link = document.createElement('script'); " +
					"link.setAttribute('src','https://scripts.vendor.example/passerelles/clients/Client/script.js'); " +
					"document.head.appendChild(link);";
			webView.evaluateJavascript(code, null);
		}
		if (ClientConfig.getInstance().isKiosk()) {
			KioskConfigurationManager.KioskConfiguration.Location location = KioskConfigurationManager.getInstance().getConfiguration().getLocation();
			// Without a configured location, pages keep the browser's own geolocation.
			if (location != null) {
				String geoLocOverride = "navigator.geolocation.getCurrentPosition = function (successCallback, errorCallback, options) {\n" +
						"    successCallback({\n" +
						"        coords: {\n" +
						"            accuracy: 1,\n" +
						"            latitude: %s,\n" +
						"            longitude: %s,\n" +
						"            altitude: 1,\n" +
						"            altitudeAccuracy: 1,\n" +
						"            heading: 0,\n" +
						"            speed: 0\n" +
						"        },\n" +
						"        timestamp: Date.now()\n" +
						"    });\n" +
						"};";
				// The two %s placeholders receive latitude and longitude; only getCurrentPosition
				// is replaced, so watchPosition keeps its normal behaviour.
				geoLocOverride = String.format(Locale.US, geoLocOverride, location.getLatitude(), location.getLongitude());
				webView.evaluateJavascript(geoLocOverride, null);
			}
		}
	}

	/**
	 * Stops the loading indicator and puts the error view in place of the WebView; the next
	 * onPageStarted swaps them back.
	 */
	public void displayError() {
		setLoadingState(false);
		webView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	public boolean inCustomView() {
		return mCustomView != null;
	}

	/**
	 * Hides the status and navigation bars and the top bar, then saves the current orientation and
	 * lets the sensor rotate the screen; hideCustomView undoes each of these.
	 */
	private void onShowCustomView() {
		getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		topBarConfig.setVisible(false);
		requestNavigationBarsUpdate();
		previousOrientationMode = getActivity().getRequestedOrientation();
		if (getActivity() != null) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Does nothing outside full-screen, so onStop, onBackPressed and the chrome client's
	 * onHideCustomView can all call it. The WebView is told the view was hidden before mCustomView
	 * is cleared.
	 */
	private void hideCustomView() {
		if (mCustomView == null) {
			return;
		}
		webView.setVisibility(View.VISIBLE);
		customViewContainer.setVisibility(View.GONE);
		mCustomView.setVisibility(View.GONE);
		customViewContainer.removeView(mCustomView);
		customViewCallback.onCustomViewHidden();
		mCustomView = null;
		getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		topBarConfig.setVisible(true);
		requestNavigationBarsUpdate();
		if (getActivity() != null) {
			getActivity().setRequestedOrientation(previousOrientationMode);
		}
	}

	/**
	 * Bridge methods are called off the UI thread, so the script runs through runOnUiThread, as
	 * WebView calls must be made on that thread.
	 */
	public void evaluateJavascript(String script) {
		runOnUiThread(() -> {
			webView.evaluateJavascript(script, null);
		});
	}

	//Create an intent for selecting image from file chooser
	private void openImageIntent() {
		Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
		getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
		getContentIntent.setType("image/*");

		// Passes an empty array, so the chooser offers only content pickers for images.
		Intent[] intentArray = {};
		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		// The result comes back in onActivityResult under CHOOSE_FILE_REQUEST.
		startActivityForResult(chooserIntent, CHOOSE_FILE_REQUEST);
	}

	//Create an intent for selecting image from file chooser or capturing it with the camera
	@SuppressWarnings("ResultOfMethodCallIgnored")
	private void openImageCompatIntent() {
		// Determine Uri of camera image to save.
		File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getActivity().getPackageName());
		// The chooser opens only if the app folder under the public Pictures directory exists or
		// can be created.
		if (imageStorageDir.exists() || imageStorageDir.mkdirs()) {
			// The photo name uses the current time in milliseconds, giving IMG_<millis>.jpg inside
			// that folder.
			capturedImageURI = Uri.fromFile(new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg"));
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageURI);

			Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
			getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
			getContentIntent.setType("image/*");

			Intent chooserIntent = Intent.createChooser(getContentIntent, "Image Chooser");
			// The camera capture is offered next to the content pickers as an extra entry in the
			// same chooser.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
			startActivityForResult(chooserIntent, CHOOSE_FILE_REQUEST);
		}
	}

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_FILE_REQUEST) {
			if (filePathCallback == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}

			Uri[] results = null;

			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					if (mCameraPhotoPath != null) {
						results = new Uri[]{Uri.parse(mCameraPhotoPath)};
					}
				} else {
					String dataString = data.getDataString();
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}
			filePathCallback.onReceiveValue(results);
			filePathCallback = null;
		}
	}

	/**
	 * The bar is only ever made visible here, never hidden, so once a back step exists it stays
	 * shown; the arrows drop to half opacity while their step is unavailable.
	 */
	protected void refreshActionBar() {
		if (!alwaysHideActionBar) {
			if (webView.canGoBack() && !alwaysHideActionBar) {
				actionBar.setVisibility(View.VISIBLE);
			}
			previous.setAlpha(webView.canGoBack() ? 1f : 0.5f);
			next.setAlpha(webView.canGoForward() ? 1f : 0.5f);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		Context context = getContext();
		if (menuIcons != null && context != null) {
			Resources resources = context.getResources();
			int color = ResourceUtil.getColor(context, R.attr.zenberel_style_navbar_color);
			int i = 0;
			for (WebMenuIcon icon : menuIcons) {
				if (StringUtils.hasLength(icon.getIcon())) {
					MenuItem menuItem = menu.add(0, i, 0, icon.getTitle()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem menuItem) {
							redirectDataModel(icon.getData());
							return true;
						}

					});
					menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					i++;
					// Loads the icon for the screen density, sized to the nav icon dimension and
					// tinted with the navbar colour, and sets it on the item when it arrives.
					Picasso.get().load(ServerUtils.getIconUrlDependingOnScreenDPI(context, icon.getIcon())).resizeDimen(R.dimen.lp_common_nav_icon_size, R.dimen.lp_common_nav_icon_size).transform(PicassoUtil.tintTransformation(color)).centerInside().into(new DrawableTarget(resources, menuItem));
				}
			}
		}
	}

	/**
	 * Sets both the placeholder and the loaded bitmap as the menu item's icon; a failed load
	 * leaves the item as it is.
	 */
	private class DrawableTarget implements Target {

		private final MenuItem target;
		private final Resources resources;

		DrawableTarget(Resources resources, MenuItem target) {
			this.target = target;
			this.resources = resources;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// Wraps the bitmap with the app resources so density scaling applies, then sets it
			// through the same path as the placeholder.
			onPrepareLoad(new BitmapDrawable(resources, bitmap));
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			target.setIcon(placeHolderDrawable);
		}

	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			BaseWebViewFragment.this.onShowCustomView();
			mCustomView = view;
			webView.setVisibility(View.GONE);
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.addView(view);
			customViewCallback = callback;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// An empty view stands in as the progress indicator while a video loads.
			return new View(getActivity());
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			BaseWebViewFragment.this.hideCustomView();
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			Logger.debug("onShowFileChooser");
			if (BaseWebViewFragment.this.filePathCallback != null) {
				BaseWebViewFragment.this.filePathCallback.onReceiveValue(null);
			}
			BaseWebViewFragment.this.filePathCallback = filePathCallback;

			if (BaseWebViewFragment.this.checkPermissions()) {
				openImageIntent();
			} else {
				requestPermissions(false);
			}
			return true;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The boolean result is not used here, because the callback gets its answer in either
			// case.
			BaseWebViewFragment.this.requestGeolocationPermissions(origin, callback);
		}

		@Override
		public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Asks the WebView for the href of the focused link. When a URL comes back, it opens
			// in a new module screen and no window is created.
			Message href = view.getHandler().obtainMessage();
			view.requestFocusNodeHref(href);
			String url = href.getData().getString("url");
			if (url != null) {
				Config.showUi(getContext(), Config.getInstance().getDataModelUi(requireContext(), new Network(null, url, true), null));
			} else {
				// Without a link URL, a temporary WebView is handed back as the new window; when
				// its first page starts, that URL opens in a module screen and the temporary view
				// is removed.
				final WebView targetWebView = new WebView(getActivity());
				customViewContainer.addView(targetWebView);
				targetWebView.getSettings().setJavaScriptEnabled(true);
				targetWebView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						Config.showUi(getContext(), Config.getInstance().getDataModelUi(requireContext(), new Network(null, url, true), null));
						customViewContainer.removeView(targetWebView);
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						customViewContainer.removeView(targetWebView);
						mCustomView = null;
						super.onReceivedError(view, request, error);
					}

				});
				// The transport in resultMsg is how WebView receives the new window; sending the
				// message completes the window creation.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(targetWebView);
				resultMsg.sendToTarget();
			}
			return true;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Page titles go to the top bar only when no overrideTitle is set.
			if(overrideTitle == null){
				topBarConfig.setTitle(title);
				requestNavigationBarsUpdate();
			}
			super.onReceivedTitle(view, title);
		}
	}


	/**
	 * Payload that getInfo returns to the page. The colour drops its alpha channel: 0xFF3366CC
	 * becomes "#3366CC".
	 */
	static class Info {

		public int applicationId;
		public String guid;
		public String apiUrl;
		public String primaryColor;
		public String packageName;
		public String distanceUnit;
		public String temperatureUnit;
		public String language;

		Info(String apiUrl, String guid, int applicationId, int primaryColorValue, String packageName, String distanceUnit, String temperatureUnit, String language) {
			this.apiUrl = apiUrl;
			this.guid = guid;
			this.applicationId = applicationId;
			this.primaryColor = String.format("#%06X", 0xFFFFFF & primaryColorValue);
			this.packageName = packageName;
			this.distanceUnit = distanceUnit;
			this.temperatureUnit = temperatureUnit;
			this.language = language;
		}

	}

	/**
	 * JSON shape for the tracking calls; trackPage reads only name, while trackEvent sends name
	 * and data.
	 */
	static class TrackingData {

		public String name;
		public Map<String, String> data;

	}

	/**
	 * Each bridge method answers the page's callback, even when its JSON fails to parse, so the
	 * page is not left waiting.
	 */
	public class CommonJavascriptInterface extends BaseJavascriptInterface {

		CommonJavascriptInterface(BaseWebViewFragment fragment) {
			super(fragment, ModuleType.COMMON);
		}

		@JavascriptInterface
		public void getInfo() {
			TypedValue typedValue = new TypedValue();
			// Resolves the theme's primary colour attribute; its data field holds the colour
			// value.
			webView.getContext().getTheme().resolveAttribute(R.attr.zenberel_color_primary, typedValue, true);
			int primaryColor = typedValue.data;
			String packageName = webView.getContext().getPackageName();
			SettingsManager_ settingsManager = SettingsManager_.getInstance_(webView.getContext());
			// Units are sent as "metric" or "imperial" for distance and as "C" or "F" for
			// temperature.
			Info info = new Info(ClientConfig.getInstance().rootUrl, settingsManager.getUid(), Config.getInstance().getId(),
					primaryColor, packageName,
					settingsManager.isDistanceUnitMetric() ? "metric" : "imperial",
					settingsManager.isTemperatureUnitMetric() ? "C" : "F",
					LanguageHelper.getLanguageISO2Value());
			callCallback(info);
		}

		@JavascriptInterface
		public void setNavigationBarRightShortcuts(String jsonString) {
			try {
				// Replaces the whole shortcut list, then asks for a refresh of the navigation
				// bars.
				BaseWebViewFragment.this.menuIcons = jsonMapper.readValue(jsonString, new TypeReference<List<WebMenuIcon>>() {});
				requestNavigationBarsUpdate();
			} catch (Throwable throwable) {
				Logger.error("", throwable);
			}
			callCallbackWithoutArg();
		}

		@JavascriptInterface
		public void trackPage(String jsonString) {
			try {
				TrackingData trackingData = jsonMapper.readValue(jsonString, TrackingData.class);
				AnalyticsHelper.getInstance().setCurrentScreen(BaseWebViewFragment.this.getActivity(), trackingData.name, null);
			} catch (Throwable throwable) {
				Logger.error("", throwable);
			}
			callCallbackWithoutArg();
		}


		@JavascriptInterface
		public void trackEvent(String jsonString) {
			try {
				TrackingData trackingData = jsonMapper.readValue(jsonString, TrackingData.class);
				AnalyticsHelper.getInstance().event(trackingData.name, trackingData.data);
			} catch (Throwable throwable) {
				Logger.error("", throwable);
			}
			callCallbackWithoutArg();
		}

		@JavascriptInterface
		public void close() {
			// The page gets its answer first, and only then is the fragment removed.
			callCallbackWithoutArg();
			removeFragment(1);
		}

		@JavascriptInterface
		public void navBarVisibility(String visibility) {
			// Only the exact string "true" shows the bar; any other value, such as "TRUE" or "1",
			// hides it.
			topBarConfig.setVisible(visibility.equals("true"));
			requestNavigationBarsUpdate();
			callCallbackWithoutArg();
		}


	}

}
