/*
 * Stand-in for SmartRefreshLayout 1.1's SpinnerStyle (com.scwang.smartrefresh.layout.constant),
 * which no registry serves. The app's header uses Translate: it moves down with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
