/*
 * Callback run, with no arguments, when a command fails to produce a result.
 */
package sylenia.vlima.mui.com.command.callback;

public interface ICommandErrorCallback {
    void showError();
}
