/*
 * A WebView whose four constructors all pass their context through getFixedContext before handing
 * it to the WebView superclass.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CompatWebview extends WebView {
  public CompatWebview(Context context) {
    super(getFixedContext(context));
  }

  public CompatWebview(Context context, AttributeSet attrs) {
    super(getFixedContext(context), attrs);
  }

  public CompatWebview(Context context, AttributeSet attrs, int defStyleAttr) {
    super(getFixedContext(context), attrs, defStyleAttr);
  }

  public CompatWebview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
  }

  private static Context getFixedContext(Context context) {
    // Below API 23 the view receives a context created from a new, empty Configuration. From API
    // 23 on, the caller's context is used unchanged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return context.createConfigurationContext(new Configuration());
    }
    return context;
  }
}
