package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Values kept by key in an RMS record store, one record a key: the key, then the value as text.
 */
public final class SettingsStore {

    /**
     * Each record holds the key and then the value, both as UTF strings.
     */
    private final RecordStore store;

    /** Opens the record store of that name, and creates it when there is none. */
    public SettingsStore(final String name) throws RecordStoreException {
        store = RecordStore.openRecordStore(name, true);
    }

    /** @throws IOException when the key is not stored */
    public final int readInt(final String key) throws IOException {
        try {
            return Integer.parseInt(readString(key));
        } catch (NumberFormatException e) {
            // A value that is not a number fails like a missing key, so callers have one failure
            // to handle.
            throw new IOException(key + ": " + e.getMessage());
        }
    }

    /** @throws IOException when the key is not stored */
    public final boolean readBoolean(final String key) throws IOException {
        // Anything other than "true" reads as false.
        return "true".equals(readString(key));
    }

    public final void writeInt(final String key, final int value) throws IOException {
        writeString(key, String.valueOf(value));
    }

    public final void writeBoolean(final String key, final boolean value) throws IOException {
        writeString(key, value ? "true" : "false");
    }

    public final void close() throws RecordStoreException {
        store.closeRecordStore();
    }

    /** @throws IOException when the key is not stored */
    public final String readString(final String key) throws IOException {
        try {
            final int id = find(key);
            // RMS record ids start at 1, so 0 marks a key with no record.
            if (id == 0)
                throw new IOException("Not stored: " + key);
            final DataInputStream in = open(id);
            // Skips the key to reach the value.
            in.readUTF();
            return in.readUTF();
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    public final void writeString(final String key, final String value) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(key);
        out.writeUTF(value);
        final byte[] data = bytes.toByteArray();
        try {
            final int id = find(key);
            // One record per key: an existing one is replaced in place, otherwise one is added.
            if (id == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(id, data, 0, data.length);
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    /** The id of the record that holds the key, or 0 when none does. */
    private int find(final String key) throws RecordStoreException, IOException {
        // Every read and write scans every record, so the cost grows with the number of keys.
        final RecordEnumeration records = store.enumerateRecords(null, null, false);
        try {
            while (records.hasNextElement()) {
                final int id = records.nextRecordId();
                if (open(id).readUTF().equals(key))
                    return id;
            }
            return 0;
        } finally {
            // Releases the enumeration whether the key was found, missed or a read threw.
            records.destroy();
        }
    }

    private DataInputStream open(final int id) throws RecordStoreException {
        return new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
    }
}
