/*
 * Holds one download's per-second figures, as DownloadDSL's sampler fills them.
 */
package michal.fuka.downloader;

public class DSLResult {

    public long prevReadBytesCount;
    public long avgSpeed;
    public long speed;
    public long elapsedTime;
    public long spendTime;

}
