package views;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog that shows a busy indicator while a request runs.
 */
public class LexCustomProgressDialog extends Dialog {

	public LexCustomProgressDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
	}
}
