package by.pellevan.med.async;

import android.os.Handler;
import android.os.Looper;

public class MedHandler extends Handler
{
    public MedHandler(Looper looper)
    {
        super(looper);
    }

    /**
     * Runs the runnable at once on this handler's thread, and posts it from any other.
     */
    public void tryDeliverImmediate(Runnable runnable)
    {
        // On the handler's own thread this runs before returning; elsewhere it runs later, after
        // queued messages.
        if (Looper.myLooper() == getLooper())
            runnable.run();
        else
            post(runnable);
    }
}
