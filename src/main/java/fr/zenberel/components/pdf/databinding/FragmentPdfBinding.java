/*
 * Binds the fragment_pdf layout: a FrameLayout root with a button bar, a loading area (layout,
 * text and horizontal progress bar) and a PDF area (frame container, constraint layout and
 * PDFView). Both inflate overloads inflate the layout and pass the root to bind. bind looks up
 * each child in a fixed order and stops at the first one that is absent. A missing view ends in a
 * NullPointerException naming that view's resource, so a partial binding is never returned.
 */
package fr.zenberel.components.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;

import fr.zenberel.components.pdf.R;
import fr.zenberel.modules.common.databinding.LpCommonButtonBarBinding;

/** View binding for fragment_pdf.xml. */
public final class FragmentPdfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Binding of an included layout rather than a plain view, so its own children are reached
   * through it.
   */
  @NonNull
  public final LpCommonButtonBarBinding buttonBar;

  @NonNull
  public final ProgressBar horizontalProgressBar;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final FrameLayout pdfContainer;

  @NonNull
  public final ConstraintLayout pdfData;

  @NonNull
  public final PDFView pdfView;

  private FragmentPdfBinding(@NonNull FrameLayout rootView,
      @NonNull LpCommonButtonBarBinding buttonBar, @NonNull ProgressBar horizontalProgressBar,
      @NonNull LinearLayout loadingLayout, @NonNull TextView loadingText,
      @NonNull FrameLayout pdfContainer, @NonNull ConstraintLayout pdfData,
      @NonNull PDFView pdfView) {
    this.rootView = rootView;
    this.buttonBar = buttonBar;
    this.horizontalProgressBar = horizontalProgressBar;
    this.loadingLayout = loadingLayout;
    this.loadingText = loadingText;
    this.pdfContainer = pdfContainer;
    this.pdfData = pdfData;
    this.pdfView = pdfView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null; the root is inflated against parent for its
   * layout params but is added only by the explicit addView call.
   */
  @NonNull
  public static FragmentPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdfBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup assigns id first, so a break leaves id set to the view that was not found. For
    // example, if pdf_data is absent, the message names that ID and pdf_view is never looked up.
    missingId: {
      id = R.id.button_bar;
      View buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }
      // The button bar is bound as a nested binding, which checks its own required children and
      // may throw before the later lookups here run.
      LpCommonButtonBarBinding binding_buttonBar = LpCommonButtonBarBinding.bind(buttonBar);

      id = R.id.horizontal_progress_bar;
      ProgressBar horizontalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (horizontalProgressBar == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.pdf_container;
      FrameLayout pdfContainer = ViewBindings.findChildViewById(rootView, id);
      if (pdfContainer == null) {
        break missingId;
      }

      id = R.id.pdf_data;
      ConstraintLayout pdfData = ViewBindings.findChildViewById(rootView, id);
      if (pdfData == null) {
        break missingId;
      }

      id = R.id.pdf_view;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentPdfBinding((FrameLayout) rootView, binding_buttonBar,
          horizontalProgressBar, loadingLayout, loadingText, pdfContainer, pdfData, pdfView);
    }
    // getResourceName gives the full package:type/entry name, which makes the failing view easy to
    // find in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
