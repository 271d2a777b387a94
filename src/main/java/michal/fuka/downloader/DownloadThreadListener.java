/*
 * Callbacks a DownloadThread makes from its worker thread on progress, failure and finish.
 */
package michal.fuka.downloader;

public interface DownloadThreadListener {
    void onProgressChange(DownloadThread downloadThread);

    void onPaused(DownloadThread downloadThread);

    void onFinished(DownloadThread downloadThread);
}
