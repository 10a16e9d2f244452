package com.caltelix.cmi.r2.interfaces;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator of the R2 interfaces plug-in, which declares the com.caltelix.cmi.r2.interfaces.*
 * extension points.
 */
public class Activator extends Plugin {

    public static void requestLoading() {
        // preloads the activator
    }
}
