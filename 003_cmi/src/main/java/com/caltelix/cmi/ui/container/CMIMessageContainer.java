/*
 * Container subclass that adds only a serialization identifier to its base.
 */
package com.caltelix.cmi.ui.container;

public class CMIMessageContainer extends CMIAbstractContainer {
	private static final long serialVersionUID = 2624888292189466748L;

}
