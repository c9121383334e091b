/*
 * Receives a parsed response. A callback built with false is optional, so its failure does not
 * fail the whole BatchTask.
 */
package unnamed;

public abstract class ApiCallback<T> {

    private final boolean required;

    public ApiCallback() {
        this(true);
    }

    public ApiCallback(boolean required) {
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }

    public abstract void onResponse(T response);
}
