/*
 * A mutable box for one value, read and written through its public field.
 */
package unnamed;

public class Holder<T> {

    public T value;
}
