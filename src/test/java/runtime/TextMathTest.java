/*
 * Covers integer progressions, character helpers, regex match helpers and rounding.
 * Progressions.lastElement returns the last value a stepped range actually reaches, not its
 * written end. CharFacade wraps character tests and radix checks, and MatchUtils finds matches
 * from a start index and reports group ranges. roundToLong rounds halves upward and clamps to the
 * long range.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import app.math.MathUtils;
import app.text.CharFacade;
import app.text.MatchResultLike;
import app.text.MatchUtils;
import ranges.IntInterval;
import ranges.Progressions;

public class TextMathTest {
    @Test
    public void progressionEndsOnTheLastReachableElement() {
        // From 0 by 3 the values are 0, 3, 6 and 9, and 12 would pass 10, so 9 is last. Counting
        // down from 10 by -3 gives 10, 7, 4 and 1.
        assertEquals(9, Progressions.lastElement(0, 10, 3));
        assertEquals(1, Progressions.lastElement(10, 0, -3));
        assertEquals(9L, Progressions.lastElementLong(0, 10, 3));
        // When the start already lies past the end for a positive step, the end itself comes back,
        // here 2.
        assertEquals(2, Progressions.lastElement(5, 2, 1));
        assertEquals("Step is zero.", assertThrows(IllegalArgumentException.class,
                () -> Progressions.lastElement(0, 10, 0)).getMessage());
        assertThrows(IllegalArgumentException.class, () -> Progressions.lastElementLong(0, 10, 0));
    }

    @Test
    public void charHelpersAndRadixCheck() {
        assertEquals("a", CharFacade.charToString('a'));
        // A no-break space counts as whitespace, not only the ASCII space.
        assertTrue(CharFacade.isSpace('\u00A0'));
        assertFalse(CharFacade.isSpace('x'));
        assertEquals(15, CharFacade.digit('f', 16));
        assertTrue(CharFacade.charsMatch('a', 'A', true));
        assertFalse(CharFacade.charsMatch('a', 'A', false));
        assertEquals(36, CharFacade.checkRadix(36));
        assertEquals("radix 37 was not in valid range 2..36", assertThrows(IllegalArgumentException.class,
                () -> CharFacade.checkRadix(37)).getMessage());
    }

    @Test
    public void regexHelpersFindMatchesAndGroupRanges() {
        String input = "ab 12 34x";
        Matcher matcher = Pattern.compile("(\\d+)(x)?").matcher(input);
        MatchResultLike first = MatchUtils.findMatch(matcher, 0, input);
        // Group 1 of the first match covers '12' at indices 3 and 4, so its inclusive range prints
        // as 3..4.
        IntInterval digits = MatchUtils.rangeOf(matcher, 1);
        assertEquals("3..4", digits.toString());
        assertFalse(MatchUtils.rangeOf(matcher, 2).contains(-1));
        // Searching from index 5 skips '12' and finds '34x', where the optional group 2 matched
        // 'x'. The first match's values show the absent group as an empty string.
        MatchResultLike second = MatchUtils.findMatch(matcher, 5, input);
        assertEquals(Arrays.asList("12", "12", ""), first.groupValues());
        assertEquals(Arrays.asList("34x", "34", "x"), second.groupValues());
        // Index 9 is the end of the input, so no match remains and null comes back.
        assertNull(MatchUtils.findMatch(matcher, 9, input));
        assertEquals(0, MatchUtils.combineFlagsAny(Collections.emptyList()));
    }

    @Test
    public void roundingIsHalfUpSaturatingAndRefusesNaN() {
        assertEquals(3L, MathUtils.roundToLong(2.5));
        // Halves round toward positive infinity, so 2.5 becomes 3 but -2.5 becomes -2.
        assertEquals(-2L, MathUtils.roundToLong(-2.5));
        assertEquals(Long.MAX_VALUE, MathUtils.roundToLong(1e300));
        assertEquals("Cannot round NaN value.", assertThrows(IllegalArgumentException.class,
                () -> MathUtils.roundToLong(Double.NaN)).getMessage());
    }
}
