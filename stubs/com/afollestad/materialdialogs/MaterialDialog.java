// Stand-in for the material-dialogs library's shown dialog, handed to the button callbacks.
package com.afollestad.materialdialogs;

import android.app.Dialog;

public final class MaterialDialog {
    private Dialog dialog;

    public void show(Dialog dialog) {
        this.dialog = dialog;
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }
}
