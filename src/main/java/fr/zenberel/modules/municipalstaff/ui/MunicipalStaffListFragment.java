/*
 * Shows municipal staff in a list with sticky headers and drives the shared loading, empty, data
 * and error states. afterViews wires the manager's source id and the adapter, then starts the
 * first load. load sets LOADING and hands this fragment to the manager as its callback, so the
 * results come back through onDataRetrieved or onDataNotRetrieved.
 */
package fr.zenberel.modules.municipalstaff.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.ui.BaseRecyclerViewFragment;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.municipalstaff.R;
import fr.zenberel.modules.municipalstaff.core.MunicipalStaffManager;
import fr.zenberel.modules.municipalstaff.core.model.Person;
import fr.zenberel.modules.municipalstaff.ui.adapter.MunicipalStaffAdapter;

import java.util.List;

import org.joda.time.DateTime;

public class MunicipalStaffListFragment extends BaseRecyclerViewFragment implements ApiCache.Callback<List<Person>>
{

	private MunicipalStaffManager municipalStaffManager = new MunicipalStaffManager();

	private final MunicipalStaffAdapter adapter = new MunicipalStaffAdapter();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.lp_municipalstaff_list, container, false);
	}


	@Override
	protected void afterViews()
	{
		// The manager reads sourceId on each request, so it is set before the first load.
		municipalStaffManager.setSourceId(sourceId);

		recyclerView.setAdapter(adapter);

		// Both adapter flags are set before load, so they already apply when the first data
		// arrives.
		adapter.setDisplayHeadersAtStartUp(true);
		adapter.setStickyHeaders(true);

		load(CacheStrategy.ASYNC_IF_NEEDED);
	}

	@Override
	protected void load(int cacheStrategy)
	{
		stateDelegate.setState(UIStateDelegate.UIState.LOADING);

		municipalStaffManager.retrieveStaffs(cacheStrategy, this);
	}

	@Override
	public void onDataRetrieved(List<Person> data, DateTime expirationDate, boolean wasInCache, Exception e)
	{
		// The converter returns an empty list rather than null, so data can be checked with
		// isEmpty here. expirationDate, wasInCache and e are not used, so an exception that
		// arrives together with data shows no error.
		adapter.replaceAll(data);

		stateDelegate.setState(data.isEmpty() ? UIStateDelegate.UIState.EMPTY : UIStateDelegate.UIState.DATA);
	}

	@Override
	public void onDataNotRetrieved(Exception e)
	{
		stateDelegate.error(e);
	}
}
