/*
 * Implements PreferenceStore on top of the legacy record-store files through RmsTable. Per-name
 * caches of entries and record ids are kept in static tables shared by every instance with the
 * same name. Each operation calls openTable to get a view over those caches and locks the name's
 * entries table while it reads or writes. Strings are stored as UTF-8 bytes, and keys are exposed
 * through an iterator that cannot remove.
 */
package app.storage;

import android.content.Context;

import app.legacy.rms.store.FileUtils;
import app.legacy.rms.store.RecordStoreException;
import app.hci.task.AppUtils;
import app.util.HafasUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class RmsStorage implements PreferenceStore {

    public final Context context;
    public final String name;

    public RmsStorage(final Context context, final String name) {

        this.context = context;
        this.name = name;
    }

    @Override
    public void putString(final String key, final String value) {

        RmsTable table = openTable();
        synchronized (table.entries) {
            // Strings are stored as their UTF-8 encoding, so putString and putBytes share one
            // byte-valued table.
            table.put(key, HafasUtils.encodeUtf8(value));
        }
    }

    @Override
    public String getString(final String key) {

        RmsTable table = openTable();
        synchronized (table.entries) {
            byte[] bytes = table.get(key);
            if (bytes == null) {
                return null;
            }
            try {
                // If decoding throws, the value is read as ISO-8859-1, which maps each byte to one
                // character, so stored bytes that are not valid UTF-8 still come back as a string.
                return HafasUtils.decodeUtf8WithBom(bytes);
            } catch (RuntimeException e) {
                if (AppUtils.isDebugBuild()) {
                    e.printStackTrace();
                }
                return HafasUtils.newString(bytes, 0, bytes.length, "ISO-8859-1");
            }
        }
    }

    @Override
    public void remove(final String key) {

        RmsTable table = openTable();
        synchronized (table.entries) {
            // A null or unknown key does nothing.
            if (key != null && table.entries.containsKey(key)) {
                FileUtils store = null;
                table.entries.remove(key);
                // Relies on recordIds holding an id for every key present in entries. The cached
                // entry is dropped before the file record is deleted.
                int recordId = table.recordIds.remove(key).intValue();
                try {
                    store = FileUtils.open(table.context, table.name);
                    // A RecordStoreException is ignored, so the key stays out of the cache even if
                    // the file record remains. Other throwables are rethrown unchecked, and the
                    // store is closed in every case.
                    store.deleteRecord(recordId);
                } catch (RecordStoreException e) {
                    // ignored
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                } finally {
                    if (store != null) {
                        try {
                            store.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean contains(final String key) {

        RmsTable table = openTable();
        synchronized (table.entries) {
            return key != null && table.entries.containsKey(key);
        }
    }

    @Override
    public int size() {

        RmsTable table = openTable();
        synchronized (table.entries) {
            return table.entries.size();
        }
    }

    @Override
    public void putBytes(final String key, byte[] value) {

        openTable().put(key, value);
    }

    @Override
    public byte[] getBytes(final String key) {

        return openTable().get(key);
    }

    @Override
    public Iterable<String> keys() {

        return new KeyIterable();
    }

    public final RmsTable openTable() {

        RmsTable table;
        // Synchronized on the class, so two threads opening the same name at once register only
        // one pair of caches.
        synchronized (RmsTable.class) {
            if (RmsTable.entryCache == null) {
                RmsTable.entryCache = new Hashtable<>();
                RmsTable.recordIdCache = new Hashtable<>();
            }
            Hashtable<String, byte[]> entries = RmsTable.entryCache.get(this.name);
            if (entries == null) {
                // first access to this store: register empty caches for it
                Hashtable<String, byte[]> newEntries = new Hashtable<>();
                Hashtable<String, Integer> recordIds = new Hashtable<>();
                RmsTable.entryCache.put(this.name, newEntries);
                RmsTable.recordIdCache.put(this.name, recordIds);
                // The last argument is true only when this name's caches were just created in this
                // process.
                table = new RmsTable(this.context, this.name, newEntries, recordIds, true);
            } else {
                Hashtable<String, Integer> recordIds = RmsTable.recordIdCache.get(this.name);
                table = new RmsTable(this.context, this.name, entries, recordIds, false);
            }
        }
        return table;
    }

    public class KeyIterable implements Iterable<String> {

        @Override
        public Iterator<String> iterator() {

            return new RmsKeyIterator();
        }
    }

    public class RmsKeyIterator implements Iterator<String> {

        public final Enumeration<String> keys;

        RmsKeyIterator() {

            RmsTable table = openTable();
            Enumeration<String> enumeration;
            // The enumeration is taken under the lock, but later hasNext and next calls run
            // without it.
            synchronized (table.entries) {
                enumeration = table.entries.keys();
            }
            this.keys = enumeration;
        }

        @Override
        public boolean hasNext() {

            return keys.hasMoreElements();
        }

        @Override
        public String next() {

            return keys.nextElement();
        }

        @Override
        public void remove() {

            // Removal through the iterator is not supported.
            throw new UnsupportedOperationException();
        }
    }
}
