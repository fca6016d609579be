/*
 * Holds one search result's name, size and download page, with read-only getters.
 */
package sylenia.vlima.mui.com.fourshared;

/**
 * One file of the file API's search answer.
 */
public class FourSharedFile {

    /**
     * No setter exists, so the values are filled without calling methods of this class.
     */
    private String name;
    /**
     * The size in bytes, as the answer gives it.
     */
    private String size;
    private String downloadPage;

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public String getDownloadPage() {
        return downloadPage;
    }
}
