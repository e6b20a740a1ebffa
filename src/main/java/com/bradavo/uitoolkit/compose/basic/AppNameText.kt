/*
 * Renders the app title as bold 42sp Open Sans text in two colour tones. AppNameText chooses its
 * layout by whether appName is empty: non-empty takes the text from the app_name_wrap string
 * resource and feeds it to AutoSizeText, while empty shows a fixed "Command" + "IQ" + ® title in
 * one Text. AppNameTextOld builds that fixed title from three separate Texts in a Row instead of
 * one annotated string. Colours come from resources, and isBP switches the tones to black.
 */
package com.bradavo.uitoolkit.compose.basic

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.bradavo.uitoolkit.R
import com.bradavo.uitoolkit.compose.uiThemes.alpha_white
import com.bradavo.uitoolkit.compose.uiThemes.openSans

@Composable
fun AppNameTextOld() {
    Row (modifier = Modifier.padding(vertical = 0.dp, horizontal = 0.dp),
        verticalAlignment = Alignment.CenterVertically)
    {
        Text(
            text = "Command",
            style = TextStyle(
                color = alpha_white,
                fontSize = 42.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = openSans,
            )
        )
        Text(
            text = "IQ",
            style = TextStyle(
                color = Color.White,
                fontSize = 42.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = openSans,
            )
        )
        // The registered mark is a separate 20sp Text lifted by 18dp of bottom padding, so it sits
        // above the baseline like a superscript.
        Text(
            text = "®",
            modifier = Modifier.padding(bottom = 18.dp),
            style = TextStyle(
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = openSans,
            )
        )
    }
}

@Composable
fun AppNameText(
    appName: String = "Sample Net built on Command IQ",
    isBP: Boolean = false
){
    // The default tones are translucent white for the first word and plain white for the rest;
    // both may be reassigned below when isBP or the wrap marker applies.
    var fontColor = colorResource(R.color.white_alpha)
    var fontColorIQ = colorResource(R.color.white)
    // Only the emptiness of appName is checked here; in the non-empty case the text shown comes
    // from the app_name_wrap resource.
    if(appName!=""){
        var isWrap=false
        val appWrap =  stringResource(R.string.app_name_wrap)
        // The _W_ marker anywhere in the resource string makes both parts share one colour; every
        // occurrence is stripped before display.
        if(appWrap.contains("_W_")) {
            isWrap = true
        }

        val app_name = appWrap.replace("_W_","")

        var spaceIndex  = app_name.indexOf(" ")
        var newlineIndex  = app_name.indexOf("\n")
        var firstPart = ""
        var secondPart = ""
        // This splits at the first space, otherwise at the first newline, and keeps the separator
        // at the start of secondPart, so "Demo Net" gives "Demo" and " Net". A separator at index
        // 0, or none at all, leaves the whole name in firstPart with an empty secondPart.
        if(spaceIndex>0){
            firstPart = app_name.substring(0,spaceIndex)
            secondPart = app_name.substring(spaceIndex)
        }else if(newlineIndex>0){
            firstPart = app_name.substring(0,newlineIndex)
            secondPart = app_name.substring(newlineIndex)
        }else{
            firstPart = app_name
            secondPart=""
        }

        val style = TextStyle(
            color = if(isBP)
                Color.Black
            else
                Color.White,
            fontSize = 42.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = openSans,
        )

        // With the marker, firstPart takes the same colour as secondPart, which is black when isBP
        // is set and white otherwise.
        if(isWrap)
            fontColor = if(isBP)
                Color.Black
            else
                fontColorIQ

        // isBP forces the second part black as well, so together with the base style the whole
        // title renders black.
        fontColorIQ = if(isBP)
            Color.Black
        else
            fontColorIQ

        // Each part gets its own colour span, and the base style supplies size, weight and font.
        val appNameComposite = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = fontColor
                )
            ){ append(firstPart)}
            withStyle(
                style = SpanStyle(
                    color = fontColorIQ
                )
            ){
                append(secondPart)
            }
        }

        // Caps the text size so the title autosizes to fit the available words
        AutoSizeText(
            text = appNameComposite,
            maxTextSize = 42.sp,
            style = style,
            maxLines = if(app_name.contains(" ") || app_name.contains("\n"))2 else 1,

            )

    }else {
        val style = TextStyle(
            color = Color.White,
            fontSize = 42.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = openSans,
        )
        val appNameComposite = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = fontColor
                )
            ){ append("Command")}
            withStyle(
                style = SpanStyle(
                    color = fontColorIQ
                )
            ){
                append("IQ")
            }
            // The ® is drawn at half the 42sp base size and shifted to superscript, keeping the
            // title on a single line.
            withStyle(
                style = SpanStyle(
                    color = fontColorIQ,
                    fontSize = 0.5.em,
                    baselineShift = BaselineShift.Superscript
                )
            ){
                append("®")
            }
        }

        Text(
            text = appNameComposite,
            maxLines = 1,
            style = style
        )
    }
}

@Composable
@Preview
fun appNamePreview(){
    // A non-empty appName sends the preview into the resource-driven branch, and isBP renders it
    // in black.
    AppNameText(
        appName = "_W_"+"Demo"+'\u00a0'+"Net"+'\u00a0'+"IQ",
        isBP = true
    )
}
