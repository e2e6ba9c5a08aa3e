package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's wallpaper shadow names this Android 16 class in a method
 * signature, and the SDK 35 jar lacks it, so WallpaperManager could not load without it.
 */
public final class WallpaperDescription {
}
