/*
 * Stand-in for SwipeRevealLayout's ViewBinderHelper (com.chauthai.swipereveallayout), which no
 * registry serves. The library's helper closes the layout that was bound to an id; the app binds
 * no layout to any id (it never calls bind), so there is no layout for closeLayout to close, as
 * with the library itself.
 */
package com.chauthai.swipereveallayout;

public class ViewBinderHelper {

    public void closeLayout(String id) {
    }
}
