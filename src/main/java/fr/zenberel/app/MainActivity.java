/*
 * Runs the app's main screen. After the views are bound, it sends the user back to the splash
 * screen if Config is not yet loaded. Otherwise it builds the drawer menu and the home fragment,
 * starts the first source that yields a UI, and routes an incoming item (an app's start item or a
 * push notification's data) to its UI. On resume it may show an in-app ad and, at most once per
 * activity instance, a review prompt. startModule, openFragment, removeFragment and back
 * navigation all end in requestNavigationUpdate, which syncs the top bar, the bottom bar, the
 * flash notification and the drawer with the fragment on screen.
 */
package fr.zenberel.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.app.kiosk.KioskDelegate;
import fr.zenberel.modules.appswitch.AppSwitchNavigationInterface;
import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.analytics.AnalyticsHelper;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.MenuDisplayType;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.model.item.App;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.model.item.PushNotification;
import fr.zenberel.modules.common.modules.ModuleType;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.modules.common.navigation.topbar.TopBarDelegate;
import fr.zenberel.modules.common.utils.CountUtils;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment;
import fr.zenberel.modules.menu.ui.SlidingMenuFragment_;
import fr.zenberel.modules.notifications.core.NotificationManager;
import fr.zenberel.modules.notifications.core.model.NotificationMessage;

public class MainActivity extends AbstractActivity implements NavigationListener,
      AppSwitchNavigationInterface {

   /**
    * Tag under which the home fragment is added to R.id.container; getHomeFragment looks it up by
    * this tag, so both uses must match.
    */
   private static final String START_MODULE = "START_MODULE";
   /**
    * Request code that onActivityResult treats as a return from an ad, so that the following
    * resumes do not show another ad.
    */
   private static final int AD_CODE = 543;

   // Manager
   AdManager adManager;
   SettingsManager settingsManager;
   NotificationManager notificationManager;

   BaseItem baseItem;

   /**
    * Cleared at the end of the first onResume, so the first resume never shows an ad.
    */
   private boolean isFirstLaunch = true;
   /**
    * Set by an ad result. onResume clears it only on a resume where adDisplayed is false, so after
    * an ad result two resumes pass without an ad.
    */
   private boolean isBackFromAd = false;
   private boolean adDisplayed = false;
   /**
    * Limits the review check to the first onResume of this activity instance, even though
    * displayedReview is called on every resume.
    */
   private boolean reviewAlreadyDisplayed = false;
   private KioskDelegate kioskDelegate;

   DrawerLayout drawerLayout;

   View flashNotification;

   SlidingMenuFragment slidingMenuFragment;
   private TopBarDelegate topBarDelegate;

   /**
    * Registered as a field initializer so registration happens before the activity is started, as
    * registerForActivityResult requires; the callback ignores the outcome.
    */
   private final ActivityResultLauncher<String> requestStoragePermissionLauncher =  registerForActivityResult(
         new ActivityResultContracts.RequestPermission(),
         isGranted -> {});

   void afterViews() {
      // Without a loaded Config nothing below can work, so the splash screen is restarted with the
      // same baseItem and this activity finishes.
      if (!Config.getInstance().isInitialized()) {
         SplashscreenActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION).baseItem(baseItem).start();
         finish();
         return;
      }

      askNotificationPermission();

      // Prepare delegates
      if (kioskDelegate == null) {
         kioskDelegate = new KioskDelegate(this);
      }
      // A non-null topBarDelegate means afterViews already ran for this instance; returning skips
      // rebuilding fragments and handling the push item again.
      if (topBarDelegate == null) {
         topBarDelegate = new TopBarDelegate(this);
      } else {
         return;
      }

      flashNotification = findViewById(R.id.flash_notification);

      // Clean intent for avoid replay on configuration change
      getIntent().removeExtra("baseItem");

      initFragments();

      // Start the first module that provides a UI
      for (Source source : Config.getInstance().getSources()) {
         // A factory returns non-null only when it has a UI to show; the loop stops at the first
         // one, so later sources are not started here.
         Object extra = source.getFactory().startModuleOnMainActivity(this, source);
         if (extra != null) {
            Config.showUi((Context) this, extra);
            break;
         }
      }

      managePushData(baseItem);
   }

   private void askNotificationPermission() {
      // This is only necessary for API level >= 33 (TIRAMISU)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         ActivityResultLauncher<String> requestPermissionLauncher =
               registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
               });

         // The request is launched only when the permission is not yet granted, and the callback
         // ignores the answer.
         if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
               PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
         }
      }
   }

   private void displayAdIfAvailable() {
      // adDisplayed is set so that the onResume running this method leaves isBackFromAd unchanged
      // before resetting the flag.
      if (adManager.canDisplayInAppAd()) {
         adDisplayed = true;
         AdFragment fragment = AdFragment_.builder().build();
         openFragment(fragment);

         adManager.onAdDisplayed();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Catching Throwable keeps any Maps initialization failure, errors included, from stopping
      // activity creation.
      try {
         MapsInitializer.initialize(this);
      } catch (Throwable e) {
         // ignored
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Example: the first resume shows no ad; a later resume with isBackFromAd false asks
      // adManager; resumes after an AD_CODE result skip the ad.
      if (!isFirstLaunch && !isBackFromAd) {
         displayAdIfAvailable();
      }

      isFirstLaunch = false;

      if (!adDisplayed) {
         isBackFromAd = false;
      }
      adDisplayed = false;

      if (clearFragmentStack) {
         clearFragmentStack = false;
         // The back stack count is passed as backUntil, so every entry is popped and the screen
         // returns to the home fragment.
         try {
            removeFragment(getSupportFragmentManager().getBackStackEntryCount());
         } catch (IllegalStateException e) {
            // ignored
         }
      }

      // Runs on every resume, but displayedReview does its work only once thanks to
      // reviewAlreadyDisplayed.
      displayedReview();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      // Stop Analytics service
      AnalyticsHelper.getInstance().stopService();
   }

   @Override
   public void onBackPressed() {
      // Close menu on back
      if (slidingMenuFragment != null && slidingMenuFragment.isDrawerOpen()) {
         slidingMenuFragment.close();
         return;
      }

      // Test if current module handle this event
      Fragment fragment = getCurrentModuleFragment();
      if (fragment != null && fragment instanceof AbstractModuleFragment) {
         if (((AbstractModuleFragment) fragment).onBackPressed()) {
            return;
         }
      }

      // If there is no module to go back to, close the app
      if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
         // In kiosk mode the default back handling runs with no confirmation dialog; otherwise the
         // user must confirm before finish.
         if (ClientConfig.getInstance().isKiosk()) {
            super.onBackPressed();
         } else {
            DialogUtils.confirmDialog(this,
                  R.string.lp_app_closing,
                  R.string.lp_app_closing_confirmation, (dialog, which) -> finish()).show();
         }
      } else {
         // Try back and update title
         try {
            // The pop is followed by requestNavigationUpdate so the top bar and drawer match the
            // fragment now on top.
            super.onBackPressed();
            requestNavigationUpdate();
         } catch (Exception e) {
            // ignored
         }
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // If drawer is open, hide items
      if ((slidingMenuFragment == null) || slidingMenuFragment.isDrawerOpen()) {
         // Returns true without calling super when the drawer exists and is closed.
         return super.onCreateOptionsMenu(menu);
      }
      return true;
   }

   protected Fragment getCurrentModuleFragment() {
      // Returns whatever occupies R.id.container, which may be the home fragment itself.
      return getSupportFragmentManager().findFragmentById(R.id.container);
   }

   protected HomeFragment getHomeFragment() {
      return (HomeFragment) getSupportFragmentManager().findFragmentByTag(START_MODULE);
   }

   private void openNavigationMenu() {
      if (slidingMenuFragment != null) {
         slidingMenuFragment.openDrawer();
      }
   }

   public void closeNavigationMenu() {
      if (slidingMenuFragment != null && slidingMenuFragment.isDrawerOpen()) {
         slidingMenuFragment.close();
      }
   }

   public void disableNavigationMenu() {
      if (slidingMenuFragment != null) {
         if (slidingMenuFragment.isDrawerOpen()) {
            slidingMenuFragment.close();
         }
         slidingMenuFragment.disableDrawer();
      }
   }

   public void enableNavigationMenu() {
      if (slidingMenuFragment != null) {
         slidingMenuFragment.enableDrawer();
      }
   }

   /**
    * Resolves the item to show: it fills in a missing name, swaps this app's App for its start
    * item, and swaps a push notification for its message data. It then redirects, with the loading
    * state shown meanwhile.
    */
   void managePushData(BaseItem baseItem) {
      if (baseItem == null) {
         return;
      }

      BaseItem item = baseItem;

      setLoadingState(true);

      if (item.getName() == null) {
         // Default to the app name
         item.setName(Config.getInstance().getAppName());
      }

      // If start item is defined, replace App by start item
      if (item instanceof App) {
         App app = ((App) item);
         // Only an App whose id equals this app's config id is replaced; other apps are redirected
         // as they are.
         if (app.getId() == Config.getInstance().getId()) {
            item = app.getStartItem();

            // No start item: nothing to display
            if (null == item) {
               setLoadingState(false);
               return;
            }
         }
      }

      if (item instanceof PushNotification) {
         // Search the notification message of this item
         NotificationMessage notificationMessage = notificationManager.retrieveMessage(item.getId());
         // The notification is marked as read even when no stored message is found for its id.
         notificationManager.markAsRead(item.getId());

         if (null != notificationMessage) {
            // Get data from a notification
            BaseItem messageItem = notificationMessage.getData();

            if (messageItem != null) {
               // With no message or no data, the PushNotification item itself is redirected.
               item = messageItem;
            }
         }
      }

      // Redirect to UI
      redirectDataModel(item);
      setLoadingState(false);
   }

   protected void redirectDataModel(BaseItem baseItem) {
      if (baseItem != null) {
         // getDataModelUi resolves the UI for the item, and showUi displays it through this
         // activity as the fragment listener.
         Config.showUi((ModuleFragmentListener) this, Config.getInstance().getDataModelUi(this, baseItem, null));
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Every result is forwarded to the current module fragment before the ad request code is
      // checked.
      Fragment fragment = getCurrentModuleFragment();
      if (null != fragment) {
         fragment.onActivityResult(requestCode, resultCode, data);
      }

      if (requestCode == AD_CODE) {
         isBackFromAd = true;
         adDisplayed = true;
      }
   }

   protected void onRemoteDataComplete() {
      endRefreshConfigData();
   }

   private void endRefreshConfigData() {
      // Skips the fragment work on an activity that is finishing, since its transactions could no
      // longer be shown.
      if (isFinishing()) {
         return;
      }
      if (null != drawerLayout) {
         // In kiosk mode the drawer stays disabled after a config refresh.
         if (!ClientConfig.getInstance().isKiosk()) {
            drawerLayout.setEnabled(true);
         }
      }
      initFragments();
   }

   private void initFragments() {
      // The sliding menu is built only for SLIDE_LEFT display, outside kiosk mode, with MENU in
      // the top bar; otherwise the drawer is locked closed, which needs drawerLayout to be set.
      if (Config.getInstance().getMenuDisplayType() == MenuDisplayType.SLIDE_LEFT && !ClientConfig.getInstance().isKiosk() &&
            Config.getInstance().getTopBar().contains(ModuleType.MENU)) {
         // Configure drawer menu
         slidingMenuFragment = SlidingMenuFragment_.builder().build();
         slidingMenuFragment.setup(findViewById(R.id.nav_drawer_container), drawerLayout);
         try {
            getSupportFragmentManager()
                  .beginTransaction()
                  .replace(R.id.nav_drawer_container, slidingMenuFragment)
                  .commit();
         } catch (Throwable t) {
            // doesn't matter
         }
      } else {
         drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      }

      // Lookup by tag lets the repeated calls from afterViews and endRefreshConfigData add the
      // home fragment only once.
      HomeFragment fragment = getHomeFragment();

      if (fragment == null) {
         fragment = HomeFragment_.builder().build();
         FragmentTransaction ft =
               getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, START_MODULE);
         try {
            ft.commit();
         } catch (Throwable t) {
            // doesn't matter
         }
      }
   }

   @Override
   public void onAppSwitch(App app) {
      // Restarts this activity in a new cleared task with the other app's start item, which the
      // new instance routes through managePushData; the transition animation is disabled.
      MainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).baseItem(app.getStartItem()).start();
      overridePendingTransition(0, 0);
   }

   @Override
   public void onAppSwitchFailed() {

   }

   @Override
   public void startModule(Source source, boolean doNotAddInStack) {
      if (null != source) {
         Logger.info("Start Module " + source.getFactory().getType());

         // Open or close slidingMenu
         if (source.getId() == -1 && slidingMenuFragment != null) {
            if (slidingMenuFragment.isDrawerOpen()) {
               closeNavigationMenu();
            } else {
               openNavigationMenu();
            }
            return;
         }
         if (doNotAddInStack) {
            // Popping the whole back stack first makes the new module replace the current stack
            // instead of adding to it.
            removeFragment(getSupportFragmentManager().getBackStackEntryCount());
         }
         source.getFactory().startModule(source, this);
         closeNavigationMenu();
      }
   }

   @Override
   public void requestNavigationUpdate() {
      // Posted to the UI thread so callers may run on any thread.
      runOnUiThread(() -> {
         Fragment fragment = getCurrentModuleFragment();
         if (fragment instanceof AbstractModuleFragment) {
            topBarDelegate.update((AbstractModuleFragment) fragment);

            HomeFragment homeFragment = getHomeFragment();

            if (homeFragment != null) {
               homeFragment.refreshBottomBar();
            }

            // The drawer and the flash notification are available only while the home fragment
            // shows its startup module.
            if (!(fragment instanceof HomeFragment) || !((HomeFragment) fragment).isStartupModuleDisplayed()) {
               flashNotification.setVisibility(View.GONE);

               // Disable menu if another module than Home is shown
               disableNavigationMenu();
            } else {
               flashNotification.setVisibility(View.VISIBLE);

               enableNavigationMenu();
            }
         }
      });
   }

   @Override
   public void openFragment(AbstractModuleFragment fragment) {
      super.openFragment(fragment);
      // The navigation state is refreshed after each opened fragment.
      requestNavigationUpdate();
   }

   @Override
   public void removeFragment(int backUntil) {
      // Declared outside the loop so the pop count can be read afterwards; after an exception it
      // holds the number of pops done.
      int i = 0;

      try {
         FragmentManager fragmentManager = getSupportFragmentManager();
         // Pop all fragment to home fragment
         for (i = 0; i < backUntil && fragmentManager.getBackStackEntryCount() > 0; i++) {
            fragmentManager.popBackStack();
         }
      } catch (Throwable e) {
         Logger.error("Fail to remove fragment: ", e);
      }

      // Reached when the stack was empty at the start or a pop threw. Example: with 0 entries and
      // backUntil 2, i stays 0 and the startup module is shown.
      if (i < backUntil) {
         final HomeFragment fragment = getHomeFragment();

         if (fragment != null && !fragment.isStartupModuleDisplayed()) {
            // Show startup module
            fragment.showStartupModule();
         }
      }
      requestNavigationUpdate();
   }

   public void displayedReview() {
      if (!reviewAlreadyDisplayed) {
         reviewAlreadyDisplayed = true;

         // Example: with openings for rating {3, 10} and a launch count of 3, the Play review flow
         // is requested; any other count shows nothing.
         if (Config.getInstance().getNumberOfOpeningsForRating().contains(CountUtils.getAppAppLaunchCount())) {
            ReviewManager reviewManager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> reviewTask = reviewManager.requestReviewFlow();
            reviewTask.addOnCompleteListener(task -> {

               if (task.isSuccessful()) {
                  ReviewInfo reviewInfo = task.getResult();
                  // The review flow is launched only when the ReviewInfo request succeeded; a
                  // failure is logged and ignored.
                  reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);

               } else {
                  Logger.warn("Review failed", task.getException());
               }

            });
            if (ClientConfig.getInstance().isBeta()) {
               // Beta builds show a toast so testers see when the rating prompt was triggered.
               Toast.makeText(this, "Display app rating", Toast.LENGTH_SHORT).show();
            }
         }
      }
   }
}
