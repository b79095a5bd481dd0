package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import fr.zenberel.modules.common.R;

/**
 * Utilitaire pour les fenêtres modales
 *
 */
public class DialogUtils {

	/**
	 * Affiche une fenêtre modale avec un message d'erreur
	 *
	 * @param context context
	 * @param msg erreur
	 */
	public static void showErrorDialog(Context context, String msg) {
		// A null context is silently ignored, and no dialog is shown.
		if (context != null) {
			DialogUtils.simpleDialog(
					context,
					context.getString(R.string.error),
					msg
			);
		}
	}

	/**
	 * Affiche une notification
	 *
	 * @param context context
	 * @param title titre de la notification
	 * @param message message de la notification
	 */
	public static void simpleDialog(Context context, String title, String message) {
		try {
			// Any failure while building or showing the dialog is swallowed, so the caller gets no
			// signal that it didn't appear.
			new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		} catch(Throwable t) {
		}
	}

	/**
	 * Affiche une fenêtre modale standard
	 * @param context context
	 * @param titleId identifiant ressource de titre
	 * @param message message
	 */
	public static void simpleDialog(Context context, int titleId, int message) {
		// Unlike showErrorDialog, the context must be non-null because getString is called
		// directly.
		DialogUtils.simpleDialog(context, context.getString(titleId), context.getString(message));
	}
	

	/**
	 * Affiche une fenêtre modale d'alerte
	 *
	 * @param context context
	 * @param titleResId identifiant de ressource du titre
	 * @param mesageResId identifiant de message
	 * @param listener on click listener
	 * @return la modal pour confirmer l'opération
	 */
	public static AlertDialog confirmDialog(final Context context, int titleResId, int mesageResId, final DialogInterface.OnClickListener listener) {
        // The default negative action only dismisses the dialog.
        return confirmDialog(context, titleResId, mesageResId, listener, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
	}

	/**
	 * Affiche une alerte de confirmation
	 *
	 * @param context context
	 * @param titleResId identifiant ressource de titre
	 * @param messageResId identifiant ressource de message
	 * @param listener on click listener
	 * @return modal de confirmation
	 */
	private static AlertDialog confirmDialog(final Context context, int titleResId, int messageResId, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener negativeListener) {
        // A resource id of 0 means no title or no message, passed on as null.
        return confirmDialog(context, titleResId == 0 ? null : context.getString(titleResId), messageResId == 0 ? null : context.getString(messageResId), listener, negativeListener);
	}

	/**
	 * Affiche une modal alerte
	 *
	 * @param context context
	 * @param title titre de la modale
	 * @param message message de la modal
	 * @param listener on click listener
	 * @param negativeListener listener du bouton négatif
	 * @return modal de confirmation
	 */
	public static AlertDialog confirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener negativeListener) {
		// The dialog is created but not shown. The caller must call show().
		return new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(android.R.string.yes, listener)
		.setNegativeButton(android.R.string.no, negativeListener)
		.create();
	}
}
