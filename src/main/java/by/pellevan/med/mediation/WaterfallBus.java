/*
 * Fans each waterfall event out to every added listener, in the order they were added, with one
 * emit method per callback. Each emit runs synchronously on the calling thread, so an exception
 * from one listener stops delivery to the listeners after it. There is no removal or duplicate
 * check, so a listener added twice hears each event twice.
 */
package by.pellevan.med.mediation;

import by.pellevan.med.LineItem;

import java.util.ArrayList;

/**
 * Hands each waterfall event to every listener added, in the order added.
 */
public class WaterfallBus
{
    /**
     * Empty default bodies let a subscriber override only the events it needs, as the guard and
     * the out-of-order test listener do.
     */
    public static class Listener
    {
        public void onItemReady(LineItem lineItem)
        {
        }

        public void onItemNoFill(LineItem lineItem)
        {
        }

        public void onItemError(LineItem lineItem, int errorCode, String error)
        {
        }

        public void onShowFailed(LineItem lineItem, int errorCode, String error)
        {
        }

        public void onRewarded(LineItem lineItem)
        {
        }

        public void onDismissed(LineItem lineItem)
        {
        }

        public void onItemReadyOutOfOrder(LineItem lineItem)
        {
        }
    }

    /**
     * Iteration order is insertion order, which fixes the order in which listeners hear each
     * event.
     */
    private final ArrayList<Listener> _listeners = new ArrayList<>();

    public void addListener(Listener listener)
    {
        _listeners.add(listener);
    }

    public void emitItemReady(LineItem lineItem)
    {
        for (Listener listener : _listeners)
            listener.onItemReady(lineItem);
    }

    public void emitItemNoFill(LineItem lineItem)
    {
        for (Listener listener : _listeners)
            listener.onItemNoFill(lineItem);
    }

    public void emitItemError(LineItem lineItem, int errorCode, String error)
    {
        for (Listener listener : _listeners)
            listener.onItemError(lineItem, errorCode, error);
    }

    public void emitShowFailed(LineItem lineItem, int errorCode, String error)
    {
        for (Listener listener : _listeners)
            listener.onShowFailed(lineItem, errorCode, error);
    }

    public void emitRewarded(LineItem lineItem)
    {
        for (Listener listener : _listeners)
            listener.onRewarded(lineItem);
    }

    public void emitDismissed(LineItem lineItem)
    {
        for (Listener listener : _listeners)
            listener.onDismissed(lineItem);
    }

    public void emitItemReadyOutOfOrder(LineItem lineItem)
    {
        for (Listener listener : _listeners)
            listener.onItemReadyOutOfOrder(lineItem);
    }
}
