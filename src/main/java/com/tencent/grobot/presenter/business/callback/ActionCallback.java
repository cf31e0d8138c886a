package com.tencent.grobot.presenter.business.callback;

/**
 * Marks the listeners an engine notifies.
 */
public interface ActionCallback {
}
