/*
 * Holds the app's fixed text styles as plain `TextStyle` values that components read directly, as
 * `ModalFooter` does with `wbBodySmEmphasis`. Sizes run from 28 sp down to 10 sp, each with its
 * own line height. Every Emphasis or Bold variant is a copy of a base style that changes only the
 * weight.
 */
package ru.taldaza.uikit.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Type scale. The app ships no fonts, so every style uses the system family (monospaced
 * variants are made by callers with copy(fontFamily = FontFamily.Monospace)).
 */
object WBTypography {
    /**
     * Line heights are fixed per style rather than derived from a ratio. Here 28 sp text gets 34
     * sp lines (about 1.21 times), while 10 sp captions get 12 sp (1.2 times).
     */
    val wbDisplay = TextStyle(fontFamily = FontFamily.Default, fontSize = 28.sp, lineHeight = 34.sp, fontWeight = FontWeight.W700)
    val wbTitle = TextStyle(fontFamily = FontFamily.Default, fontSize = 22.sp, lineHeight = 28.sp, fontWeight = FontWeight.W700)
    val wbHeadingLg = TextStyle(fontFamily = FontFamily.Default, fontSize = 20.sp, lineHeight = 26.sp, fontWeight = FontWeight.W600)
    val wbHeadingMd = TextStyle(fontFamily = FontFamily.Default, fontSize = 17.sp, lineHeight = 22.sp, fontWeight = FontWeight.W600)
    val wbHeadingSm = TextStyle(fontFamily = FontFamily.Default, fontSize = 15.sp, lineHeight = 20.sp, fontWeight = FontWeight.W600)
    val wbBodyLg = TextStyle(fontFamily = FontFamily.Default, fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.W400)
    val wbBody = TextStyle(fontFamily = FontFamily.Default, fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.W400)
    val wbBodySm = TextStyle(fontFamily = FontFamily.Default, fontSize = 13.sp, lineHeight = 18.sp, fontWeight = FontWeight.W400)
    /**
     * The copy keeps the 13 sp size and 18 sp line height of `wbBodySm`, so changes there carry
     * over. It must stay declared after `wbBodySm`, because object properties initialize in
     * declaration order.
     */
    val wbBodySmEmphasis = wbBodySm.copy(fontWeight = FontWeight.W600)
    val wbCaption = TextStyle(fontFamily = FontFamily.Default, fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.W400)
    val wbCaptionEmphasis = wbCaption.copy(fontWeight = FontWeight.W600)
    /**
     * The two smallest captions use weight 500 rather than 400, unlike the larger body and caption
     * styles.
     */
    val wbCaptionSm = TextStyle(fontFamily = FontFamily.Default, fontSize = 11.sp, lineHeight = 14.sp, fontWeight = FontWeight.W500)
    val wbCaptionXs = TextStyle(fontFamily = FontFamily.Default, fontSize = 10.sp, lineHeight = 12.sp, fontWeight = FontWeight.W500)
    val wbCaptionXsBold = wbCaptionXs.copy(fontWeight = FontWeight.W700)
}
