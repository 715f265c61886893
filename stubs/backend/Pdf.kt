// Stand-in for the app's backend (see README): a tiny PDF writer for the files it serves, and the plain placeholder
// images (one solid colour each) behind its image URLs.
package stubs.backend

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object Pdf {
    /** A valid PDF of [pages] A4 pages; each shows [title], the page number and [text] wrapped into lines. */
    fun write(title: String, text: String, pages: Int): ByteArray {
        val n = pages.coerceIn(1, 50)
        val objects = mutableListOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${(0 until n).joinToString(" ") { "${5 + 2 * it} 0 R" }}] /Count $n >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Title (${escape(title)}) /Producer (backend stand-in) >>"
        )
        val lines = wrap(text, 80)
        for (page in 1..n) {
            val content = buildString {
                append("BT /F1 18 Tf 50 790 Td (").append(escape(title)).append(") Tj ET\n")
                append("BT /F1 10 Tf 50 770 Td (Page $page of $n) Tj ET\n")
                lines.forEachIndexed { i, line -> append("BT /F1 12 Tf 50 ${740 - 16 * i} Td (").append(escape(line)).append(") Tj ET\n") }
            }
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${6 + 2 * (page - 1)} 0 R >>"
            objects += "<< /Length ${content.length} >>\nstream\n${content}endstream"
        }
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, body ->
            out.length.also { out.append("${i + 1} 0 obj\n").append(body).append("\nendobj\n") }
        }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R /Info 4 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** Pages of an uploaded PDF, counted by its page objects. */
    fun pageCount(bytes: ByteArray): Int =
        Regex("/Type\\s*/Page(?!s)").findAll(String(bytes, Charsets.ISO_8859_1)).count().coerceAtLeast(1)

    /** A solid-colour PNG whose colour follows from [name], so different images are told apart. */
    fun placeholder(name: String): ByteArray {
        val image = BufferedImage(96, 128, BufferedImage.TYPE_INT_RGB)
        val rgb = (name.hashCode() and 0x7F7F7F) or 0x404040
        for (x in 0 until image.width) for (y in 0 until image.height) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun escape(s: String) = s.map { if (it.code in 32..126) it else '?' }.joinToString("")
        .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")

    private fun wrap(text: String, width: Int): List<String> {
        val lines = mutableListOf<String>()
        var line = ""
        for (word in text.split(Regex("\\s+")).filter { it.isNotEmpty() }) {
            if (line.isNotEmpty() && line.length + word.length + 1 > width) { lines += line; line = "" }
            line = if (line.isEmpty()) word else "$line $word"
        }
        if (line.isNotEmpty()) lines += line
        return lines.take(40)
    }
}
