/*
 * Stand-in for the android-pdfview library, which no registry here serves. It renders nothing: a
 * plain view that opens the file, counts its pages, shows "page / count" and calls the listeners.
 * A file that is not a PDF is not loaded and gets no callback.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final Paint paint = new Paint();
    private int page;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(48);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the text of the page number and count, while android-pdfview renders the page
        // itself.
        if (pageCount > 0) {
            canvas.drawText(page + " / " + pageCount, 32, 96, paint);
        }
    }

    /** Counts the page objects of a PDF; -1 for a file that is not one or can't be read. */
    static int countPages(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            String text = new String(data, "ISO-8859-1");
            if (!text.startsWith("%PDF-")) {
                return -1;
            }
            int count = 0;
            for (Matcher m = PAGE.matcher(text); m.find(); ) {
                count++;
            }
            return count;
        } catch (IOException e) {
            return -1;
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * Ignores its argument and returns this, unlike android-pdfview, which applies the swipe
         * direction.
         */
        public Configurator swipeVertical(boolean swipeVertical) {
            return this;
        }

        /**
         * Ignores its argument, unlike the library, which turns swiping on or off.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /**
         * Ignores its argument, unlike the library, which shows or hides the minimap.
         */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public void load() {
            int count = countPages(file);
            if (count < 0) {
                return;
            }
            pageCount = count;
            page = Math.min(defaultPage, count);
            invalidate();
            if (onLoad != null) {
                onLoad.loadComplete(count);
            }
            if (onPageChange != null) {
                onPageChange.onPageChanged(page, count);
            }
        }
    }
}
