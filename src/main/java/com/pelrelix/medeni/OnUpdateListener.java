/*
 * Callback used to ask a screen to reload its data.
 */
package com.pelrelix.medeni;

public interface OnUpdateListener {
    void onUpdate();
}
