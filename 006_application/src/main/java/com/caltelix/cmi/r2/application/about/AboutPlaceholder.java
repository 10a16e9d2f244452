/*
 * Empty class with no members or behaviour.
 */
package com.caltelix.cmi.r2.application.about;

public class AboutPlaceholder {
}
