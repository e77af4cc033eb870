package com.alvinix.cisme.antivirus.util;

public final class KoreanInitialMatcher
{

    private static final char[] jamoTable = new char[] {
            0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139,
            0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147,
            0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d,
            0x314e
    };

    private static boolean isHangulSyllable(char c)
    {
        return c >= 0xac00 && c <= 0xd7a3;
    }

    /**
     * Checks whether there is a match between the input string and a Korean phrase. A
     * phrase character matches either the same input character or, when it is an
     * initial consonant, the initial of a Hangul syllable in the input.
     * 
     * @param input
     *            string to be checked for match
     * @param phrase
     *            string with full Korean phrase or Korean initial
     * @return true when a match is found, false otherwise
     */
    public static boolean matchInitials(String input, String phrase)
    {
        // A phrase longer than the input can never match, so it returns false early.
        if (input == null || phrase == null || phrase.length() > input.length()) {
            return false;
        }
        int inputPos = 0;
        int phrasePos = 0;
        while (inputPos < input.length() && phrasePos < phrase.length()) {
            boolean initialMatch = false;
            // The initial-consonant path is taken only when the input character is a Hangul
            // syllable and the phrase character is in jamoTable.
            if (isHangulSyllable(input.charAt(inputPos))) {
                char checkChar = phrase.charAt(phrasePos);
                for (char jamo : jamoTable) {
                    if (checkChar == jamo) {
                        initialMatch = true;
                        break;
                    }
                }
            }

            if (initialMatch) {
                char query = phrase.charAt(phrasePos);
                char text = input.charAt(inputPos);

                if (isHangulSyllable(text)) {
                    // index of the syllable's initial consonant
                    char offset = (char) ((text - 0xac00) / 588);
                    text = jamoTable[offset];
                }

                if (query == text) {
                    inputPos++;
                    phrasePos++;
                }
                else {
                    // Matches must be contiguous. After a mismatch inside a started match, the
                    // search starts again one character after where that match began.
                    inputPos -= phrasePos;
                    phrasePos = 0;
                    inputPos++;
                }
            }
            else {
                if (phrase.charAt(phrasePos) == input.charAt(inputPos)) {
                    inputPos++;
                    phrasePos++;
                }
                else {
                    // a started match broke off: start again after where it began
                    inputPos -= phrasePos;
                    phrasePos = 0;
                    inputPos++;
                }
            }
        }

        // True only when every phrase character was matched in order.
        return phrasePos == phrase.length();
    }

}
