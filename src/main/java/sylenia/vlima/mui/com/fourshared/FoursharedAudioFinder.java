/*
 * Scans an HTML page for the first audio tag with exactly the attribute layout below and returns
 * its src value. It returns an empty string when there is no such tag. For example, a tag with
 * src="a.mp3" yields a.mp3.
 */
package sylenia.vlima.mui.com.fourshared;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FoursharedAudioFinder {

    public String getPreviewUrlFromHtmlContent(String result) {

        Pattern pHtmlAudioStructure = Pattern.compile("<audio src=\"\\w.*?\" tabindex=\"0\" controls=\"controls\" preload=\"false\"></audio>", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pHtmlAudioStructure.matcher(result);
        String info = "";
        while (matcher.find()) {
            info = matcher.group(0);
            if (info.isEmpty()) {
                continue;
            }

            // extract the value of the src attribute from the matched audio tag
            Pattern pUrl = Pattern.compile("(?<=src=\")[^\"]*(?<!\")");
            Matcher mUrl = pUrl.matcher(info);
            while (mUrl.find()) {
                info = mUrl.group();
            }
            // Only the first matching tag is used; later ones are ignored.
            break;
        }
        return info;
    }
}
