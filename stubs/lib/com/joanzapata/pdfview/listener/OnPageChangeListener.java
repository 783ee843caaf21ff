/*
 * Stand-in for the android-pdfview library, which no registry here serves.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
