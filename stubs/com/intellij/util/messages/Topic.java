// Stand-in for the IDE platform that hosts this plug-in: only what the plug-in calls, done plainly with Swing and the JDK.
package com.intellij.util.messages;

/** Names a kind of listener on the message bus. */
public final class Topic<L> {
}
