/*
 * Stores strings or serialized objects as files under the cache directory, one file per key named
 * after the key's hashCode. Each file starts with an 8-byte big-endian expiry time in
 * milliseconds, followed by the payload. All writes go through write and all reads through read,
 * which strips the header and deletes a file whose time has passed. I/O errors are swallowed, and
 * a failed read gives null.
 */
package com.prinetix.www.utils;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 带有效期的文件缓存（context.getCacheDir()/ACache）。每个键一个文件，
 * 文件开头是到期时间（毫秒），后面是数据。过期后读取得到 null，文件被删除。
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        // Each call returns a new instance; instances share state only through the directory on
        // disk.
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /**
     * 保存字符串，saveTimeSeconds 秒后过期
     */
    public void put(String key, String value, int saveTimeSeconds) {
        // The value must not be null, since getBytes is called on it.
        write(key, value.getBytes(StandardCharsets.UTF_8), saveTimeSeconds);
    }

    /**
     * 保存可序列化对象，saveTimeSeconds 秒后过期
     */
    public void put(String key, Serializable value, int saveTimeSeconds) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is written when serialization fails, so an older entry for the key stays in
            // place.
            return;
        }
        write(key, bos.toByteArray(), saveTimeSeconds);
    }

    /**
     * 读取字符串，没有或已过期时为 null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * 读取对象，没有、已过期或读不出时为 null
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A changed class or corrupt bytes read as a miss instead of raising an exception.
            return null;
        }
    }

    private void write(String key, byte[] data, int saveTimeSeconds) {
        // ByteBuffer writes big-endian by default, which matches the getLong in read.
        ByteBuffer content = ByteBuffer.allocate(8 + data.length);
        // For example, saveTimeSeconds 60 at time T stores T + 60000. The 1000L keeps the product
        // in long arithmetic, so a value such as 3,000,000 seconds does not overflow int.
        content.putLong(System.currentTimeMillis() + saveTimeSeconds * 1000L).put(data);
        try {
            FileUtils.writeByteArrayToFile(fileOf(key), content.array());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读出数据部分；过期的删除文件并返回 null
     */
    private byte[] read(String key) {
        File file = fileOf(key);
        byte[] content;
        try {
            content = FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            return null;
        }
        // A file shorter than the 8-byte header is deleted like an expired one. The test is
        // strictly greater, so a read at the exact expiry millisecond still returns the data.
        if (content.length < 8 || System.currentTimeMillis() > ByteBuffer.wrap(content).getLong()) {
            file.delete();
            return null;
        }
        return Arrays.copyOfRange(content, 8, content.length);
    }

    private File fileOf(String key) {
        // The directory is not created here; Commons IO's writeByteArrayToFile creates missing
        // parent directories when it writes.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
