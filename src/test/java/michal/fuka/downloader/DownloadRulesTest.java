package michal.fuka.downloader;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

import static org.junit.Assert.*;

/** The download engine's rules, against the stand-in's files; plain JVM. */
public class DownloadRulesTest {

    private static final String SITE = "http://mp3s.nadruhou.net/download/";

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @After
    public void restoreRate() {
        System.clearProperty("standin.rate");
        System.clearProperty("standin.ranges");
        System.clearProperty("standin.length");
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) Thread.sleep(20);
        assertTrue("timed out waiting until " + what, condition.call());
    }

    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(new File("stubs/data/audio/" + name).toPath());
    }

    private static DownloadThread start(String name, File to, long rate, DownloadThreadListener listener) throws Exception {
        System.setProperty("standin.rate", "" + rate);
        DownloadThread thread = new DownloadThread();
        thread.setListener(listener);
        thread.start(new URL(SITE + name), to.getPath());
        return thread;
    }

    private static DownloadThreadListener counter(AtomicInteger paused, AtomicInteger finished) {
        return new DownloadThreadListener() {
            public void onProgressChange(DownloadThread thread) { }
            public void onPaused(DownloadThread thread) { paused.incrementAndGet(); }
            public void onFinished(DownloadThread thread) { finished.incrementAndGet(); }
        };
    }

    @Test
    public void onlyAFullReadFinishesAndResumeContinuesTheFile() throws Exception {
        File file = File.createTempFile("download", ".mp3");
        AtomicInteger paused = new AtomicInteger(), finished = new AtomicInteger();
        DownloadThreadListener counter = counter(paused, finished);
        // A failed request pauses and says so.
        DownloadThread missing = start("no-such-song.mp3", file, 0, counter);
        waitFor("the failure", () -> missing.getState() == DownloadThreadState.PAUSED);
        waitFor("onPaused", () -> paused.get() == 1);
        assertEquals(0, missing.getReadLength());

        // A stop pauses silently; an old file of that name is written over, not appended to.
        Files.write(file.toPath(), new byte[500_000]);
        byte[] song = served("nova-lane-paper-moon.mp3");
        DownloadThread thread = start("nova-lane-paper-moon.mp3", file, 20000, counter);
        waitFor("some bytes", () -> thread.getReadLength() > 10000);
        thread.stop();
        waitFor("the stop", () -> thread.getState() == DownloadThreadState.PAUSED);
        assertEquals(song.length, thread.getFileSize());
        assertEquals(thread.getReadLength(), file.length());
        assertEquals(1, paused.get());
        assertEquals(0, finished.get());

        System.setProperty("standin.rate", "0");
        thread.resume();
        waitFor("the end", () -> thread.getState() == DownloadThreadState.FINISHED);
        assertEquals(song.length, thread.getReadLength());
        assertArrayEquals(song, Files.readAllBytes(file.toPath()));
        assertEquals(1, finished.get());
        file.delete();
    }

    @Test
    public void aResumeRightAfterAStopLeavesOneWorkerWriting() throws Exception {
        File file = File.createTempFile("download", ".mp3");
        DownloadThread thread = start("nova-lane-paper-moon.mp3", file, 40000, null);
        waitFor("some bytes", () -> thread.getReadLength() > 10000);
        // The stopped worker still waits in its read when the new one starts.
        thread.stop();
        thread.resume();
        Thread.sleep(300);
        assertEquals(DownloadThreadState.DOWNLOADING, thread.getState());
        waitFor("the end", () -> thread.getState() == DownloadThreadState.FINISHED);
        assertArrayEquals(served("nova-lane-paper-moon.mp3"), Files.readAllBytes(file.toPath()));
        file.delete();
    }

    @Test
    public void aServerWithoutRangesOrLengthsStillGivesTheWholeFile() throws Exception {
        File file = File.createTempFile("download", ".mp3");
        byte[] song = served("nova-lane-paper-moon.mp3");
        AtomicInteger finished = new AtomicInteger();
        DownloadThreadListener counter = counter(new AtomicInteger(), finished);
        // A resume answered with the whole file starts the file over.
        DownloadThread thread = start("nova-lane-paper-moon.mp3", file, 40000, counter);
        waitFor("some bytes", () -> thread.getReadLength() > 10000);
        thread.stop();
        waitFor("the stop", () -> thread.getState() == DownloadThreadState.PAUSED);
        System.setProperty("standin.ranges", "false");
        System.setProperty("standin.rate", "0");
        thread.resume();
        waitFor("the end", () -> thread.getState() == DownloadThreadState.FINISHED);
        assertArrayEquals(song, Files.readAllBytes(file.toPath()));

        // Without a length, the end of the file finishes it.
        System.setProperty("standin.length", "false");
        DownloadThread unsized = start("nova-lane-paper-moon.mp3", file, 0, counter);
        waitFor("the end", () -> unsized.getState() != DownloadThreadState.DOWNLOADING);
        assertEquals(DownloadThreadState.FINISHED, unsized.getState());
        assertArrayEquals(song, Files.readAllBytes(file.toPath()));
        assertEquals(2, finished.get());
        file.delete();
    }

    @Test
    public void figuresCountOnlyTheRunningDownloads() throws Exception {
        File fast = File.createTempFile("fast", ".mp3"), slow = File.createTempFile("slow", ".mp3");
        DownloadDSL dsl = new DownloadDSL();
        DownloadThread a = start("orbit-seven-neon-rain.mp3", fast, 20000, null);
        dsl.add(a);
        waitFor("a under way", () -> a.getReadLength() > 0);
        DownloadThread b = start("nova-lane-night-drive.mp3", slow, 6000, null);
        dsl.add(b);
        try {
            waitFor("two samples of both", () -> dsl.getResult(b) != null && dsl.getResult(b).spendTime >= 2);
            DSLResult ra = dsl.getResult(a), rb = dsl.getResult(b);
            // Bytes of the last second each, and their sum.
            assertTrue("a " + ra.speed, ra.speed > 10000 && ra.speed < 40000);
            assertTrue("b " + rb.speed, rb.speed > 3000 && rb.speed < 12000);
            waitFor("their sum", () -> dsl.getSpeed() == ra.speed + rb.speed);
            // The time left of each is its own bytes left at its own average.
            synchronized (dsl) {
                for (DownloadThread t : new DownloadThread[] {a, b}) {
                    DSLResult r = dsl.getResult(t);
                    assertEquals((long) ((t.getFileSize() - r.prevReadBytesCount) / (float) r.avgSpeed), r.elapsedTime);
                }
            }

            a.stop();
            waitFor("a paused", () -> a.getState() == DownloadThreadState.PAUSED);
            long after = dsl.getResult(b).spendTime;
            waitFor("two more samples", () -> dsl.getResult(b).spendTime >= after + 2);
            // The paused one no longer counts, neither in the speed nor in the bytes left.
            long left = b.getFileSize() - b.getReadLength();
            assertTrue("speed " + dsl.getSpeed(), dsl.getSpeed() < 13000);
            assertTrue("left " + dsl.getTotalSize(), dsl.getTotalSize() >= left && dsl.getTotalSize() < left + 18000);
        } finally {
            a.stop();
            b.stop();
            fast.delete();
            slow.delete();
        }
    }
}
