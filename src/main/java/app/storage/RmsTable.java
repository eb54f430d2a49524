/*
 * Maps string keys to byte values over a named record store, keeping an in-memory copy of the
 * entries and of the record id each key was written to. Reads are answered from that copy only;
 * each put writes the record to the store first and updates the copy after. The maps are handed in
 * and filled in place.
 */
package app.storage;

import android.content.Context;

import app.legacy.rms.store.FileUtils;
import app.legacy.rms.store.RecordStoreException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * A view on the record store of one name. Each record holds a key and its value; the entries and
 * their record ids are cached per name in the static maps, which RmsStorage fills.
 */
public class RmsTable {

    public static Hashtable<String, Hashtable<String, byte[]>> entryCache;
    public static Hashtable<String, Hashtable<String, Integer>> recordIdCache;

    public final Context context;
    public final String name;
    public final Hashtable<String, byte[]> entries;
    public final Hashtable<String, Integer> recordIds;

    /**
     * @param load true on the first open of this name, when the caches are filled from the store
     */
    public RmsTable(Context context, String name, Hashtable<String, byte[]> entries, Hashtable<String, Integer> recordIds, boolean load) {

        this.context = context;
        this.name = name;
        this.entries = entries;
        this.recordIds = recordIds;
        if (load) {
            try {
                // Each record is laid out as put writes it: the key via writeUTF, the value's
                // length as a four-byte int, then the value bytes.
                for (Map.Entry<Integer, byte[]> record : FileUtils.open(context, name).records.entrySet()) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record.getValue()));
                    String key = in.readUTF();
                    byte[] value = new byte[in.readInt()];
                    in.readFully(value);
                    entries.put(key, value);
                    recordIds.put(key, record.getKey());
                }
            } catch (RecordStoreException | IOException e) {
                // A record store failure or a record shorter than its stated length stops the open
                // with an unchecked exception.
                throw new RuntimeException(e);
            }
        }
    }

    public byte[] get(String key) {

        // Hashtable rejects null keys, so a null key is answered with null here instead of
        // throwing.
        return key == null ? null : entries.get(key);
    }

    public void put(String key, byte[] value) {

        synchronized (entries) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                // For key "ab" and a 3-byte value the record holds 2 length bytes and 2 key bytes,
                // then 4 length bytes and the 3 value bytes, 11 in all.
                out.writeUTF(key);
                out.writeInt(value.length);
                out.write(value);
                FileUtils store = FileUtils.open(context, name);
                Integer recordId = recordIds.get(key);
                // A key with no record id yet gets a new record whose id is remembered; a known
                // key overwrites its existing record.
                if (recordId == null) {
                    recordIds.put(key, store.addRecord(bytes.toByteArray()));
                } else {
                    store.setRecord(recordId, bytes.toByteArray());
                }
                // Reached only after the store write succeeded, so a failed write leaves the
                // cached value unchanged.
                entries.put(key, value);
            } catch (RecordStoreException | IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
