/*
 * Callback that hands a command's successful result of type T to bind.
 */
package sylenia.vlima.mui.com.command.callback;

public interface ICommandSuccessCallback<T> {
    void bind(T result);
}
