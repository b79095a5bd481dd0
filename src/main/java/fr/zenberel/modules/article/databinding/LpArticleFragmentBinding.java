/*
 * Holds typed references to the views of the article fragment layout, so callers reach them as
 * fields instead of repeated lookups. Callers either inflate the layout through one of the inflate
 * methods or pass an already inflated root to bind. Both paths end in bind, which looks up each
 * required child by ID, stops at the first one that is absent and otherwise passes them all to the
 * private constructor. The root must be a ScrollView and is exposed both through getRoot and as
 * the scrollView field. Most fields are ViewStubs, placeholders that callers can inflate later,
 * one for each article block.
 */
package fr.zenberel.modules.article.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.article.R;

public final class LpArticleFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView addToDashboard;

  /**
   * Each block field is a ViewStub that is still in the hierarchy at bind time. Once a caller
   * inflates one, the stub replaces itself in its parent, so this reference no longer points at a
   * view in the layout.
   */
  @NonNull
  public final ViewStub blockAssociatedItemsList;

  @NonNull
  public final ViewStub blockAssociatedItemsSliding;

  @NonNull
  public final ViewStub blockContactInfo;

  @NonNull
  public final ViewStub blockDescription;

  @NonNull
  public final ViewStub blockDynamicData;

  @NonNull
  public final ViewStub blockMap;

  @NonNull
  public final ViewStub blockMessage;

  @NonNull
  public final ViewStub blockPictures;

  @NonNull
  public final ViewStub blockPrestations;

  @NonNull
  public final ViewStub blockPrices;

  @NonNull
  public final ViewStub blockSchedule;

  @NonNull
  public final ViewStub blockSliding;

  @NonNull
  public final ViewStub blockVideos;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FrameLayout headerContainer;

  /**
   * Same object as rootView, cast in bind, and public because rootView itself is private.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout sections;

  /**
   * Only stores the references; every presence check happens in bind, the one caller shown.
   */
  private LpArticleFragmentBinding(@NonNull ScrollView rootView, @NonNull ImageView addToDashboard,
      @NonNull ViewStub blockAssociatedItemsList, @NonNull ViewStub blockAssociatedItemsSliding,
      @NonNull ViewStub blockContactInfo, @NonNull ViewStub blockDescription,
      @NonNull ViewStub blockDynamicData, @NonNull ViewStub blockMap,
      @NonNull ViewStub blockMessage, @NonNull ViewStub blockPictures,
      @NonNull ViewStub blockPrestations, @NonNull ViewStub blockPrices,
      @NonNull ViewStub blockSchedule, @NonNull ViewStub blockSliding,
      @NonNull ViewStub blockVideos, @NonNull FrameLayout container,
      @NonNull LinearLayout content, @NonNull FrameLayout headerContainer,
      @NonNull ScrollView scrollView, @NonNull LinearLayout sections) {
    this.rootView = rootView;
    this.addToDashboard = addToDashboard;
    this.blockAssociatedItemsList = blockAssociatedItemsList;
    this.blockAssociatedItemsSliding = blockAssociatedItemsSliding;
    this.blockContactInfo = blockContactInfo;
    this.blockDescription = blockDescription;
    this.blockDynamicData = blockDynamicData;
    this.blockMap = blockMap;
    this.blockMessage = blockMessage;
    this.blockPictures = blockPictures;
    this.blockPrestations = blockPrestations;
    this.blockPrices = blockPrices;
    this.blockSchedule = blockSchedule;
    this.blockSliding = blockSliding;
    this.blockVideos = blockVideos;
    this.container = container;
    this.content = content;
    this.headerContainer = headerContainer;
    this.scrollView = scrollView;
    this.sections = sections;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LpArticleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpArticleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the root itself, while a given parent still
    // supplies layout params for it. Attaching is left to addView below, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.lp_article_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpArticleFragmentBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its ID, which is then reported.
    int id;
    // The labelled block lets a failed lookup jump straight to the error code with id still
    // holding the ID that failed. Lookups run in a fixed order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.add_to_dashboard;
      // findChildViewById returns null when no matching view is found, which is the signal to
      // break out.
      ImageView addToDashboard = ViewBindings.findChildViewById(rootView, id);
      if (addToDashboard == null) {
        break missingId;
      }

      id = R.id.block_associatedItemsList;
      ViewStub blockAssociatedItemsList = ViewBindings.findChildViewById(rootView, id);
      if (blockAssociatedItemsList == null) {
        break missingId;
      }

      id = R.id.block_associatedItemsSliding;
      ViewStub blockAssociatedItemsSliding = ViewBindings.findChildViewById(rootView, id);
      if (blockAssociatedItemsSliding == null) {
        break missingId;
      }

      id = R.id.block_contact_info;
      ViewStub blockContactInfo = ViewBindings.findChildViewById(rootView, id);
      if (blockContactInfo == null) {
        break missingId;
      }

      id = R.id.block_description;
      ViewStub blockDescription = ViewBindings.findChildViewById(rootView, id);
      if (blockDescription == null) {
        break missingId;
      }

      id = R.id.block_dynamic_data;
      ViewStub blockDynamicData = ViewBindings.findChildViewById(rootView, id);
      if (blockDynamicData == null) {
        break missingId;
      }

      id = R.id.block_map;
      ViewStub blockMap = ViewBindings.findChildViewById(rootView, id);
      if (blockMap == null) {
        break missingId;
      }

      id = R.id.block_message;
      ViewStub blockMessage = ViewBindings.findChildViewById(rootView, id);
      if (blockMessage == null) {
        break missingId;
      }

      id = R.id.block_pictures;
      ViewStub blockPictures = ViewBindings.findChildViewById(rootView, id);
      if (blockPictures == null) {
        break missingId;
      }

      id = R.id.block_prestations;
      ViewStub blockPrestations = ViewBindings.findChildViewById(rootView, id);
      if (blockPrestations == null) {
        break missingId;
      }

      id = R.id.block_prices;
      ViewStub blockPrices = ViewBindings.findChildViewById(rootView, id);
      if (blockPrices == null) {
        break missingId;
      }

      id = R.id.block_schedule;
      ViewStub blockSchedule = ViewBindings.findChildViewById(rootView, id);
      if (blockSchedule == null) {
        break missingId;
      }

      id = R.id.block_sliding;
      ViewStub blockSliding = ViewBindings.findChildViewById(rootView, id);
      if (blockSliding == null) {
        break missingId;
      }

      id = R.id.block_videos;
      ViewStub blockVideos = ViewBindings.findChildViewById(rootView, id);
      if (blockVideos == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // No lookup is needed because the root is itself the scroll view. This cast throws
      // ClassCastException when the layout's root is some other view, before sections is even
      // looked up.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.sections;
      LinearLayout sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      return new LpArticleFragmentBinding((ScrollView) rootView, addToDashboard,
          blockAssociatedItemsList, blockAssociatedItemsSliding, blockContactInfo,
          blockDescription, blockDynamicData, blockMap, blockMessage, blockPictures,
          blockPrestations, blockPrices, blockSchedule, blockSliding, blockVideos, container,
          content, headerContainer, scrollView, sections);
    }
    // Reached only through break. For example, if block_map is absent, id still holds
    // R.id.block_map and the message ends with that ID's full resource name in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
