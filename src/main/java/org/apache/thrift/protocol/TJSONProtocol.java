package org.apache.thrift.protocol;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Thrift's JSON encoding: a struct is an object keyed by field id, each value wrapped as
 * {"type": value}; a list is [elemType, size, elements...]; a map is [keyType, valueType, size,
 * {key: value}]. One whole message is built or parsed at a time: writing sends the text to the
 * transport when the outermost struct ends, reading parses the transport's content on the first
 * read.
 */
public class TJSONProtocol extends TProtocol {
    /**
     * Indexed by type code, so 8 gives "i32" and 11 gives "str". A null slot has no JSON name and
     * makes typeName throw.
     */
    private static final String[] TYPE_NAMES = {null, null, "tf", "i8", "dbl", null, "i16", null, "i32", null,
            "i64", "str", "rec", "map", null, "lst"};

    /** One open struct, list or map, being written or read. */
    private static class Frame {
        final JSONObject object;
        final JSONArray array;
        Iterator<String> keys;
        JSONArray fieldNames;
        int index;
        String key;
        String typeName;
        Object fieldValue;
        /**
         * Map frames alternate key and value; true when the next item is a key.
         */
        boolean keyNext = true;

        Frame(JSONObject object, JSONArray array) {
            this.object = object;
            this.array = array;
        }
    }

    /**
     * Innermost open frame first: push and peek work at the head.
     */
    private final Deque<Frame> stack = new ArrayDeque<>();
    /**
     * Holds the outermost value until its frame closes.
     */
    private Object root;
    private boolean parsed;

    public TJSONProtocol(TTransport trans) {
        super(trans);
    }

    private static String typeName(byte type) throws TException {
        if (type >= 0 && type < TYPE_NAMES.length && TYPE_NAMES[type] != null) {
            return TYPE_NAMES[type];
        }
        throw new TException("unknown type " + type);
    }

    private static byte typeOf(String name) throws TException {
        for (byte i = 0; i < TYPE_NAMES.length; i++) {
            if (name.equals(TYPE_NAMES[i])) {
                return i;
            }
        }
        throw new TException("unknown type name " + name);
    }

    // ---- writing

    private void put(Object value) throws TException {
        try {
            Frame frame = stack.peek();
            // With no open frame, this is the outermost value, sent when that frame ends.
            if (frame == null) {
                root = value;
            } else if (frame.array != null) {
                // A list element, appended after the type and size.
                frame.array.put(value);
            } else if (frame.typeName != null) {
                // a struct field: {"id": {"type": value}}
                frame.object.put(frame.key, new JSONObject().put(frame.typeName, value));
                // Cleared so that the next put is not stored as this field again.
                frame.typeName = null;
            } else if (frame.keyNext) {
                // JSON object keys are strings, so a map key of 5 becomes "5".
                frame.key = String.valueOf(value);
                frame.keyNext = false;
            } else {
                frame.object.put(frame.key, value);
                frame.keyNext = true;
            }
        } catch (JSONException e) {
            throw new TException(e);
        }
    }

    private void end() throws TException {
        stack.pop();
        // Only closing the outermost frame sends the text. Clearing root lets the next message
        // start fresh.
        if (stack.isEmpty() && root != null) {
            try {
                byte[] bytes = root.toString().getBytes("utf-8");
                trans_.write(bytes, 0, bytes.length);
                trans_.flush();
            } catch (UnsupportedEncodingException e) {
                throw new TException(e);
            }
            root = null;
        }
    }

    @Override
    public void writeStructBegin(TStruct struct) throws TException {
        JSONObject object = new JSONObject();
        // Placed in the parent slot before its own frame is pushed, so the object nests where it
        // was written.
        put(object);
        stack.push(new Frame(object, null));
    }

    @Override
    public void writeStructEnd() throws TException {
        end();
    }

    @Override
    public void writeFieldBegin(TField field) throws TException {
        Frame frame = stack.peek();
        // Keyed by id, not name: field id 1 of type i32 holding 7 writes {"1":{"i32":7}}.
        frame.key = String.valueOf(field.id);
        frame.typeName = typeName(field.type);
    }

    /**
     * Nothing to write, since the field is complete once its value is put.
     */
    @Override
    public void writeFieldEnd() {
    }

    /**
     * A JSON object needs no stop marker; writeStructEnd closes it.
     */
    @Override
    public void writeFieldStop() {
    }

    @Override
    public void writeMapBegin(TMap map) throws TException {
        JSONObject entries = new JSONObject();
        // A string-to-i32 map with one entry becomes ["str","i32",1,{"a":7}]. The entries object
        // is filled after it is placed in the array.
        JSONArray array = new JSONArray().put(typeName(map.keyType)).put(typeName(map.valueType)).put(map.size)
                .put(entries);
        put(array);
        stack.push(new Frame(entries, null));
    }

    @Override
    public void writeMapEnd() throws TException {
        end();
    }

    @Override
    public void writeListBegin(TList list) throws TException {
        // A list of i32 holding 1 and 2 becomes ["i32",2,1,2].
        JSONArray array = new JSONArray().put(typeName(list.elemType)).put(list.size);
        put(array);
        stack.push(new Frame(null, array));
    }

    @Override
    public void writeListEnd() throws TException {
        end();
    }

    @Override
    public void writeBool(boolean b) throws TException {
        // Written as 1 or 0; readBool treats any non-zero value as true.
        put(b ? 1 : 0);
    }

    @Override
    public void writeI32(int i32) throws TException {
        put(i32);
    }

    @Override
    public void writeI64(long i64) throws TException {
        put(i64);
    }

    @Override
    public void writeDouble(double dub) throws TException {
        // JSON numbers have no NaN or infinity; those go as their names.
        put(Double.isNaN(dub) || Double.isInfinite(dub) ? (Object) String.valueOf(dub) : (Object) dub);
    }

    @Override
    public void writeString(String str) throws TException {
        put(str);
    }

    // ---- reading

    private Object next() throws TException {
        try {
            // The first read takes the whole transport content and returns the outermost value. So
            // the first call must be a struct, list or map begin, and since parsed is never reset,
            // one instance reads one message.
            if (!parsed) {
                parsed = true;
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int count;
                // Reads until the transport returns no more bytes.
                while ((count = trans_.read(buf, 0, buf.length)) > 0) {
                    content.write(buf, 0, count);
                }
                return new JSONTokener(content.toString("utf-8")).nextValue();
            }
            Frame frame = stack.peek();
            if (frame == null) {
                throw new TException("nothing left to read");
            }
            if (frame.array != null) {
                // List frames start at index 2, past the type and size.
                return frame.array.get(frame.index++);
            }
            if (frame.keys == null) {
                // a struct field's value, found by readFieldBegin
                return frame.fieldValue;
            }
            // Map keys come back as strings; readI32 and the other number readers parse them back.
            if (frame.keyNext) {
                frame.key = frame.keys.next();
                frame.keyNext = false;
                return frame.key;
            }
            frame.keyNext = true;
            return frame.object.get(frame.key);
        } catch (JSONException | UnsupportedEncodingException | RuntimeException e) {
            throw new TException(e);
        }
    }

    private <T> T next(Class<T> type) throws TException {
        Object value = next();
        // A JSON null, or a number where a string is expected, fails here.
        if (!type.isInstance(value)) {
            throw new TException("expected " + type.getSimpleName() + " but read " + value);
        }
        return type.cast(value);
    }

    private long nextLong() throws TException {
        try {
            // Goes through the text, so both 7 and "7" read as 7, while a fractional value fails.
            return Long.parseLong(String.valueOf(next()));
        } catch (NumberFormatException e) {
            throw new TException(e);
        }
    }

    @Override
    public TStruct readStructBegin() throws TException {
        stack.push(new Frame(next(JSONObject.class), null));
        // JSON carries no struct name, so the name is empty.
        return new TStruct("");
    }

    @Override
    public void readStructEnd() {
        stack.pop();
    }

    @Override
    public TField readFieldBegin() throws TException {
        Frame frame = stack.peek();
        // Fields are walked by index. Past the last one, STOP ends the struct, and an empty object
        // gives STOP at once.
        if (frame.index >= frame.object.length()) {
            return new TField("", TType.STOP, (short) 0);
        }
        if (frame.index == 0) {
            // The names are taken once, on the first field, so the order holds for the whole walk.
            frame.fieldNames = frame.object.names();
        }
        try {
            String id = frame.fieldNames.getString(frame.index++);
            JSONObject holder = frame.object.getJSONObject(id);
            // The holder's only key is the type name: {"i32":7} gives type i32, and 7 is left for
            // next().
            String type = holder.keys().next();
            frame.fieldValue = holder.get(type);
            return new TField("", typeOf(type), Short.parseShort(id));
        } catch (JSONException | RuntimeException e) {
            throw new TException(e);
        }
    }

    @Override
    public void readFieldEnd() {
    }

    @Override
    public TMap readMapBegin() throws TException {
        JSONArray array = next(JSONArray.class);
        try {
            Frame frame = new Frame(array.getJSONObject(3), null);
            frame.keys = frame.object.keys();
            stack.push(frame);
            // The size is the written one, not a count of the entries.
            return new TMap(typeOf(array.getString(0)), typeOf(array.getString(1)), array.getInt(2));
        } catch (JSONException e) {
            throw new TException(e);
        }
    }

    @Override
    public void readMapEnd() {
        stack.pop();
    }

    @Override
    public TList readListBegin() throws TException {
        JSONArray array = next(JSONArray.class);
        Frame frame = new Frame(null, array);
        // Skips the type and size at indexes 0 and 1.
        frame.index = 2;
        stack.push(frame);
        try {
            return new TList(typeOf(array.getString(0)), array.getInt(1));
        } catch (JSONException e) {
            throw new TException(e);
        }
    }

    @Override
    public void readListEnd() {
        stack.pop();
    }

    @Override
    public boolean readBool() throws TException {
        return nextLong() != 0;
    }

    @Override
    public byte readByte() throws TException {
        // A narrowing cast: 300 reads as the byte 44.
        return (byte) nextLong();
    }

    @Override
    public short readI16() throws TException {
        return (short) nextLong();
    }

    @Override
    public int readI32() throws TException {
        return (int) nextLong();
    }

    @Override
    public long readI64() throws TException {
        return nextLong();
    }

    @Override
    public double readDouble() throws TException {
        try {
            // Double.parseDouble accepts "NaN", "Infinity" and "-Infinity", the names writeDouble
            // uses.
            return Double.parseDouble(String.valueOf(next()));
        } catch (NumberFormatException e) {
            throw new TException(e);
        }
    }

    @Override
    public String readString() throws TException {
        return next(String.class);
    }
}
