package com.belrolio.cbeapp.ui.components

/**
 * One block of parsed markdown. Bullet and numbered levels are the indent depth, 0 at the margin.
 */
sealed class MarkdownBlock {
    data class Heading(val level: Int, val text: String) : MarkdownBlock()
    data class Bullet(val text: String, val level: Int) : MarkdownBlock()
    data class Numbered(val number: Int, val text: String, val level: Int = 0) : MarkdownBlock()
    data class Paragraph(val text: String) : MarkdownBlock()
}
