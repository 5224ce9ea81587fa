package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Stand-in (tests and the start only) for an Android 16 class that Robolectric 4.18.1's
 * ShadowWallpaperManager names and Android 15's android-all lacks: without it WallpaperManager
 * cannot load. Only what that shadow calls.
 */
public final class WallpaperDescription {

	public SparseArray<Rect> getCropHints() {
		return new SparseArray<Rect>();
	}
}
