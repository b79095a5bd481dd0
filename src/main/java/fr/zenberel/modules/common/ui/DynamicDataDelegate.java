/*
 * Builds one inflated row per DynamicData of an Article inside a container. Each row shows the
 * item's title next to an indicator that blinks without end. populate clears the container and
 * creates a delegate per item, and refresh shows or hides a single row.
 */
package fr.zenberel.modules.common.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.DynamicData;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.util.List;

public class DynamicDataDelegate {
  private final View indicator;
  private final TextView title;
  private final ViewGroup root;

  public DynamicDataDelegate(ViewGroup container) {
    // Inflating with the container as parent, but not attached, gives the row the container's
    // layout parameters; the row is then added explicitly.
    root = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.lp_common_item_block_dynamic_data, container, false);
    title = root.findViewById(R.id.title);
    indicator = root.findViewById(R.id.indicator);
    container.addView(root);

    // Animation
    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
    // Opacity goes from 1 to 0 over one second and then back, so each full blink takes two
    // seconds.
    anim.setDuration(1000); // duration - 1000 milliseconds
    anim.setInterpolator(new LinearInterpolator());
    anim.setRepeatCount(Animation.INFINITE); // animation repeat count
    anim.setRepeatMode(Animation.REVERSE); // fade out then back in
    indicator.setAnimation(anim);
  }

  public ViewGroup getRoot() {
    return root;
  }

  public void refresh(DynamicData d) {
    if (d == null) {
      root.setVisibility(View.GONE);
    } else {
      title.setText(d.getTitle());
      root.setVisibility(View.VISIBLE);
    }
  }

  public static void populate(Article a, ViewGroup container) {
    List<DynamicData> data = a.getDynamicDatas();

    container.removeAllViews();
    // A null item in the list still adds a row, which refresh then hides. When hasItems is false,
    // the already emptied container is hidden.
    if (CollectionUtils.hasItems(data)) {
      for (DynamicData d : data) {
        new DynamicDataDelegate(container).refresh(d);
      }
      container.setVisibility(View.VISIBLE);
    } else {
      container.setVisibility(View.GONE);
    }
  }
}
