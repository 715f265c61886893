// Stand-in for the device's PDF engine behind androidx.pdf's sandbox service (PdfDocumentServiceImpl hands out a
// binder whose renderer is the framework's PdfRenderer over pdfium, which a JVM host lacks). This binder reads the
// file itself: its page count and each page's MediaBox; pages render as blank white bitmaps of the asked size, and
// a page has no text, links, images or form fields. Hosts without the framework renderer bind it for that service.
package androidx.pdf.service

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.pdf.content.PdfPageGotoLinkContent
import android.graphics.pdf.content.PdfPageImageContent
import android.graphics.pdf.content.PdfPageLinkContent
import android.graphics.pdf.content.PdfPageTextContent
import android.graphics.pdf.models.FormEditRecord
import android.graphics.pdf.models.FormWidgetInfo
import android.graphics.pdf.models.PageMatchBounds
import android.graphics.pdf.models.selection.PageSelection
import android.graphics.pdf.models.selection.SelectionBoundary
import android.os.ParcelFileDescriptor
import androidx.pdf.PdfDocumentRemote
import androidx.pdf.RenderParams
import androidx.pdf.models.Dimensions
import java.io.FileInputStream

class PdfDocumentStandIn : PdfDocumentRemote.Stub(), PdfDocumentRemote by PdfDocumentRemote.Default() {
    /** Each page's width and height in points, in page order. */
    private var pages: List<Dimensions> = emptyList()

    override fun asBinder() = this

    override fun openPdfDocument(pfd: ParcelFileDescriptor, password: String?): Int {
        // The caller owns the descriptor: it is read from the start and left open.
        val channel = FileInputStream(pfd.fileDescriptor).channel.position(0)
        val bytes = java.nio.ByteBuffer.allocate(channel.size().toInt())
        while (bytes.hasRemaining() && channel.read(bytes) >= 0) Unit
        val text = String(bytes.array(), Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) return PDF_ERROR
        // A page's own MediaBox, else the first one in the file (the page tree's, which its pages inherit).
        val inherited = MEDIA_BOX.find(text)?.let(::dimensions) ?: Dimensions(612, 792)
        pages = PAGE.findAll(text).map { page ->
            val end = text.indexOf("endobj", page.range.first).takeIf { it > 0 } ?: text.length
            MEDIA_BOX.find(text.substring(text.lastIndexOf(" obj", page.range.first).coerceAtLeast(0), end))
                ?.let(::dimensions) ?: inherited
        }.toList()
        return if (pages.isEmpty()) PDF_ERROR else SUCCESS
    }

    override fun numPages() = pages.size
    override fun getPageDimensions(pageNum: Int) = pages[pageNum]
    override fun getPageBitmap(pageNum: Int, width: Int, height: Int, params: RenderParams) = blank(width, height)
    override fun getTileBitmap(
        pageNum: Int, tileWidth: Int, tileHeight: Int, pageWidth: Int, pageHeight: Int, left: Int, top: Int, params: RenderParams,
    ) = blank(tileWidth, tileHeight)
    override fun getPageText(pageNum: Int) = emptyList<PdfPageTextContent>()
    override fun searchPageText(pageNum: Int, query: String?) = emptyList<PageMatchBounds>()
    override fun selectPageText(pageNum: Int, start: SelectionBoundary?, stop: SelectionBoundary?): PageSelection? = null
    override fun getPageExternalLinks(pageNum: Int) = emptyList<PdfPageLinkContent>()
    override fun getPageGotoLinks(pageNum: Int) = emptyList<PdfPageGotoLinkContent>()
    override fun getPageImageContent(pageNum: Int) = emptyList<PdfPageImageContent>()
    override fun getFormWidgetInfos(pageNum: Int) = emptyList<FormWidgetInfo>()
    override fun getFormWidgetInfosOfType(pageNum: Int, types: IntArray?) = emptyList<FormWidgetInfo>()
    override fun applyEdit(pageNum: Int, record: FormEditRecord?) = emptyList<Rect>()
    override fun releasePage(pageNum: Int) = Unit
    override fun closePdfDocument() {
        pages = emptyList()
    }

    private fun blank(width: Int, height: Int) =
        Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).apply { eraseColor(-1) }

    private fun dimensions(box: MatchResult): Dimensions {
        val (x0, y0, x1, y1) = box.groupValues.drop(1).map { it.toFloat() }
        return Dimensions(Math.round(x1 - x0), Math.round(y1 - y0))
    }

    private companion object {
        // The loader's status codes (androidx.pdf's internal PdfLoadingStatus, by position).
        const val SUCCESS = 0
        const val PDF_ERROR = 2
        val PAGE = Regex("/Type\\s*/Page(?![a-zA-Z])")
        private const val NUMBER = "\\s*(-?[0-9.]+)"
        val MEDIA_BOX = Regex("/MediaBox\\s*\\[$NUMBER$NUMBER$NUMBER$NUMBER\\s*]")
    }
}
