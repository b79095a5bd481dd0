/*
 * Binds the survey_question_text layout, whose root is a LinearLayout holding a TextInputLayout
 * and a TextInputEditText, and exposes those views as fields. The inflate methods inflate the
 * layout, add it to the parent when asked, then pass the root to bind. bind looks up both children
 * by id and builds the holder, or throws with the resource name of the first id it could not find.
 */
package fr.zenberel.modules.survey.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import fr.zenberel.modules.survey.R;

public final class SurveyQuestionTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputEditText textInputText;

  private SurveyQuestionTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout textInputLayout, @NonNull TextInputEditText textInputText) {
    this.rootView = rootView;
    this.textInputLayout = textInputLayout;
    this.textInputText = textInputText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyQuestionTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the returned root is detached and sized by its own layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyQuestionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.survey_question_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyQuestionTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id. For
    // example, if text_input_layout is found but text_input_text is not, the message names
    // text_input_text.
    missingId: {
      id = R.id.text_input_layout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.text_input_text;
      TextInputEditText textInputText = ViewBindings.findChildViewById(rootView, id);
      if (textInputText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other view type makes this cast throw
      // ClassCastException.
      return new SurveyQuestionTextBinding((LinearLayout) rootView, textInputLayout, textInputText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
