package utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard shows or hides. After every layout of the activity it
 * compares the visible part of the window with the whole window: a keyboard covering more than a
 * quarter of it counts as shown. The listener hears only changes, the first one being a show.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardToggleListener {
		void onToggleSoftKeyboard(boolean isVisible);
	}

	private final View rootView;
	private final SoftKeyboardToggleListener listener;
	private boolean keyboardVisible = false;

	private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
		this.rootView = activity.findViewById(android.R.id.content);
		this.listener = listener;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
		new KeyboardUtils(activity, listener);
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		int windowHeight = rootView.getRootView().getHeight();
		// An empty frame means the window is not laid out yet, so no keyboard.
		boolean isVisible = visible.bottom > 0 && windowHeight - visible.bottom > windowHeight / 4;
		if (isVisible != keyboardVisible) {
			keyboardVisible = isVisible;
			listener.onToggleSoftKeyboard(isVisible);
		}
	}
}
