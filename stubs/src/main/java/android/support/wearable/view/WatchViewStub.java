// Stand-in for the wearable support library's WatchViewStub: a FrameLayout that inflates the round
// or the rect layout into itself, by the screen's roundness, and then calls its listener.
package android.support.wearable.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
	public interface OnLayoutInflatedListener {
		void onLayoutInflated(WatchViewStub stub);
	}

	private int roundLayout, rectLayout;
	private OnLayoutInflatedListener listener;

	public WatchViewStub(Context context) {
		super(context);
	}

	public void setRoundLayout(int layout) {
		roundLayout = layout;
	}

	public void setRectLayout(int layout) {
		rectLayout = layout;
	}

	public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
		this.listener = listener;
	}

	/** Inflates the layout for this screen now. */
	public void a() {
		boolean round = getResources().getConfiguration().isScreenRound();
		LayoutInflater.from(getContext()).inflate(round ? roundLayout : rectLayout, this);
		if (listener != null) {
			listener.onLayoutInflated(this);
		}
	}
}
