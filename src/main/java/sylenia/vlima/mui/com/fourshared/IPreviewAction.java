package sylenia.vlima.mui.com.fourshared;

public interface IPreviewAction {
    void preview(String url, String name);
}
