/*
 * Shows one issue report in detail and lets the user edit and send it while it is still a draft.
 * onCreateView takes the sheet from the arguments or from InformManager and works out whether it
 * is editable. It then builds the photo, address and description blocks that the category asks
 * for, plus a contact block and a status block. Field listeners write each edit straight into the
 * shared sheet and profile objects, and onPause hands both back to the manager. Sending goes
 * validate, then an optional address confirmation, then send and manager.reportIssue. Location
 * comes from one fix that is reverse-geocoded on a background thread, and photos come from the
 * camera or the gallery.
 */
package fr.zenberel.modules.inform.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.MapUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.inform.R;
import fr.zenberel.modules.inform.core.InformManager;
import fr.zenberel.modules.inform.core.model.InformCategory;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.SectionType;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.core.model.UserProfile;
import fr.zenberel.modules.inform.ui.adapter.AddressAdapter;
import fr.zenberel.modules.inform.ui.adapter.PhotoAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.FragmentArg;
import org.joda.time.DateTime;

public class InformDetailFragment extends AbstractModuleFragment implements OnMapReadyCallback {

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell which flow a
     * result belongs to; only the first two are public.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 454;
    public static final int REQUEST_PICK_IMAGE = 684;
    private static final int REQUEST_POSITION = 654;
    private static final int REQUEST_PERMISSION_FROM_CAMERA_CODE = 1657;

    /**
     * AndroidAnnotations injects these fields from the fragment arguments; category decides which
     * blocks are built and which fields validate requires.
     */
    @FragmentArg
    protected InformCategory category;

    @FragmentArg
    protected InformConfiguration configuration;

    /**
     * May arrive null, in which case onCreateView uses the manager's current sheet; send sets it
     * back to null once the report succeeds, so onPause stops saving it.
     */
    @FragmentArg
    protected InformSheet sheet;

    /**
     * Whatever is passed here is replaced in onCreateView by the manager's stored profile.
     */
    @FragmentArg
    protected UserProfile profile;

    /**
     * When true, the contact block is hidden and validate no longer requires the RGPD checkbox.
     */
    @FragmentArg
    boolean authenticated = false;

    InformManager manager;
    /**
     * Set once in onCreateView and never recomputed; it gates the field listeners, the send
     * button, address changes, location lookup and saving in onPause.
     */
    private boolean editable;
    private PhotoAdapter photoAdapter;
    /**
     * photos, address and description stay null unless their block was built, and validate and
     * afterViews read null as "this block is absent".
     */
    private RecyclerView photos;
    private TextView joinedPhotoNumber;
    private TextView address;
    private EditText description;
    private TextView descriptionNumber;
    private CheckBox rgpdAgreement;
    private LocationManager locationManager;

    /**
     * Camera output file, created on first use and reused for later captures; it is deleted only
     * after a capture is imported.
     */
    private File tmpFile;
    /**
     * Null until onMapReady runs, and refreshPosition skips all map work while it is null.
     */
    private GoogleMap map;
    private View loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: the manager must exist and the sheet must be resolved before
        // editable is computed, and editable must be known before any block is built.
        enableResizeOnInput();
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        manager = new InformManager(getContext());
        manager.setAuthenticated(authenticated);

        if (sheet == null) {
            // A sheet is assumed from here on; every later step reads it without a null check.
            sheet = manager.getCurrentSheet();
        }
        profile = manager.getProfile();
        // No status, or a status string equal to "DRAFT", makes the sheet editable; any other
        // status shows it read-only.
        editable = (sheet.getStatus() == null || "DRAFT".equals(sheet.getStatus().getStatus()));

        View view = inflater.inflate(R.layout.lp_inform_detail_fragment, container, false);

        //CATEGORY
        TextView categoryName = view.findViewById(R.id.categoryName);
        // The list is read as index 0 being the category and index 1 being the subcategory, so an
        // empty list leaves the category name unset.
        ArrayList<InformCategory> categories = configuration.getCategories(sheet.getCategory());
        if (categories.size() >= 1) {
            categoryName.setText(categories.get(0).getName());
        }

        //SUBCATEGORY
        TextView subCategoryName = view.findViewById(R.id.subCategoryName);
        // With fewer than two entries the whole subcategory row is hidden instead of being left
        // blank.
        if (categories.size() >= 2) {
            subCategoryName.setText(categories.get(1).getName());
        } else {
            view.findViewById(R.id.subCategoryGroup).setVisibility(View.GONE);
        }

        //BLOCKS
        ViewGroup blocks = view.findViewById(R.id.blocks);
        // Only the PHOTO, ADDRESS and DESCRIPTION sections produce a block; they are added in the
        // order the category lists them, and any other section type adds nothing.
        if (CollectionUtils.hasItems(category.getSections())) {
            for (SectionType section : category.getSections()) {
                switch (section) {
                    case PHOTO:
                        createPhotoBlock(blocks);
                        break;
                    case ADDRESS:
                        createAddressBlock(blocks);
                        break;
                    case DESCRIPTION:
                        createDescriptionBlock(blocks);
                        break;
                }
            }
        }
        // Added after the category sections for every sheet, but each returns early when its text
        // is empty.
        createServiceNoteBlock(blocks);
        createInternalDescriptionBlock(blocks);

        //CONTACT BLOCK
        rgpdAgreement = view.findViewById(R.id.rgpdAgreement);
        // The contact fields are filled from the profile, and each watcher copies every change
        // back into the profile, so validate and send read the profile rather than the views.
        if (editable && !authenticated) {
            TextView lastName = view.findViewById(R.id.lastName);
            lastName.setText(profile.getLastName());
            lastName.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    profile.setLastName(s.toString());
                }

                @Override public void afterTextChanged(Editable s) {

                }
            });
            TextView firstName = view.findViewById(R.id.firstName);
            firstName.setText(profile.getFirstName());
            firstName.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    profile.setFirstName(s.toString());
                }

                @Override public void afterTextChanged(Editable s) {

                }
            });
            TextView email = view.findViewById(R.id.email);
            email.setText(profile.getEmail());
            email.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    profile.setEmail(s.toString());
                }

                @Override public void afterTextChanged(Editable s) {

                }
            });
            TextView phone = view.findViewById(R.id.phone);
            // A hidden phone field clears the profile phone, so the later hasLength checks in
            // validate skip both the mandatory rule and the French format check.
            if (category.getPhoneConfig() == InformCategory.FieldConfig.NOT_VISIBLE) {
                phone.setVisibility(View.GONE);
                profile.setPhone("");
            } else {
                if (category.getPhoneConfig() == InformCategory.FieldConfig.VISIBLE_MANDATORY) {
                    phone.setHint(getString(R.string.lp_inform_mandatory_field, getString(R.string.lp_inform_phone)));
                }
                phone.setVisibility(View.VISIBLE);
                phone.setText(profile.getPhone());
                phone.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                        profile.setPhone(s.toString());
                    }

                    @Override public void afterTextChanged(Editable s) {

                    }
                });
            }
            TextView address = view.findViewById(R.id.userAddress);
            // A null user-address config counts as hidden here, whereas a null phone config falls
            // into the else branch and shows the phone field.
            if (category.getUserAddressConfig() == null || category.getUserAddressConfig() == InformCategory.FieldConfig.NOT_VISIBLE) {
                address.setVisibility(View.GONE);
                profile.setAddress("");
            } else {
                if (category.getUserAddressConfig() == InformCategory.FieldConfig.VISIBLE_MANDATORY) {
                    address.setHint(getString(R.string.lp_inform_mandatory_field, getString(R.string.lp_inform_user_address)));
                }
                address.setVisibility(View.VISIBLE);
                address.setText(profile.getAddress());
                address.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                        profile.setAddress(s.toString());
                    }

                    @Override public void afterTextChanged(Editable s) {

                    }
                });
            }
        } else {
            view.findViewById(R.id.contactBlock).setVisibility(View.GONE);
        }

        // Safe to call in read-only mode because editable is false only when the sheet has a
        // status.
        updateStatus(view);

        TextView send = view.findViewById(R.id.send);
        if (editable) {
            // The button runs validate, which reaches send only after every check passes.
            send.setOnClickListener(v -> validate());
        } else {
            send.setVisibility(View.GONE);
        }

        // Spinner overlay used by changeStatus while a status update is in progress.
        loading = view.findViewById(R.id.loading);

        return view;
    }

    /**
     * Also called again after a status change with the current view; editable is still false then,
     * so it only refreshes the date, title, color and listener.
     */
    private void updateStatus(View view) {
        if (editable) {
            view.findViewById(R.id.statusBlock).setVisibility(View.GONE);
        } else {
            TextView date = view.findViewById(R.id.date);
            date.setText(getString(R.string.lp_inform_create_on, DateUtils.formatShortDate(sheet.getDate())));
            TextView status = view.findViewById(R.id.status);
            status.setText(sheet.getStatus().getStatusTitle());
            status.setBackgroundColor(sheet.getStatus().getStatusBGColor());
            // Only the EDITOR role gets a tappable status that opens the status picker.
            if (sheet.getRole() == InformSheet.Role.EDITOR) {
                status.setOnClickListener(v -> changeStatus());
            }
        }
    }

    private void createPhotoBlock(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View block = inflater.inflate(R.layout.lp_inform_block_photo, parent, false);
        parent.addView(block);

        TextView joinedPhotosTitle = block.findViewById(R.id.joinedPhotosTitle);
        if (category.isPhotoMandatory()) {
            joinedPhotosTitle.setText(getString(R.string.lp_inform_mandatory_field, getString(R.string.lp_inform_joined_photos)));
        }

        joinedPhotoNumber = block.findViewById(R.id.joinedPhotoNumber);

        // The adapter receives the fragment itself, the sheet and the editable flag; getPhoto,
        // removePhoto and refreshPhotos are the public methods the fragment offers beyond its
        // lifecycle.
        photoAdapter = new PhotoAdapter(this, sheet, editable);
        photos = block.findViewById(R.id.photos);
        photos.setHasFixedSize(true);
        photos.setAdapter(photoAdapter);

        View photoGroup = block.findViewById(R.id.photoGroup);
        // A read-only sheet with no photos hides the whole photo group.
        if (!editable && sheet.getPhotos().size() == 0) {
            photoGroup.setVisibility(View.GONE);
        }

        // Must run after joinedPhotoNumber and photoAdapter are assigned, because refreshPhotos
        // uses both.
        refreshPhotos();
    }

    private void createAddressBlock(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View block = inflater.inflate(R.layout.lp_inform_block_address, parent, false);
        parent.addView(block);

        TextView addressTitle = block.findViewById(R.id.addressTitle);
        if (category.isAddressMandatory()) {
            addressTitle.setText(getString(R.string.lp_inform_mandatory_field, getString(R.string.lp_inform_address)));
        }
        // Assigning this field is what marks the address block as present for validate, afterViews
        // and refreshPosition.
        address = block.findViewById(R.id.address);

        TextView modifyAddress = block.findViewById(R.id.modifyAddress);
        if (editable) {
            modifyAddress.setOnClickListener(v -> modifyAddress());
        } else {
            modifyAddress.setVisibility(View.GONE);
        }

        // A lite-mode map is added as a child fragment; getMapAsync later calls onMapReady, which
        // stores the map and draws the position.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(new GoogleMapOptions()
                .liteMode(true)
                .mapToolbarEnabled(false));
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.map_container, mapFragment)
                .commit();
        mapFragment.getMapAsync(this);

        // Fills the address text now; the map part waits for onMapReady because map is still null
        // here.
        refreshPosition();
    }

    private void createDescriptionBlock(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View block = inflater.inflate(R.layout.lp_inform_block_description, parent, false);
        parent.addView(block);

        TextView descriptionTitle = block.findViewById(R.id.descriptionTitle);
        if (category.isDescriptionMandatory()) {
            descriptionTitle.setText(getString(R.string.lp_inform_mandatory_field, getString(R.string.lp_inform_description)));
        }
        descriptionNumber = block.findViewById(R.id.descriptionNumber);

        description = block.findViewById(R.id.description);
        // The 500-character limit matches the "/ 500" counter, and each change copies the full
        // text into the sheet.
        if (editable) {
            description.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(500)
            });
            description.setFocusable(true);
            description.setFocusableInTouchMode(true);
            description.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    sheet.setDescription(description.getText().toString());
                    refreshDescriptionNumber();
                }

                @Override public void afterTextChanged(Editable s) {

                }
            });
        }
        // Set after the watcher is attached, so in editable mode this also writes the same text
        // back to the sheet and updates the counter.
        description.setText(sheet.getDescription());

        refreshDescriptionNumber();
    }

    /**
     * Reuses the description layout as a display-only block: no watcher is attached and the
     * counter is hidden. The local EditText shadows the field, so the description field keeps
     * pointing at the DESCRIPTION block.
     */
    private void createServiceNoteBlock(ViewGroup parent) {
        if (StringUtils.isEmpty(sheet.getServiceNote())) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View block = inflater.inflate(R.layout.lp_inform_block_description, parent, false);
        parent.addView(block);

        TextView descriptionTitle = block.findViewById(R.id.descriptionTitle);
        descriptionTitle.setText(R.string.lp_inform_service_note);

        EditText description = block.findViewById(R.id.description);
        description.setText(sheet.getServiceNote());

        View number = block.findViewById(R.id.descriptionNumber);
        number.setVisibility(View.GONE);
    }

    /**
     * Same read-only pattern as the service note block, filled from the sheet's internal
     * description.
     */
    private void createInternalDescriptionBlock(ViewGroup parent) {
        if (StringUtils.isEmpty(sheet.getInternalDescription())) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View block = inflater.inflate(R.layout.lp_inform_block_description, parent, false);
        parent.addView(block);

        TextView descriptionTitle = block.findViewById(R.id.descriptionTitle);
        descriptionTitle.setText(R.string.lp_inform_internal_description);

        EditText description = block.findViewById(R.id.description);
        description.setText(sheet.getInternalDescription());

        View number = block.findViewById(R.id.descriptionNumber);
        number.setVisibility(View.GONE);
    }

    @Override
    protected void setupTopBarConfig(Context context) {
        super.setupTopBarConfig(context);
        topBarConfig.setTitle(getString(R.string.lp_inform_detail_title));
    }

    /**
     * Runs after view injection and passes the base class sourceId to the manager; location is
     * looked up only for an editable sheet that has an address block.
     */
    @AfterViews
    void afterViews() {
        manager.setSourceId(sourceId);

        if (sheet == null || !editable) {
            return;
        }

        if (address != null) {
            // When permission is already granted the lookup starts now; otherwise it starts from
            // onRequestLocationPermissionResult once the user allows it.
            if (requestLocationPermission()) {
                localizeUser();
            }
        }
    }

    /**
     * Opens the position picker with the current coordinates and address; its answer comes back in
     * onActivityResult under REQUEST_POSITION.
     */
    private void modifyAddress() {
        startActivityForResult(PositionActivity_.intent(getActivity())
                .location(sheet.getLatLng())
                .address(sheet.getAddress())
                .get(), REQUEST_POSITION);
    }

    /**
     * Cancels any pending location request and stores the draft sheet and profile in the manager,
     * so onCreateView can get them back through getCurrentSheet when no sheet argument is given.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (sheet != null && editable) {
            manager.setCurrentSheet(sheet);
            manager.setProfile(profile);
        }
    }

    /**
     * Checks run in this order: mandatory fields, email, phone format, postcode, then address
     * confirmation, and the first failure shows one dialog and stops. The photo, address and
     * description rules apply only when their block exists.
     */
    private void validate() {
        if ((photos != null && category.isPhotoMandatory() && sheet.getPhotos().size() <= 0) ||
                (address != null && category.isAddressMandatory() && !StringUtils.hasLength(sheet.getAddress())) ||
                (description != null && category.isDescriptionMandatory() && !StringUtils.hasLength(description.getText().toString())) ||
                (category.getPhoneConfig() == InformCategory.FieldConfig.VISIBLE_MANDATORY && !StringUtils.hasLength(profile.getPhone())) ||
                (category.getUserAddressConfig() == InformCategory.FieldConfig.VISIBLE_MANDATORY && !StringUtils.hasLength(profile.getAddress())) ||
                !profile.isValid() ||
                (!authenticated && !rgpdAgreement.isChecked())
        ) {
            DialogUtils.showErrorDialog(getContext(), getString(R.string.lp_inform_mandatory));
            return;
        } else if (!StringUtils.isValidMail(profile.getEmail())) {
            DialogUtils.showErrorDialog(getContext(), getString(R.string.lp_common_invalid_email));
            return;
        } else if (StringUtils.hasLength(profile.getPhone()) && !StringUtils.isValidFrenchPhone(profile.getPhone())) {
            DialogUtils.showErrorDialog(getContext(), getString(R.string.lp_inform_invalid_phone));
            return;
        } else if (address != null && configuration.getPostcodes() != null && StringUtils.hasLength(sheet.getAddress())) {
            boolean success = false;
            for (String postCode : configuration.getPostcodes()) {
                if (sheet.getAddress().contains(postCode)) {
                    success = true;
                    break;
                }
            }
            if (!success) {
                DialogUtils.showErrorDialog(getContext(), getString(R.string.lp_inform_too_far));
                return;
            }
        }
        // An address that came from geocoding has to be confirmed first: confirming calls send,
        // and the other button opens the position picker.
        if (address != null && sheet.getAddress() != null && !sheet.isAddressSetByUser()) {
            showAddressConfirmationAlert();
            return;
        }
        send();
    }

    public void showAddressConfirmationAlert() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.lp_inform_check_address_title)
                .setMessage(sheet.getAddress())
                .setPositiveButton(R.string.lp_inform_check_address_confirm, (dialog, which) -> send())
                .setNegativeButton(R.string.lp_inform_check_address_update, (dialog, which) -> modifyAddress())
                .create()
                .show();
    }

    /**
     * Category and subcategory ids are sent as strings, with "" for a missing level. The progress
     * dialog cannot be cancelled and closes only inside a callback.
     */
    private void send() {
        ArrayList<InformCategory> categories = configuration.getCategories(sheet.getCategory());
        String category = categories.size() >= 1 ? String.valueOf(categories.get(0).getId()) : "";
        String subCategory = categories.size() >= 2 ? String.valueOf(categories.get(1).getId()) : "";

        UiUtils.hideKeyboard(getView());
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.lp_inform_sending_in_progress));
        progressDialog.setCancelable(false);
        progressDialog.show();
        manager.reportIssue(getContext(), category, subCategory, sheet, profile, new ApiCache.Callback<Boolean>() {
            @Override public void onDataRetrieved(Boolean response, DateTime cachedDate, boolean isFromCache, Exception re) {
                // After success the draft is cleared both here and in the manager, while the
                // profile is kept for the next report.
                sheet = null;
                manager.setCurrentSheet(null);
                manager.setProfile(profile);
                // All UI work from the callback is posted through runOnUiThread.
                runOnUiThread(() -> {
                    removeFragment(3);
                    startFragment(SuccessFragment_.builder().sourceId(sourceId)
                            .successMessage(configuration.getSuccessMessage())
                            .showUserIssues(configuration.isShowUserIssues()));
                    progressDialog.cancel();
                });
            }

            @Override public void onDataNotRetrieved(Exception exception) {
                runOnUiThread(() -> {
                    DialogUtils.showErrorDialog(getContext(), getString(R.string.rest_errorGeneric));
                    progressDialog.cancel();
                });
            }
        });
    }

    /**
     * One shared listener instance, so localizeUser and onPause can cancel it with removeUpdates.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override public void onProviderEnabled(String provider) {

        }

        @Override public void onProviderDisabled(String provider) {
            runOnUiThread(() -> {
                LocationManager providers = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                // The prompt appears only when the GPS or network provider is off and the sheet
                // has no address yet; OK opens the system location settings with
                // FLAG_ACTIVITY_NO_HISTORY.
                if (providers != null && (!providers.isProviderEnabled(LocationManager.GPS_PROVIDER) || !providers.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) && sheet.getAddress() == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.lp_inform_gps_disabled_message)
                            .setCancelable(false)
                            .setPositiveButton(getActivity().getString(android.R.string.ok), (dialog, id) -> {
                                dialog.cancel();
                                Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                gpsOptionsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(gpsOptionsIntent);
                            })
                            .setNegativeButton(getActivity().getString(android.R.string.cancel), (dialog, id) -> dialog.cancel());
                    builder.create().show();
                }
            });
        }

        @Override public void onLocationChanged(Location location) {
            if (location != null) {
                // Only the first fix is used: a sheet that already has coordinates, from the
                // picker or an earlier fix, is left alone.
                if (sheet.getLatLng() == null) {
                    sheet.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                    // The Geocoder lookup blocks, so it runs on a new thread and asks for at most
                    // one result.
                    new Thread() {
                        @Override public void run() {

                            Geocoder gcd = new Geocoder(getActivity());
                            try {
                                List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                if (CollectionUtils.hasItems(addresses)) {
                                    sheet.setAddress(AddressAdapter.getCompleteAddress(addresses.get(0)));
                                    // Marked as not set by the user, so validate will ask the user
                                    // to confirm this address.
                                    sheet.setAddressSetByUser(false);
                                }
                            } catch (IOException e) {
                            }
                            // Views and the map may only be touched on the main thread
                            runOnUiThread(() -> refreshPosition());
                        }

                    }.start();
                }
            }
        }
    };

    private void localizeUser() {
        LocationManager providers = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (providers != null) {
            // Removing the earlier registration first keeps two pending single-update requests
            // from stacking up.
            providers.removeUpdates(locationListener);
            if (checkLocationPermission()) {
                try {
                    Criteria criteria = new Criteria();
                    criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
                    // With a null looper the update is delivered on the calling thread's looper;
                    // any exception from the request is swallowed.
                    providers.requestSingleUpdate(criteria, locationListener, null);
                } catch (Throwable t) {
                }
            }
        }
    }

    @Override protected void onRequestLocationPermissionResult(boolean allowed) {
        if (allowed) {
            localizeUser();
        }
    }

    /**
     * Item 0 takes a photo with the camera, asking for CAMERA permission first if it is missing;
     * item 1 picks from the gallery.
     */
    public void getPhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(new CharSequence[]{getString(R.string.lp_inform_photo_from_camera), getString(R.string.lp_inform_photo_from_library)}, (dialog, which) -> {
            switch (which) {
                case 0:
                    if (checkPermissions(Manifest.permission.CAMERA)) {
                        requestPhotoFromCamera();
                    } else {
                        // The capture continues in onRequestPermissionsResult under
                        // REQUEST_PERMISSION_FROM_CAMERA_CODE.
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_FROM_CAMERA_CODE);
                    }
                    dialog.cancel();
                    break;
                case 1:
                    requestPhotoFromGallery();
                    dialog.cancel();
                    break;
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setTitle(getString(R.string.lp_inform_select_photo));
        builder.show();
    }

    private void requestPhotoFromCamera() {
        // The file is pick/tmp.jpg under the app's internal files directory; if that folder cannot
        // be created the capture is dropped without any message.
        if (tmpFile == null) {
            File tmpDirectory = new File(getContext().getFilesDir(), "pick");
            if (!tmpDirectory.exists()) {
                if (!tmpDirectory.mkdirs()) {
                    return;
                }
            }
            tmpFile = new File(tmpDirectory, "tmp.jpg");
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle the capture intent, nothing happens.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            // FileProvider is called with the package name as the authority, so the manifest
            // provider must declare that exact authority. The grant flags let the camera app write
            // to the file.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName(), tmpFile));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    private void requestPhotoFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, REQUEST_PICK_IMAGE);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // The image is read from tmpFile rather than from the result intent, because its
            // location was passed through EXTRA_OUTPUT.
            if (resultCode == Activity.RESULT_OK && tmpFile != null) {
                try {
                    String path = manager.resizeAndSaveImage(getContext().getContentResolver(), Uri.fromFile(tmpFile));
                    if (path != null) {
                        addPhoto(path);
                        // The temporary file is deleted only after a successful import; on failure
                        // it stays and the next capture writes to the same path.
                        if (!tmpFile.delete()) {
                            Logger.warn("Failed to delete tmp file");
                        }
                    }
                } catch (IOException e) {
                    Logger.warn("cannot read image", e);
                }
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            // isAdded guards against importing into a fragment that is no longer attached.
            if (resultCode == Activity.RESULT_OK && isAdded()) {
                try {
                    String path = manager.resizeAndSaveImage(getContext().getContentResolver(), intent.getData());
                    if (path != null) {
                        addPhoto(path);
                    }
                } catch (IOException e) {
                    Logger.warn("cannot read image", e);
                }
            }
        } else if (requestCode == REQUEST_POSITION) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // The picker returns its values under the extras "latlng" and "address"; setting
                // the address as user-chosen skips the confirmation dialog in validate.
                sheet.setLatLng((LatLng) intent.getExtras().get("latlng"));
                sheet.setAddress(intent.getExtras().getString("address"));
                sheet.setAddressSetByUser(true);
                refreshPosition();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * The new path is appended, so scrolling to getItemCount() - 1 shows it.
     */
    private void addPhoto(String path) {
        sheet.getPhotos().add(path);
        refreshPhotos();
        photos.scrollToPosition(photoAdapter.getItemCount() - 1);
    }

    /**
     * The manager removes the stored image before the path leaves the list; position must be a
     * valid index.
     */
    public void removePhoto(int position) {
        manager.removeImage(sheet.getPhotos().get(position));
        sheet.getPhotos().remove(position);
        refreshPhotos();
    }

    /**
     * Needs the photo block to have been built. The counter shows count over 4, for example 2
     * photos gives "2 / 4".
     */
    public void refreshPhotos() {
        photoAdapter.notifyDataSetChanged();
        joinedPhotoNumber.setText(String.format(Locale.getDefault(), "%d / %d", sheet.getPhotos().size(), 4));
    }

    /**
     * The text shows the address if there is one; with coordinates but no address it says no
     * address was found, and with neither it says there is no position. Needs the address block.
     */
    public void refreshPosition() {
        if (StringUtils.hasLength(sheet.getAddress())) {
            address.setText(sheet.getAddress());
        } else {
            if (sheet.getLatLng() == null) {
                address.setText(R.string.lp_inform_no_position);
            } else {
                address.setText(R.string.lp_inform_no_position_for_address);
            }
        }
        // With coordinates, the map is cleared and gets a single marker at the default zoom;
        // without them the camera moves to the client's default view.
        if (map != null) {
            if (sheet.getLatLng() != null) {
                map.clear();
                MarkerOptions markerOptions = new MarkerOptions().position(sheet.getLatLng()).icon(MapUtils.getPrimaryColoredLocationIcon(getContext()));
                map.addMarker(markerOptions);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(sheet.getLatLng(), MapUtils.DEFAULT_ZOOM_LEVEL));
            } else {
                map.moveCamera(MapUtils.getZoomOnClient());
            }
        }
    }

    private void refreshDescriptionNumber() {
        // A null description counts as 0, and "Bonjour" gives "7 / 500".
        descriptionNumber.setText((sheet.getDescription() == null ? 0 : sheet.getDescription().length()) + " / 500");
    }

    /**
     * The current status is shown in bold by comparing references. Picking a status that is not
     * equal to the current one sends an update and shows the spinner until the callback runs.
     */
    private void changeStatus() {
        if (configuration == null || configuration.getStatuses() == null) {
            return;
        }
        List<Status> statuses = configuration.getStatuses();
        CharSequence[] statusesTitles = statuses.stream().map(status -> {
            SpannableString spannableString = new SpannableString(status.getStatusTitle());
            if (status == sheet.getStatus()) {
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), 0);
            }
            return spannableString;
        }).toArray(CharSequence[]::new);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setItems(statusesTitles, (dialog, item) -> {
            if (!statuses.get(item).equals(sheet.getStatus())) {
                loading.setVisibility(View.VISIBLE);
                manager.updateStatus(sheet, statuses.get(item), new ApiCache.Callback<Void>() {
                    @Override public void onDataRetrieved(Void response, DateTime cachedDate, boolean isFromCache, Exception re) {
                        // The sheet's status is changed only after the server call succeeds, and
                        // then the title and color are redrawn.
                        sheet.setStatus(statuses.get(item));
                        updateStatus(requireView());
                        loading.setVisibility(View.GONE);
                    }

                    @Override public void onDataNotRetrieved(Exception exception) {
                        loading.setVisibility(View.GONE);
                        DialogUtils.showErrorDialog(requireContext(), getString(R.string.lp_inform_status_update_error));
                    }
                });
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Does nothing if the activity is finishing, so the map and listeners are not set on a
        // screen that is going away.
        if (isActivityFinished()) {
            return;
        }
        this.map = googleMap;
        if (sheet == null || !editable) {
            // A read-only sheet gets a click listener that does nothing, while an editable one
            // opens the position picker on a tap.
            googleMap.setOnMapClickListener(latLng -> {
                // Nothing
            });
        } else {
            googleMap.setOnMapClickListener(latLng -> modifyAddress());
        }

        refreshPosition();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_FROM_CAMERA_CODE) {
            // Checks the permission again instead of reading grantResults, and continues the
            // capture only if it is now granted; other request codes go to the base class.
            if (checkPermissions(Manifest.permission.CAMERA)) {
                requestPhotoFromCamera();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
