/*
 * Compound view that shows one BaseItem as an image, a title and an HTML description, inflated
 * into itself. Every constructor runs initView, and setItem fills the views and can be called
 * again to show another item.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.StringUtils;

public class AssociatedItemView extends ConstraintLayout {

    ImageView image;
    TextView title;
    TextView description;

    public AssociatedItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AssociatedItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AssociatedItemView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated with this view as parent and attached, so the lookups that follow
     * find their IDs inside it.
     */
    private void initView() {
        inflate(getContext(), R.layout.lp_article_complex_block_associated_item, this);
        image = findViewById(R.id.image);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
    }

    /**
     * With a non-empty image URL, Picasso loads it scaled to the view and center-cropped, showing
     * the placeholder until it arrives; otherwise only the placeholder is set.
     */
    public void setItem(BaseItem item) {
        if (StringUtils.hasLength(item.getImageURL())) {
            Picasso.get()
                .load(item.getImageURL())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.widget_placeholder)
                .into(image);
        } else {
            image.setImageResource(R.drawable.widget_placeholder);
        }
        title.setText(item.getName());

        // Empty text is set when there is no description, so a view given another item does not
        // keep the earlier one.
        if (StringUtils.hasLength(item.getDescription())) {
            description.setText(StringUtils.fromHtml(item.getDescription()));
        } else {
            description.setText("");
        }
    }
}
