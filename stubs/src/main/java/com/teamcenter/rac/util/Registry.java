// Stand-in for the Teamcenter rich client API: texts, images and command classes of a package, read from
// <package>/<last package segment>.properties beside the class the registry is asked for.
package com.teamcenter.rac.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class Registry {
	private static final Logger logger = Logger.getLogger(Registry.class);
	private static final Map<String, Registry> registries = new HashMap<String, Registry>();

	private final Class<?> owner;
	private final String folder;
	private final Properties properties = new Properties();

	private Registry(Class<?> owner) {
		this.owner = owner;
		String pkg = owner.getPackage() == null ? "" : owner.getPackage().getName();
		folder = pkg.replace('.', '/');
		String file = folder + "/" + pkg.substring(pkg.lastIndexOf('.') + 1) + ".properties";
		try (InputStream in = loader().getResourceAsStream(file)) {
			if (in != null)
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			else
				logger.warn("Registry file not found: " + file);
		} catch (Exception e) {
			logger.warn("Registry file not readable: " + file, e);
		}
	}

	/** The registry of the package of the given class, or of the given object's runtime class. */
	public static synchronized Registry getRegistry(Object o) {
		Class<?> c = (o instanceof Class) ? (Class<?>) o : o.getClass();
		String pkg = c.getPackage() == null ? "" : c.getPackage().getName();
		Registry r = registries.get(pkg);
		if (r == null) {
			r = new Registry(c);
			registries.put(pkg, r);
		}
		return r;
	}

	private ClassLoader loader() {
		return owner.getClassLoader() != null ? owner.getClassLoader() : ClassLoader.getSystemClassLoader();
	}

	/** A missing key is logged and answered with the key itself. */
	public String getString(String key) {
		String value = properties.getProperty(key);
		if (value == null) {
			logger.warn("Missing registry key " + key + " in " + folder);
			return key;
		}
		return value;
	}

	public String getString(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		String value = properties.getProperty(key);
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The image named by the key, a path relative to the package folder; null when it is missing. */
	public ImageIcon getImageIcon(String key) {
		String path = properties.getProperty(key);
		if (path == null) {
			logger.warn("Missing registry image key " + key + " in " + folder);
			return null;
		}
		URL url = loader().getResource(folder + "/" + path.trim());
		if (url == null) {
			logger.warn("Image not found: " + folder + "/" + path);
			return null;
		}
		return new ImageIcon(url);
	}

	/**
	 * Creates an instance of the class the key names (or, without such a key, of the class named by the
	 * argument itself), with the first public constructor that accepts the arguments. Null on failure.
	 */
	public Object newInstanceFor(String key, Object[] args) {
		String className = properties.getProperty(key, key).trim();
		Object[] arguments = args == null ? new Object[0] : args;
		try {
			Class<?> c = Class.forName(className, true, loader());
			for (Constructor<?> ctor : c.getConstructors()) {
				if (accepts(ctor.getParameterTypes(), arguments))
					return ctor.newInstance(arguments);
			}
			logger.error("No constructor of " + className + " accepts the given arguments");
		} catch (Exception e) {
			logger.error("Could not create an instance of " + className, e);
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null) {
				if (types[i].isPrimitive())
					return false;
			} else if (!box(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	/** The wrapper class of a primitive type; any other type as it is. */
	private static Class<?> box(Class<?> t) {
		return MethodType.methodType(t).wrap().returnType();
	}
}
