package com.alvinix.cisme.antivirus.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KoreanInitialMatcherTest {

    /** Initials match their syllables in a run anywhere in the name; plain letters match as typed. */
    @Test
    public void matchesInitialsAndLetters() {
        assertTrue(KoreanInitialMatcher.matchInitials("김철수", "ㄱ"));
        assertTrue(KoreanInitialMatcher.matchInitials("김철수", "ㅊㅅ"));
        // A full syllable matches only itself, while an initial matches any syllable it begins.
        // Here 철 matches 철 and ㅅ matches 수.
        assertTrue(KoreanInitialMatcher.matchInitials("김철수", "철ㅅ"));
        assertTrue(KoreanInitialMatcher.matchInitials("하늘", "ㅎ"));
        // 김 and 수 are not next to each other, and the initials must match a run of adjacent
        // syllables.
        assertFalse(KoreanInitialMatcher.matchInitials("김철수", "ㄱㅅ"));
        assertFalse(KoreanInitialMatcher.matchInitials("김철수", "ㄴ"));
        // A phrase longer than the name never matches.
        assertFalse(KoreanInitialMatcher.matchInitials("김", "ㄱㅊ"));
        assertTrue(KoreanInitialMatcher.matchInitials("Bob", "B"));
        assertTrue(KoreanInitialMatcher.matchInitials("Bob", "ob"));
        // Letters compare case-sensitively, so "O" does not find "o".
        assertFalse(KoreanInitialMatcher.matchInitials("Bob", "O"));
        assertFalse(KoreanInitialMatcher.matchInitials(null, "B"));
        // a run that breaks off is sought again further on; an empty phrase is in every name
        assertTrue(KoreanInitialMatcher.matchInitials("Anna", "na"));
        // The run starting at the first 김 breaks on the second 김, and the search restarts there.
        assertTrue(KoreanInitialMatcher.matchInitials("김김철", "ㄱㅊ"));
        assertTrue(KoreanInitialMatcher.matchInitials("Bob", ""));
    }
}
