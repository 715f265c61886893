/*
 * Renders a small Markdown subset as Compose text. parseMarkdownBlocks reads the raw string line
 * by line and turns it into heading, bullet, numbered and paragraph blocks. MarkdownText caches
 * that list for each input string and lays each block out in a Column. The text of every block
 * then passes through inlineSpans, which adds bold, italic and monospace spans. Parsing uses only
 * the file-level regexes and no Compose state.
 */
package com.belrolio.cbeapp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun MarkdownText(
    markdown: String,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    // Parsing reruns only when the markdown string changes, so a change to style or color
    // recomposes without parsing again.
    val blocks = remember(markdown) { parseMarkdownBlocks(markdown) }
    // Body text gets a line height of 1.55 times the font size, so 14sp text gets 21.7sp.
    val bodyStyle = style.copy(
        lineHeight = (style.fontSize.value * 1.55).sp
    )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Each block becomes one Text or one Row. A level 1 heading is scaled 1.15x, and any other
        // heading level is scaled 1.05x. List rows are indented 16dp for each nesting level.
        blocks.forEach { block ->
            when (block) {
                is MarkdownBlock.Heading -> Text(
                    text = inlineSpans(block.text),
                    color = color,
                    style = style.copy(
                        fontWeight = FontWeight.Bold,
                        fontSize = style.fontSize * if (block.level == 1) 1.15f else 1.05f,
                        lineHeight = (style.fontSize.value * 1.4).sp
                    )
                )

                is MarkdownBlock.Bullet -> Row(
                    modifier = Modifier.padding(start = (16 * block.level).dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // A nested bullet, with a level above 0, draws an en dash instead of a dot.
                    Text(
                        text = if (block.level > 0) "–" else "•",
                        color = color,
                        style = bodyStyle.copy(fontWeight = FontWeight.Bold),
                        modifier = Modifier.padding(end = 8.dp)
                    )
                    Text(
                        text = inlineSpans(block.text),
                        color = color,
                        style = bodyStyle
                    )
                }

                is MarkdownBlock.Numbered -> Row(
                    modifier = Modifier.padding(start = (16 * block.level).dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The parsed number is shown as written, so a list that starts at 3 renders
                    // "3." rather than "1.".
                    Text(
                        text = "${block.number}.",
                        color = color,
                        style = bodyStyle.copy(fontWeight = FontWeight.SemiBold),
                        modifier = Modifier.padding(end = 8.dp)
                    )
                    Text(
                        text = inlineSpans(block.text),
                        color = color,
                        style = bodyStyle
                    )
                }

                is MarkdownBlock.Paragraph -> Text(
                    text = inlineSpans(block.text),
                    color = color,
                    style = bodyStyle
                )
            }
        }
    }
}

/**
 * Only one to three hashes followed by whitespace count as a heading. Both "#### x" and "#x" fall
 * through to paragraph text.
 */
private val headingRegex = Regex("^(#{1,3})\\s+(.*)$")
/**
 * The leading whitespace is captured to set the nesting level. The marker must be followed by
 * whitespace, so "**bold**" at the start of a line is not a bullet.
 */
private val bulletRegex = Regex("^(\\s*)[-*•]\\s+(.*)$")
/**
 * Matches one or two digits followed by "." or ")". It runs against the line after its leading
 * whitespace is trimmed.
 */
private val numberedRegex = Regex("^(\\s*)(\\d{1,2})[.)]\\s+(.*)$")
/**
 * Bold is listed before single-asterisk italic, so "**x**" is not read as italic. Every group is
 * lazy, so "*a* and *b*" yields two italic spans.
 */
private val inlineRegex = Regex("\\*\\*(.+?)\\*\\*|\\*(.+?)\\*|_(.+?)_|`(.+?)`")

/**
 * Two leading characters make one level, capped at 2. For example, 2 spaces give 1, 4 give 2, 7
 * give 2 (3 capped), and a single space or tab gives 0.
 */
private fun listLevel(leading: String): Int = (leading.length / 2).coerceAtMost(2)

/**
 * Plain lines collect in paragraph until a blank line or a structural line flushes them. This way,
 * consecutive prose lines become one paragraph joined by spaces.
 */
fun parseMarkdownBlocks(markdown: String): List<MarkdownBlock> {
    val blocks = mutableListOf<MarkdownBlock>()
    val paragraph = StringBuilder()

    // Trimming drops the trailing joining space. An empty buffer adds nothing, so repeated blank
    // lines create no empty blocks.
    fun flushParagraph() {
        val text = paragraph.toString().trim()
        if (text.isNotEmpty()) blocks.add(MarkdownBlock.Paragraph(text))
        paragraph.clear()
    }

    markdown.lineSequence().forEach { line ->
        val bullet = bulletRegex.find(line)
        // The numbered pattern is tried only when the bullet pattern failed, so a line never
        // yields both.
        val numbered = if (bullet == null) numberedRegex.find(line.trimStart()) else null

        // Branch order decides which kind wins: blank lines first, then headings, bullets and
        // numbered items, and anything else is prose.
        when {
            line.isBlank() -> flushParagraph()
            headingRegex.matches(line.trim()) -> {
                flushParagraph()
                val match = headingRegex.find(line.trim())!!
                blocks.add(
                    MarkdownBlock.Heading(
                        level = match.groupValues[1].length,
                        text = match.groupValues[2].trim()
                    )
                )
            }
            bullet != null -> {
                flushParagraph()
                blocks.add(MarkdownBlock.Bullet(bullet.groupValues[2].trim(), listLevel(bullet.groupValues[1])))
            }
            numbered != null -> {
                flushParagraph()
                blocks.add(
                    MarkdownBlock.Numbered(
                        number = numbered.groupValues[2].toIntOrNull() ?: (blocks.count { b -> b is MarkdownBlock.Numbered } + 1),
                        text = numbered.groupValues[3].trim()
                    )
                )
            }
            else -> paragraph.append(line.trim()).append(' ')
        }
    }

    // Flushes prose still collected at the end of input, since no trailing blank line may follow
    // it.
    flushParagraph()
    return blocks
}

/**
 * Copies text between matches unchanged. Each match's inner text is appended without its markers,
 * under a bold, italic or monospace span. For example, "a **b** c" gives "a ", then bold "b", then
 * " c".
 */
private fun inlineSpans(text: String, baseWeight: FontWeight? = null): AnnotatedString {
    return buildAnnotatedString {
        var lastIndex = 0
        inlineRegex.findAll(text).forEach { match ->
            withStyleOrNull(baseWeight) {
                append(text.substring(lastIndex, match.range.first))
            }
            // Each group needs at least one character, so the first non-empty group shows which
            // alternative matched. Backtick code falls to the else branch.
            val (content, style) = when {
                match.groupValues[1].isNotEmpty() -> match.groupValues[1] to SpanStyle(fontWeight = FontWeight.Bold)
                match.groupValues[2].isNotEmpty() -> match.groupValues[2] to SpanStyle(fontStyle = FontStyle.Italic)
                match.groupValues[3].isNotEmpty() -> match.groupValues[3] to SpanStyle(fontStyle = FontStyle.Italic)
                else -> match.groupValues[4] to SpanStyle(fontFamily = FontFamily.Monospace)
            }
            pushStyle(style)
            append(content)
            pop()
            // range.last is inclusive, so the next plain run starts one past the closing marker.
            lastIndex = match.range.last + 1
        }
        // Appends the text after the last match, or the whole text when nothing matched.
        if (lastIndex < text.length) {
            withStyleOrNull(baseWeight) {
                append(text.substring(lastIndex))
            }
        }
    }
}

/**
 * Pushes a weight span only when a weight is given. It pops that span by its handle in finally, so
 * push and pop stay balanced even if block throws.
 */
private inline fun AnnotatedString.Builder.withStyleOrNull(weight: FontWeight?, block: AnnotatedString.Builder.() -> Unit) {
    if (weight == null) block() else pushStyle(SpanStyle(fontWeight = weight)).also { handle ->
        try {
            block()
        } finally {
            pop(handle)
        }
    }
}
