/*
 * Walks every file entry of a zip archive and either writes it out at once or parks it in
 * XAiConchJs.map until the script answers. The two-step path keeps only the zip path, entry name
 * and target folder between calls, and reopens the archive when the answer arrives, because the
 * first pass has already closed it.
 */
package unzip;

import eldetia.game.browser.ExportJavaFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import xai.XAiConchJs;

/**
 * Unzips for the game script. unzip writes each file under its own name; unzip3 hands each name to
 * the script, which answers with its hash through unzip2, and the file is written under that hash.
 */
public class UnZipFiles {

    /**
     * Everything needed to find one entry again after its archive was closed; stored in the map
     * under the entry name.
     */
    public static class ZipFileObj {
        public String zipPath;
        public String name;
        public String savepath;

        public ZipFileObj(String zipPath, String name, String savepath) {
            this.zipPath = zipPath;
            this.name = name;
            this.savepath = savepath;
        }
    }

    private interface EntryAction {
        void run(ZipFile zipFile, ZipEntry entry) throws IOException;
    }

    /** Runs the action on each file of the zip at path; a missing or unreadable zip is printed. */
    private static void forEachFile(String path, EntryAction action) {
        try (ZipFile zipFile = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Directory entries are skipped; write creates the parent folders a file needs,
                // e.g. the sub folder for sub/b.txt.
                if (!entry.isDirectory()) {
                    action.run(zipFile, entry);
                }
            }
        } catch (IOException e) {
            // Any failure, including one partway through the loop, ends the walk, so the entries
            // after it are not handled.
            e.printStackTrace();
        }
    }

    public static void unzip(String path, String savepath) {
        forEachFile(path, (zipFile, entry) -> write(zipFile, entry, new File(savepath, entry.getName())));
    }

    public static void unzip3(String path, String savepath) {
        forEachFile(path, (zipFile, entry) -> {
            // A repeated entry name overwrites the earlier parked object.
            XAiConchJs.map.put(entry.getName(), new ZipFileObj(path, entry.getName(), savepath));
            ExportJavaFunction.CallBackToJS(XAiConchJs.class, "unzip2", entry.getName());
        });
    }

    public static void unzip2(String layaStrHash, String basefile) {
        // Removing makes each name answerable once; a second answer or an unknown name finds
        // nothing and writes nothing.
        ZipFileObj obj = XAiConchJs.map.remove(basefile);
        if (obj == null) {
            return;
        }
        try (ZipFile zipFile = new ZipFile(obj.zipPath)) {
            write(zipFile, zipFile.getEntry(obj.name), new File(obj.savepath, layaStrHash));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void write(ZipFile zipFile, ZipEntry entry, File out) throws IOException {
        out.getParentFile().mkdirs();
        try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
    }
}
