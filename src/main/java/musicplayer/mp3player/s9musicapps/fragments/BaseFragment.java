/*
 * Base for the app's fragments: it keeps the attached Context and an active flag cleared in
 * onDestroyView. isSafe() needs both that flag and isAdded(). handleBackPressed() returns false by
 * default, leaving the back press unhandled.
 */
package musicplayer.mp3player.s9musicapps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
  /**
   * True from view creation until onDestroyView(). It also starts true, before any view exists.
   */
  public boolean active = true;
  protected Context context;

  @Override public void onAttach(Context activity) {
    super.onAttach(activity);
    context = activity;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    active = true;
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    active = false;
  }
  public boolean isSafe() { return active && isAdded(); }
  public boolean handleBackPressed() { return false; }

}
