package android.app.wallpaper;

/**
 * Host shim: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * method signatures and Android 15's framework lacks it, so WallpaperManager could not load on
 * SDK 35. The shadow never uses it there; the name alone lets WallpaperManager load.
 */
public final class WallpaperDescription {
}
