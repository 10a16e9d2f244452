// Stand-in for the Teamcenter rich client API: menu helpers.
package com.teamcenter.rac.util;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.menus.CommandContributionItem;

public class UIUtilities {
	/** Orders the items of a menu by their labels (by id for items without one). */
	public static void sortMenuContributions(MenuManager menu) {
		IContributionItem[] items = menu.getItems();
		Arrays.sort(items, Comparator.comparing(UIUtilities::label, String.CASE_INSENSITIVE_ORDER));
		menu.removeAll();
		for (IContributionItem item : items)
			menu.add(item);
	}

	private static String label(IContributionItem item) {
		if (item instanceof CommandContributionItem && ((CommandContributionItem) item).getData().label != null)
			return ((CommandContributionItem) item).getData().label;
		return item.getId() == null ? "" : item.getId();
	}
}
