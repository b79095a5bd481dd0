/*
 * Binds the section-header layout, whose root is itself the text view: getRoot and name return the
 * same TextView. There are no child lookups, so bind only checks for null and casts the root.
 */
package fr.zenberel.modules.settings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.settings.R;

public final class LpSettingsSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView name;

  private LpSettingsSectionHeaderBinding(@NonNull TextView rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSettingsSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the header's layout_ attributes are ignored and layout params must be set
    // when it is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSettingsSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually after inflation, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.lp_settings_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSettingsSectionHeaderBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so this check turns a null argument into
    // a NullPointerException that names rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    TextView name = (TextView) rootView;

    return new LpSettingsSectionHeaderBinding((TextView) rootView, name);
  }
}
