/*
 * Tracks failures reported on the waterfall bus and decides which line items and networks the
 * mediation should skip. Bus callbacks feed per-network NetworkStatus records, which getStatus
 * creates lazily and which are kept for the guard's lifetime. When a threshold is crossed, the
 * item id or network goes into one of three suspicious sets, and shouldSkipLineItem reads those
 * sets. Ready and no-fill clear load suspicion, while rewarded and dismissed clear show history
 * and every kind of suspicion for that item and its network. Imprisonments and releases are
 * written to the server log only when set membership actually changes.
 */
package by.pellevan.med.common;

import by.pellevan.med.LineItem;
import by.pellevan.med.PluginNetwork;
import by.pellevan.med.log.ServerLog;
import by.pellevan.med.mediation.WaterfallBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

public final class SuspiciousNetworkGuard extends WaterfallBus.Listener
{
    /**
     * Load fails are counted across the whole network; an error whose code is 9 is not counted,
     * and the counter only drops back to zero on ready or no-fill.
     */
    private static final int MAX_LOAD_FAILS = 3;
    /**
     * A single line item id is imprisoned once it reaches this many show fails since its last
     * rewarded or dismissed event.
     */
    private static final int MAX_SHOW_FAILS_FOR_ITEM = 2;
    /**
     * Counts distinct line item ids, not raw failures: fails from items A, B, A give 2 and leave
     * the network active, and a further fail from C makes 3.
     */
    private static final int MAX_SHOW_FAILS_FOR_NETWORK = 3;
    /**
     * Per-network failure bookkeeping: one instance per network, keyed in _networkStatuses.
     */
    private static class NetworkStatus
    {
        PluginNetwork network;
        int loadFailsCounter = 0;
        /**
         * Every failing item id in arrival order, duplicates included; the whole list is cleared
         * when any item of the network is rewarded or dismissed.
         */
        final ArrayList<String> showFailsHistory = new ArrayList<>();
        /**
         * Show fail count per item id; a rewarded or dismissed event removes only that item's own
         * entry.
         */
        final HashMap<String, Integer> lineitemsFailsHistory = new HashMap<>();
    }

    private final HashSet<PluginNetwork> _suspiciousLoadNetworks = new HashSet<>();
    private final HashSet<PluginNetwork> _suspiciousShowNetworks = new HashSet<>();
    private final HashSet<String> _suspiciousLineItems = new HashSet<>();
    private final HashMap<PluginNetwork, NetworkStatus> _networkStatuses = new HashMap<>();
    private final ServerLog _serverLog;

    public SuspiciousNetworkGuard(ServerLog serverLog)
    {
        _serverLog = serverLog;
    }

    public boolean shouldSkipLineItem(LineItem lineItem)
    {
        // An item is skipped if its own id is imprisoned or its network is in either network set,
        // so one network imprisonment blocks all of that network's items.
        return _suspiciousLineItems.contains(lineItem.getId())
            || _suspiciousLoadNetworks.contains(lineItem.getNetwork())
            || _suspiciousShowNetworks.contains(lineItem.getNetwork());
    }

    private boolean enoughShowFailsToDisableNetwork(NetworkStatus networkStatus)
    {
        // A network already imprisoned for load fails is not also added to the show set.
        return !_suspiciousLoadNetworks.contains(networkStatus.network)
            && new TreeSet<>(networkStatus.showFailsHistory).size() >= MAX_SHOW_FAILS_FOR_NETWORK;
    }

    private NetworkStatus getStatus(LineItem lineItem)
    {
        // Looked up by network, so all items of one network share a single status and a single
        // load counter.
        NetworkStatus r = _networkStatuses.get(lineItem.getNetwork());
        if (r == null)
        {
            r = new NetworkStatus();
            r.network = lineItem.getNetwork();
            _networkStatuses.put(lineItem.getNetwork(), r);
        }
        return r;
    }

    private void imprisonLineItem(LineItem lineItem)
    {
        // The contains check means only the first imprisonment is logged; further fails of an
        // imprisoned item change nothing.
        if (!_suspiciousLineItems.contains(lineItem.getId())) {
            _suspiciousLineItems.add(lineItem.getId());
            _serverLog.logError(lineItem, -302, "SuspiciousNetworkGuard imprisoned " + lineItem.toString());
        }
    }

    private void imprisonLoadNetwork(LineItem lineItem)
    {
        if (!_suspiciousLoadNetworks.contains(lineItem.getNetwork())) {
            _suspiciousLoadNetworks.add(lineItem.getNetwork());
            _serverLog.logError(lineItem, -301, "SuspiciousNetworkGuard imprisoned " + lineItem.getNetwork().toString());
        }
    }

    private void imprisonShowNetwork(LineItem lineItem)
    {
        if (!_suspiciousShowNetworks.contains(lineItem.getNetwork())) {
            _suspiciousShowNetworks.add(lineItem.getNetwork());
            _serverLog.logError(lineItem, -301, "SuspiciousNetworkGuard imprisoned " + lineItem.getNetwork().toString());
        }
    }

    private void incLoadFailsCounter(LineItem lineItem)
    {
        NetworkStatus status = getStatus(lineItem);
        status.loadFailsCounter++;
        // With the limit of 3, the third counted error without a ready or no-fill in between
        // imprisons the network; later errors keep raising the counter but log nothing more.
        if (status.loadFailsCounter >= MAX_LOAD_FAILS) {
            imprisonLoadNetwork(lineItem);
        }
    }

    private void recordShowFailed(LineItem lineItem)
    {
        NetworkStatus status = getStatus(lineItem);

        status.showFailsHistory.add(lineItem.getId());
        Integer lineitemFailsCountObject = status.lineitemsFailsHistory.get(lineItem.getId());
        int lineitemFailsCount = lineitemFailsCountObject != null ? lineitemFailsCountObject.intValue() : 0;
        lineitemFailsCount++;
        status.lineitemsFailsHistory.put(lineItem.getId(), lineitemFailsCount);
        // Two show fails of the same id (counts 1, then 2) imprison that item even while its
        // network stays active.
        if (lineitemFailsCount >= MAX_SHOW_FAILS_FOR_ITEM) {
            imprisonLineItem(lineItem);
        }
        // Checked after the item check, so a single fail can imprison both the item and its
        // network.
        if (enoughShowFailsToDisableNetwork(status)) {
            imprisonShowNetwork(lineItem);
        }
    }

    private void releaseLineItem(LineItem lineItem)
    {
        if (_suspiciousLineItems.contains(lineItem.getId()))
        {
            _suspiciousLineItems.remove(lineItem.getId());
            // A release is also logged through logError, with its own code, and only when the item
            // was actually imprisoned.
            _serverLog.logError(lineItem, -300, "SuspiciousNetworkGuard made a mistake with " + lineItem.toString());
        }
    }

    private void releaseLoadNetwork(LineItem lineItem)
    {
        if (_suspiciousLoadNetworks.contains(lineItem.getNetwork()))
        {
            _suspiciousLoadNetworks.remove(lineItem.getNetwork());
            _serverLog.logError(lineItem, -300, "SuspiciousNetworkGuard made a mistake with " + lineItem.getNetwork().toString());
        }
    }

    private void releaseShowNetwork(LineItem lineItem)
    {
        if (_suspiciousShowNetworks.contains(lineItem.getNetwork()))
        {
            _suspiciousShowNetworks.remove(lineItem.getNetwork());
            _serverLog.logError(lineItem, -300, "SuspiciousNetworkGuard made a mistake with " + lineItem.getNetwork().toString());
        }
    }

    private void resetLoadFailsCounter(LineItem lineItem)
    {
        NetworkStatus status = getStatus(lineItem);

        // Only the load side is reset; show history and show imprisonment are left as they are.
        status.loadFailsCounter = 0;

        releaseLoadNetwork(lineItem);
    }

    private void resetShowFailsHistory(LineItem lineItem)
    {
        NetworkStatus status = getStatus(lineItem);

        status.lineitemsFailsHistory.remove(lineItem.getId());
        status.showFailsHistory.clear();

        // The load network is released here too, but its counter keeps its value. With a counter
        // of 3, the next counted error makes it 4 and imprisons the network again at once.
        releaseLoadNetwork(lineItem);
        releaseShowNetwork(lineItem);
        releaseLineItem(lineItem);
    }

    @Override
    public void onItemReady(LineItem lineItem)
    {
        resetLoadFailsCounter(lineItem);
    }

    @Override
    public void onItemNoFill(LineItem lineItem)
    {
        resetLoadFailsCounter(lineItem);
    }

    @Override
    public void onItemError(LineItem lineItem, int errorCode, String error)
    {
        // error code 9 leaves the load fail counter untouched
        if (errorCode != 9)
            incLoadFailsCounter(lineItem);
    }

    @Override
    public void onShowFailed(LineItem lineItem, int errorCode, String error)
    {
        recordShowFailed(lineItem);
    }

    @Override
    public void onRewarded(LineItem lineItem)
    {
        resetShowFailsHistory(lineItem);
    }

    @Override
    public void onDismissed(LineItem lineItem)
    {
        resetShowFailsHistory(lineItem);
    }
}
