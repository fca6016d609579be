/*
 * Persisted record of one song, stored through Sugar ORM's SugarRecord base, which supplies the
 * save and query operations; each field becomes a column. MusicPreviewService.playSong plays the
 * local path in fileOnDirectory, and isSameSong compares title.
 */
package sylenia.vlima.mui.com.library;

import com.orm.SugarRecord;

public class MusicLibrary extends SugarRecord<MusicLibrary> {

    private String songId;

    private String title;
    private String downloadURL;
    private String previewURL;
    private String fileOnDirectory;
    private double fileSize;
    /**
     * Read and written through getDate and setDate rather than accessors that match the field
     * name.
     */
    private long downloadDate;
    /**
     * Boxed, so it can be null when unset, whereas fileSize and downloadDate default to 0.
     */
    private Integer downloadState;

    /**
     * The ORM needs this empty constructor to build instances when it loads rows.
     */
    public MusicLibrary() {
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getPreviewURL() {
        return previewURL;
    }

    public void setPreviewURL(String previewURL) {
        this.previewURL = previewURL;
    }

    public String getFileOnDirectory() {
        return fileOnDirectory;
    }

    public void setFileOnDirectory(String fileOnDirectory) {
        this.fileOnDirectory = fileOnDirectory;
    }

    public long getDate() {
        return downloadDate;
    }

    public void setDate(long date) {
        this.downloadDate = date;
    }

    public Integer getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(Integer downloadState) {
        this.downloadState = downloadState;
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }
}
