/*
 * Gson target for a search response: the JSON "files" array maps into filesList, which stays null
 * when that key is absent.
 */
package sylenia.vlima.mui.com.fourshared;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResult {

    @SerializedName("files")
    private ArrayList<FourSharedFile> filesList;


    public ArrayList<FourSharedFile> getFilesList() {
        return filesList;
    }

    public void setFilesList(ArrayList<FourSharedFile> filesList) {
        this.filesList = filesList;
    }
}
