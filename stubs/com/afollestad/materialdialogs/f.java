// Facade: Material Dialogs MaterialDialog under the short names the first commit calls; it is a
// com.afollestad.materialdialogs.MaterialDialog (a Dialog: show()/dismiss() as usual), built by a_2.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.view.View;

public class f extends MaterialDialog {

    protected f(MaterialDialog.Builder builder) {
        super(builder);
    }

    /** ListCallbackSingleChoice */
    public interface Choice {
        boolean a(f dialog, View view, int which, CharSequence text);
    }

    /** Builder */
    public static class a_2 {
        private final MaterialDialog.Builder builder;

        public a_2(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        /** items */
        public a_2 a(CharSequence... items) {
            builder.items(items);
            return this;
        }

        /** itemsCallbackSingleChoice */
        public a_2 a(int selectedIndex, final Choice callback) {
            builder.itemsCallbackSingleChoice(selectedIndex,
                    (dialog, view, which, text) -> callback.a((f) dialog, view, which, text));
            return this;
        }

        /** title */
        public a_2 a(int titleRes) {
            builder.title(titleRes);
            return this;
        }

        /** build */
        public f b() {
            return new f(builder);
        }
    }
}
