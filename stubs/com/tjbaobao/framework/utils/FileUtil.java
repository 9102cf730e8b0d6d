// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delFileIfExists(String path) {
        return exists(path) && new File(path).delete();
    }

    public static boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean rename(File from, File to) {
        return from.renameTo(to);
    }

    /** Copies the stream to the path, creating its folders, and closes the stream. */
    public static boolean copyFile(InputStream in, String destPath) {
        if (in == null || destPath == null) {
            return false;
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try {
            return copyFile(new FileInputStream(srcPath), destPath);
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        }
    }

    public static class Reader {
        /** The whole stream as UTF-8 text; the stream is closed. Null on a read error. */
        public static String readTextByInputSteam(InputStream in) {
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LogUtil.exception(e);
                return null;
            }
        }

        /** length bytes of the file from offset, or null on error. */
        public static byte[] readFileToBytes(int offset, int length, String path) {
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                byte[] data = new byte[length];
                file.seek(offset);
                file.readFully(data);
                return data;
            } catch (IOException e) {
                LogUtil.exception(e);
                return null;
            }
        }
    }

    public static class Writer {
        /** Writes the bytes to the path, replacing it and creating its folders. */
        public static boolean writeFile(byte[] data, String path) {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
                return true;
            } catch (IOException e) {
                LogUtil.exception(e);
                return false;
            }
        }
    }
}
