// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.intellij.openapi.Disposable;

public final class Disposer {
    private static final Map<Disposable, List<Disposable>> children = new IdentityHashMap<>();

    public static void register(Disposable parent, Disposable child) {
        children.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    }

    /** Disposes the children registered under the object, then the object. */
    public static void dispose(Disposable disposable) {
        List<Disposable> list = children.remove(disposable);
        if (list != null) list.forEach(Disposer::dispose);
        disposable.dispose();
    }
}
