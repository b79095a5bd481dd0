/*
 * RecyclerView adapter that shows survey items as rows, each with a title and a trailing icon. The
 * icon is a tinted check when SurveyManager reports the survey as already answered and a tinted
 * "next" arrow otherwise. Row clicks are passed to the base adapter's fireOnClick with the
 * holder's adapter position.
 */
package fr.zenberel.modules.survey.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.survey.core.model.SurveyItem;

public class SurveyListAdapter extends ArrayListRecyclerAdapter<SurveyItem, SurveyListAdapter.SurveyItemHolder> {

    /**
     * Both icons are tinted once in the constructor and shared by every row, so binding never
     * creates drawables.
     */
    private Drawable next;
    private Drawable check;

    SurveyListAdapter(Context context) {
        // Read from a theme attribute, so the tint follows the theme of the context passed in.
        int tint = ResourceUtil.getColor(context, R.attr.zenberel_color_primary);
        check = DrawableUtils.getTintedDrawable( ResourcesCompat.getDrawable(context.getResources(), R.drawable.lp_common_checked, null), tint);
        next = DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.lp_common_next, null), tint);
    }

    @Override
    public SurveyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_category_checkable_item, parent, false);
        return new SurveyItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SurveyItemHolder holder, int position) {
        SurveyItem surveyItem = getItem(position);

        holder.title.setText(surveyItem.getTitle());

        // Checked on every bind, so the icon changes whenever the list is rebound, such as by the
        // fragment's notifyDataSetChanged in onResume.
        if (SurveyManager.isAlreadyAnswered(holder.itemView.getContext(), surveyItem.getId())) {
            holder.selected.setImageDrawable(check);
        } else {
            holder.selected.setImageDrawable(next);
        }
    }

    class SurveyItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView title;
        public final ImageView selected;

        SurveyItemHolder(View view) {
            super(view);

            this.selected = view.findViewById(R.id.categorySelected);
            this.title = view.findViewById(R.id.categoryName);
            ((ImageView) view.findViewById(R.id.categoryImage)).setImageResource(R.drawable.lp_survey_item_icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's item is
            // removed or waiting for layout; that value is passed on unchanged.
            fireOnClick(getAdapterPosition());
        }
    }
}
