/*
 * Host callbacks through which a login fragment opens another fragment or exits.
 */
package com.bravitor.user.listener;

import androidx.fragment.app.Fragment;

public interface OnLoginFragmentListener {
    void startFragment(Fragment fragment);
    void exit(boolean isClick);
}
