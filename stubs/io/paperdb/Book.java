// Stand-in for Paper's Book (io.paperdb is not served): one folder of serialized values, one file a
// key. A write goes to a temporary file that then replaces the key's file, so readers never see half
// a value. A missing key reads as null.
package io.paperdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Book {
    private static final Object LOCK = new Object();
    private final String name;

    Book(String name) {
        this.name = name;
    }

    private File file(String key) {
        if (Paper.context == null) {
            throw new IllegalStateException("Paper.init(context) was not called");
        }
        File dir = new File(Paper.context.getFilesDir(), name);
        dir.mkdirs();
        return new File(dir, key);
    }

    public boolean contains(String key) {
        synchronized (LOCK) {
            return file(key).exists();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T read(String key) {
        synchronized (LOCK) {
            File file = file(key);
            if (!file.exists()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return (T) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read key " + key + " of book " + name, e);
            }
        }
    }

    public <T> Book write(String key, T value) {
        synchronized (LOCK) {
            File file = file(key);
            File tmp = new File(file.getPath() + ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                out.writeObject(value);
            } catch (IOException e) {
                tmp.delete();
                throw new IllegalStateException("Cannot write key " + key + " of book " + name, e);
            }
            if (!tmp.renameTo(file)) {
                throw new IllegalStateException("Cannot replace key " + key + " of book " + name);
            }
            return this;
        }
    }

    public void delete(String key) {
        synchronized (LOCK) {
            file(key).delete();
        }
    }
}
