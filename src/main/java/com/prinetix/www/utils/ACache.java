package com.prinetix.www.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 带有效期的文件缓存（context.getCacheDir()/ACache）。每个键一个文件，文件名是键的 md5；
 * 文件开头是到期时间（毫秒），后面是数据。过期后读取得到 null，文件被删除。
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /**
     * 保存字符串，saveTimeSeconds 秒后过期
     */
    public void put(String key, String value, int saveTimeSeconds) {
        try {
            write(key, value.getBytes("UTF-8"), saveTimeSeconds);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存可序列化对象，saveTimeSeconds 秒后过期
     */
    public void put(String key, Serializable value, int saveTimeSeconds) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            write(key, bos.toByteArray(), saveTimeSeconds);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取字符串，没有或已过期时为 null
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读取对象，没有、已过期或读不出时为 null
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return ois.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void write(String key, byte[] data, int saveTimeSeconds) throws IOException {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        long expire = System.currentTimeMillis() + saveTimeSeconds * 1000L;
        DataOutputStream dos = new DataOutputStream(new FileOutputStream(fileOf(key)));
        try {
            dos.writeLong(expire);
            dos.write(data);
        } finally {
            dos.close();
        }
    }

    /**
     * 读出数据部分；过期的删除文件并返回 null
     */
    private byte[] read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream dis = null;
        boolean expired = false;
        try {
            dis = new DataInputStream(new FileInputStream(file));
            if (System.currentTimeMillis() > dis.readLong()) {
                expired = true;
                return null;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = dis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (expired) {
                file.delete();
            }
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(cacheDir, sb.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            return new File(cacheDir, String.valueOf(key.hashCode()));
        }
    }
}
