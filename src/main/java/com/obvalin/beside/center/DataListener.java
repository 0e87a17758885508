package com.obvalin.beside.center;

/**
 * Callback for data-change events identified by type and operation, plus a notice when its
 * registration is released.
 */
public interface DataListener {

    public void onUpdateData(final int dataType, final int operationType, Object data);

    public void onReleaseListener();
}
