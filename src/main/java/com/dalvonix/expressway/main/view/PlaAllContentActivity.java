/*
 * Shows a help screen. onCreate inflates the layout, binds the views and sets the toolbar title.
 * It then makes the text view scroll on its own and opens a PDF bundled in the app's assets in the
 * PDF viewer, with swipe paging on. The binding made in onCreate is released in onDestroy.
 */
package com.dalvonix.expressway.main.view;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.dalvonix.expressway.R;
import com.dalvonix.expressway.base.BaseActivity;

import java.io.File;

public class PlaAllContentActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.pdfView)
    PDFView pdfView;

    String docid;
    String pdfUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pla_all_content);
        // The view fields are filled only after this bind call, so it must run before any of them
        // is used; the returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);

        initToolbar(toolbar,tvTitle,"帮助");
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        pdfView = (PDFView)findViewById(R.id.pdfView);
        displayFromAssets("help.pdf");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Reads the named file from the APK's assets folder. If the file is missing, the viewer's own
     * loading reports the error, not this method.
     */
    private void displayFromAssets(String assetFileName) {
        pdfView.fromAsset(assetFileName)
                .enableSwipe(true)
                .load();
    }

    /**
     * Builds the same viewer setup as displayFromAssets, but reads a PDF file from the device
     * storage.
     */
    private void displayFromFile(File file) {
        pdfView.fromFile(file)
                .enableSwipe(true)
                .load();
    }
}
