/*
 * Holds only the listener interface through which DialogUtils.showConfirm reports the chosen
 * button.
 */
package unnamed;

public class PhotoWarningDialog {

    public interface Listener {
        /** accept: true when the user confirms. */
        void onResult(boolean accept);
    }
}
