/*
 * Keeps one process-wide registry that hands out a Timer per string id, creating it on first
 * request and reusing it afterwards.
 */
package app.timing;

import java.util.HashMap;
import java.util.Map;

public final class TimerRegistry
{
    private static TimerRegistry instance;

    private volatile Map<String, Timer> timers = new HashMap<String, Timer>();

    private TimerRegistry()
    {
    }

    /**
     * Creation is lazy. The unlocked null check skips locking once the registry exists, and
     * createInstance checks again under the class lock so only one registry is built.
     */
    public static TimerRegistry getInstance()
    {
        if (instance == null)
        {
            TimerRegistry.createInstance();
        }
        return instance;
    }

    private synchronized Timer obtainTimer(String timerId)
    {
        if (!timers.containsKey(timerId))
        {
            Timer timer = new Timer();
            timers.put(timerId, timer);
        }
        return timers.get(timerId);
    }

    private static synchronized void createInstance()
    {
        if (instance == null)
        {
            instance = new TimerRegistry();
        }
    }

    /**
     * Callers sharing an id share one Timer, and each call overwrites its time with timeInterval.
     */
    public Timer getTimer(String id, long timeInterval)
    {
        Timer timer = obtainTimer(id);
        timer.setTime(timeInterval);
        return timer;
    }
}
