/*
 * One fixed int constant held as a static field of an abstract holder.
 */
package app.res;

public abstract class LayoutIds {
    public static final int layoutMain = 2131558428;
}
