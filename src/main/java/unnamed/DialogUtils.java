/*
 * Builds alert dialogs: an error message with OK, an OK/Cancel confirm, and the coaster type list,
 * the last two reporting back through a listener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import print.io.R;

public class DialogUtils {

    /** Shows the fetch-error dialog; callable from any thread. */
    public static void showFetchError(final Activity activity) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showError(activity, activity.getString(R.string.error_fetching_data));
            }
        });
    }

    public static void showError(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** A confirm dialog; a null title or message is left out. */
    public static void showConfirm(Activity activity, String title, String message,
            final PhotoWarningDialog.Listener listener) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons share this listener, so OK gives true and Cancel gives false;
                // closing the dialog with back calls neither, and the listener is not told.
                listener.onResult(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, onClick)
                .setNegativeButton(android.R.string.cancel, onClick).show();
    }

    public static void showCoastersChoice(Activity activity, final CoastersPicker.Listener listener) {
        new AlertDialog.Builder(activity).setTitle(R.string.coasters_choice)
                .setItems(R.array.coasters_types, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index, so the coasters_types array must have
                        // as many items as TYPES, in the same order; the first item gives type 1.
                        listener.onSelected(CoastersPicker.TYPES[which]);
                    }
                }).show();
    }
}
