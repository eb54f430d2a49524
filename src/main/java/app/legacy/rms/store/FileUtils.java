/*
 * Keeps numbered byte records in memory and mirrors them to one file per store. open maps the
 * store name to a file under files/rms and loads it. Each add, set or delete changes the map and
 * then rewrites the whole file. The file holds nextId, the record count, and then each record's
 * id, length and bytes.
 */
package app.legacy.rms.store;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A legacy record store: numbered byte records kept in one file per store name under
 * files/rms. Every change is written through to the file.
 */
public class FileUtils {

    public final File file;
    public final Map<Integer, byte[]> records = new LinkedHashMap<>();
    /**
     * Ids start at 1 and only grow, so a deleted id is not handed out again.
     */
    public int nextId = 1;

    private FileUtils(File file) throws RecordStoreException {

        this.file = file;
        // A store with no file yet starts empty with nextId 1; the file is created only on the
        // first write.
        if (!file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            nextId = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int id = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.put(id, data);
            }
        } catch (IOException e) {
            throw new RecordStoreException("unable to read " + file, e);
        }
    }

    /**
     * Store names may hold any character; the file name keeps letters, digits, '.', '_' and '-'
     * and writes every other character as '%' and its hexadecimal code.
     */
    public static String constructFileName(String name) {

        StringBuilder builder = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '-') {
                builder.append(c);
            } else {
                // For example, a space (code 0x20) becomes "%20", and '%' itself becomes "%25".
                builder.append('%').append(Integer.toHexString(c));
            }
        }
        return builder.toString();
    }

    public static FileUtils open(Context context, String name) throws RecordStoreException {

        File dir = new File(context.getFilesDir(), "rms");
        return new FileUtils(new File(dir, constructFileName(name)));
    }

    public synchronized int addRecord(byte[] data) throws RecordStoreException {

        // The id is taken and advanced before writing, so a failed write still uses up that id.
        int id = nextId++;
        records.put(id, data);
        write();
        return id;
    }

    public synchronized void setRecord(int recordId, byte[] data) throws RecordStoreException {

        records.put(recordId, data);
        write();
    }

    public synchronized void deleteRecord(int recordId) throws RecordStoreException {

        records.remove(recordId);
        write();
    }

    public void close() {
    }

    private void write() throws RecordStoreException {

        // Creates files/rms on first use; each write replaces the whole file from its start.
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(nextId);
            out.writeInt(records.size());
            // LinkedHashMap keeps insertion order, so records are written, and read back, in the
            // order they were first added.
            for (Map.Entry<Integer, byte[]> record : records.entrySet()) {
                out.writeInt(record.getKey());
                out.writeInt(record.getValue().length);
                out.write(record.getValue());
            }
        } catch (IOException e) {
            throw new RecordStoreException("unable to write " + file, e);
        }
    }
}
