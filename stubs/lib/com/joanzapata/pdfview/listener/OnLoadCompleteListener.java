/*
 * Stand-in for the android-pdfview library, which no registry here serves.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
