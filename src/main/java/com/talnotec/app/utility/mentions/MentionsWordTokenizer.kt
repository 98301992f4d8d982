/*
 * Decides whether a span of typed text counts as a mention by overriding the spyglass word
 * tokenizer's check. The rules depend on the configured threshold, on explicit characters and on
 * word-breaking characters.
 */
package com.talnotec.app.utility.mentions

import android.text.Spanned
import android.text.TextUtils
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig

class MentionsWordTokenizer(private val config: WordTokenizerConfig) : WordTokenizer(config) {

    /**
     * Text that contains a word-breaking character, or has no explicit character, needs at least
     * threshold characters. Otherwise only its first character and
     * hasWordBreakingCharBeforeExplicitChar decide the result.
     */
    override fun isValidMention(text: Spanned, startIndex: Int, endIndex: Int): Boolean {
        val mentionString = text.subSequence(startIndex, endIndex)
        if (TextUtils.isEmpty(mentionString)) {
            return false
        }
        val threshold = config.THRESHOLD
        val containsWordBreakingChar = containsWordBreakingChar(mentionString)
        val containsExplicitChar = containsExplicitChar(mentionString)
        if (containsWordBreakingChar || !containsExplicitChar) {
            if (mentionString.length >= threshold) {
                return if (containsWordBreakingChar) {
                    if (containsExplicitChar) {
                        hasWordBreakingCharBeforeExplicitChar(text, endIndex)
                                && isExplicitChar(mentionString[0])
                                && Character.isLetterOrDigit(mentionString[1])
                    } else {
                        // Valid if either the leading or the trailing part is letters/digits only
                        val head: Boolean = onlyLettersOrDigits(mentionString, threshold, 0)
                        // The tail check starts threshold characters before the end. With
                        // threshold 3, "hi bob" fails the head check on "hi " but passes on "bob".
                        val tail: Boolean = onlyLettersOrDigits(mentionString,
                                threshold,
                                mentionString.length - threshold)
                        head || tail
                    }
                } else onlyLettersOrDigits(mentionString, threshold, 0)
            }
        } else {
            // Covers an explicit character with no break inside, such as "@bo". It is valid only
            // if it starts with the explicit character and hasWordBreakingCharBeforeExplicitChar
            // also holds.
            return isExplicitChar(mentionString[0])
                    && hasWordBreakingCharBeforeExplicitChar(text, endIndex)
        }
        // Reached only when a break or a missing explicit character meets text shorter than
        // threshold.
        return false
    }

}
