/*
 * Restores the counter's database files from a dated backup folder on external storage into the
 * data directory named by Recorder.path. loadBackup hands the fixed list of file names to
 * loadFile. For each name, loadFile copies the main file and then its "-journal" companion through
 * fileCopy, and it stops at the first copy that fails. A missing source file counts as success, so
 * an absent journal does not abort the restore. isMountSDCard is a separate check of whether
 * external storage is mounted.
 */
package com.valvirel.watasiha.counter;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Backup {
    public static final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.valvirel.watasiha.counter/files/backup/";
    private static final String backupFolderName = "/Android/data/com.valvirel.watasiha.counter/files/backup/";
    private static final String packageName = "com.valvirel.watasiha.counter";
    private static final String targetPath = Recorder.path;
    /**
     * Each Recorder path has the Recorder.path prefix stripped, leaving a name relative to the
     * data directory, so the same name can be joined to either the backup folder or targetPath.
     */
    private static final String[] targetFileNames = {
            Recorder.countersAtHome.replace(Recorder.path, ""),
            Recorder.setting.replace(Recorder.path, ""),
            Recorder.counterRecords.replace(Recorder.path, ""),
            Recorder.counterLabels.replace(Recorder.path, ""),
            Recorder.folders.replace(Recorder.path, "")
    };

    private static Backup instance;

    private Backup() {
    }

    /**
     * Lazily creates the single instance on first call; later calls return that same object.
     */
    public static Backup getInstance() {
        if (instance == null) {
            instance = new Backup();
        }
        return instance;
    }

    /**
     * Returns false when a file could not be copied. The files restored so far are removed then,
     * so a half-restored set is never migrated.
     */
    public boolean loadBackup(String dateOfBackup) {
        return loadFile(dateOfBackup, targetFileNames);
    }

    private boolean loadFile(String dateOfBackup, String fileNames[]) {
        for (String s : fileNames) {
            String from = getBackupDir(dateOfBackup) + s;
            String to = targetPath + s;
            String journal = "-journal";
            // The journal is copied only after its main file succeeds, because the ||
            // short-circuits; either failure ends the loop, so later files are not attempted.
            if (!fileCopy(from, to)
                    || !fileCopy(getBackupDir(dateOfBackup) + s + journal, targetPath + s + journal)) {
                Recorder.deleteOldDBFiles();
                return false;
            }
        }
        return true;
    }

    private String getBackupDir(String dateOfBackup) {
        // A backup named "b1" resolves to dir + "b1/", and its file names are appended after that
        // slash.
        return dir + dateOfBackup + "/";
    }

    private boolean fileCopy(String fromPath, String toPath) {
        File fromFile = new File(fromPath);
        File toFile = new File(toPath);

        // When the source is absent nothing is written and the method still returns true.
        if (fromFile.exists()) {
            if (!toFile.exists()) {
                // Parent folders are created only when the target file does not yet exist, so a
                // first restore into a fresh data directory can open its output stream.
                toFile.getParentFile().mkdirs();
            }
            try (FileInputStream fis = new FileInputStream(fromFile);
                 FileOutputStream fos = new FileOutputStream(toFile)) {
                int b;
                byte[] readBuffer = new byte[4096];
                // Only b bytes are written per pass because the last read usually fills the
                // 4096-byte buffer only partly; read returns -1 at end of file.
                while ((b = fis.read(readBuffer)) != -1) {
                    fos.write(readBuffer, 0, b);
                }
            } catch (Exception e) {
                // Any I/O error reports failure; try-with-resources has already closed both
                // streams by this point.
                return false;
            }
        }
        return true;
    }

    public static final boolean isMountSDCard() {
        String sdState = Environment.getExternalStorageState();
        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount returns false.
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

}
