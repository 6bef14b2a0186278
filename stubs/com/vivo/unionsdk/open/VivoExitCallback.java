// Stand-in for the vivo union SDK (a sign-in and account service): the answer of the exit dialog.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
