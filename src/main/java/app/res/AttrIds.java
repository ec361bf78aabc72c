/*
 * Two fixed int constants held as static fields of an abstract holder.
 */
package app.res;

public abstract class AttrIds {
    public static final int attrFirst = 2130771980;
    public static final int attrSecond = 2130771981;
}
