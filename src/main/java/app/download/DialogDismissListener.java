/*
 * Click listener for a view, bound to one Dialog at construction. Any click dismisses that dialog,
 * because both branches of the mode switch call dismiss.
 */
package app.download;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
	public final int mode;

	public DialogDismissListener(Dialog dialog, int mode) {
		this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
		switch (mode) {
			case 0:
				dialog.dismiss();
				return ;
			default:
				dialog.dismiss();
				return;
		}
    }
}
