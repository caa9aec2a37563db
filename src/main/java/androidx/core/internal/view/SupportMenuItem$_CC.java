/*
 * Static helpers that each take a SupportMenuItem as an explicit argument, pass the text to that
 * item's setter of the same name, and return the MenuItem it gives back.
 */
package androidx.core.internal.view;

import android.view.MenuItem;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "243627d9d8f22fba98645e5e6b879a983456ce8084cd9fca186e6ad8c4044209")
public final /* synthetic */ class SupportMenuItem$_CC {
    public static MenuItem $default$setContentDescription(SupportMenuItem supportMenuItem, CharSequence charSequence) {
        MenuItem contentDescription;
        // The call dispatches on the runtime class of supportMenuItem, so that class's own setter
        // decides the result; the returned MenuItem passes through unchanged.
        contentDescription = supportMenuItem.setContentDescription(charSequence);
        return contentDescription;
    }

    public static MenuItem $default$setTooltipText(SupportMenuItem supportMenuItem, CharSequence charSequence) {
        MenuItem tooltipText;
        tooltipText = supportMenuItem.setTooltipText(charSequence);
        return tooltipText;
    }
}
