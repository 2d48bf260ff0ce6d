// Stand-in for the cross-platform UI framework's instance manager: only the type is needed here.
package com.facebook.react;

public class ReactInstanceManager {
}
