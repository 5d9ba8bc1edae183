/*
 * Mutable holder for one long position, read and written directly.
 */
package unnamed;

public final class PositionHolder {

    public long position;

}
