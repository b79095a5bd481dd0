/*
 * Shows an InformSheet's photos as square tiles and, when editable, a trailing add tile. The item
 * count and each position's view type are derived from sheet.getPhotos() on every call, so the
 * adapter holds no copy, and changes to that list appear only after the adapter is notified.
 * Clicks are handed to InformDetailFragment: the add tile calls getPhoto, a delete button calls
 * removePhoto with the position, and a photo opens ImagesPagerActivity_ at that position.
 */
package fr.zenberel.modules.inform.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.ui.ImagesPagerActivity_;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.ui.InformDetailFragment;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * View types returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int ADD_HOLDER = 0;
    private static final int PHOTO_HOLDER = 1;

    private final InformDetailFragment fragment;
    private final InformSheet sheet;
    private final boolean editable;
    private final LayoutInflater inflater;

    public PhotoAdapter(InformDetailFragment fragment, InformSheet sheet, boolean editable)
    {
        this.fragment = fragment;
        this.sheet = sheet;
        this.editable = editable;
        this.inflater = LayoutInflater.from(fragment.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == ADD_HOLDER)
        {
            return new AddHolder(inflater.inflate(R.layout.lp_inform_add_photo_item, parent, false));
        }
        else
        {
            return new PhotoHolder(inflater.inflate(R.layout.lp_inform_photo_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof PhotoHolder)
        {
            final PhotoHolder photoHolder = (PhotoHolder) holder;

            String photo = sheet.getPhotos().get(position);

            // add "file:" if File was used
            if (photo.startsWith("/"))
            {
                // An absolute path gets the file scheme so Picasso loads it as a local file:
                // "/sdcard/a.jpg" becomes "file:/sdcard/a.jpg".
                photo = "file:" + photo;
            }

            RequestCreator requestCreator = Picasso.get().load(photo);

            // onlyScaleDown leaves images smaller than the block at their size, and centerCrop
            // fills the square block.
            requestCreator.resizeDimen(R.dimen.lp_inform_block_size, R.dimen.lp_inform_block_size).onlyScaleDown()
                          .centerCrop().into(photoHolder.photo);
        }
        else
        {
            AddHolder addHolder = (AddHolder) holder;

            // full width only when the list is empty and editable
            if (!editable || sheet.getPhotos().size() > 0)
            {
                // Both branches set the width, which matters because a recycled add holder still
                // carries the width from its last binding.
                addHolder.itemView.getLayoutParams().width = addHolder.itemView.getResources().getDimensionPixelSize(
                        R.dimen.lp_inform_block_size);
            }
            else
            {
                addHolder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

        }
    }

    @Override
    public int getItemCount()
    {
        if (editable)
        {
            // The add tile takes one extra slot, capped at four items: 0 photos give 1 (add only),
            // 3 photos give 4 (three photos plus add), and with 4 or more photos only the first
            // four photos show and no add tile.
            return Math.min(sheet.getPhotos().size() + 1, 4);
        }
        else
        {
            // Read-only mode lists every photo and no add tile.
            return sheet.getPhotos().size();
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Positions at or past the photo count are the add tile; in read-only mode the count
        // equals the photo count, so this branch is not reached.
        if (position >= sheet.getPhotos().size())
        {
            return ADD_HOLDER;
        }
        else
        {
            return PHOTO_HOLDER;
        }
    }

    private class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final ImageView photo;

        PhotoHolder(View itemView)
        {
            super(itemView);

            this.photo = itemView.findViewById(R.id.photo);
            View delete = itemView.findViewById(R.id.delete);

            itemView.setOnClickListener(this);

            // One listener serves the row and its delete button, told apart by view id; in
            // read-only mode the button is hidden.
            if (editable)
            {
                delete.setOnClickListener(this);
            }
            else
            {
                delete.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v)
        {
            int position = getAdapterPosition();
            // NO_POSITION means the holder is no longer bound to an item, and the click is
            // ignored.
            if (position != RecyclerView.NO_POSITION)
            {
                if (v.getId() == R.id.delete)
                {
                    fragment.removePhoto(position);
                }
                else
                {
                    // Passes the sheet's whole photo list and the tapped index so the pager opens
                    // on that photo.
                    ImagesPagerActivity_.intent(fragment.getContext()).urls(sheet.getPhotos())
                                        .clickedPosition(position).start();
                }
            }
        }
    }

    private class AddHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        AddHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            fragment.getPhoto();
        }
    }
}
