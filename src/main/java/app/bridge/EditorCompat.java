/*
 * Saves SharedPreferences edits with apply, found once by reflection, and falls back to a
 * synchronous commit whenever apply is unavailable or its call fails.
 */
package app.bridge;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class EditorCompat {
    /**
     * Looked up once when the class loads; stays null if the lookup threw, which sends every call
     * to commit.
     */
    private static final Method applyMethod = findApplyMethod();

    public static void applyEditor(final SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (final Exception ignored) {
                ignored.printStackTrace();
            }
        }
        // Reached when apply is missing or its reflective call threw, so the edit is still
        // written.
        editor.commit();
    }

    private static Method findApplyMethod() {
        try {
            final Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
