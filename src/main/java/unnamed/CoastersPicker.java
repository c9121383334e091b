/*
 * Coaster types in the order of the choice dialog's items, plus the listener that receives the
 * chosen type.
 */
package unnamed;

public class CoastersPicker {

    public static final int[] TYPES = {1, 4};

    public interface Listener {
        void onSelected(int type);
    }
}
