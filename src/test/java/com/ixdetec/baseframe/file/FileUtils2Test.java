package com.ixdetec.baseframe.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The emoji cache's file work: copying trees over what is there, and deleting them. */
public class FileUtils2Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void copyDirectoryCopiesTheTreeOverAnOldFile() throws Exception {
        File src = tmp.newFolder("src");
        write(new File(src, "a.png"), "A");
        write(new File(src, "sub/b.gif"), "BB");
        File dest = tmp.newFile("dest");
        assertTrue(FileUtils2.copyDirectory(src, dest));
        assertEquals("A", new String(Files.readAllBytes(new File(dest, "a.png").toPath()), "UTF-8"));
        assertEquals("BB", new String(Files.readAllBytes(new File(dest, "sub/b.gif").toPath()), "UTF-8"));
        assertTrue(FileUtils2.deleteRecursively(dest));
        assertFalse(dest.exists());
    }

    @Test
    public void copyFileOfAMissingSourceCountsAsDoneAndOfAFolderAsFailed() throws Exception {
        assertTrue(FileUtils2.copyFile(new File(tmp.getRoot(), "none"), new File(tmp.getRoot(), "x")));
        assertFalse(FileUtils2.copyFile(tmp.newFolder("dir"), new File(tmp.getRoot(), "y")));
        assertFalse(new File(tmp.getRoot(), "y").exists());
    }
}
