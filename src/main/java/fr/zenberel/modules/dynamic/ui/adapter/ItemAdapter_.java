/*
 * Concrete ItemAdapter created through the static getInstance_ factories. init_ fills the
 * inherited context and location manager from the stored context. rebind swaps in a new context
 * and runs init_ again, so both fields follow it.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.location.LocationManager_;

public final class ItemAdapter_ extends ItemAdapter {
  private Context context_;
  private Object rootFragment_;

  private ItemAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private ItemAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static ItemAdapter_ getInstance_(Context context) {
    return new ItemAdapter_(context);
  }

  public static ItemAdapter_ getInstance_(Context context, Object rootFragment) {
    return new ItemAdapter_(context, rootFragment);
  }

  private void init_() {
    // The location manager is obtained from LocationManager_.getInstance_ for the current context.
    locationManager = LocationManager_.getInstance_(context_);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
