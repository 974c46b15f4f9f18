/*
 * Pairs an id with the PluginNetwork that serves it, both fixed at construction; toString gives
 * text such as "LineItem a of net", which ServerLog lines embed.
 */
package by.pellevan.med;

public class LineItem
{
    private final String _id;
    private final PluginNetwork _network;

    public LineItem(String id, PluginNetwork network)
    {
        _id = id;
        _network = network;
    }

    public String getId()
    {
        return _id;
    }

    public PluginNetwork getNetwork()
    {
        return _network;
    }

    @Override
    public String toString()
    {
        return "LineItem " + _id + " of " + _network;
    }
}
