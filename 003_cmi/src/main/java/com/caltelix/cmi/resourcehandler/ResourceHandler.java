/*
 * Looks up display strings in the Teamcenter registry tied to this class and can fill their
 * placeholders through MessageFormat.
 */
package com.caltelix.cmi.resourcehandler;

import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.interfaces.resourcehandler.IResourceHandler;

import java.text.MessageFormat;

/**
 * Helper class getting the external strings out of the registry.
 *
 * 
 */
public class ResourceHandler implements IResourceHandler {

    /**
     * The registry is resolved once per instance from this class, and both lookup methods share
     * it.
     */
    private final Registry resourceRegistry = Registry.getRegistry(this.getClass());

    /*
     * (non-Javadoc)
     * 
     * @see com.caltelix.cmi.r2.interfaces.resourcehandler.IResourceHandler#getResourceString(java.lang.String)
     */
    public String getResourceString(final String property) {
        return this.resourceRegistry.getString(property);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.caltelix.cmi.r2.interfaces.resourcehandler.IResourceHandler#getResourceString(java.lang.String,
     * java.lang.String[])
     */
    public String getResourceString(final String property, final String... arguments) {
        final String stringToFormat = this.resourceRegistry.getString(property);
        // The cast passes the String array as the whole argument array, so {0} takes arguments[0],
        // {1} takes arguments[1], and so on.
        return MessageFormat.format(stringToFormat, (Object[]) arguments);
    }

}
