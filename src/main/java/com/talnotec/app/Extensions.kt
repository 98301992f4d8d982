/*
 * Top-level extensions and helpers: log tags from class names, dp and px conversion by display
 * density, locale-aware digit grouping, bolded coin counts in store product titles, billing
 * purchase formatting, showing the soft keyboard, free-trial text from ISO-8601 periods, and
 * recoloring a NumberPicker divider. Most helpers stand alone. localizedCoins chains delimiter and
 * makeSectionOfTextBold, and getFreeTrialPeriodText falls back to periodRegex below API 26.
 */
package com.talnotec.app

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import com.android.billingclient.api.Purchase
import com.talnotec.app.data.models.response.live.LiveComment
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.utility.UserDetails
import java.lang.reflect.Field
import java.text.NumberFormat
import java.time.Period
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Matches optional year, week and day parts at the start of an ISO-8601 period such as "P1W3D".
 * Groups 2, 4 and 6 hold the numbers, and months are never matched.
 */
private val periodRegex = Pattern.compile("^P((\\d*)Y)?((\\d*)W)?((\\d*)D)?")

inline val Any.TAG: String
    get() {
        val simpleName = this.javaClass.simpleName
        val tagLen = simpleName.length
        // Keeps tags within the 23 characters Log.isLoggable accepts before API 26, so a
        // 30-character class name keeps only its first 23.
        return if (tagLen > 23) {
            simpleName.substring(0, 23)
        } else {
            simpleName
        }
    }

val LiveComment.belongsToUser: Boolean
    get() = UserDetails.getInstance().id == owner.id

fun LiveComment.resetTimestamp() {
    // Date().time is in milliseconds, so this stores seconds one second ahead: 1_700_000_000_500
    // ms becomes 1_700_000_001.
    ts = (Date().time + 1000) / 1000
}

/**
 * Uses the system display density rather than a Context's, and toInt truncates: 5 px at density
 * 2.625 gives 1 dp.
 */
val Int.pxToDp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

inline val Int.delimiter: String
    get() {
        // Grouping follows the default locale, so 12000 becomes "12,000" under Locale.US.
        return NumberFormat.getIntegerInstance().format(this)
    }

inline val Fragment.baseActivity: BaseActivity?
    get() = activity as? BaseActivity

inline val Purchase.talnoTecFormattedJson: String
    get() = """{"purchaseJson": $originalJson, "purchaseSignature": "$signature"}"""

fun Purchase.isSubscription(context: Context): Boolean {
    return skus.any { it.contains(context.getString(R.string.subs_product_key)) }
}

// Bolds and adds a delimiter to the quantity
fun localizedCoins(productTitle: String): Spannable {
    // Drops a trailing space-plus-parenthesized suffix, so "1000 Coins (Store)" becomes "1000
    // Coins", whose digits "1000" are then kept.
    val coinCountWithDescription = productTitle.replace("(?> \\(.+?\\))$".toRegex(), "")
    val coinCountOnly = coinCountWithDescription.replace("[^0-9]".toRegex(), "")
    // Digit runs too long for Int give null, and the title is then returned without grouping or
    // bold.
    val coinCountAsInt = coinCountOnly.toIntOrNull()
    return if (coinCountOnly.isNotBlank() && coinCountAsInt != null) {
        // "1000 Coins" becomes "1,000 Coins" with "1,000" bolded.
        coinCountWithDescription.replace(coinCountOnly, coinCountAsInt.delimiter)
            .makeSectionOfTextBold(coinCountAsInt.delimiter)
    } else {
        SpannableString.valueOf(coinCountWithDescription)
    }
}

/**
 * String extension for bold text in String for SpannableStringBuilder
 * @param textToBold Section of text that require bold typeface.
 */
fun String.makeSectionOfTextBold(textToBold: String): SpannableStringBuilder {
    val textLength = textToBold.length
    val builder = SpannableStringBuilder()
    return if (textLength > 0) {
        // Both strings are lowercased with Locale.US, so matching ignores case, and only the first
        // occurrence gets the span.
        val str = this.lowercase(Locale.US)
        val tBold = textToBold.lowercase(Locale.US)
        val startIndex = str.indexOf(tBold)
        val endIndex = startIndex + tBold.length
        // When textToBold is not found, the text is returned without spans.
        if (startIndex < 0 || endIndex < 0) {
            builder.append(this)
        } else {
            if (startIndex >= 0 && endIndex >= 0) {
                builder.append(this)
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    0
                )
            }
            builder
        }
    } else {
        builder.append(this)
    }
}

fun EditText.showKeyboard() {
    // Dispatchers.Main posts the focus and IME calls to the main thread, so they run after the
    // current call returns.
    GlobalScope.launch(Dispatchers.Main) {
        requestFocus()
        val imm = this@showKeyboard.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this@showKeyboard, InputMethodManager.SHOW_FORCED)
    }
}

/**
 * Reports only the largest nonzero unit, in the order years, months, weeks, days.
 */
fun getFreeTrialPeriodText(periodString: String?): String {
    var months = 0
    var weeks = 0
    var days = 0
    var years = 0

    if (!periodString.isNullOrBlank()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Period.parse folds weeks into days, so "P2W" gives 14 days and then 2 weeks.
            // Malformed input throws DateTimeParseException to the caller.
            val parsedPeriod = Period.parse(periodString)
            days = parsedPeriod.days
            weeks = days / 7
            months = parsedPeriod.months
            years = parsedPeriod.years
        } else {
            // Weeks are not folded into days here, and months are estimated at 30 days each:
            // "P60D" gives 2 months, while "P1W" gives 1 week.
            var matcher = periodRegex.matcher(periodString)
            try {
                while (matcher.find()) {
                    if (matcher.group(1) != null)
                        years = matcher.group(2)!!.toInt()
                    if (matcher.group(3) != null)
                        weeks += matcher.group(4)!!.toInt()
                    if (matcher.group(5) != null)
                        days += matcher.group(6)!!.toInt()
                    months = days / 30 // Rough estimation of 30 days per month
                }
            } catch (e: Exception) {
                Log.e("Extensions", "getFreeTrialPeriodText: failed to parse free trial period regex", e)
            }
        }
    }

    // Null or blank input yields an empty string.
    if (periodString.isNullOrBlank()) return ""

    // "P1M" gives "* 1 month free trial", and "P14D" on API 26+ gives "* 2 weeks free trial".
    return "* " + (if (years > 0)
        "$years year${if (years > 1) "s" else ""}"
    else if (months > 0)
        "$months month${if (months > 1) "s" else ""}"
    else if (weeks > 0)
        "$weeks week${if (weeks > 1) "s" else ""}"
    else
        "$days day${if (days > 1) "s" else ""}")
        .plus(" free trial")
}

fun NumberPicker.setDividerColor(color: Int) {
    // Looks up NumberPicker's private mSelectionDivider by reflection. If the field is absent
    // nothing changes, and access failures are only printed.
    val pickerFields = NumberPicker::class.java.declaredFields
    var selectionDivider: Field? = null
    for (pf in pickerFields) {
        if (pf.name == "mSelectionDivider") {
            selectionDivider = pf
            break
        }
    }
    if (selectionDivider != null) {
        try {
            selectionDivider.isAccessible = true
            selectionDivider[this] = ColorDrawable(color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

val Double.alphaValue: Int
    get() = if (this > 1.0) ((this / 100) * 255).toInt() else (this * 255).toInt()

val String.Companion.EMPTY: String
    get() = ""

val String.Companion.SPACE: String
    get() = " "

inline val isDebug: Boolean
    get() = false
