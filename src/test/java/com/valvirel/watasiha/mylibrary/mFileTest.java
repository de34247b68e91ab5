/*
 * Exercises the mFile singleton on files under the app's files directory: plain copies, encrypted
 * copies keyed by a 64-character hex password from myCrypt, deletions, and copies to and from
 * content URIs. Each test starts from a fresh source file of repeated text and checks output files
 * byte by byte. Failing calls are expected to return false or a status string and leave no output
 * file behind.
 */
package com.valvirel.watasiha.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.valvirel.watasiha.Docs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class mFileTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final mFile files = mFile.getInstance();
    private File dir;
    private File source;
    /**
     * 500 lines of 13 bytes, so DATA is 6,500 bytes, long enough to span many cipher blocks.
     */
    private static final byte[] DATA = "counts,1,2,3\n".repeat(500).getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        dir = new File(context.getFilesDir(), "work");
        dir.mkdirs();
        source = new File(dir, "source.db");
        Files.write(source.toPath(), DATA);
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void copyEncryptDecryptAndDelete() throws Exception {
        File copy = new File(dir, "sub/copy.db");
        // The target's sub directory does not exist yet, so copy must create it.
        assertTrue(files.copy(source.getPath(), copy.getPath()));
        assertArrayEquals(DATA, read(copy));

        myCrypt crypt = new myCrypt();
        crypt.generateKeyBytes();
        crypt.generateIVBytes();
        String password = crypt.getPassword();
        assertTrue(password.matches("[0-9a-f]{64}"));
        File encrypted = new File(dir, "backup.enc");
        assertEquals("success copying", files.encryptFileCopy(password, source.getPath(), encrypted.getPath()));
        byte[] cipherText = read(encrypted);
        // Padding always adds a block, even when the length is already a multiple of 16: 6,500 /
        // 16 = 406, plus 1, times 16 gives 6,512 bytes.
        assertEquals((DATA.length / 16 + 1) * 16, cipherText.length);
        // ISO_8859_1 maps each byte to one character, so the search looks for the plain text's
        // bytes in the file.
        assertFalse(new String(cipherText, StandardCharsets.ISO_8859_1).contains("counts"));
        File decrypted = new File(dir, "restored.db");
        assertTrue(files.decryptFileCopy(password, encrypted.getPath(), decrypted.getPath()));
        assertArrayEquals(DATA, read(decrypted));

        assertTrue(files.exist(decrypted.getPath()));
        // Every file directly in dir is deleted except the path passed as the second argument.
        files.deleteFilesInDirectory(dir.getPath(), decrypted.getAbsolutePath());
        assertFalse(source.exists() || encrypted.exists());
        assertTrue(decrypted.exists() && copy.exists()); // a non-empty subdirectory stays
        // deleteDirectory also removes the non-empty sub directory and the kept file.
        files.deleteDirectory(dir.getPath());
        assertFalse(dir.exists());
    }

    @Test
    public void missingSourceShortOrWrongPasswordFailWithoutOutput() throws Exception {
        File missing = new File(dir, "missing");
        File out = new File(dir, "out");
        assertTrue(files.copy(missing.getPath(), out.getPath()));
        // A missing source is reported as "no files", a 4-character password as "failed", and
        // neither writes out.
        assertEquals("no files", files.encryptFileCopy("00", missing.getPath(), out.getPath()));
        assertFalse(files.decryptFileCopy("00", missing.getPath(), out.getPath()));
        assertEquals("failed", files.encryptFileCopy("0123", source.getPath(), out.getPath()));
        assertFalse(out.exists());

        String right = "0".repeat(64);
        String wrong = "1".repeat(64);
        assertEquals("success copying", files.encryptFileCopy(right, source.getPath(), out.getPath()));
        File back = new File(dir, "back");
        // Decrypting with another key fails and leaves no output file.
        assertFalse(files.decryptFileCopy(wrong, out.getPath(), back.getPath()));
        assertFalse(back.exists());

        myCrypt crypt = new myCrypt();
        String hex = crypt.encrypto(right, "hello");
        // The five bytes of "hello" fit one 16-byte block, which is written as 32 hex characters.
        assertEquals(32, hex.length());
        assertEquals("hello", crypt.decrypto(right, hex));
        assertNotEquals(hex, crypt.encrypto(wrong, "hello"));
    }

    @Test
    public void copyBetweenPathsAndContentUris() throws Exception {
        Docs.register();
        Uri exported = Uri.parse("content://docs/exported.db");
        // The existing target is 100 bytes longer than DATA, so the exact match afterwards shows
        // the copy replaces its whole contents.
        Files.write(new File(context.getFilesDir(), "exported.db").toPath(), new byte[DATA.length + 100]);
        assertTrue(files.copy(context, source.getPath(), exported));
        assertArrayEquals(DATA, read(new File(context.getFilesDir(), "exported.db")));

        File imported = new File(dir, "imported.db");
        assertTrue(files.copy(context, exported, imported.getPath()));
        assertArrayEquals(DATA, read(imported));

        byte[] bytes = {1, 2, 3};
        files.saveBytesToUri(context, Uri.parse("content://docs/bytes"), bytes);
        // saveBytesToUri reports its result only through a toast.
        assertEquals("success ", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(bytes, read(new File(context.getFilesDir(), "bytes")));
        assertTrue(files.saveToUri(context, Uri.parse("content://docs/written"), fos -> {
            try {
                fos.write(bytes);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }));
        assertArrayEquals(bytes, read(new File(context.getFilesDir(), "written")));

        Uri fileUri = Uri.fromFile(new File(dir, "other"));
        // A file: URI is rejected in both directions and by saveToUri, with an "Unknown scheme"
        // toast on export.
        assertFalse(files.copy(context, source.getPath(), fileUri));
        assertEquals("Unknown scheme", ShadowToast.getTextOfLatestToast());
        assertFalse(files.copy(context, fileUri, imported.getPath()));
        assertFalse(files.saveToUri(context, fileUri, fos -> { }));
        // A URI with no scheme fails with a toast beginning "Cannot write the file:".
        assertFalse(files.copy(context, Uri.parse("no-scheme"), imported.getPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot write the file:"));
    }
}
