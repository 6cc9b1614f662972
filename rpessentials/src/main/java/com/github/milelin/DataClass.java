package com.github.milelin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

/**
 * Saves and loads the plugin's data maps (the .dat files) with Java serialization. A missing or
 * unreadable file throws, so callers keep the maps they already hold.
 */
public class DataClass {

	/**
	 * Overwrites any file at path. The object and everything it references must be Serializable,
	 * or writeObject throws.
	 */
	public static void save(Object obj, String path) throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
		oos.writeObject(obj);
		oos.close();
	}

	/**
	 * Returns the stored object as Object, so callers cast it to the map type they saved.
	 */
	public static Object load(String path) throws Exception {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
		Object result = ois.readObject();
		ois.close();
		return result;
	}

	/**
	 * Like load, but a missing file gives kept, and an unreadable one is logged and gives kept, so
	 * one bad file leaves the others loading.
	 */
	public static Object load(String path, Object kept) {
		if (!new File(path).exists()) {
			return kept;
		}
		try {
			return load(path);
		} catch (Exception e) {
			Logger.getLogger("Minecraft").severe(RoleplayMain.fullname + ": could not load " + path + ": " + e);
			return kept;
		}
	}
}
