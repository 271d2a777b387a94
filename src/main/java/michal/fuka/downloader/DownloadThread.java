/*
 * Downloads one URL to a file on a worker thread, resuming with an HTTP Range request from the
 * bytes already read. start opens the connection, appends to the file when the read length is
 * non-zero, and updates the shared read length after each 1 KB block, calling the listener. stop
 * clears the current worker's flag, and resume starts a new worker. The state ends as FINISHED, or
 * as PAUSED after a stop, a short read or an exception.
 */
package michal.fuka.downloader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadThread {


    private DownloadThreadListener mListener;
    private Thread mThread;
    private DownloadThreadState mState;
    private AtomicLong mReadLength = new AtomicLong(0);
    private URL mURL;
    private String mFileName;
    /**
     * Set only from getContentLength on the first connection, so it is -1 when the server gives no
     * length.
     */
    private long mFileSize;
    private AtomicBoolean mKeepAlive;
    /**
     * Fixed at construction, so the sampler's averages count paused time too.
     */
    private final long downloadStart;
    /**
     * Random number from 0 to 999998, with nothing keeping it unique.
     */
    private int key;
    public boolean isPlaying;

    public DownloadThread() {
        downloadStart = System.currentTimeMillis();
        key = (int) (Math.random() * 999999);
    }

    public void start(final URL url, final String fileName) {
        mState = DownloadThreadState.DOWNLOADING;
        // Each worker keeps its own flag, so a worker stopped just before a resume still ends.
        final AtomicBoolean keepAlive = new AtomicBoolean(true);
        mKeepAlive = keepAlive;
        mURL = url;
        mFileName = fileName;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Resources open in order: if getInputStream resets the read length to 0, the
                // stream below opens without append and truncates the file.
                try (InputStream input = getInputStream(url, mReadLength.get());
                     OutputStream out = new FileOutputStream(fileName, mReadLength.get() != 0)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    long total = mReadLength.get();
                    // The flag is checked after the read, so the block read when stop lands is
                    // dropped, not written.
                    while ((len = input.read(buffer)) != -1 && keepAlive.get()) {
                        out.write(buffer, 0, len);
                        total += len;
                        mReadLength.set(total);
                        // Runs on the worker thread, once per block.
                        if (mListener != null) {
                            mListener.onProgressChange(DownloadThread.this);
                        }
                    }
                    out.flush();
                    out.close();
                    input.close();
                    if (keepAlive != mKeepAlive) {
                        return; // resumed meanwhile: the newer worker keeps the state
                    }
                    // Only a read length equal to the size from the first connection, or the end
                    // of a file of unknown size (-1), counts as finished. Anything else, including
                    // a stop, becomes PAUSED without calling onPaused.
                    if (mReadLength.get() == mFileSize || (mFileSize == -1 && keepAlive.get())) {
                        mState = DownloadThreadState.FINISHED;
                        if (mListener != null) {
                            mListener.onFinished(DownloadThread.this);
                        }
                    } else {
                        mState = DownloadThreadState.PAUSED;
                    }
                } catch (Exception e) {
                    mState = DownloadThreadState.PAUSED;
                    if (mListener != null) {
                        mListener.onPaused(DownloadThread.this);
                    }
                }
            }
        });
        mThread.start();
    }

    private InputStream getInputStream(URL url, long readBytes) throws IOException {
        URLConnection urlConnection = url.openConnection();
        urlConnection.setRequestProperty("Range", "bytes=" + readBytes + "-");
        // Only a connection starting from byte zero records the size.
        if (mReadLength.get() == 0) {
            mFileSize = urlConnection.getContentLength();
        }
        // A server that ignores the Range sends the whole file again, so the file starts over.
        if (readBytes != 0 && urlConnection.getHeaderField("Content-Range") == null) {
            mReadLength.set(0);
        }
        return urlConnection.getInputStream();
    }

    public void setListener(DownloadThreadListener listener) {
        mListener = listener;
    }

    public DownloadThreadState getState() {
        return mState;
    }

    /**
     * Reuses the stored URL and file name and continues from the current read length.
     */
    public void resume() {
        start(mURL, mFileName);
    }

    public void stop() {
        mKeepAlive.set(false);
    }

    public URL getURL() {
        return mURL;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getReadLength() {
        return mReadLength.get();
    }

    public long getFileSize() {
        return mFileSize;
    }

    public long getDownloadStart() {
        return downloadStart;
    }

    public int getKey() {
        return key;
    }

}
