/*
 * Covers TimeCode arithmetic and parsing: totals are kept in seconds, and hours, minutes and
 * seconds are derived from them.
 */
package com.fenririx.player_apis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeCodeTest {

    @Test
    public void plusAndMinusAddAndSubtractSeconds() throws TimeCodeException {
        assertEquals(3725, TimeCode.plus(new TimeCode(3600), new TimeCode(125)).getTotalSeconds());
        // Equal operands give zero, which is allowed; only a negative result is refused.
        assertEquals(0, TimeCode.minus(new TimeCode(5), new TimeCode(5)).getTotalSeconds());
    }

    @Test(expected = TimeCodeException.class)
    public void minusBelowZeroIsRefused() throws TimeCodeException {
        TimeCode.minus(new TimeCode(3), new TimeCode(5));
    }

    @Test
    public void parsesHoursMinutesSeconds() throws TimeCodeException {
        // 1 h 2 min 5 s is 3600 + 120 + 5 = 3725, the same total as in the plus case.
        TimeCode timeCode = new TimeCode("01:02:05");
        assertEquals(3725, timeCode.getTotalSeconds());
        assertEquals(1, timeCode.getHours());
        assertEquals(2, timeCode.getMinutes());
        assertEquals(5, timeCode.getSeconds());
    }

    @Test(expected = TimeCodeException.class)
    public void refusesTextThatIsNotHoursMinutesSeconds() throws TimeCodeException {
        new TimeCode("01:xx");
    }
}
