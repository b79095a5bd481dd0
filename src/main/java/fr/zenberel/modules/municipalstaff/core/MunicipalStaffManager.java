/*
 * Fetches municipal staff through the repository and hands the caller Person objects instead of
 * the StaffDTO lists the repository yields. retrieveStaffs wraps the caller's callback in one that
 * converts the data with StaffConverter and passes the expiry date, cache flag and exception
 * through unchanged, while failures are forwarded as they are.
 */
package fr.zenberel.modules.municipalstaff.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.municipalstaff.core.model.Person;
import fr.zenberel.modules.municipalstaff.core.rest.MunicipalStaffRepository;
import fr.zenberel.modules.municipalstaff.core.rest.converter.StaffConverter;
import fr.zenberel.modules.municipalstaff.core.rest.dto.StaffDTO;

import java.util.List;

import org.joda.time.DateTime;

public class MunicipalStaffManager extends AbstractManager
{
	private MunicipalStaffRepository repository = new MunicipalStaffRepository();

	public void retrieveStaffs(final int cacheStrategy, final ApiCache.Callback<List<Person>> callback)
	{

		// getSourceId() is read on every call, so setSourceId must run before the first request,
		// as the fragment does in afterViews.
		repository.getMunicipalStaff(getSourceId(), cacheStrategy, new ApiCache.Callback<List<StaffDTO>>()
		{
			@Override
			public void onDataRetrieved(List<StaffDTO> data, DateTime expirationDate, boolean wasInCache, Exception e)
			{
				callback.onDataRetrieved(StaffConverter.fromDTO(data), expirationDate, wasInCache, e);
			}

			@Override
			public void onDataNotRetrieved(Exception e)
			{
				callback.onDataNotRetrieved(e);
			}
		});
	}
}
