// Stand-in for the Maps SDK's MapsInitializer (the map is a renderer, not rebuilt): nothing to set up.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	public static synchronized int initialize(Context context) {
		return 0;
	}
}
