// Stand-in for Minecraft's NBT file IO: gzip-compressed NBT binary, a named root compound.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        if (data.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        data.readUTF();
        return (CompoundTag) read(data, Tag.TAG_COMPOUND, accounter);
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (OutputStream out = Files.newOutputStream(file)) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)));
        data.writeByte(Tag.TAG_COMPOUND);
        data.writeUTF("");
        tag.write(data);
        data.close();
    }

    private static Tag read(DataInput in, byte type, NbtAccounter accounter) throws IOException {
        accountBytes(accounter, type);
        switch (type) {
            case Tag.TAG_BYTE:
                return NumericTag.of(type, in.readByte());
            case Tag.TAG_INT:
                return NumericTag.of(type, in.readInt());
            case Tag.TAG_LONG:
                return NumericTag.of(type, in.readLong());
            case Tag.TAG_FLOAT:
                return NumericTag.of(type, in.readFloat());
            case Tag.TAG_DOUBLE:
                return NumericTag.of(type, in.readDouble());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST: {
                byte element = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(read(in, element, accounter));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte next = in.readByte(); next != Tag.TAG_END; next = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, read(in, next, accounter));
                }
                return compound;
            }
            case Tag.TAG_INT_ARRAY: {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return new IntArrayTag(ints);
            }
            // Short, byte array and long array tags, which the game reads, fail here.
            default:
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }

    private static void accountBytes(NbtAccounter accounter, byte type) {
        // Each tag is charged a flat 4 bytes, or 8 for long and double, whatever its contents; the
        // game charges by type and size, such as per string character and list entry.
        accounter.accountBytes(type == Tag.TAG_LONG || type == Tag.TAG_DOUBLE ? 8 : 4);
    }
}
