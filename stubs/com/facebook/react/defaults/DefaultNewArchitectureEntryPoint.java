// Stand-in for the cross-platform UI framework's new-architecture switch: the new architecture
// is off here, so the new renderer is not enabled.
package com.facebook.react.defaults;

public class DefaultNewArchitectureEntryPoint {
    public static boolean getFabricEnabled() {
        return false;
    }
}
