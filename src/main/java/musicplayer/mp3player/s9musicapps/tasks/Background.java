/*
 * Wraps a task in an RxJava Completable, runs it on the io scheduler and subscribes at once, so
 * the task starts immediately. An exception from the task is printed, not rethrown, and the
 * returned Disposable can cancel it.
 */
package musicplayer.mp3player.s9musicapps.tasks;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs short jobs off the main thread.
 */
public class Background {

    public interface Task {
        void run() throws Exception;
    }

    public static Disposable execute(Task task) {
        return Completable.fromAction(task::run)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, Throwable::printStackTrace);
    }
}
