package musicplayer.mp3player.s9musicapps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
  /**
   * True from view creation until f(). It also starts true, before any view exists.
   */
  public boolean active = true;
  protected Context context;

  @Override public void a(Context activity) {
    super.a(activity);
    context = activity;
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    active = true;
  }


  @Override
  public void f() {
    super.f();
    active = false;
  }

}
