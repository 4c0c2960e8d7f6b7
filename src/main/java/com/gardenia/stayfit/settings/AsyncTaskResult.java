/*
 * A callback that receives a task's result of type T on completion.
 */
package com.gardenia.stayfit.settings;

public interface AsyncTaskResult<T> {
    void taskFinish(T result);
}
