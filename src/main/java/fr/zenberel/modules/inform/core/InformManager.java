/*
 * Sends issue reports and fetches the configuration and past sheets through InformRepository, and
 * prepares photos by shrinking and turning them upright into a cache folder. Paths made by
 * resizeAndSaveImage go into an InformSheet's photo list, which reportIssue uploads and then
 * deletes once a response arrives. The draft sheet and the anonymous profile are kept with Hawk,
 * and the authenticated flag picks both the sheet request retrieveSheets makes and where
 * getProfile reads the user.
 */
package fr.zenberel.modules.inform.core;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.google.android.gms.maps.model.LatLng;
import com.orhanobut.hawk.Hawk;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.SettingsManager;
import fr.zenberel.modules.common.SettingsManager_;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.rest.exception.HttpErrorException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.inform.core.model.InformConfiguration;
import fr.zenberel.modules.inform.core.model.InformSheet;
import fr.zenberel.modules.inform.core.model.Status;
import fr.zenberel.modules.inform.core.model.UserProfile;
import fr.zenberel.modules.inform.core.rest.InformRepository;
import fr.zenberel.modules.inform.core.rest.converter.Converter;
import fr.zenberel.modules.inform.core.rest.dto.GetSheetsDTO;
import fr.zenberel.modules.inform.core.rest.dto.SheetDTO;
import fr.zenberel.modules.login.core.LoginManager;
import fr.zenberel.modules.login.core.model.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class InformManager extends AbstractManager {

	/**
	 * Largest allowed length in pixels of a saved photo's longer side; smaller images are only
	 * rotated.
	 */
	private static final int MAX_SIZE = 1024;

	private final SettingsManager settings;

	private final InformRepository repository;

	private final String imageDirectory;

	/**
	 * Stays false until setAuthenticated(true), so sheets go through getSheetsSecurely and the
	 * profile comes from Hawk by default.
	 */
	private boolean authenticated = false;

	public InformManager(Context context) {
		super();
		this.repository = new InformRepository();
		settings = SettingsManager_.getInstance_(context);
		imageDirectory = context.getCacheDir() + "/reportIssue/photos/";
		new File(imageDirectory).mkdirs();
	}

	/**
	 * The category labels are sent as given, not taken from the sheet, and the caller receives
	 * true whenever the repository reports a response, whatever its body holds.
	 */
	public void reportIssue(Context context, String categoryLabel, String subCategoryLabel, final InformSheet sheet, UserProfile profile, final ApiCache.Callback<Boolean> callback) {
		final JSONObject object = new JSONObject();
		try {

			object.put("category", categoryLabel);
			object.put("subCategory", subCategoryLabel);
			object.put("comment", sheet.getDescription());
			object.put("address", sheet.getAddress());
			LatLng coord = sheet.getLatLng();
			// A sheet with no position sends "0" for both coordinates, always as strings.
			object.put("latitude", String.valueOf(coord != null ? coord.latitude : 0));
			object.put("longitude", String.valueOf(coord != null ? coord.longitude : 0));
			object.put("lastName", profile.getLastName());
			object.put("firstName", profile.getFirstName());
			object.put("email", profile.getEmail());
			object.put("telephone", profile.getPhone());
			object.put("userAddress", profile.getAddress());
			object.put("notificationToken", "");
			object.put("language", LanguageHelper.getLanguageISO2Value());
			object.put("uid", settings.getUid());

		} catch (JSONException e) {
			// A failing put is only logged; the request still goes out with the fields added
			// before it.
			Logger.debug(e.getMessage());
		}
		String json = object.toString();
		Logger.debug("json  " + json);

		ArrayList<File> imageFileList = new ArrayList<File>();
		if (sheet.getPhotos() != null) {
			for (String path : sheet.getPhotos()) {
				imageFileList.add(new File(path));
			}
		}
		this.repository.reportIssue(getSourceId(), json, imageFileList, new ApiCache.Callback<ResponseBody>() {
			@Override
			public void onDataRetrieved(ResponseBody responseBody, DateTime dateTime, boolean fromCache, Exception exception) {
				// remove images prepared
				if (sheet.getPhotos() != null) {
					// Files are removed only on this path; after onDataNotRetrieved they stay on
					// disk.
					for (String path : sheet.getPhotos()) {
						removeImage(path);
					}
				}
				callback.onDataRetrieved(true, dateTime, fromCache, exception);
			}

			@Override
			public void onDataNotRetrieved(Exception exception) {
				callback.onDataNotRetrieved(exception);
			}
		});
	}

	/**
	 * Decodes the image, scales it so the longer side is at most MAX_SIZE, rotates it upright from
	 * its EXIF orientation and writes a JPEG at quality 75 into imageDirectory, returning the
	 * file's absolute path. The uri is opened twice, once for pixels and once for EXIF.
	 */
	public String resizeAndSaveImage(ContentResolver resolver, Uri uri) throws IOException {
		Bitmap src = BitmapFactory.decodeStream(resolver.openInputStream(uri));
		int orientation = exifToDegrees(new ExifInterface(resolver.openInputStream(uri))
				.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
		Matrix matrix = new Matrix();

		if (src.getWidth() > MAX_SIZE || src.getHeight() > MAX_SIZE) {
			Logger.debug("image too big :\u00a0" + src.getWidth() + "x" + src.getHeight());
			// The longer side sets the factor, keeping the aspect ratio: 4000x3000 gives 1024/4000
			// = 0.256 and ends at 1024x768.
			float scale = (float) MAX_SIZE / (src.getWidth() > src.getHeight() ? src.getWidth() : src.getHeight());
			matrix.setScale(scale, scale);
		}

		// If the image is rotated we have to rotate back to it's normal orientation
		if (orientation != 0) {
			// Rotation is applied after the scale, so that 4000x3000 photo tagged ROTATE_90 comes
			// out 768x1024.
			matrix.postRotate(orientation);
		}

		Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		File file = new File(imageDirectory, new Date().getTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
		return file.getAbsolutePath();
	}

	/**
	 * Only the three pure rotations map to degrees; mirrored, undefined and normal values give 0,
	 * so no rotation.
	 */
	private static int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	/**
	 * Treats its argument as a file path; false means nothing was there or the delete failed.
	 */
	public boolean removeImage(String uriString) {
		File file = new File(uriString);
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

	public void retrieveConfiguration(int configuration, ApiCache.Callback<InformConfiguration> callback) {
		repository.getConfiguration(getSourceId(), configuration, callback);
	}

	public InformSheet getCurrentSheet() {
		return Hawk.get(INFORM_SHEET);
	}

	public void setCurrentSheet(InformSheet sheet) {
		Hawk.put(INFORM_SHEET, sheet);
	}

	public void retrieveSheets(final String status, final int page, final InformConfiguration configuration, final Context context, final OnSheetsRetrieved callback) {
		GetSheetsDTO query = new GetSheetsDTO(Config.getInstance().getId(), settings.getUid(), status, "ANDROID", "ANDROID");
		ApiCache.Callback<ArrayList<SheetDTO>> repositoryCallback = new ApiCache.Callback<ArrayList<SheetDTO>>() {
			@Override
			public void onDataRetrieved(ArrayList<SheetDTO> sheetDTOS, DateTime dateTime, boolean fromCache, Exception exception) {
				callback.onSuccess(Converter.convert(sheetDTOS, configuration, context), fromCache, exception);
			}

			@Override
			public void onDataNotRetrieved(Exception exception) {
				// 403 on user issue
				if (exception instanceof HttpErrorException && ((HttpErrorException) exception).getCode() == 403) {
					callback.onEmailValidationRequire();
				} else {
					callback.onFail(exception);
				}
			}
		};
		if (authenticated) {
			repository.getSheets(query, page, repositoryCallback);
		} else {
			repository.getSheetsSecurely(query, page, repositoryCallback);
		}
	}

	/**
	 * Hawk keys; renaming either leaves data stored under the old key unreachable.
	 */
	private final static String INFORM_PROFILE = "inform.profile";

	private final static String INFORM_SHEET = "inform.sheet";

	/**
	 * Never returns null: when nothing is found, in either branch, an empty UserProfile comes
	 * back. A logged-in account only fills email and names, leaving phone and address unset.
	 */
	public UserProfile getProfile() {
		if (authenticated) {
			// retrieve logged account
			LoginManager manager = new LoginManager();
			Profile userProfile = manager.loadProfile();
			if (userProfile != null) {
				UserProfile user = new UserProfile();
				user.setEmail(userProfile.getEmail());
				user.setFirstName(userProfile.getFirstname());
				user.setLastName(userProfile.getLastname());
				return user;
			}
		} else {
			// retrieve stored profile
			UserProfile storedProfil = Hawk.get(INFORM_PROFILE);
			if (storedProfil != null) {
				return storedProfil;
			}
		}
		return new UserProfile();
	}

	/**
	 * A null status or one without a key fails at once with a NullPointerException and sends
	 * nothing; on success the callback gets null as its data.
	 */
	public void updateStatus(InformSheet sheet, final Status complete, final ApiCache.Callback<Void> informCallback) {
		if(complete == null || complete.getStatus() == null) {
			informCallback.onDataNotRetrieved(new NullPointerException());
		}
		else {
			ApiCache.Callback<ResponseBody> callback = new ApiCache.Callback<ResponseBody>() {
				@Override
				public void onDataRetrieved(ResponseBody responseBody, DateTime dateTime, boolean fromCache, Exception e) {
					informCallback.onDataRetrieved(null, dateTime, fromCache, e);
				}

				@Override
				public void onDataNotRetrieved(Exception e) {
					informCallback.onDataNotRetrieved(e);
				}
			};
			repository.updateStatus(sheet.getUid(), settings.getUid(), complete.getStatus(), callback);
		}
	}

	public void setProfile(UserProfile profile) {
		Hawk.put(INFORM_PROFILE, profile);
	}


	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public interface OnSheetsRetrieved {

		void onEmailValidationRequire();

		void onFail(Exception exception);

		void onSuccess(ArrayList<InformSheet> sheets, boolean fromCache, Exception exception);
	}
}
