package by.pellevan.med.common;

import by.pellevan.med.async.MedHandler;

/**
 * Holds the mediation's shared parts and hands them out.
 */
public class Registry
{
    /**
     * Final, so getHandler always returns the handler given at construction.
     */
    private final MedHandler _handler;

    public Registry(MedHandler handler)
    {
        _handler = handler;
    }

    public MedHandler getHandler()
    {
        return _handler;
    }
}
