// Stand-in for the Teamcenter rich client API: frame, list and reflection helpers, and Swing work run on the
// event thread.
package com.teamcenter.rac.util;

import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import com.teamcenter.rac.aif.AIFDesktop;

public class Utilities {
	/** Runs the Swing work on the event thread; another thread waits until it is done. */
	public static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The frame of the active desktop window; null while none is shown (as when headless). */
	public static Frame getCurrentFrame() {
		AIFDesktop desktop = AIFDesktop.getActiveDesktop();
		return desktop == null ? null : desktop.getFrame();
	}

	/** The frame that holds the component, else the current frame. */
	public static Object getParentFrame(Object component) {
		if (component instanceof Component) {
			Frame f = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, (Component) component);
			if (f != null)
				return f;
		}
		return getCurrentFrame();
	}

	/** The value of a field of the object's class or of a superclass, whatever its access; null if absent. */
	public static Object getPrivateField(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	public static String getStringForArray(Object[] values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * Where the sorted, distinct rows go in a list of the given size, moved as one block: -2 one up, -1 one
	 * down, 2 to the top, 1 to the bottom.
	 */
	public static int[] getDestinationRows(int[] rows, int size, int offset) {
		int n = rows.length;
		int[] dest = new int[n];
		for (int i = 0; i < n; i++) {
			if (offset == -2)
				dest[i] = Math.max(rows[i] - 1, i);
			else if (offset == -1)
				dest[i] = Math.min(rows[i] + 1, size - n + i);
			else if (offset == 2)
				dest[i] = i;
			else
				dest[i] = size - n + i;
		}
		return dest;
	}
}
