package com.renritec.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

/**
 * Helper class for managing window insets and fullscreen state
 */
public class WindowInsetsHelper {
    
    private static final String TAG = "WindowInsetsHelper";
    /**
     * Color.parseColor reads this string again on every call. It must stay a valid color string,
     * or every themed branch throws IllegalArgumentException.
     */
    private static final String APP_THEME_COLOR = "#0383f3"; // App theme color
    
    /**
     * Configure system bars based on fullscreen state
     */
    public static void configureSystemBars(Activity activity, boolean showTopNav) {
        // setDecorFitsSystemWindows and getInsetsController exist only from API 30, so anything
        // below R takes the deprecated visibility-flag path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = activity.getWindow();
            
            if (showTopNav) {
                // Top navigation is visible - use fixed approach
                // Use themed colors and fixed window bounds
                window.setStatusBarColor(Color.parseColor(APP_THEME_COLOR));
                window.setNavigationBarColor(Color.parseColor(APP_THEME_COLOR));
                
                // Let the decor view fit the system windows
                window.setDecorFitsSystemWindows(true);
                
                // View is not attempting to draw behind them - solid colors visible
                try {
                    WindowInsetsController insetsController = window.getInsetsController();
                    if (insetsController != null) {
                        // Show system bars with solid colors
                        insetsController.show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                        insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_SWIPE);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error configuring fixed system bars: " + e.getMessage());
                }
            } else {
                // Top navigation is hidden - use edge-to-edge with custom insets handling
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
                
                // Allow content to extend behind system bars for edge-to-edge
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // This branch only runs on API 30 or higher, which meets the API 28 requirement of
                // the helper.
                WindowLayoutModeHelper.setCutoutMode(
                        layoutParams,
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                // Passed back so a window already shown takes the new mode too.
                window.setAttributes(layoutParams);
                window.setDecorFitsSystemWindows(false);
            }
        } else {
            // For older Android versions
            configureSystemBarsLegacy(activity, showTopNav);
        }
    }
    
    /**
     * Enable fullscreen immersive mode
     */
    public static void enableImmersiveFullscreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // First ensure proper window settings for edge-to-edge
            configureSystemBars(activity, false);
            
            // Then hide system bars in immersive mode
            Window window = activity.getWindow();
            
            // If there is no window or decor view, nothing is hidden and no legacy fallback runs.
            if (window != null && window.getDecorView() != null) {
                try {
                    WindowInsetsController insetsController = window.getInsetsController();
                    if (insetsController != null) {
                        // For Android 11+ (API 30+), hide status bars and navigation bars
                        // Use BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE for edge-to-edge immersive mode
                        insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                        // A swipe shows the bars briefly over the content, and they hide again on
                        // their own.
                        insetsController.setSystemBarsBehavior(
                            WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    } else {
                        // Fallback to legacy approach if insetsController is null
                        enableImmersiveFullscreenLegacy(activity);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error enabling immersive fullscreen, using legacy approach: " + e.getMessage());
                    // Any failure of the inset controller falls back to the deprecated visibility
                    // flags.
                    enableImmersiveFullscreenLegacy(activity);
                }
            }
        } else {
            // For older Android versions, use the deprecated approach
            enableImmersiveFullscreenLegacy(activity);
        }
    }
    
    /**
     * Legacy system bars configuration for Android < R
     */
    @SuppressWarnings("deprecation")
    private static void configureSystemBarsLegacy(Activity activity, boolean showTopNav) {
        Window window = activity.getWindow();
        if (window != null) {
            if (showTopNav) {
                // Top navigation is visible
                window.getDecorView().setSystemUiVisibility(0);
                window.setStatusBarColor(Color.parseColor(APP_THEME_COLOR));
                window.setNavigationBarColor(Color.parseColor(APP_THEME_COLOR));
            } else {
                // Top navigation is hidden - use edge-to-edge
                window.getDecorView().setSystemUiVisibility(
                        android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }
    }
    
    /**
     * Legacy fullscreen enabling for Android < R
     */
    @SuppressWarnings("deprecation")
    private static void enableImmersiveFullscreenLegacy(Activity activity) {
        Window window = activity.getWindow();
        if (window != null && window.getDecorView() != null) {
            // LAYOUT_STABLE and the two LAYOUT flags keep the content size fixed as bars hide and
            // reappear. IMMERSIVE_STICKY makes a swipe show them only briefly.
            window.getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
