package by.pellevan.med.plugins;

/**
 * What a plugin reports about one fetch.
 */
public interface PluginFetchListener
{
    void itemReady();

    void itemNoFill();

    void itemFailed(int errorCode, String error);

    void itemExpired();

    /**
     * The plugin reports to the proxy, which passes each report on to the listener set last.
     */
    class Proxy implements PluginFetchListener
    {
        /**
         * Not final: setListener swaps the target, and a null target makes every report throw
         * NullPointerException.
         */
        private PluginFetchListener _listener;

        public Proxy(PluginFetchListener listener)
        {
            _listener = listener;
        }

        /**
         * Reports already passed on are not replayed to the new listener.
         */
        public void setListener(PluginFetchListener listener)
        {
            _listener = listener;
        }

        @Override
        public void itemReady()
        {
            _listener.itemReady();
        }

        @Override
        public void itemNoFill()
        {
            _listener.itemNoFill();
        }

        @Override
        public void itemFailed(int errorCode, String error)
        {
            _listener.itemFailed(errorCode, error);
        }

        @Override
        public void itemExpired()
        {
            _listener.itemExpired();
        }
    }
}
