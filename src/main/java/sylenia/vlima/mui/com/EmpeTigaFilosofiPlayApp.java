/*
 * Application class whose startup only runs SugarApp's own onCreate.
 */
package sylenia.vlima.mui.com;

import com.orm.SugarApp;

public class EmpeTigaFilosofiPlayApp extends SugarApp{

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
