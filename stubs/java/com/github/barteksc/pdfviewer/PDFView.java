/*
 * Stand-in for the PDF viewer's PDFView (com.github.barteksc.pdfviewer). The served build needs
 * pdfium's Android-only native library, and a PDF renderer is not rebuilt here: this is a plain
 * view that takes the file and its settings and loads it without drawing the pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.File;

public class PDFView extends RelativeLayout {

    private File file;
    private int currentPage;
    private boolean swipeHorizontal;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the settings for showing file; nothing happens until Configurator.load(). */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage;
        private boolean swipeHorizontal;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /** Makes this file the view's document, opened at the default page. */
        public void load() {
            PDFView.this.file = file;
            PDFView.this.currentPage = defaultPage;
            PDFView.this.swipeHorizontal = swipeHorizontal;
            invalidate();
        }
    }
}
