/*
 * Runs CacheableAsyncTask subclasses against a JSON file cache under Robolectric. AsyncTask work
 * is forced onto the calling thread, and the listener callbacks are delivered by idling the main
 * looper. ProfileTask counts its runs in executed and logs each listener callback in heard, so a
 * test can tell whether a result came from the work or from the cache, and in which order
 * callbacks fired. A task's uri, and so its file, comes from its first parameter; file(name)
 * rebuilds that same path to read or plant cache files. The threaded test drives a cache unit and
 * the cache at once to check that neither waits on the other forever.
 */
package cn.com.dalvanor.yueguangbaohe.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.dalvanor.yueguangbaohe.common.app.DefaultTaskListener;
import cn.com.dalvanor.yueguangbaohe.common.task.cache.ExternalJsonTaskCache;
import cn.com.dalvanor.yueguangbaohe.common.task.cache.StatefulTaskCache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A cacheable task keeps its result in the external JSON cache. */
@RunWith(RobolectricTestRunner.class)
public class CacheableAsyncTaskTest {

    /**
     * Plain result type whose two fields are what the cache writes as JSON, e.g.
     * {"name":"li","points":7}.
     */
    static class Profile {
        String name;
        int points;

        Profile(String name, int points) {
            this.name = name;
            this.points = points;
        }
    }

    /** The app's JSON cache: one file per task uri in the external cache directory. */
    static class ProfileCache extends ExternalJsonTaskCache {
        ProfileCache() {
            super(Profile.class);
        }

        /**
         * Puts a task uri straight under the external cache directory, so "json/profile-li"
         * becomes the file json/profile-li there.
         */
        @Override
        public String getPath(String uri) {
            return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), uri).getPath();
        }
    }

    /**
     * Only onExecute increments this, so it stays unchanged whenever a result is served from the
     * cache.
     */
    int executed = 0;
    /**
     * Listener callbacks in arrival order, e.g. "completed li 7" followed by "stored".
     */
    List<String> heard = new ArrayList<>();

    class ProfileTask extends CacheableAsyncTask<String, Void, Profile> {
        ProfileTask(String name) {
            super(new DefaultTaskListener<String, Void, Profile>() {
                public void onCompleted(AsyncTask<String, Void, Profile> task, Profile result) {
                    heard.add("completed " + (result == null ? null : result.name + " " + result.points));
                }
                public void onStored(AsyncTask<String, Void, Profile> task) {
                    heard.add("stored");
                }
                public void onCancelled(AsyncTask<String, Void, Profile> task) {
                    heard.add("cancelled");
                }
                public void onInterrupted(AsyncTask<String, Void, Profile> task, Exception e) {
                    heard.add("interrupted " + e.getMessage());
                }
            }, name);
        }

        @Override
        public String getUri() {
            // parameters[0] is the name handed to the constructor, so a task for "li" maps to
            // "json/profile-li".
            return "json/profile-" + parameters[0];
        }

        @Override
        protected Profile onExecute(String... names) throws Exception {
            executed++;
            // The name "broken" makes the work fail; the IOException's message is what
            // onInterrupted records.
            if (names[0].equals("broken")) {
                throw new IOException("server down");
            }
            return new Profile(names[0], 7);
        }
    }

    @Before
    public void runTasksInline() {
        // Background work runs on the calling thread, so only the callbacks posted to the main
        // looper are left pending after start().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void run(ProfileCache cache, String name, int mode) {
        new ProfileTask(name).cache(cache, mode).start();
        // Delivers the posted listener callbacks; until this runs, heard has not received them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file(String name) {
        // Builds the path through a fresh cache, which works because getPath uses no instance
        // state.
        return new File(new ProfileCache().getPath("json/profile-" + name));
    }

    @Test
    public void firstRunStoresTheResultAndSecondRunReadsItFromTheFile() throws Exception {
        run(new ProfileCache(), "li", CacheableTask.MODE_UPDATE_IF_NO_CACHE);
        assertEquals(1, executed);
        assertEquals("[completed li 7, stored]", heard.toString());
        // The stored JSON must match exactly, field order included.
        assertEquals("{\"name\":\"li\",\"points\":7}",
                new String(Files.readAllBytes(file("li").toPath()), StandardCharsets.UTF_8));

        // A new cache has nothing in memory, so the result can only come from the file.
        Files.write(file("li").toPath(), "{\"name\":\"li\",\"points\":8}".getBytes(StandardCharsets.UTF_8));
        // The second run below uses a new cache, so a result can only come from the file edited
        // above.
        heard.clear();
        run(new ProfileCache(), "li", CacheableTask.MODE_UPDATE_IF_NO_CACHE);
        // executed stays at 1, so the task did not run again, and the 8 in heard shows the value
        // was read from the edited file.
        assertEquals(1, executed);
        assertEquals("[completed li 8, stored]", heard.toString());
    }

    @Test
    public void aTaskStartedWithoutACacheRunsItsOwnWork() {
        // Without cache(...), the task runs its work and reports completion but never "stored".
        new ProfileTask("li").start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, executed);
        assertEquals("[completed li 7]", heard.toString());
    }

    /** A task whose first availability check waits for the other thread to reach its own. */
    private ProfileTask meeting(ProfileCache cache, CountDownLatch mine, CountDownLatch other) {
        ProfileTask task = new ProfileTask("met") {
            // Only the first isAvailable call waits at the latches; later calls go straight to the
            // superclass.
            boolean met;
            public boolean isAvailable() {
                if (!met) {
                    met = true;
                    mine.countDown();
                    try {
                        // Each side counts down its own latch and then waits for the other's, so
                        // both threads are inside isAvailable at once; the 5 s timeout lets a side
                        // go on if the other never arrives.
                        other.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                return super.isAvailable();
            }
        };
        task.cache(cache, CacheableTask.MODE_RETRIEVE_FROM_CACHE);
        return task;
    }

    @Test
    public void cachingATaskWhileItsUnitRunsAnotherEndsInBothThreads() throws Exception {
        ProfileCache cache = new ProfileCache();
        CountDownLatch inUnit = new CountDownLatch(1), inCache = new CountDownLatch(1);
        ProfileTask queued = meeting(cache, inUnit, inCache), cached = meeting(cache, inCache, inUnit);
        // The unit checks the first task inside its lock; the cache checks the second inside cacheTask.
        var unit = cache.get(queued.getUri());
        Thread unitSide = new Thread(() -> unit.add(queued));
        Thread cacheSide = new Thread(() -> cache.cacheTask(cached));
        for (Thread thread : new Thread[] {unitSide, cacheSide}) {
            // Daemon threads, so a pair stuck on each other's locks cannot keep the test JVM from
            // exiting.
            thread.setDaemon(true);
            thread.start();
        }
        unitSide.join(10000);
        cacheSide.join(10000);
        // Each join allows 10 s; a thread still alive after them means the two calls blocked each
        // other.
        assertFalse(unitSide.isAlive() || cacheSide.isAlive());
    }

    @Test
    public void cacheModesDecideWhetherTheTaskRuns() throws Exception {
        // Nothing cached and reading only: the task is cancelled unrun.
        ProfileCache cache = new ProfileCache();
        run(cache, "li", CacheableTask.MODE_RETRIEVE_FROM_CACHE);
        assertEquals("[cancelled]", heard.toString());
        assertEquals(0, executed);

        // A forced update runs although a result is cached, and writes the file again.
        Files.createDirectories(file("li").toPath().getParent());
        // The cancelled run created no json directory, which is why it is created just before this
        // write; Files.write fails on a missing parent.
        Files.write(file("li").toPath(), "{\"name\":\"old\",\"points\":1}".getBytes(StandardCharsets.UTF_8));
        heard.clear();
        run(cache, "li", CacheableTask.MODE_UPDATE_FORCIBLY);
        assertEquals(1, executed);
        assertEquals("[completed li 7, stored]", heard.toString());
        // getResult returns the new 7, not the planted 1, so the forced run replaced the cached
        // entry.
        assertEquals(7, ((Profile) cache.getResult("json/profile-li")).points);

        // A failing update stores nothing and leaves its uri interrupted.
        heard.clear();
        run(cache, "broken", CacheableTask.MODE_UPDATE_FORCIBLY);
        assertEquals("[interrupted server down]", heard.toString());
        assertEquals(StatefulTaskCache.STATUS_INTERRUPTED, cache.getStatus("json/profile-broken"));
        // No file for "broken": onStored never fired and nothing was written.
        assertFalse(file("broken").exists());
    }
}
