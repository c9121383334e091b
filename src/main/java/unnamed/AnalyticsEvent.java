/*
 * Joins category, action, label and value with " / " into the one text that toString returns.
 */
package unnamed;

public class AnalyticsEvent {

    private final String text;

    public AnalyticsEvent(String category, String action, String label, long value) {
        text = category + " / " + action + " / " + label + " / " + value;
    }

    @Override
    public String toString() {
        return text;
    }
}
