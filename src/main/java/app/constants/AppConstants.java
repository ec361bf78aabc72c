package app.constants;

/**
 * Holds a one-element resource id array and the index 0 into it.
 */
public abstract class AppConstants {
    public static final int ATTR_INDEX = 0;
    public static final int[] RESOURCE_IDS = {2130969665};
}
