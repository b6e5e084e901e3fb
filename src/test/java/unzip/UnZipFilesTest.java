/*
 * Builds a two-file zip, one entry in a subfolder, in a temporary folder before each test and
 * unpacks it through XAiConchJs in both modes. The static map and callback list are cleared first
 * so names parked and callbacks handed by an earlier test don't count.
 */
package unzip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eldetia.game.browser.ExportJavaFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xai.XAiConchJs;

@RunWith(RobolectricTestRunner.class)
public class UnZipFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File zip;
    private File out;

    @Before
    public void makeZip() throws Exception {
        XAiConchJs.map.clear();
        ExportJavaFunction.callbacks.clear();
        zip = tmp.newFile("res.zip");
        out = new File(tmp.getRoot(), "out");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("a.txt"));
            zos.write("alpha".getBytes(StandardCharsets.UTF_8));
            zos.putNextEntry(new ZipEntry("sub/b.txt"));
            zos.write("beta".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipWritesEveryFileUnderItsName() throws Exception {
        XAiConchJs.unzip(zip.getPath(), out.getPath());
        assertEquals("alpha", read(new File(out, "a.txt")));
        // sub/b.txt lands in out/sub, so the nested folder must be created on the way.
        assertEquals("beta", read(new File(out, "sub/b.txt")));
    }

    @Test
    public void unzip2HandsTheNamesAndWritesEachUnderTheScriptsHash() throws Exception {
        XAiConchJs.unzip2(zip.getPath(), out.getPath());
        // One callback per file, in zip order, and each file is parked under its name until
        // answered.
        assertEquals(2, ExportJavaFunction.callbacks.size());
        assertArrayEquals(new Object[]{XAiConchJs.class, "unzip2", "sub/b.txt"}, ExportJavaFunction.callbacks.get(1));
        assertTrue(XAiConchJs.map.containsKey("a.txt") && XAiConchJs.map.containsKey("sub/b.txt"));

        // Answering one name writes that entry under the given hash and unparks only it; a.txt
        // stays waiting.
        XAiConchJs.onGetLayaStrHash("5f3a", "sub/b.txt");
        assertEquals("beta", read(new File(out, "5f3a")));
        assertFalse(XAiConchJs.map.containsKey("sub/b.txt"));
        assertTrue(XAiConchJs.map.containsKey("a.txt"));
        // An unknown name is ignored: no file and no error.
        XAiConchJs.onGetLayaStrHash("77", "unknown");
        assertFalse(new File(out, "77").exists());
    }

    @Test
    public void aMissingZipWritesNothing() {
        XAiConchJs.unzip(new File(tmp.getRoot(), "none.zip").getPath(), out.getPath());
        XAiConchJs.unzip2(new File(tmp.getRoot(), "none.zip").getPath(), out.getPath());
        // A missing archive is reported and skipped: no output folder is made and nothing is
        // parked.
        assertFalse(out.exists());
        assertTrue(XAiConchJs.map.isEmpty());
    }
}
