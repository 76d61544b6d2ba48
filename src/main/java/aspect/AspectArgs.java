package aspect;

import org.aspectj.runtime.internal.Conversions;

/**
 * Boxes primitive arguments for the woven join points, as the AspectJ runtime's Conversions does.
 */
public final class AspectArgs {

    private AspectArgs() {
    }

    public static Object intObject(int i) {
        return Conversions.intObject(i);
    }

    public static Object longObject(long l) {
        return Conversions.longObject(l);
    }

    public static Object booleanObject(boolean b) {
        return Conversions.booleanObject(b);
    }

    public static Object boxInt(int i) {
        return Conversions.intObject(i);
    }

    public static Object toIntObject(int i) {
        return Conversions.intObject(i);
    }

    public static Object toLongObject(long l) {
        return Conversions.longObject(l);
    }

    public static Object toObject(int i) {
        return Conversions.intObject(i);
    }

    public static Object toObject(long l) {
        return Conversions.longObject(l);
    }

    public static Object of(int i) {
        return Conversions.intObject(i);
    }

    public static Object of(long l) {
        return Conversions.longObject(l);
    }

    public static Object of(boolean b) {
        return Conversions.booleanObject(b);
    }
}
