/*
 * A single callback that receives the account model after an account switch.
 */
package com.bravitor.user.listener;

public interface YDAccountSwitchCallback {
    void callback(YDAccountModel model);
}
