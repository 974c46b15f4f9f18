package by.pellevan.med;

/**
 * The line items of one network share one PluginNetwork object, so it is a HashMap key by
 * identity.
 */
public class PluginNetwork
{
    private final String _name;

    /**
     * Names may repeat; two objects with one name are distinct keys.
     */
    public PluginNetwork(String name)
    {
        _name = name;
    }

    @Override
    public String toString()
    {
        return _name;
    }
}
