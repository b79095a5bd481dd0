/*
 * Shows a list of android.location.Address values, one text row each, built by getCompleteAddress
 * joining an address's lines with single spaces. A tap on a row reports the row's adapter position
 * through the base adapter's fireOnClick.
 */
package fr.zenberel.modules.inform.ui.adapter;

import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.inform.R;

public class AddressAdapter extends ArrayListRecyclerAdapter<Address, AddressAdapter.ViewHolder>
{

    /**
     * Construct complete address by joining all address lines with spaces.
     *
     * @param address address to format, may be null
     * @return the joined address lines, or an empty string if address is null
     */
    public static String getCompleteAddress(Address address)
    {
        String address_full = "";

        if (address != null)
        {
            int max_index = address.getMaxAddressLineIndex();

            // getMaxAddressLineIndex is -1 when the address has no lines, so the loop is skipped
            // and the result stays empty; lines "1 Main St" and "Springfield" give "1 Main St
            // Springfield".
            for (int line_index = 0; line_index <= max_index; line_index++)
            {
                if (address_full.length() > 0)
                {
                    address_full += " ";
                }
                address_full += address.getAddressLine(line_index);
            }
        }

        return address_full;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.lp_inform_item_list_address, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        holder.text.setText(getCompleteAddress(getItem(position)));
    }

    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {

        final TextView text;

        ViewHolder(View itemView)
        {
            super(itemView);

            // The inflated row's root view must itself be a TextView, or this cast fails.
            text = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override public void onClick(View v)
        {
            fireOnClick(getAdapterPosition());
        }
    }

}
