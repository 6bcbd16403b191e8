// Stand-in for the wearable support library's view helper of this (obfuscated) name; the watch
// activity only constructs it.
package android.support.wearable.view;

import android.content.Context;

public class g {
	public g(Context context) {
	}
}
