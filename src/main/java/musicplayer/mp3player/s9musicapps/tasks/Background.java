package musicplayer.mp3player.s9musicapps.tasks;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs short jobs off the main thread.
 */
public class Background {

    public interface Task {
        void run() throws Exception;
    }

    public static a.b.b.b_2 execute(Task task) {
        return a.b.b.b_2.of(Completable.fromAction(task::run)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, com.google.a.a.a.a.a.a_2::a));
    }
}
