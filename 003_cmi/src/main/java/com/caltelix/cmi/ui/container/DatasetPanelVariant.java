/*
 * Declares a PropertyComponentContainer subclass with only a serialization id and no behaviour of
 * its own.
 */
package com.caltelix.cmi.ui.container;

public class DatasetPanelVariant extends PropertyComponentContainer {

	private static final long serialVersionUID = 2624888292189466748L;

}
