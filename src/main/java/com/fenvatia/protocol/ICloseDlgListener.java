/*
 * Lets a dialog ask its host to close; ProtocolActivity does this by finishing.
 */
package com.fenvatia.protocol;

public interface ICloseDlgListener {
    public void onCloseDlg();
}
