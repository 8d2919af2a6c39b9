// Stand-in for Minecraft's CompoundTag: a map of typed values; missing keys read as false, 0 or "".
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * Minecraft also treats type 99 as matching any numeric tag; in this stub it matches nothing.
     */
    public boolean contains(String key, int type) {
        return typeOf(values.get(key)) == type;
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Byte b && b != 0;
    }

    /**
     * Only a value stored with putInt reads back here, while Minecraft's getInt also reads other
     * numeric tags, such as the byte that putBoolean stores.
     */
    public int getInt(String key) {
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public ListTag getList(String key, int elementType) {
        return values.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == elementType) ? list : new ListTag();
    }

    static int typeOf(Object value) {
        if (value instanceof Tag tag) {
            return tag.getId();
        }
        return value instanceof Byte ? TAG_BYTE : value instanceof Integer ? TAG_INT : value instanceof String ? TAG_STRING : 0;
    }
}
