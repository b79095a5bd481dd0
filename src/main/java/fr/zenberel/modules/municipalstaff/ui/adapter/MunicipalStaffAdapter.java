/*
 * Fills a FlexibleAdapter with a flat list of staff rows, splitting it into sections by staff
 * name. replaceAll rebuilds the whole list, adding a TitleItem before each person whose non-empty
 * staff name differs from the last title seen, then a PersonItem for every person. Each item type
 * gives its layout and builds its own view holder. PersonItem binds name, role, description, photo
 * and mail and phone icons, and hides any field that is empty.
 */
package fr.zenberel.modules.municipalstaff.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.municipalstaff.R;
import fr.zenberel.modules.municipalstaff.core.model.Person;

import java.util.ArrayList;
import java.util.List;

public class MunicipalStaffAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    public MunicipalStaffAdapter() {
        super(new ArrayList<AbstractFlexibleItem>());
    }

    /**
     * Replaces all rows, so callers pass the full ordered list each time; a null list just leaves
     * the adapter empty. Sections follow input order and are not sorted here: staff names A, A,
     * empty, B give title A, three people, title B, one person. The empty-named person stays under
     * A because lastGroup is not reset.
     */
    public void replaceAll(List<Person> persons) {
        clear();
        if (persons != null) {
            String lastGroup = null;
            for (Person person : persons) {
                // A title is added only when the name changes and is non-empty, so names A, B, A
                // produce three titles with A appearing twice.
                if (!StringUtils.equals(lastGroup, person.getStaffName()) && StringUtils.hasLength(person.getStaffName())) {
                    lastGroup = person.getStaffName();
                    addItem(new TitleItem(lastGroup));
                }
                addItem(new PersonItem(person));
            }
        }
    }

    /**
     * One row per person, holding the Person it was built from and binding it on each bind call.
     */
    class PersonItem extends AbstractFlexibleItem<PersonViewHolder> {
        private final Person person;

        PersonItem(Person person) {
            this.person = person;
        }

        /**
         * Identity equality: each item matches only itself, so two items built for the same person
         * count as different items.
         */
        @Override
        public boolean equals(Object inObject) {
            return this == inObject;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.lp_municipalstaff_item;
        }

        @Override
        public PersonViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new PersonViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, PersonViewHolder holder, int position, List<Object> payloads) {
            holder.name.setText(person.getName());

            // Visibility is set in both branches because recycled holders keep whatever state the
            // previous row left them in.
            if (StringUtils.hasLength(person.getRole())) {
                holder.role.setText(person.getRole());
                holder.role.setVisibility(View.VISIBLE);
            } else {
                holder.role.setVisibility(View.GONE);
            }

            if (StringUtils.hasLength(person.getDescription())) {
                holder.description.setText(person.getDescription());
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.GONE);
            }

            // The placeholder shows while the photo loads. The image is resized to the square
            // list-item dimension and center-cropped to fill it.
            Picasso.get()
                    .load(person.getUrlImage())
                    .placeholder(R.drawable.municipal_staff_default)
                    .resizeDimen(R.dimen.municipalstaff_list_item_imageSize, R.dimen.municipalstaff_list_item_imageSize)
                    .centerCrop()
                    .into(holder.picture);

            if (StringUtils.hasLength(person.getEmail())) {
                String mail = person.getEmail();
                holder.mailIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.launchMail(view.getContext(), mail, "");
                    }
                });
                holder.mailIcon.setVisibility(View.VISIBLE);
            } else {
                // The listener is cleared as well as hidden so a recycled row cannot keep the
                // previous person's mail action.
                holder.mailIcon.setOnClickListener(null);
                holder.mailIcon.setVisibility(View.GONE);
            }

            if (StringUtils.hasLength(person.getTelephone())) {
                String phone = person.getTelephone();
                holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtils.launchPhone(view.getContext(), phone);
                    }
                });
                holder.phoneIcon.setVisibility(View.VISIBLE);
            } else {
                // Same reset as for mail, so a reused row never dials an earlier person's number.
                holder.phoneIcon.setOnClickListener(null);
                holder.phoneIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up each row view once, when the holder is created, so binding does no view lookups.
     */
    private class PersonViewHolder extends FlexibleViewHolder implements View.OnClickListener {
        private final TextView name;
        private final TextView role;
        private final TextView description;
        private final ImageView picture;
        private final View mailIcon;
        private final View phoneIcon;

        PersonViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.name = view.findViewById(R.id.name);
            this.role = view.findViewById(R.id.role);
            this.description = view.findViewById(R.id.description);
            this.picture = view.findViewById(R.id.picture);
            this.mailIcon = view.findViewById(R.id.mailIcon);
            this.phoneIcon = view.findViewById(R.id.phoneIcon);
        }
    }

    private class TitleViewHolder extends FlexibleViewHolder {
        private final TextView text;

        TitleViewHolder(View view, FlexibleAdapter adapter) {
            // The true flag marks this holder as usable as a sticky header.
            super(view, adapter, true);
            this.text = view.findViewById(R.id.text);
        }
    }

    /**
     * Section header row showing a staff name; implementing IHeader lets the adapter treat it as a
     * header.
     */
    public class TitleItem extends AbstractFlexibleItem<TitleViewHolder> implements IHeader<TitleViewHolder> {
        private final String text;

        TitleItem(String text) {
            this.text = text;
        }

        /**
         * Identity equality again, so two sections with the same name are still separate items.
         */
        @Override
        public boolean equals(Object inObject) {
            return this == inObject;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.lp_municipalstaff_header;
        }

        @Override
        public TitleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new TitleViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, TitleViewHolder holder, int position, List<Object> payloads) {
            holder.text.setText(text);
        }
    }
}
