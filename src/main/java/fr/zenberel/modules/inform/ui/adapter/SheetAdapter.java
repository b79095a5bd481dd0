/*
 * Lists InformSheet items for InformListFragment: each row shows the date, category and
 * sub-category names resolved through InformConfiguration, a category image and icon, the
 * description, the photo count, a status badge, and a delete button for drafts. setSheets stores
 * the list reference it is given (null becomes an empty list) and refreshes every row. A row tap
 * goes to fragment.onItemClick; delete clears the manager's current sheet, removes the sheet from
 * that same list and asks the fragment to refresh its map markers.
 */
package fr.zenberel.modules.inform.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.ui.InformListFragment;

import java.util.ArrayList;

public class SheetAdapter extends RecyclerView.Adapter<SheetAdapter.SheetViewHolder>
{

    /**
     * Starts empty, so the list shows no rows before the first setSheets.
     */
    private ArrayList<InformSheet> sheets = new ArrayList<>();
    private final InformListFragment fragment;
    private final InformConfiguration configuration;
    private final InformManager manager;
    private final LayoutInflater inflater;

    public SheetAdapter(InformListFragment fragment, InformConfiguration configuration, InformManager manager)
    {
        this.fragment = fragment;
        this.configuration = configuration;
        this.manager = manager;
        this.inflater = LayoutInflater.from(fragment.getContext());
    }

    public void setSheets(ArrayList<InformSheet> sheets)
    {
        // Null is turned into an empty list so getItemCount and onBindViewHolder never need a null
        // check.
        if (sheets == null)
        {
            this.sheets = new ArrayList<>();
        }
        else
        {
            this.sheets = sheets;
        }
        notifyDataSetChanged();
    }

    @Override
    public SheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new SheetViewHolder(inflater.inflate(R.layout.lp_inform_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SheetViewHolder holder, int position)
    {
        final InformSheet sheet = sheets.get(position);

        holder.date.setText(DateUtils.formatShortDate(sheet.getDate()));

        // Retrieve category and sub category object
        InformCategory subCategory = null;

        // The returned list is used as a category path: index 0 gives the category name, index 1
        // the sub-category name, and the last element supplies the image and icon. [A, B] shows A
        // and B with B's images; [A] shows A, an empty sub-category and A's images.
        ArrayList<InformCategory> categoryNames = configuration.getCategories(sheet.getCategory());

        if (CollectionUtils.hasItems(categoryNames))
        {
            subCategory = categoryNames.get(categoryNames.size() - 1);
        }

        if (subCategory != null)
        {
            if (subCategory.getTileView() != null)
            {
                // Uses the tile's background image when it has one and falls back to its solid
                // background colour.
                RequestCreator backgroundCreator = subCategory.getTileView().getBackgroundImage() == null ? null
                        : subCategory.getTileView().getBackgroundImage().load(holder.backgroundImage.getContext(), false);
                if (backgroundCreator != null)
                {
                    backgroundCreator.resizeDimen(R.dimen.lp_inform_category_image_size,
                                                  R.dimen.lp_inform_category_image_size).onlyScaleDown().centerCrop()
                                     .into(holder.backgroundImage);
                }
                else
                {
                    holder.backgroundImage.setImageDrawable(new ColorDrawable(subCategory.getTileView()
                                                                                         .getBackgroundColor()));
                }

                RequestCreator iconCreator = subCategory.getTileView().getIcon() == null ? null
                        : subCategory.getTileView().getIcon().load(holder.icon.getContext(), false);
                if (iconCreator != null)
                {
                    iconCreator.into(holder.icon);
                }
                else
                {
                    // Images are cleared rather than left alone because holders are recycled and
                    // would otherwise keep the previous sheet's icon.
                    holder.icon.setImageDrawable(null);
                }
            }
            else
            {
                holder.backgroundImage.setImageDrawable(null);
                holder.icon.setImageDrawable(null);
            }
        }
        else
        {
            // No resolvable category: both images are cleared for the same recycling reason.
            holder.backgroundImage.setImageDrawable(null);
            holder.icon.setImageDrawable(null);
        }

        // categories name
        if (categoryNames.size() >= 1)
        {
            holder.categoryName.setText(categoryNames.get(0).getName());
        }
        else
        {
            // Text is reset explicitly so a recycled row does not keep a stale name.
            holder.categoryName.setText("");
        }

        if (categoryNames.size() >= 2)
        {
            holder.subCategoryName.setText(categoryNames.get(1).getName());
        }
        else
        {
            holder.subCategoryName.setText("");
        }

        holder.description.setText(sheet.getDescription());
        // Shows the number of attached photos, not the photos themselves.
        holder.joinedPhotoNumber.setText(String.valueOf(sheet.getPhotos().size()));

        final Status status = sheet.getStatus();
        if (status != null)
        {
            holder.status.setText(status.getStatusTitle());
            holder.status.setBackgroundColor(status.getStatusBGColor());
            holder.status.setVisibility(View.VISIBLE);
        }
        else
        {
            // With no status the badge is hidden instead of showing stale text.
            holder.status.setVisibility(View.GONE);
        }

        // Delete is shown only for the status code "DRAFT"; calling equals on the literal keeps a
        // null status code from throwing.
        holder.delete.setVisibility(sheet.getStatus() != null && "DRAFT"
                .equals(sheet.getStatus().getStatus()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount()
    {
        return sheets.size();
    }

    class SheetViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {

        final ImageView         backgroundImage;
        final ImageView         icon;
        final TextView          date;
        final TextView          categoryName;
        final TextView          subCategoryName;
        final TextView          description;
        final TextView          joinedPhotoNumber;
        final TextView          status;
        final View              delete;


        SheetViewHolder(View itemView)
        {
            super(itemView);

            this.backgroundImage = itemView.findViewById(R.id.background_image);
            this.icon = itemView.findViewById(R.id.icon);
            this.date = itemView.findViewById(R.id.date);
            this.categoryName = itemView.findViewById(R.id.categoryName);
            this.subCategoryName = itemView.findViewById(R.id.subCategoryName);
            this.description = itemView.findViewById(R.id.description);
            this.joinedPhotoNumber = itemView.findViewById(R.id.joinedPhotoNumber);
            this.status = itemView.findViewById(R.id.status);
            this.delete = itemView.findViewById(R.id.delete);

            // The row and its delete button share this listener, and onClick tells them apart by
            // view identity.
            this.delete.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // NO_POSITION means the holder is not bound to an item, so the click is ignored.
            if (position != RecyclerView.NO_POSITION)
            {
                if (v == delete)
                {
                    // Set no more current sheet
                    manager.setCurrentSheet(null);

                    // remove the sheet from the list
                    sheets.remove(position);
                    // The notification comes after the removal so the item count already matches
                    // when the RecyclerView asks for it.
                    notifyItemRemoved(position);

                    // refresh map
                    fragment.refreshMapMarkers();
                }
                else if (v == itemView) {
                    // Hands both the position and the sheet to the fragment.
                    fragment.onItemClick(position, sheets.get(position));
                }
            }
        }
    }
}
