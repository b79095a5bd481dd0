/*
 * A two-level key/value cache: a concurrent in-memory map in front of one file per key in the
 * app's cache directory. Writes go to both levels, but only Serializable values reach disk. Reads
 * check memory first, then load the file and keep the result in memory. init must run before
 * getInstance. closeDb empties only the memory level.
 */
package fr.zenberel.modules.common.cache;

import android.content.Context;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's persistent key/value cache (API answers, profiles, notifications...): values are kept in
 * memory and, when serializable, written to the app's cache directory so that they survive a restart.
 */
public class CacheManager {

    private static CacheManager instance;

    private final Map<String, Object> memory = new ConcurrentHashMap<>();
    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * Each call builds a new instance, so any entries an earlier instance held only in memory are
     * lost.
     */
    public static synchronized void init(Context context) {
        instance = new CacheManager(new File(context.getCacheDir(), "zenberel-cache"));
    }

    /**
     * Throws until init has run.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CacheManager not initialized");
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        if (key == null) {
            return null;
        }
        Object value = memory.get(key);
        // On a memory miss, or after closeDb, the entry is read back from its file.
        if (value == null) {
            File file = file(key);
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    value = in.readObject();
                    memory.put(key, value);
                } catch (Exception e) {
                    // An unreadable file is logged and the call returns null, as for a missing
                    // key.
                    Logger.warn("Unreadable cache entry " + key, e);
                }
            }
        }
        return (T) value;
    }

    public void put(String key, Object value) {
        // Storing null deletes the key, so a stored null can't be told apart from a missing key.
        if (value == null) {
            del(key);
            return;
        }
        memory.put(key, value);
        // A value that isn't Serializable stays in memory only and is gone after closeDb or a
        // restart.
        if (value instanceof Serializable) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
                out.writeObject(value);
            } catch (Exception e) {
                Logger.warn("Cache entry kept in memory only " + key, e);
                // Deleting the file keeps a half-written entry from being read back later.
                file(key).delete();
            }
        }
    }

    public void del(String key) {
        memory.remove(key);
        file(key).delete();
    }

    /**
     * Drops the in-memory copies; the stored entries stay on disk.
     */
    public void closeDb() {
        memory.clear();
    }

    private File file(String key) {
        try {
            // Hashing the key gives a fixed-length name with no path characters. SHA-1's 20 bytes
            // become 40 hex characters.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints it as unsigned: 0x0f gives "0f" and
                // the byte -1 gives "ff".
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (Exception e) {
            // Only reached if the platform lacks SHA-1; the checked exception is wrapped so
            // callers need no handling.
            throw new IllegalStateException(e);
        }
    }
}
