/*
 * Copies files between filesystem paths and content URIs, encrypts or decrypts one file into
 * another with AES/CBC, deletes directory contents, and writes bytes or callback output to a
 * content URI. The copies stream through a 4096-byte buffer, and try-with-resources closes the
 * streams in reverse order of opening, also on failure. The URI methods accept only the content
 * scheme and report errors through a Toast or a false return instead of throwing. The single
 * instance holds no state, so its methods may be called in any order.
 */
package com.valvirel.watasiha.mylibrary;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class mFile {
    private static mFile instance;

    private mFile(){
    }

    /**
     * Lazily creates the one instance on first call; later calls return the same object.
     */
    public static mFile getInstance(){
        if(instance == null) instance = new mFile();
        return instance;
    }

    public boolean exist(String filePath){
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Copies between two filesystem paths; FileOutputStream replaces any existing target content.
     */
    public boolean copy(String fromFilePath, String toFilePath) {
        File fromFile = new File(fromFilePath);
        File toFile = new File(toFilePath);
        if(!fromFile.exists()){
            return true;
        }
        if(!toFile.exists()){
            // Creates missing parent directories so the FileOutputStream below can open the
            // target.
            toFile.getParentFile().mkdirs();
        }

        try (InputStream in = new BufferedInputStream(new FileInputStream(fromFile));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(toFile))) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (Exception ex) {
            for(StackTraceElement el:ex.getStackTrace()){
            }
            return false;
        }
        return true;
    }

    /**
     * Copies a local file into a document that a content provider owns.
     */
    public boolean copy(Context context, String fromFilePath, Uri toFileUri) {
        try {
            // A null scheme throws here and ends in the catch below, which shows a Toast and
            // returns false.
            if (toFileUri.getScheme().equals("content")) {
                // "wt" truncates, so a longer document written before keeps no trailing bytes. The
                // descriptor is closed after the stream that wraps it, also when the copy fails.
                try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(toFileUri, "wt");
                     InputStream in = new BufferedInputStream(new FileInputStream(new File(fromFilePath)));
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(pfd.getFileDescriptor()))) {

                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                }
                return true;
            } else {
                Toast.makeText(context, "Unknown scheme", Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Cannot write the file:" + ex.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Reverse of the method above: reads a content document and writes it to a local path,
     * replacing that file's content.
     */
    public boolean copy(Context context, Uri fromFileUri, String toFilePath) {
        try {
            if (fromFileUri.getScheme().equals("content")) {
                try (InputStream in = new BufferedInputStream(context.getContentResolver().openInputStream(fromFileUri));
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(toFilePath)))) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                }
                return true;
            } else {
                Toast.makeText(context, "Unknown scheme", Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Cannot write the file:" + ex.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Returns a status string rather than a boolean: "no files" when the source is missing,
     * "failed" after any error, and "success copying" otherwise.
     */
    public String encryptFileCopy(String original_key, String fromFilePath, String toFilePath) {
        File fromFile = new File(fromFilePath);
        File toFile = new File(toFilePath);
        if(!fromFile.exists()){
            return "no files";
        }
        if(toFile.exists()){
        }

        try {
            myCrypt myCrypt = new myCrypt();
            // The cipher key and IV are both taken from myCrypt after toByte receives the key
            // string, so the same key string is needed to decrypt the file.
            myCrypt.toByte(original_key);

            Cipher cipher =Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,myCrypt.getKey(),myCrypt.getIv());

            try (InputStream in = new FileInputStream(fromFile);
                 OutputStream fos = new FileOutputStream(toFile);
                 // CipherOutputStream writes the final padded block only on close, so the file is
                 // incomplete until out is closed. With PKCS5 padding, 4096 plaintext bytes become 4112.
                 OutputStream out  = new CipherOutputStream(fos,cipher)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
        } catch (Exception ex) {
            for(StackTraceElement el:ex.getStackTrace()){
                Log.e("stacktrace", el.toString());
            }
            // Removes the partial output so a half-written encrypted file is not left behind.
            toFile.delete();
            return "failed";
        }
        return "success copying";
    }

    public boolean decryptFileCopy(String original_key, String fromFilePath, String toFilePath) {
        File fromFile = new File(fromFilePath);
        File toFile = new File(toFilePath);
        if(!fromFile.exists()){
            return false;
        }
        if(toFile.exists()){
        }

        try {
            myCrypt myCrypt = new myCrypt();
            myCrypt.toByte(original_key);

            Cipher cipher =Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The same transformation, key and IV as in encryptFileCopy are required, or the
            // padding check fails and the output is deleted.
            cipher.init(Cipher.DECRYPT_MODE,myCrypt.getKey(),myCrypt.getIv());

            try (FileInputStream fis = new FileInputStream(fromFile);
                 OutputStream out = new FileOutputStream(toFile);
                 // Decrypts while reading. Any exception closes both files, deletes the output and
                 // returns false.
                 InputStream in = new CipherInputStream(fis,cipher)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            }
        } catch (Exception ex) {
            toFile.delete();
            return false;
        }
        return true;
    }

    /**
     * Deletes only the direct children of dirPath. The kept file must be given exactly as
     * getAbsolutePath reports it, because plain string equality decides the match.
     */
    public void deleteFilesInDirectory(String dirPath, String exceptFilePath) {
        File dir = new File(dirPath);
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                if (!child.getAbsolutePath().equals(exceptFilePath)){
                    // File.delete does not remove a directory that still has entries, so
                    // subdirectories with content stay.
                    child.delete();

                }
            }
        }
    }

    /**
     * Errors from the recursive delete are caught and ignored, so the caller gets no sign of a
     * partial delete.
     */
    public void deleteDirectory(String  directoryPath){
        try {
            deleteRecursively(new File(directoryPath));
        } catch (Exception e) {
        }
    }
    private static void deleteRecursively(File f) throws Exception {
        if(!f.exists())
            return;
        if (f.isDirectory()) {
            // Children are deleted first, because a directory can be deleted only once it is
            // empty.
            for (File c : f.listFiles()) {
                deleteRecursively(c);
            }
        }
        f.delete();
    }

    /**
     * Writes the whole array in one call and reports the outcome through a Toast only, with no
     * return value.
     */
    public void saveBytesToUri(Context context, Uri uri, byte[] bytes) {
        try {
            if (uri.getScheme().equals("content")) {
                try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "wt");
                     FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                    fileOutputStream.write(bytes);
                }
                Toast.makeText(context, "success ", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Unknown scheme", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Cannot write the file:" + ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the open stream to the callback, then closes it once write returns, so the callback
     * must finish writing before it returns and must not keep the stream.
     */
    public boolean saveToUri(Context context, Uri uri, Callback callback) {
        try {
            if (uri.getScheme().equals("content")) {
                try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "wt");
                     FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                    callback.write(fileOutputStream);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Writes the content for saveToUri. The method declares no checked exceptions, so only
     * unchecked ones reach saveToUri, which then returns false.
     */
    public interface Callback {
        void write(FileOutputStream fos);
    }
}
