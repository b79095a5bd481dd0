/*
 * Wraps the lp_common_error layout: the LinearLayout root, exposed both through getRoot and as
 * error, with the errorText TextView and the retryButton Button inside it. bind finds the two
 * children by id and returns a binding only when both are present. The inflate overloads create
 * the layout first and then call bind.
 */
package fr.zenberel.modules.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.common.R;

public final class LpCommonErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root itself, not a child: bind casts rootView and reuses it, so error and getRoot()
   * return the same view.
   */
  @NonNull
  public final LinearLayout error;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Button retryButton;

  private LpCommonErrorBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout error,
      @NonNull TextView errorText, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.error = error;
    this.errorText = errorText;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpCommonErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpCommonErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the returned view is the layout root
    // that bind can cast; a true flag with a null parent fails at addView with
    // NullPointerException.
    View root = inflater.inflate(R.layout.lp_common_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpCommonErrorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      LinearLayout error = (LinearLayout) rootView;

      id = R.id.error_text;
      // Checked before retry_button, so when both are missing the message names error_text.
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      return new LpCommonErrorBinding((LinearLayout) rootView, error, errorText, retryButton);
    }
    // A resource name of the form package:id/retry_button replaces the raw int in the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
