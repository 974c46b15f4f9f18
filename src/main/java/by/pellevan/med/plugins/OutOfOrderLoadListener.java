/*
 * Watches a line item's fetch through a proxy listener and, if the item becomes ready, announces
 * it on the waterfall bus as an out-of-order ready item. listen installs an internal listener on
 * the proxy, and any terminal result swaps in the no-op listener to detach it. ready skips the
 * watching and announces immediately. Announcing always detaches first and then passes the bus
 * call to the registry's handler.
 */
package by.pellevan.med.plugins;

import by.pellevan.med.LineItem;
import by.pellevan.med.async.MedHandler;
import by.pellevan.med.common.Registry;
import by.pellevan.med.mediation.WaterfallBus;

class OutOfOrderLoadListener
{
    /**
     * Being an anonymous inner instance, it holds a reference to this object and reads its fields.
     */
    private final PluginFetchListener _listener = new PluginFetchListener()
    {
        @Override
        public void itemReady()
        {
            emitOutOfOrderLoaded(_lineItem, _proxyListener, _bus, _handler);
        }

        @Override
        public void itemNoFill()
        {
            _proxyListener.setListener(NOP);
        }

        @Override
        public void itemFailed(int errorCode, String error)
        {
            _proxyListener.setListener(NOP);
        }

        @Override
        public void itemExpired()
        {
            _proxyListener.setListener(NOP);
        }
    };

    /**
     * A shared, stateless listener that ignores every callback; installing it detaches whatever
     * was listening before.
     */
    private static final PluginFetchListener NOP = new PluginFetchListener()
    {
        @Override
        public void itemReady()
        {
        }

        @Override
        public void itemNoFill()
        {
        }

        @Override
        public void itemFailed(int errorCode, String error)
        {
        }

        @Override
        public void itemExpired()
        {
        }
    };

    public static void listen(LineItem lineItem, PluginFetchListener.Proxy proxyListener, WaterfallBus bus, Registry registry)
    {
        // The created object is not returned; its constructor registers it on the proxy, which is
        // its only link to later fetch events.
        new OutOfOrderLoadListener(lineItem, proxyListener, bus, registry.getHandler());
    }

    public static void ready(LineItem lineItem, PluginFetchListener.Proxy proxyListener, WaterfallBus bus, Registry registry)
    {
        emitOutOfOrderLoaded(lineItem, proxyListener, bus, registry.getHandler());
    }

    private static void emitOutOfOrderLoaded(LineItem lineItem, PluginFetchListener.Proxy proxyListener, WaterfallBus bus, MedHandler handler)
    {
        // Swapping in the no-op listener first means later callbacks arriving at the proxy are
        // ignored instead of announcing the item again.
        proxyListener.setListener(NOP);
        handler.tryDeliverImmediate(new Runnable()
        {
            public void run()
            {
                bus.emitItemReadyOutOfOrder(lineItem);
            }
        });
    }

    private final LineItem _lineItem;
    private final PluginFetchListener.Proxy _proxyListener;
    private final WaterfallBus _bus;
    private final MedHandler _handler;

    private OutOfOrderLoadListener(LineItem lineItem, PluginFetchListener.Proxy proxyListener, WaterfallBus bus, MedHandler handler)
    {
        _lineItem = lineItem;
        _proxyListener = proxyListener;
        _bus = bus;
        _handler = handler;
        // Registering last ensures the fields are assigned before any callback can use them.
        _proxyListener.setListener(_listener);
    }
}
