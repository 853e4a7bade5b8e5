package de.zenvevan.utils

import androidx.compose.ui.text.font.FontFamily

/*
    The font family of the app's text.
 */
fun getFontFamily(): FontFamily = FontFamily.Default
