// Stand-in for PdfiumCore of pdfium-android (com.github.mhiew:pdfium-android; the build leaves the
// AAR's class out, scripts/android-resources.sh): its renderer is the native library jniPdfium, which
// can't load in the JVM, and it reads the descriptor through Android's FileDescriptor.descriptor.
// Only the calls that the PDF viewer (com.github.barteksc.pdfviewer) makes are here; the document
// work is handed on to Apache PDFBox: opening, page count, page sizes (pixels at the screen's dpi,
// as pdfium gives them), a page drawn into the viewer's bitmap, and a page's links for a tap.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfiumCore {
    private final int mCurrentDpi;
    private final Map<PdfDocument, PDDocument> documents = new HashMap<>();

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public synchronized PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        document.parcelFileDescriptor = fd;   // closed with the document
        documents.put(document, Loader.loadPDF(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), password));
        return document;
    }

    public synchronized int getPageCount(PdfDocument doc) {
        return documents.get(doc).getNumberOfPages();
    }

    /** PDFBox reads a page when it is used: this only checks that there is one. */
    public synchronized long openPage(PdfDocument doc, int pageIndex) {
        documents.get(doc).getPage(pageIndex);
        return pageIndex;
    }

    public synchronized Size getPageSize(PdfDocument doc, int index) {
        float[] pt = points(documents.get(doc).getPage(index));
        return new Size((int) (pt[0] * mCurrentDpi / 72), (int) (pt[1] * mCurrentDpi / 72));
    }

    /** Draws the page, scaled to drawSizeX x drawSizeY and moved by startX/startY, into the bitmap. */
    public synchronized void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                              int drawSizeX, int drawSizeY, boolean renderAnnot) {
        PDDocument document = documents.get(doc);
        float[] pt = points(document.getPage(pageIndex));
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setBackground(Color.WHITE);   // the page's paper
        g.translate(startX, startY);
        g.scale(drawSizeX / pt[0], drawSizeY / pt[1]);
        PDFRenderer renderer = new PDFRenderer(document);
        renderer.setAnnotationsFilter(annotation -> renderAnnot);
        try {
            renderer.renderPageToGraphics(pageIndex, g);
        } catch (IOException e) {
            // a damaged page: what was drawn of it stays, as pdfium leaves it
        } finally {
            g.dispose();
        }
        bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
    }

    public synchronized void closeDocument(PdfDocument doc) {
        try {
            documents.remove(doc).close();
            if (doc.parcelFileDescriptor != null) doc.parcelFileDescriptor.close();
        } catch (IOException ignored) {
        }
    }

    /** The page's link annotations: bounds in page coordinates (top above bottom), target page or URI. */
    public synchronized List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        PDDocument document = documents.get(doc);
        List<PdfDocument.Link> links = new ArrayList<>();
        try {
            for (PDAnnotation a : document.getPage(pageIndex).getAnnotations()) {
                if (!(a instanceof PDAnnotationLink)) continue;
                PDAnnotationLink link = (PDAnnotationLink) a;
                PDDestination dest = link.getDestination();
                if (dest == null && link.getAction() instanceof PDActionGoTo) dest = ((PDActionGoTo) link.getAction()).getDestination();
                if (dest instanceof PDNamedDestination) dest = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
                int page = dest instanceof PDPageDestination ? ((PDPageDestination) dest).retrievePageNumber() : -1;
                PDRectangle r = link.getRectangle();
                links.add(new PdfDocument.Link(new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY()),
                        page >= 0 ? page : null, link.getAction() instanceof PDActionURI ? ((PDActionURI) link.getAction()).getURI() : null));
            }
        } catch (IOException ignored) {
        }
        return links;
    }

    /** Page coordinates to the device rectangle where the page is drawn at (startX, startY) in sizeX x sizeY. */
    public synchronized RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                              int rotate, RectF coords) {
        PDPage page = documents.get(doc).getPage(pageIndex);
        float[] a = device(page, coords.left, coords.top), b = device(page, coords.right, coords.bottom), pt = points(page);
        float sx = sizeX / pt[0], sy = sizeY / pt[1];
        return new RectF(startX + a[0] * sx, startY + a[1] * sy, startX + b[0] * sx, startY + b[1] * sy);
    }

    /** The page's width and height in points as it is shown (its crop box, turned by its rotation). */
    private static float[] points(PDPage page) {
        PDRectangle box = page.getCropBox();
        return page.getRotation() % 180 == 0 ? new float[] {box.getWidth(), box.getHeight()}
                : new float[] {box.getHeight(), box.getWidth()};
    }

    /** A page point as points from the top left of the page as it is shown. */
    private static float[] device(PDPage page, float x, float y) {
        PDRectangle box = page.getCropBox();
        float dx = x - box.getLowerLeftX(), dy = y - box.getLowerLeftY(), w = box.getWidth(), h = box.getHeight();
        switch ((page.getRotation() % 360 + 360) % 360) {
            case 90: return new float[] {dy, dx};
            case 180: return new float[] {w - dx, dy};
            case 270: return new float[] {h - dy, w - dx};
            default: return new float[] {dx, h - dy};
        }
    }
}
