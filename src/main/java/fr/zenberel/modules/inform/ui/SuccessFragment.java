/*
 * Confirmation screen that shows a success message, with a link to the user's issue list and a
 * back action, under a title from a string resource.
 */
package fr.zenberel.modules.inform.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.inform.R;

public class SuccessFragment extends AbstractModuleFragment
{
	String successMessage;

	/**
	 * Shows the list link only when true; the link's click handler is set either way.
	 */
	boolean showUserIssues;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.lp_inform_send_sucess, container, false);

		TextView tvSuccess = ((TextView)view.findViewById(R.id.successMessage));
		tvSuccess.setText(successMessage);

		TextView tvList = ((TextView)view.findViewById(R.id.informList));
		tvList.setVisibility(showUserIssues ? View.VISIBLE : View.GONE);
		tvList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the list for the same sourceId as this fragment.
				replaceFragment(InformListFragment_.builder().sourceId(sourceId).build(), 1);
			}
		});

		TextView  tvBack = ((TextView)view.findViewById(R.id.back));
		tvBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				removeFragment(1);
			}
		});


		return view;
	}

	@Override
	protected void setupTopBarConfig(Context context)
	{
		super.setupTopBarConfig(context);
		// The title is set after the parent's setup, so it overrides any title chosen there.
		topBarConfig.setTitle(getString(R.string.lp_inform_success_title));
	}
}
