/*
 * Wraps a DateTimeZone and caches its offset, standard offset and name-key lookups. Instants are
 * grouped into periods sharing their upper 32 bits, about 49.7 days each. Each period maps to one
 * slot of a power-of-two array by masking, and the slot holds a linked chain of Info nodes. The
 * chain starts at the period start plus one node per transition inside the period. Each node
 * computes its values lazily from the wrapped zone. Transition queries and isFixed bypass the
 * cache.
 */
package app.timezone;

import org.joda.time.DateTimeZone;

/**
 * Optimizes access to another a parent time zone by caching offset
 * information.
 */
public class CachedDateTimeZone extends DateTimeZone {

    private static final long serialVersionUID = 5472298452022250685L;
	/**
	 * Cache size minus one, so key & cacheMask is a valid array index for any key, negative ones
	 * included.
	 */
	private static final int cacheMask;

    static {
        // If a security manager forbids reading the property, size stays null and the default of
        // 512 is used.
        Integer size = null;
        try {
            size = Integer.getInteger("org.joda.time.tz.CachedDateTimeZone.size");
        } catch (SecurityException e) {
        }

        int cacheSize;
        if (size == null) {
            cacheSize = 512;
        } else {
            // Round up to nearest power of 2.
            int remaining = size.intValue() - 1;
            int bits = 0;
            for (; remaining > 0; remaining >>= 1) {
                bits++;
            }
            cacheSize = 1 << bits;
        }

        cacheMask = cacheSize - 1;
    }

    /**
     * Factory method creates a CachedDateTimeZone for the given zone.
     */
    public static CachedDateTimeZone of(DateTimeZone zone) {
        // Returning an existing wrapper as is avoids stacking one cache on another.
        if (zone instanceof CachedDateTimeZone) {
            return (CachedDateTimeZone) zone;
        }
        return new CachedDateTimeZone(zone);
    }

    private final DateTimeZone zone;
    private final transient Info[] cache;

    /**
     * Constructor.
     *
     * @param zone the zone to wrap, not null
     */
    private CachedDateTimeZone(DateTimeZone zone) {
        // The wrapper takes the wrapped zone's ID. A null zone throws here.
        super(zone.getID());
        cache = new Info[cacheMask + 1];
        this.zone = zone;
    }

    //-----------------------------------------------------------------------
    public String getNameKey(long instant) {
        return getInfo(instant).getNameKey(instant);
    }

    public int getOffset(long instant) {
        return getInfo(instant).getOffset(instant);
    }

    public int getStandardOffset(long instant) {
        return getInfo(instant).getStandardOffset(instant);
    }

    public boolean isFixed() {
        return zone.isFixed();
    }

    public long nextTransition(long instant) {
        return zone.nextTransition(instant);
    }

    public long previousTransition(long instant) {
        return zone.previousTransition(instant);
    }

    //-----------------------------------------------------------------------
    public int hashCode() {
        // hashCode and equals follow the wrapped zone, so two wrappers of equal zones compare
        // equal.
        return zone.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof CachedDateTimeZone) {
            return zone.equals(((CachedDateTimeZone) obj).zone);
        }
        return false;
    }

    //-----------------------------------------------------------------------
    /**
     * Gets a recently created cached Info object.
     */
    private Info getInfo(final long millis) {
        // The key is the instant's period number. For millis 0x1_0000_0005 the key is 1, and with
        // 512 slots the index is 1.
        int key = (int) (millis >> 32);

        Info[] cache = this.cache;
        final int index = key & cacheMask;
        Info info = cache[index];
        // Different periods can share a slot, so the stored chain's own period is checked. A
        // mismatch rebuilds the chain and evicts the old one.
        if (info == null || ((int) (info.startMillis >> 32)) != key) {
            info = createInfo(millis);
            cache[index] = info;
        }

        return info;
    }

    /**
     * Creates a cached Info object for the given millis.
     *
     * @return Info object quickly storing zone name and offsets.
     */
    private Info createInfo(final long millis) {
        long period = 0xffffffffL; // 2^32-1

        // Initialize startingPoint such that when converted to an int,
        // it's equals to millis >> 32.
        long startingPoint = millis & ~period;

        // Find first transition after starting point.
        long previous = startingPoint;
        long next = startingPoint;

        Info first = new Info(zone, next);
        Info info = first;
        while (true) {
            previous = next;
            next = zone.nextTransition(previous);
            // The loop stops when the zone reports no further transition, shown by returning its
            // input, or the next transition falls past the period's last instant (startingPoint |
            // period).
            if (next == previous || next > (startingPoint | period)) {
                break;
            }
            info = info.next = new Info(zone, next);
        }

        return first;
    }

    private static final class Info {


        public final DateTimeZone zone;
        public final long startMillis;

        private String nameKey;
        /**
         * Integer.MIN_VALUE marks a value not yet computed. A zone whose real offset were exactly
         * that would be recomputed on every call.
         */
        private int offset = Integer.MIN_VALUE;
        private int standardOffset = Integer.MIN_VALUE;

        Info next;

        Info(DateTimeZone zone, long startMillis) {
            super();
            this.startMillis = startMillis;
            this.zone = zone;
        }

        public String getNameKey(long millis) {
            Info next = this.next;
            // A node covers instants from its start up to the next node's start, and later
            // instants are passed along the chain. For example, in a chain starting at 0 with a
            // transition at 1000, millis 1500 is answered by the second node.
            if (next == null || millis < next.startMillis) {
                if (nameKey == null) {
                    nameKey = zone.getNameKey(startMillis);
                }
                return nameKey;
            } else {
                return next.getNameKey(millis);
            }
        }

        public int getOffset(long millis) {
            Info next = this.next;
            if (next == null || millis < next.startMillis) {
                if (offset == Integer.MIN_VALUE) {
                    offset = zone.getOffset(startMillis);
                }
                return offset;
            } else {
                return next.getOffset(millis);
            }
        }

        public int getStandardOffset(long millis) {
            Info next = this.next;
            if (next == null || millis < next.startMillis) {
                if (standardOffset == Integer.MIN_VALUE) {
                    standardOffset = zone.getStandardOffset(startMillis);
                }
                return standardOffset;
            } else {
                return next.getStandardOffset(millis);
            }
        }
    }
}
