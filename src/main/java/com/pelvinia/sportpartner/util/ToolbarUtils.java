/*
 * Centers a Toolbar's title by reading its private title TextView through reflection and shifting
 * it with translationX. The centering is applied again from a layout listener, so it still holds
 * when the title or the layout changes. setOutlineRadius clips a view to a rounded outline.
 */
package com.pelvinia.sportpartner.util;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;

public final class ToolbarUtils {

    public static void centerToolbarTitle(final Toolbar toolbar) {
        try {
            // This depends on the private field name in the androidx Toolbar. If the field is
            // absent, the exception is caught and the title is left as it is.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            final TextView title = (TextView) f.get(toolbar);
            // The title view is made by the first non-empty title; until then there is none.
            if (title == null) return;
            // The shift is applied at once only when a current layout exists; otherwise the
            // listener applies it after the next layout.
            if (ViewCompat.isLaidOut(title) && !title.isLayoutRequested()) {
                // For example, a 1080 px toolbar with a 300 px title at left 200 gives 540 − 150 −
                // 200 = 190 px.
                int xTranslation = toolbar.getWidth() / 2 - title.getWidth() / 2 - title.getLeft();
                title.setTranslationX(xTranslation);
            }
            // Each call adds another listener, so centering the same toolbar twice registers two
            // listeners.
            title.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                int xTranslation = toolbar.getWidth() / 2 - title.getWidth() / 2 - title.getLeft();
                title.setTranslationX(xTranslation);
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void setOutlineRadius(View view, float radiusPx) {
        // Both steps are needed: setClipToOutline turns clipping on, and the provider supplies the
        // rounded shape with radiusPx.
        view.setClipToOutline(true);
        view.setOutlineProvider(new RoundOutlineProvider(radiusPx));
    }
}
