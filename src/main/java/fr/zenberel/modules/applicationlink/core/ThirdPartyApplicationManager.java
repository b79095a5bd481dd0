package fr.zenberel.modules.applicationlink.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.item.core.rest.ItemRepository;
import fr.zenberel.modules.common.model.item.ThirdPartyApplication;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.Logger;

import java.net.URISyntaxException;

import org.joda.time.DateTime;

public class ThirdPartyApplicationManager {

	ItemRepository repository;
	
	public ThirdPartyApplicationManager() {
		this.repository = new ItemRepository();
	}
	
	/**
	 * Open the specified third party application, or install it if it is not yet present on the device
	 */
	public void openThirdPartyApplication(Context context, ThirdPartyApplication app) {
		internalOpenThirdPartyApplication(context, app, true);
	}
	
	/**
	 * canRetrieveApp allows at most one fetch. The callback passes false, so an app that still
	 * lacks a package name after retrieval stops here instead of fetching again.
	 */
	private void internalOpenThirdPartyApplication(final Context context, final ThirdPartyApplication app, final boolean canRetrieveApp) {
		String packageNameOrIntentUri = app.getAndroidPackageName();
		String packageName = packageNameOrIntentUri;
		
        if (packageNameOrIntentUri == null) {
            // Retrieve the app to get its package name
            if(canRetrieveApp) {
                repository.retrievesThirdPartyApplication(app.getId(), CacheStrategy.ASYNC_IF_NEEDED, new ApiCache.Callback<ThirdPartyApplication>() {
                    @Override
                    public void onDataRetrieved(ThirdPartyApplication baseItem, DateTime lastUpdate, boolean fromCache, Exception error) {
                        internalOpenThirdPartyApplication(context, baseItem, false);
                    }

                    @Override
                    public void onDataNotRetrieved(Exception error) {
                        // Nothing to do, just stop here
                    }
                });
            }
            return;
        }

		// Do all the checking to build the "launch" intent
		final Intent launchIntent;
		// The stored value is either a plain package name or a full "intent:" URI.
		if(packageNameOrIntentUri.startsWith("intent:")) {
			// Parsing as URI will extract package name and check URI validation
			final Intent fakeIntent;
			try {
				fakeIntent = Intent.parseUri(packageNameOrIntentUri, Intent.URI_INTENT_SCHEME);
			} catch(URISyntaxException e) {
                e.printStackTrace();
                Logger.error("Invalid intent format", e);
				return;
			}
			// The explicit component's package is used first, then the intent's package. This name
			// is only used for the install fallback.
			packageName = fakeIntent.getComponent() != null ? fakeIntent.getComponent().getPackageName() : fakeIntent.getPackage();
			launchIntent = fakeIntent;
		} else {
			// This returns null when the package is not installed or not visible to this app.
			// startActivity(null) then throws the NullPointerException handled below.
			launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		
		// Launch intent
		try {
			context.startActivity(launchIntent);
		} catch(ActivityNotFoundException | java.lang.NullPointerException e) {
			// Both failures lead to the same install offer. The log line is the only thing that
			// tells them apart.
			if(e instanceof ActivityNotFoundException) Logger.info("Application not installed");
			if(e instanceof java.lang.NullPointerException) Logger.info("Installed apps are not visible");
			// Outside kiosk mode, offer to install the application
			if(!ClientConfig.getInstance().isKiosk()) {

				try {
				    IntentUtils.launchPlayStore(context, packageName);
                } catch(Exception e2) {
				    // Google Play may be unavailable, so try a plain VIEW intent
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)));
                    } catch(Exception e3) {
                        // Nothing else to try
                    }
                }
			}
		}
	}

}
