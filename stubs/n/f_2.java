// Stand-in for the styled-dialog library's shown dialog, handed to the button callbacks.
package n;

import android.app.Dialog;

public final class f_2 {
    private Dialog dialog;

    public void show(Dialog dialog) {
        this.dialog = dialog;
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public interface ButtonCallback {
        void onClick(f_2 dialog, b_2 which);
    }
}
