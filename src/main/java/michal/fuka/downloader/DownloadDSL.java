/*
 * Samples registered downloads once a second on a background thread and keeps per-download and
 * combined speed figures. add registers a DownloadThread and starts a sampler if none runs. The
 * sampler calls compute under this object's lock, keeping a DSLResult only for threads still
 * downloading. Once none is downloading, the sampler stops and clears mStarted, so a later add
 * starts a new one. The getters read the last sample without locking.
 */
package michal.fuka.downloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadDSL {

    private float speed, avgSpeed;
    private boolean mStarted;
    /**
     * Threads are never removed from this list; a stopped or finished one just loses its result.
     */
    private List<DownloadThread> threads;
    private AtomicBoolean mKeepAlive;
    private HashMap<DownloadThread, DSLResult> results;
    private long mTotalSize;

    public DownloadDSL() {
        threads = new ArrayList<>(8);
    }

    public synchronized void add(DownloadThread downloadThread) {
        threads.add(downloadThread);
        if (!mStarted) {
            mStarted = true;
            start();
        }
    }

    private void start() {
        results = new HashMap<>();
        mKeepAlive = new AtomicBoolean(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mKeepAlive.get()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                    // Sleeps first, so the first sample comes one second after the add. An
                    // interrupt only shortens the wait.
                    // Together with add, so an add either is sampled or starts a new sampler.
                    synchronized (DownloadDSL.this) {
                        compute();
                        if (!shouldContinueComputeResults()) {
                            mStarted = false;
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    private boolean shouldContinueComputeResults() {
        boolean shouldContinue = false;
        for (DownloadThread thread : threads) {
            if (thread.getState() == DownloadThreadState.DOWNLOADING) {
                shouldContinue = true;
                break;
            }
        }
        return shouldContinue;
    }

    private void compute() {
        int activeThreadsCount = 0;
        mTotalSize = 0;
        for (DownloadThread thread : threads) {
            if (thread.getState() == DownloadThreadState.DOWNLOADING) {
                activeThreadsCount++;
                DSLResult result;
                if (results.get(thread) == null) {
                    result = new DSLResult();
                } else {
                    result = results.get(thread);
                }
                long readBytesCount = thread.getReadLength();
                // Sums remaining bytes, not file sizes: a 9000-byte file with 3000 read adds 6000.
                mTotalSize += thread.getFileSize() - readBytesCount;
                // Bytes read since the last stored sample; a fresh result has prev 0, so its first
                // speed is everything read so far.
                long speed = readBytesCount - result.prevReadBytesCount;
                result.speed = speed;
                // Whole seconds since the DownloadThread was built, pauses included; a result is
                // stored only once this reaches one.
                int spendTime = (int) ((System.currentTimeMillis() - thread.getDownloadStart()) / 1000);
                if (spendTime != 0) {
                    result.avgSpeed = (readBytesCount / spendTime);
                    long remain = thread.getFileSize() - readBytesCount;
                    // Estimated seconds left: 3000 bytes read after 2 s gives avgSpeed 1500, and
                    // 6000 remaining bytes give 4.
                    result.elapsedTime = (long) (remain / (float) result.avgSpeed);
                    result.spendTime = spendTime;
                    result.prevReadBytesCount = readBytesCount;
                    results.put(thread, result);
                }
            } else {
                results.remove(thread);
            }
        }
        if (activeThreadsCount == 0) {
            mKeepAlive.set(false);
        } else {
            // Sums every stored result; only threads still downloading keep one.
            Iterator<Map.Entry<DownloadThread, DSLResult>> it = results.entrySet().iterator();
            avgSpeed = 0;
            speed = 0;
            while (it.hasNext()) {
                Map.Entry<DownloadThread, DSLResult> pair = it.next();
                DSLResult result = pair.getValue();
                avgSpeed += result.avgSpeed;
                speed += result.speed;
            }
            // Mean of the per-thread averages, while speed stays the total of the last interval's
            // bytes.
            avgSpeed = avgSpeed / results.size();

        }
    }

    /**
     * Live map, null until the first add.
     */
    public HashMap<DownloadThread, DSLResult> getResults() {
        return results;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public float getSpeed() {
        return speed;
    }

    public DSLResult getResult(DownloadThread thread) {
        return results.get(thread);
    }

    public long getTotalSize() {
        return mTotalSize;
    }

}
