/*
 * Holds three integer resource identifiers as constants, assigned once in a static initializer.
 */
package app.res;

public abstract class ResourceIds {
    public static final int resIdFirst;
    public static final int resIdSecond;
    public static final int resIdThird;

    static {
        resIdFirst = 2131623940;
        resIdSecond = 2131624254;
        resIdThird = 2131624266;
    }
}
