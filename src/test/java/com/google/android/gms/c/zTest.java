/*
 * Checks that z.a, given the path of a temp file open to everyone (rw-rw-rw-), returns true and
 * leaves the file readable and writable only by its owner. The test needs a filesystem with POSIX
 * permissions.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

@RunWith(RobolectricTestRunner.class)
public class zTest {
    @Test
    public void leavesFileToItsOwnerOnly() throws Exception {
        Path path = File.createTempFile("owner", ".dat").toPath();
        Files.setPosixFilePermissions(path, PosixFilePermissions.fromString("rw-rw-rw-"));
        assertTrue(z.a(path.toString()));
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(path)));
    }
}
