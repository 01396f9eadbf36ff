// Facade: support-library DiffUtil under the short names the first commit calls; hands on to
// android.support.v7.util.DiffUtil.
package android.support.v7.e;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public final class b_2 {
    private b_2() {
    }

    /** calculateDiff */
    public static b_3 a(DiffUtil.Callback callback) {
        return new b_3(DiffUtil.calculateDiff(callback));
    }

    /** DiffResult */
    public static final class b_3 {
        private final DiffUtil.DiffResult result;

        b_3(DiffUtil.DiffResult result) {
            this.result = result;
        }

        /** dispatchUpdatesTo */
        public void a(RecyclerView.Adapter adapter) {
            result.dispatchUpdatesTo(adapter);
        }
    }
}
