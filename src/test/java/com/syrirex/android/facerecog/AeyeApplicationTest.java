/*
 * Checks the crash handler that the application installs at startup. Called with an exception, it
 * writes the exception's text to a file in the external cache named by a 13-digit millisecond
 * timestamp. It then kills its own process, which Robolectric's ShadowProcess records instead of
 * ending the test.
 */
package com.syrirex.android.facerecog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

/** The app's application (the face SDK's) logs an uncaught exception, then ends the process. */
@RunWith(RobolectricTestRunner.class)
public class AeyeApplicationTest {

    @Test
    public void uncaughtExceptionIsWrittenToAMillisLogInTheExternalCache() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Robolectric's application startup has already installed CrashLogger as the default
            // handler.
            assertTrue(handler instanceof CrashLogger);
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("camera lost"));
        } finally {
            // Cleared, so the handler does not outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        // Thirteen digits fit current epoch milliseconds; exactly one such file must exist.
        File[] logs = RuntimeEnvironment.getApplication().getExternalCacheDir()
                .listFiles((dir, name) -> name.matches("\\d{13}\\.log"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log, log.startsWith("java.lang.IllegalStateException: camera lost"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
