/*
 * Checks that OutOfOrderLoadListener.listen turns the first later ready report from a plugin's
 * proxy into one onItemReadyOutOfOrder event on the bus. It also checks that a failure report
 * detaches the listener first, and that ready emits the event at once without any report. The
 * registry's handler wraps the main looper, which is the test thread, and each assertion follows
 * its calls with no looper idle.
 */
package by.pellevan.med.plugins;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import by.pellevan.med.LineItem;
import by.pellevan.med.PluginNetwork;
import by.pellevan.med.async.MedHandler;
import by.pellevan.med.common.Registry;
import by.pellevan.med.mediation.WaterfallBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutOfOrderLoadListenerTest
{
    private final LineItem item = new LineItem("a", new PluginNetwork("net"));
    private final List<LineItem> outOfOrder = new ArrayList<>();
    private final WaterfallBus bus = new WaterfallBus();
    private final Registry registry = new Registry(new MedHandler(Looper.getMainLooper()));
    /**
     * Built with no listener, and Proxy forwards without a check, so a report made before listen
     * would throw NullPointerException.
     */
    private final PluginFetchListener.Proxy proxy = new PluginFetchListener.Proxy(null);

    {
        // Records only out-of-order ready events; every other bus callback keeps its empty
        // default.
        bus.addListener(new WaterfallBus.Listener()
        {
            @Override
            public void onItemReadyOutOfOrder(LineItem lineItem)
            {
                outOfOrder.add(lineItem);
            }
        });
    }

    @Test
    public void lateReadyReachesTheBusOnce()
    {
        OutOfOrderLoadListener.listen(item, proxy, bus, registry);
        // The second ready is not passed on, so the bus sees the item once.
        proxy.itemReady();
        proxy.itemReady();
        assertEquals(List.of(item), outOfOrder);
    }

    @Test
    public void failureDetaches()
    {
        OutOfOrderLoadListener.listen(item, proxy, bus, registry);
        // After the failure, a ready report no longer reaches the bus.
        proxy.itemFailed(1, "fail");
        proxy.itemReady();
        assertEquals(List.of(), outOfOrder);
    }

    @Test
    public void readyItemReachesTheBusAtOnce()
    {
        // No proxy report is needed here; the event is emitted during the call.
        OutOfOrderLoadListener.ready(item, proxy, bus, registry);
        assertEquals(List.of(item), outOfOrder);
    }
}
