/*
 * Drives a SuspiciousNetworkGuard through a WaterfallBus and checks when shouldSkipLineItem holds
 * back an item or its whole network, and when it lets go. Load errors count per network, while
 * show failures count per item and per distinct item of a network. Ready, no-fill and dismissed
 * events release holds, and the guard's ServerLog lines, read back from Android's log, confirm the
 * reports.
 */
package by.pellevan.med.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import by.pellevan.med.LineItem;
import by.pellevan.med.PluginNetwork;
import by.pellevan.med.log.ServerLog;
import by.pellevan.med.mediation.WaterfallBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SuspiciousNetworkGuardTest
{
    private final PluginNetwork network = new PluginNetwork("net");
    private final LineItem a = new LineItem("a", network);
    private final LineItem b = new LineItem("b", network);
    private final LineItem c = new LineItem("c", network);
    private final WaterfallBus bus = new WaterfallBus();
    private final SuspiciousNetworkGuard guard = new SuspiciousNetworkGuard(new ServerLog());

    /**
     * JUnit builds a new instance for each test, so each test gets its own bus and guard, with the
     * guard as the bus's only listener.
     */
    @Before
    public void addGuard()
    {
        bus.addListener(guard);
    }

    /**
     * Reads back what ServerLog.logError wrote under its tag, as the code, the item text and the
     * message joined by spaces.
     */
    private static List<String> serverLog()
    {
        List<String> r = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServerLog"))
            r.add(item.msg);
        return r;
    }

    @Test
    public void threeLoadFailsHoldTheNetworkUntilReady()
    {
        // Errors from a, b and then a again make three against the network even though only two
        // items failed; the third error holds the network and is logged as -301 with item a.
        bus.emitItemError(a, 1, "fail");
        bus.emitItemError(b, 1, "fail");
        assertFalse(guard.shouldSkipLineItem(c));
        bus.emitItemError(a, 1, "fail");
        assertTrue(guard.shouldSkipLineItem(c));
        // A ready item releases the network, and the release is logged as -300 with that item.
        bus.emitItemReady(b);
        assertFalse(guard.shouldSkipLineItem(c));
        assertEquals(List.of(
                "-301 LineItem a of net SuspiciousNetworkGuard imprisoned net",
                "-300 LineItem b of net SuspiciousNetworkGuard made a mistake with net"),
            serverLog());
    }

    @Test
    public void errorCodeNineIsNotCounted()
    {
        // Code 9 is neither counted nor resets the count, so 1, 9, 9, 1 leaves two errors, and the
        // next error makes three.
        bus.emitItemError(a, 1, "fail");
        bus.emitItemError(a, 9, "fail");
        bus.emitItemError(a, 9, "fail");
        bus.emitItemError(a, 1, "fail");
        assertFalse(guard.shouldSkipLineItem(a));
        bus.emitItemError(a, 1, "fail");
        assertTrue(guard.shouldSkipLineItem(a));
    }

    @Test
    public void showFailsHoldTheItemOnItsSecondFailAndTheNetworkOnThreeDistinctItems()
    {
        // One show failure leaves the item playable and the second holds it; separately, three
        // distinct items failing to show hold the network.
        bus.emitShowFailed(a, 1, "fail");
        assertFalse(guard.shouldSkipLineItem(a));
        bus.emitShowFailed(a, 1, "fail");
        assertTrue(guard.shouldSkipLineItem(a));
        bus.emitShowFailed(b, 1, "fail");
        assertFalse(guard.shouldSkipLineItem(c));
        bus.emitShowFailed(c, 1, "fail");
        assertTrue(guard.shouldSkipLineItem(b));

        // Dismissing a clears both a's own hold and the network hold, so b plays again.
        bus.emitDismissed(a);
        assertFalse(guard.shouldSkipLineItem(a));
        assertFalse(guard.shouldSkipLineItem(b));
    }

    @Test
    public void networkHeldForLoadFailsIsNotAlsoHeldForShowFails()
    {
        // Three load errors hold the network, so the later show failures add no second hold, and
        // the single no-fill then frees b.
        for (int i = 0; i < 3; i++)
            bus.emitItemError(a, 1, "fail");
        bus.emitShowFailed(a, 1, "fail");
        bus.emitShowFailed(b, 1, "fail");
        bus.emitShowFailed(c, 1, "fail");
        bus.emitItemNoFill(a);
        assertFalse(guard.shouldSkipLineItem(b));
    }
}
