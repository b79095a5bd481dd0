/*
 * Lets the user pick a location on a map, either by moving the map or by submitting a place
 * search, and returns the chosen coordinates and address text to the caller. A submitted search
 * runs on a new thread: the geocoder is asked near the current location first and then without
 * bounds, and the results are cut down to French addresses and shown in a list, where picking one
 * moves the map. When the map camera stops, onCameraIdle turns the map fragment's current position
 * into location and address. The validate menu item finishes with both values as the result.
 * afterViews needs the progress bar, label and list fields set before it runs.
 */
package fr.zenberel.modules.inform.ui;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.navigation.topbar.TopBarDelegate;
import fr.zenberel.modules.common.ui.SearchViewDelegate;
import fr.zenberel.modules.common.ui.ToolbarDelegate;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.ui.adapter.AddressAdapter;

import java.io.IOException;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;

public class PositionActivity extends AbstractActivity implements MenuItem.OnMenuItemClickListener, GoogleMap.OnCameraIdleListener
{
	/**
	 * Half-width in degrees of the search box around location; for latitude 48.5 and longitude 2.3
	 * the box spans latitudes 47.6 to 49.4 and longitudes 1.4 to 3.2.
	 */
	private static final double BOUNDING_BOX = 0.9;

	/**
	 * Currently chosen coordinates; may start null, is replaced by list picks and by reverse
	 * lookups, and is returned under the "latlng" key.
	 */
	LatLng location;

	/**
	 * Text shown in tvInfoAddress and returned under "address"; the label is hidden while this is
	 * null or empty.
	 */
	String address;

	ProgressBar progressBar;

	TextView tvInfoAddress;

	RecyclerView rvAddress;

	private ConcreteMapFragment concreteMapFragment;

	private SearchView searchView;

	private SearchViewDelegate searchViewDelegate;

	/**
	 * Set while a reverse lookup is running, so camera-idle events that arrive meanwhile are
	 * dropped, not queued.
	 */
	private boolean searching = false;

	private final AddressAdapter addressAdapter = new AddressAdapter();

	/**
	 * Only a submitted query starts a search; text changes are ignored, and returning false leaves
	 * the view's default handling in place.
	 */
	private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(final String query) {
			search(query);
			searchViewDelegate.showHiddenIcon();
			return false;
		}

		@Override
		public boolean onQueryTextChange(final String newText) {
			return false;
		}
	};

	/**
	 * Closing the search hides the result list; returning false lets the SearchView carry on with
	 * its own close behaviour.
	 */
	private final SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
		@Override
		public boolean onClose() {
			rvAddress.setVisibility(View.GONE);
			searchViewDelegate.showHiddenIcon();
			return false;
		}
	};

	public void afterViews()
	{
		Toolbar lpToolbar = findViewById(R.id.toolbar);
		new ToolbarDelegate(lpToolbar).init(this);

		// The builder is prepared first but only built when no map fragment is already attached.
		FragmentBuilder fb = ConcreteMapFragment_.builder().location(location);
		FragmentManager fm = getSupportFragmentManager();

		// On recreation the fragment manager has restored the earlier map fragment, so reusing it
		// avoids stacking a second map in the container.
		this.concreteMapFragment = (ConcreteMapFragment) fm.findFragmentById(R.id.mapFragmentContainer);
		if (concreteMapFragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			this.concreteMapFragment = (ConcreteMapFragment) fb.build();
			ft.add(R.id.mapFragmentContainer, concreteMapFragment);
			ft.commit();
		}

		rvAddress.setAdapter(addressAdapter);

		addressAdapter.setOnClickListener(new ArrayListRecyclerAdapter.OnClickListener<Address>() {

			@Override
			public void onItemClick(int position, Address data) {
				// Picking a result takes its coordinates and text, collapses the search view,
				// hides the list and moves the map to it.
				address = AddressAdapter.getCompleteAddress(data);
				location = new LatLng(data.getLatitude(), data.getLongitude());
				searchView.onActionViewCollapsed();
				rvAddress.setVisibility(View.GONE);
				refreshLocation();
			}
		});

		concreteMapFragment.setMoveByUserCallback(this);

		// Pushes the starting location, possibly null, to the map and shows or hides the address
		// label.
		refreshLocation();
	}

	public void refreshLocation()
	{
		this.concreteMapFragment.setLocation(location);
		refreshAddress();
	}

	public void refreshAddress()
	{
		if (StringUtils.hasLength(address))
		{
			tvInfoAddress.setText(address);
			tvInfoAddress.setVisibility(View.VISIBLE);
		}
		else
		{
			tvInfoAddress.setVisibility(View.GONE);
		}
	}

	public void updateAddresses(List<Address> addresses)
	{
		addressAdapter.replaceAll(addresses);
		rvAddress.setVisibility(View.VISIBLE);
	}

	public void search(final String query)
	{
		progressBar.setVisibility(View.VISIBLE);

		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Geocoder gc = new Geocoder(PositionActivity.this);
					List<Address> addresses = null;
					// A null location, or one with either coordinate exactly zero, is searched
					// without a bounding box.
					if (location == null || location.latitude == 0 || location.longitude == 0)
					{
						//no bound
					}
					else
					{
						double latitudeMin = location.latitude - BOUNDING_BOX;
						double longitudeMin = location.longitude - BOUNDING_BOX;
						double latitudeMax = location.latitude + BOUNDING_BOX;
						double longitudeMax = location.longitude + BOUNDING_BOX;
						addresses = gc.getFromLocationName(query, 50, latitudeMin, longitudeMin, latitudeMax, longitudeMax);
					}

					// When the box gave nothing, or was skipped, the query is retried with no
					// bounds, still capped at 50 results.
					if(CollectionUtils.isEmpty(addresses))
					{
						addresses = gc.getFromLocationName(query, 50);
					}

					if (addresses != null)
					{
						//filter on FRANCE
						for(int i = addresses.size(); i > 0; i--)
						{
							// Walking from the end means a removal never shifts an index still to
							// be checked; with three results, indices 2, 1 and 0 are tested in
							// that order.
							if(!"FR".equalsIgnoreCase(addresses.get(i - 1).getCountryCode()))
							{
								addresses.remove(i - 1);
							}
						}

						// Called from the worker thread; a null result leaves the previous list on
						// screen.
						updateAddresses(addresses);
					}
				}
				catch (IOException e)
				{
					// geocoder unavailable: no results are shown
				}

				// Reached after success or after an IOException, so the spinner shown before the
				// thread started is hidden in both cases.
				setProgressBarVisible(false);
			}
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lp_inform_position_menu, menu);

		MenuItem menuIconValid = menu.findItem(R.id.menuValidate);
		menuIconValid.setOnMenuItemClickListener(this);

		TopBarDelegate.colorMenuIcons(this, menu);

		searchViewDelegate = new SearchViewDelegate();
		MenuItem item = menu.findItem(R.id.action_search);
		searchView = searchViewDelegate.addSearchViewToMenuItem(item, menu);
		searchView.setOnQueryTextListener(queryListener);
		searchView.setOnCloseListener(closeListener);

		return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {

		int id = menuItem.getItemId();

		if (id == R.id.menuValidate) {
			Intent intent = new Intent();
			// The result uses the key "latlng", not the "location" key under which the start
			// position arrives.
			intent.putExtra("latlng", location);
			intent.putExtra("address", address);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}

		return false;
	}

	public void getAddressFromLocation(LatLng l)
	{
		// Null positions, and calls arriving while a lookup is still marked as running, are
		// ignored.
		if(l != null && !searching)
		{
			try
			{
				searching = true;
				setProgressBarVisible(true);

				Geocoder gc = new Geocoder(this);
				// Only the first match is asked for; when none is found, location and address keep
				// their previous values.
				List<Address> addresses = gc.getFromLocation(l.latitude, l.longitude, 1);
				if(CollectionUtils.hasItems(addresses))
				{
					this.location = l;
					this.address = AddressAdapter.getCompleteAddress(addresses.get(0));
					refreshAddress();
				}

				searching = false;
			}
			catch(IOException e)
			{
				searching = false;
				showErrorMessage();
			}

			setProgressBarVisible(false);
		}
	}

	public void showErrorMessage()
	{
		Toast.makeText(this, getString(R.string.lp_inform_no_connection), Toast.LENGTH_LONG).show();
	}

	protected void setProgressBarVisible(boolean active)
	{
		// Skipped once the activity is finishing, since a lookup may end after the user has left.
		if(!isFinishing())
		{
			progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onCameraIdle() {
		// Runs each time the map stops moving, turning the position reported by the map fragment
		// into an address.
		getAddressFromLocation(concreteMapFragment.getCurrentLocation());
	}
}
