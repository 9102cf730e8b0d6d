// Replacement for the tjbaobao framework, which no registry serves; written from this app's callers.
package com.tjbaobao.framework.ui;

/** A title bar; the app only names it in onInitTitleBar. */
public class BaseTitleBar {
}
