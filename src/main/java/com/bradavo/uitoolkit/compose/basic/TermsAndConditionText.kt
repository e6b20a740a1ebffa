/*
 * Renders a one-line acceptance sentence whose two bold, underlined phrases act as links to terms
 * and to a privacy document. The text is built as an annotated string in which each link phrase
 * sits inside a string annotation tagged "TREM" or "POLICY". ClickableText passes the tapped
 * character offset to onClick, which looks up the annotation covering that offset and calls the
 * matching callback. isTMO chooses which string resources supply every phrase except the period,
 * and isBP makes every span black instead of white.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R

@Composable
fun TermsAndConditionText(
    isBP: Boolean = false,
    isTMO: Boolean = false,
    onTermsClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    termsTestId: String
) {
    // Spans are appended in reading order: lead-in, terms phrase, connector, privacy phrase,
    // period.
    val annotatedString = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = if (isBP) Color.Black else Color.White,
                textDecoration = TextDecoration.None
            )
        ) {
            append(
                if (isTMO)
                    stringResource(id = R.string.i_accept_the_t_mobile_t_fiber_app)
                else
                    stringResource(id = R.string.i_accept_the)
            )
        }
        // The terms annotation covers exactly the characters appended before the next pop; without
        // that pop its range would run to the end of the text, and taps on later words would also
        // call onTermsClick.
        pushStringAnnotation(tag = "TREM", annotation = "trem")
        withStyle(
            style = SpanStyle(
                color = if (isBP) Color.Black else Color.White,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline
            )
        ) {
            append(
                if (isTMO)
                    stringResource(id = R.string.terms)
                else
                    stringResource(id = R.string.terms_and_conditions)
            )
        }
        pop()
        // The connector and the period get annotations tagged with neither lookup key, so taps on
        // them, like taps on the lead-in, call no callback.
        pushStringAnnotation(tag = "", annotation = "")
        withStyle(
            style = SpanStyle(
                color = if (isBP) Color.Black else Color.White,
                fontWeight = FontWeight.Normal,
                textDecoration = TextDecoration.None
            )
        ) {
            append(
                if (isTMO)
                    stringResource(R.string.and)
                else
                    stringResource(R.string.and_symbol)
            )
        }
        pop()
        pushStringAnnotation(tag = "POLICY", annotation = "policy")
        withStyle(
            style = SpanStyle(
                color = if (isBP) Color.Black else Color.White,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.Underline
            )
        ) {
            append(
                if (isTMO)
                    stringResource(id = R.string.privacy_notice)
                else
                    stringResource(id = R.string.privacy_policy_text)
            )
        }
        pop()
        pushStringAnnotation(tag = "", annotation = "")
        withStyle(
            style = SpanStyle(
                color = if (isBP) Color.Black else Color.White,
                fontWeight = FontWeight.Bold,
                textDecoration = TextDecoration.None
            )
        ) { append(stringResource(id = R.string.period)) }
        pop()
    }
    // With start and end both equal to the offset, getStringAnnotations returns the annotations
    // whose range contains that character; for example, a tap on the second letter of the terms
    // phrase yields the TREM entry and runs onTermsClick. Both lookups run on each tap, but
    // because the two ranges never overlap, at most one callback fires.
    ClickableText(
        text = annotatedString,
        modifier = Modifier.testTag(termsTestId),
        style = TextStyle(fontSize = 16.sp),
        onClick = { offset ->
            annotatedString.getStringAnnotations(tag = "TREM", start = offset, end = offset)
                .firstOrNull()?.let {
                    onTermsClick()
                }
            annotatedString.getStringAnnotations(tag = "POLICY", start = offset, end = offset)
                .firstOrNull()
                ?.let {
                    onPrivacyPolicyClick()
                }
        }
    )
}

/**
 * Shows the black-text variant with the default wording and no-op callbacks.
 */
@Preview
@Composable
fun TermsAndConditionTextPreview() {
    TermsAndConditionText(
        isBP = true,
        onTermsClick = {},
        onPrivacyPolicyClick = {},
        termsTestId = ""
    )
}
