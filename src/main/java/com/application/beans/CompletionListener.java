/*
 * A single-method callback, so a lambda can implement it; the list may be empty.
 */
package com.application.beans;

import java.util.ArrayList;

/**
 * Told when a store or load finished, with the broadcasts it produced (maybe none).
 */
public interface CompletionListener {
    void onCompleteAction(ArrayList<Universal> list, int requestArg1, int requestArg2, boolean fromCron);
}
