/*
 * Static helper that takes a LifecycleRegistryOwner as an explicit argument and returns whatever
 * Lifecycle that owner's getLifecycle call yields.
 */
package androidx.lifecycle;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "243627d9d8f22fba98645e5e6b879a983456ce8084cd9fca186e6ad8c4044209")
public final /* synthetic */ class LifecycleRegistryOwner$_CC {
    public static Lifecycle $default$getLifecycle(LifecycleRegistryOwner lifecycleRegistryOwner) {
        Lifecycle lifecycleRegistry;
        // The call dispatches on the owner's runtime class; the result is returned as is.
        lifecycleRegistry = lifecycleRegistryOwner.getLifecycle();
        return lifecycleRegistry;
    }
}
