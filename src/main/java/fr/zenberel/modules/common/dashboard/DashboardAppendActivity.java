/*
 * Activity that hosts a DashboardFragment, either to add services to a dashboard or for
 * first-launch customization, chosen by the mode extra. onCreate picks a theme, reloads
 * dashboards, sets up the toolbar and header for the mode, and attaches the fragment. In
 * first-customization mode a validate menu item appears. The validate item and the back button
 * both go through onComplete, which tells the fragment to apply its changes and returns RESULT_OK
 * with the dashboard id.
 */
package fr.zenberel.modules.common.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.data.DashboardManager;
import fr.zenberel.modules.common.navigation.topbar.TopBarDelegate;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

public class DashboardAppendActivity extends AppCompatActivity {

	public final static String EXTRA_DASHBOARD_ID = "dashboardId";
	public static final String EXTRA_DASHBOARD_MODE = "dashboardMode";
	private DashboardFragment dashboardFragment;
	private int dashboardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Force to load the specific app theme, if it exist
		int identifierApp = getResources().getIdentifier("ZenberelApp" + Config.getInstance().getId(), "style", getPackageName());

		// getIdentifier returns 0 when no style has that name. For example, Config id 12 looks up
		// "ZenberelApp12"; if that fails, the ClientConfig appId style is tried; if neither
		// exists, the manifest theme stays.
		if (identifierApp != 0) {
			setTheme(identifierApp);

		} else {
			int identifierToolbar = getResources().getIdentifier("ZenberelApp" + ClientConfig.getInstance().appId, "style", getPackageName());
			if (identifierToolbar != 0) {
				setTheme(identifierToolbar);
			}
		}

		// setTheme has to come before super.onCreate and setContentView so that the inflated views
		// use the chosen theme.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lp_dashboard_append_activity);
		// A missing mode extra falls back to MODE_APPEND, and a missing id falls back to 0.
		int dashboardMode = getIntent().getIntExtra(EXTRA_DASHBOARD_MODE, WidgetGridAdapter.MODE_APPEND);
		dashboardId = getIntent().getIntExtra(EXTRA_DASHBOARD_ID, 0);
		// reload dashboards
		DashboardManager.getInstance().loadDashboards(this);
		Toolbar toolbar = findViewById(R.id.toolbar);
		ToolbarDelegate toolbarDelegate = new ToolbarDelegate(toolbar);
		toolbarDelegate.init(this, getString(R.string.lp_dashboard_add_services_title));
		ActionBar actionBar = getSupportActionBar();

		// Append mode shows an up arrow; any other mode clears the toolbar icon, so there is no
		// navigation icon.
		if (dashboardMode == WidgetGridAdapter.MODE_APPEND) {
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		} else {
			toolbarDelegate.setIcon(null);
		}

		View dashboardHeader = findViewById(R.id.dashboard_header_layout);
		// The header is optional in the layout, and it is visible only in first-customization
		// mode.
		if (dashboardHeader != null) {
			// Show header only in EDIT mode
			if (dashboardMode == WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION) {
				dashboardHeader.setVisibility(View.VISIBLE);
			} else {
				dashboardHeader.setVisibility(View.GONE);
			}
		}

		// After a configuration change the fragment manager restores the fragment, so looking it
		// up first avoids adding a second copy. The field must be non-null afterwards because
		// onComplete uses it.
		dashboardFragment = (DashboardFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (dashboardFragment == null) {
			dashboardFragment = DashboardFragment.newInstance(dashboardId, dashboardMode, null);

			getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.container, dashboardFragment)
				.commit();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The mode is read again from the intent because onCreate keeps it only in a local
		// variable.
		if (getIntent().getIntExtra(EXTRA_DASHBOARD_MODE, WidgetGridAdapter.MODE_APPEND) == WidgetGridAdapter.MODE_FIRST_CUSTOMIZATION)
		// EDIT Mode
		{
			getMenuInflater().inflate(R.menu.lp_common_validate, menu);
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The validate item exists only when onCreateOptionsMenu inflated it, which happens only
		// in first-customization mode.
		MenuItem validate = menu.findItem(R.id.validate);

		// EDIT Mode
		if (validate != null) {
			TopBarDelegate.colorMenuIcons(this, menu);
			validate.setVisible(true);
			return true;
		} else {
			return super.onPrepareOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// validate
		if (item.getItemId() == R.id.validate) {
			goBack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// onComplete runs before super.onBackPressed so the result is set before the activity
		// finishes.
		onComplete();
		super.onBackPressed();
	}

	private void goBack() {
		onComplete();
		finish();
	}

	public void onComplete() {
		// The fragment's changes are applied before the result is set, so the caller sees the
		// updated dashboard.
		dashboardFragment.applyChangesToDashboard();
		Intent data = new Intent();
		data.putExtra(EXTRA_DASHBOARD_ID, dashboardId);
		setResult(Activity.RESULT_OK, data);
	}
}
