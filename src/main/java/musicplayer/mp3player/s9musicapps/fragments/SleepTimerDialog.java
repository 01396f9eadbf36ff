/*
 * A dialog for choosing a sleep timer: off, 15, 30, 45 or 60 minutes, stop after the current song,
 * or cancel. onCreateDialog inflates the layout, findViews fills optionViews from the id array,
 * and setupOptions labels each view from the matching label array and routes its clicks to
 * onClick. Each click logs an event, sets the timer through Background.execute where one applies,
 * shows a toast for timed choices and closes the dialog.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.disposables.CompositeDisposable;
import musicplayer.mp3player.s9musicapps.MusicPlayer;
import musicplayer.mp3player.s9musicapps.R;
import musicplayer.mp3player.s9musicapps.tasks.Background;
import musicplayer.mp3player.s9musicapps.utils.AnalyticsHub;
import musicplayer.mp3player.s9musicapps.utils.Analytics;

public class SleepTimerDialog extends DialogFragment implements View.OnClickListener {
    View contentView = null;
    AlertDialog dialog = null;
    /**
     * Parallel to timerOptionLabels: entry i of one belongs to entry i of the other, so both
     * arrays must keep the same length and order.
     */
    private int[] timerOptionIds = {
            R.id.tv_off, R.id.tv_item1, R.id.tv_item2, R.id.tv_item3,
            R.id.tv_item4,R.id.tv_item5, R.id.tv_cancel};
    private int[] timerOptionLabels = {
            R.string.sleep_timer_off, R.string.timer_15min, R.string.timer_30min, R.string.timer_45min,
            R.string.timer_60min, R.string.timer_after_this, R.string.dialog_cancel};
    /**
     * Sized from the id array; filled by findViews.
     */
    private TextView[] optionViews = new TextView[timerOptionIds.length];
    private CompositeDisposable disposables = new CompositeDisposable();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent; the AlertDialog supplies the window.
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_sleep_timer, null);
        dialog = new AlertDialog.Builder(getActivity()).setView(contentView).create();
        // findViews must run before setupOptions, which dereferences every entry of optionViews.
        findViews();
        setupOptions();
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cancelling with back or an outside tap logs the same "Cancel" event as the cancel
        // button.
        dialog.setOnCancelListener(dialog -> Analytics.logEvent(getActivity(), "睡眠定时", "Cancel", ""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void findViews() {
        for (int i = 0; i < timerOptionIds.length; i++) {
            optionViews[i] = contentView.findViewById(timerOptionIds[i]);
        }
    }

    protected void setupOptions() {
        for (int i = 0; i < timerOptionIds.length; i++) {
            optionViews[i].setText(timerOptionLabels[i]);
            optionViews[i].setOnClickListener(this);
        }
        if (AnalyticsHub.showEndOfSongOption) {
            // Index length − 2 is the "after this song" entry (tv_item5); it is made visible only
            // when the flag is set, otherwise it keeps its layout visibility.
            optionViews[timerOptionIds.length - 2].setVisibility(View.VISIBLE);
        }
        contentView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // When isAdded() is false, clicks do nothing: no log, no timer, and the dialog stays open.
        if (!isAdded()) return;

        String prompt = null;
        switch (v.getId()) {
            case R.id.tv_off:
                Analytics.logEvent(getActivity(), "睡眠定时", "Off", "");
                // A zero duration switches the timer off.
                disposables.add(Background.execute(() -> MusicPlayer.setSleepTimer(0L)));
                break;
            case R.id.tv_cancel:
                Analytics.logEvent(getActivity(), "睡眠定时", "Cancel", "");
                break;
            case R.id.tv_item1:
                Analytics.logEvent(getActivity(), "睡眠定时", "15 minutes", "");
                // 15 × MINUTE_IN_MILLIS gives 900,000 ms; the other timed entries scale the same
                // way.
                disposables.add(Background.execute(() -> MusicPlayer.setSleepTimer(15 * DateUtils.MINUTE_IN_MILLIS)));
                prompt = getString(R.string.turn_off_after, 15);
                break;
            case R.id.tv_item2:
                Analytics.logEvent(getActivity(), "睡眠定时", "30 minutes", "");
                disposables.add(Background.execute(() -> MusicPlayer.setSleepTimer(30 * DateUtils.MINUTE_IN_MILLIS)));
                prompt = getString(R.string.turn_off_after, 30);
                break;
            case R.id.tv_item3:
                Analytics.logEvent(getActivity(), "睡眠定时", "45 minutes", "");
                disposables.add(Background.execute(() -> MusicPlayer.setSleepTimer(45 * DateUtils.MINUTE_IN_MILLIS)));
                prompt = getString(R.string.turn_off_after, 45);
                break;
            case R.id.tv_item4:
                Analytics.logEvent(getActivity(), "睡眠定时", "60 minutes", "");
                disposables.add(Background.execute(() -> MusicPlayer.setSleepTimer(60 * DateUtils.MINUTE_IN_MILLIS)));
                prompt = getString(R.string.turn_off_after, 60);
                break;
            case R.id.tv_item5:
                Analytics.logEvent(getActivity(), "睡眠定时", "Stop when current song ends", "");
                // −1 is passed for the stop-at-end-of-song choice instead of a duration.
                disposables.add(Background.execute(() -> MusicPlayer.setSleepTimer(-1L)));
                prompt = getString(R.string.turn_off_ends);
                break;
        }
        // Off and cancel leave prompt null, so only timed choices show a toast.
        if (!TextUtils.isEmpty(prompt)) {
            ToastMessage.makeText(getActivity(), prompt, Toast.LENGTH_SHORT).show();
        }
        // Every click that passes the isAdded() check closes the dialog, cancel included.
        dismiss();
    }
}
