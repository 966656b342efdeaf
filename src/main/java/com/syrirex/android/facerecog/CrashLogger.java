/*
 * Installed as the default handler, it prints an uncaught exception's stack trace. It then writes
 * the trace to a file in the external cache directory, named from the current millisecond clock
 * plus .log, and finally kills the process. It reads the context from the static field that
 * AeyeApplication sets in onCreate.
 */
package com.syrirex.android.facerecog;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

final class CrashLogger implements java.lang.Thread.UncaughtExceptionHandler {
	 
    final AeyeApplication application;
    CrashLogger(AeyeApplication application) { this.application = application; }
 
    @Override
    public final void uncaughtException(Thread thread, Throwable exception) {
        exception.printStackTrace();
        PrintWriter writer = null;
        try {
        	File file = null;
            // getExternalCacheDir returns null when external storage is not available.
            File dir = AeyeApplication.appContext.getExternalCacheDir();
            if(dir != null) {
            	file = new File(dir, System.currentTimeMillis() + ".log");
            }
            exception.printStackTrace();
            writer = new PrintWriter(file);
            exception.printStackTrace(writer);
        } catch(IOException ioe) {
        	ioe.printStackTrace();
        } finally {
            // The process is always killed, whether or not the log was written
            try {
                if(writer != null)
                    writer.close();
            } finally {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
 
}
