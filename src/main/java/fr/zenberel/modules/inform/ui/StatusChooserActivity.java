/*
 * Shows the statuses passed in the intent as a checkable category list, then applies the selection
 * carried by the intent.
 */
package fr.zenberel.modules.inform.ui;

import fr.zenberel.modules.common.category.checkable.CategoryCheckable;
import fr.zenberel.modules.common.category.checkable.CategoryCheckableActivity;
import fr.zenberel.modules.inform.core.model.Status;

import java.util.ArrayList;

public class StatusChooserActivity extends CategoryCheckableActivity
{
	ArrayList<Status> statuses;

	@Override
	protected void load()
	{
		final ArrayList<CategoryCheckable> categories = new ArrayList<>();
		// A missing statuses extra publishes an empty list.
		if(statuses != null)
		{
			for(Status status : statuses)
			{
				categories.add(new CategoryCheckable(status.getStatus(), status.getStatusTitle(), null, true));
			}
		}

		publishData(categories);
		selectFromIntent();
	}
}
