/*
 * Starts Android share flows: one file through a FileProvider URI, several URIs at once, plain or
 * HTML text, and on kiosks an email dialog that asks the server to mail a content item. Every
 * sharing path except the kiosk email dialog stops early on kiosk devices. openChoose is the
 * common path for single shares. It builds an ACTION_SEND intent, joins subject and text, appends
 * a message naming the app with a download link, and opens a chooser. The kiosk dialog is the only
 * path that calls the server.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.mail.MailService;
import fr.zenberel.modules.common.rest.exception.HttpErrorException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;

public class ShareUtils {

	public static final String CONTENT_TYPE_IMAGES = "image/*";

	/**
	 * Only builds a path in a "shares" folder under the app's private files directory. It creates
	 * neither the folder nor the file.
	 */
	public static File getShareFile(Context context, String name) {
		File path = new File(context.getFilesDir(), "shares");
		return new File(path, name);
	}

	/**
	 * Initiates the process to open the app chooser.
	 *
	 * @param context
	 * @param text
	 * @param file
	 * @param mime
	 */
	public static void shareFile(Context context, String subject, String text, File file, String mime) {
		// getUriForFile throws IllegalArgumentException if no FileProvider is registered under
		// that authority or the file lies outside its paths. This overload does not catch that
		// exception.
		shareFile(context, subject, text, FileProvider.getUriForFile(context, getAuthority(context), file), mime);
	}

	/**
	 * Initiates the process to open the app chooser.
	 *
	 * @param context
	 * @param text
	 * @param uri
	 * @param mime
	 */
	public static void shareFile(Context context, String subject, String text, Uri uri, String mime) {
		// Any failure, such as no app to handle the intent, is logged and dropped.
		try {
			openChoose(context, mime, subject, text, uri);
		} catch (Throwable t) {
			Logger.warn("", t);
		}
	}

	public static void shareFiles(Context context, String subject, String text, List<Uri> uris, String mime) {
		try {
			if ( ClientConfig.getInstance().isKiosk() ){
				return;
			}

			Intent sendIntent = new Intent();

			if (uris != null && uris.size() > 0) {
				// Two or more URIs use ACTION_SEND_MULTIPLE with a list extra, and exactly one
				// uses ACTION_SEND. The read flag lets the receiving app open the content URIs.
				if (uris.size() > 1) {
					sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
					ArrayList<Uri> intentFiles = new ArrayList<>(uris);
					sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, intentFiles);
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			}

			if (subject != null) {
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			}

			if (text != null) {
				// HTML is flattened to plain text, so "<b>Hi</b>" becomes "Hi".
				sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text).toString());
			}

			// One MIME type covers every attached URI.
			sendIntent.setType(mime);
			// Started without a chooser or FLAG_ACTIVITY_NEW_TASK. From a non-Activity context
			// this throws, and the catch below logs it.
			context.startActivity(sendIntent);
		} catch (Throwable t) {
			Logger.warn("", t);
		}
	}

	public static void shareUrlOrText(Context context, String subject, String text) {
		// HTML text is sent as text/html, anything else as text/plain. openChoose also adds the
		// download message.
		openChoose(context, StringUtils.isHtml(text) ? "text/html" : "text/plain", subject, text, null);
	}

	public static void shareCustomText(Context context, String content, String subject) {
		if (ClientConfig.getInstance().isKiosk()) {
			return;
		}
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, content);
		if ( subject != null ){
			share.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		// Unlike openChoose, this sends the content unchanged, with no download message.
		context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
	}

	private static String getAuthority(Context context) {
		// Must match the authority of the FileProvider registered for the app.
		return context.getPackageName() + ".share.provider";
	}

	/**
	 * uri is null for text-only shares.
	 */
	private static void openChoose(Context context, String type, String subject, String text, Uri uri) {
		if (ClientConfig.getInstance().isKiosk()) {
			return;
		}

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(type);
		if (text == null) {
			// A null text becomes "", so the concatenation below never contains "null".
			text = "";
		}

		// With a subject, the text is rendered from HTML and placed under it, e.g.
		// "Title\n\nBody". Without a subject, the text is sent raw, tags included.
		String extraText = StringUtils.hasLength(subject) ? subject + "\n\n" + Html.fromHtml(text) : text;

		shareIntent.putExtra(Intent.EXTRA_TEXT, extraText + "\n\n" + getShareText(context));

		if (uri != null) {
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}

		Intent i = Intent.createChooser(shareIntent, context.getString(R.string.share));
		// NEW_TASK lets the chooser start from a non-Activity context such as the application.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	private static String getShareText(Context context) {
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		String downloadAppUrl = getDownloadAppUrl();
		// The message resource is formatted with the app label and the download URL as its two
		// arguments.
		return context.getString(R.string.lp_common_share_message, appName, downloadAppUrl);
	}

	private static String getDownloadAppUrl() {
		// A nonzero parent app id takes precedence over the configured id.
		String appId = ClientConfig.getInstance().parentAppId != 0 ? String.valueOf(ClientConfig.getInstance().parentAppId) : String.valueOf(Config.getInstance().getId());

		String url = "https://apps.vendor.example/urlscheme/index.php?appId=" + appId;
		try {
			// Adds the host of the configured root URL as a parameter. If rootUrl is null or
			// malformed, the parameter is left out.
			URL rootUrl = new URL(ClientConfig.getInstance().rootUrl);
			url += "&cms=" + rootUrl.getHost();
		} catch (MalformedURLException ignore) {}
		return url;
	}

	public static void kioskShareItem(Context context, final Long contentId) {
		// A null id opens no dialog.
		if (contentId == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		input.setHint(R.string.email);
		builder.setView(input);

		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			UiUtils.hideKeyboard(input);

			String mail = input.getText().toString();
			// An invalid address shows an error dialog and sends nothing.
			if (!StringUtils.isValidMail(mail)) {
				DialogUtils.showErrorDialog(context, context.getString(R.string.lp_common_invalid_email));
				return;
			}
			new MailService().sendMail(contentId, mail, new ApiCache.Callback<ResponseBody>() {

				@Override
				public void onDataRetrieved(ResponseBody response, DateTime lastUpdate, boolean expired, Exception e) {
					Toast.makeText(context, R.string.lp_common_sending_in_progress, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onDataNotRetrieved(Exception e) {
					// A 204 reply reaches the failure callback, yet it is a success status, so it
					// shows the same message as a retrieved response.
					if (e instanceof HttpErrorException && ((HttpErrorException) e).getCode() == 204) {
						Toast.makeText(context, R.string.lp_common_sending_in_progress, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
					}
				}
			});
		});

		// The keyboard is hidden on cancel as on OK, so it does not stay up once the dialog
		// closes.
		builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> UiUtils.hideKeyboard(input));

		builder.show();
	}
}
