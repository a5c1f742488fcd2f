/*
 * Checks the Gregorian–Jalali calendar helpers in DateTimeUtils against fixed date pairs and
 * against a day-by-day walk over 1990–2040. The walk converts each day both ways, checks that the
 * result is valid, and checks that it follows the previous Jalali date by the month lengths. Other
 * tests pin month lengths, validity limits and the zero-padded Tehran format under a Persian
 * default locale.
 */
package com.zenbetra.afraagpstracker.utils

import com.zenbetra.afraagpstracker.utils.DateTimeUtils.GregorianDate
import com.zenbetra.afraagpstracker.utils.DateTimeUtils.JalaliDate
import java.time.LocalDate
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DateTimeUtilsTest {

    @Test
    fun convertsBothWaysInAndOutOfGregorianLeapYears() {
        // Nowruz falls on 21 March in 2023 but on 20 March in 2024, so these pairs catch an
        // off-by-one around the Gregorian leap day. 1403-12-30 exists because Esfand 1403 has 30
        // days.
        val pairs = listOf(
            GregorianDate(2024, 3, 20) to JalaliDate(1403, 1, 1),
            GregorianDate(2024, 6, 1) to JalaliDate(1403, 3, 12),
            GregorianDate(2024, 2, 29) to JalaliDate(1402, 12, 10),
            GregorianDate(2024, 1, 1) to JalaliDate(1402, 10, 11),
            GregorianDate(2023, 3, 21) to JalaliDate(1402, 1, 1),
            GregorianDate(2025, 3, 20) to JalaliDate(1403, 12, 30),
            GregorianDate(2022, 1, 1) to JalaliDate(1400, 10, 11)
        )
        for ((g, j) in pairs) {
            assertEquals("$g", j, DateTimeUtils.gregorianToJalali(g.year, g.month, g.day))
            assertEquals("$j", g, DateTimeUtils.jalaliToGregorian(j.year, j.month, j.day))
        }
    }

    /** Every day maps to a valid Jalali date and back, and each next day is the next Jalali day. */
    @Test
    fun roundTripOverARangeOfDaysAgreesWithTheMonthLengths() {
        var day = LocalDate.of(1990, 1, 1)
        var previous: JalaliDate? = null
        while (day.year <= 2040) {
            val j = DateTimeUtils.gregorianToJalali(day.year, day.monthValue, day.dayOfMonth)
            assertEquals("$day", GregorianDate(day.year, day.monthValue, day.dayOfMonth),
                DateTimeUtils.jalaliToGregorian(j.year, j.month, j.day))
            assertTrue("$j", DateTimeUtils.isValidJalaliDate(j.year, j.month, j.day))
            // previous is null only on the first day, so succession is first checked on the second
            // day.
            previous?.let { p ->
                val expected = when {
                    // For example, if p is 1402-12-29 and Esfand 1402 has 29 days, the else branch
                    // expects 1403-01-01.
                    p.day < DateTimeUtils.getMaxDaysInJalaliMonth(p.year, p.month) -> JalaliDate(p.year, p.month, p.day + 1)
                    p.month < 12 -> JalaliDate(p.year, p.month + 1, 1)
                    else -> JalaliDate(p.year + 1, 1, 1)
                }
                assertEquals("day after $p", expected, j)
            }
            previous = j
            day = day.plusDays(1)
        }
    }

    @Test
    fun monthLengthsAndValidity() {
        assertEquals(31, DateTimeUtils.getMaxDaysInJalaliMonth(1403, 1))
        assertEquals(30, DateTimeUtils.getMaxDaysInJalaliMonth(1403, 7))
        // Esfand has 29 days in 1402 but 30 in 1403, and the test at 68 relies on that difference.
        assertEquals(29, DateTimeUtils.getMaxDaysInJalaliMonth(1402, 12))
        assertEquals(30, DateTimeUtils.getMaxDaysInJalaliMonth(1403, 12))

        assertTrue(DateTimeUtils.isValidJalaliDate(1403, 6, 31))
        assertTrue(DateTimeUtils.isValidJalaliDate(1403, 12, 30))
        assertFalse(DateTimeUtils.isValidJalaliDate(1403, 0, 1))
        assertFalse(DateTimeUtils.isValidJalaliDate(1403, 13, 1))
        assertFalse(DateTimeUtils.isValidJalaliDate(1403, 1, 0))
        assertFalse(DateTimeUtils.isValidJalaliDate(1403, 7, 31))
        assertFalse(DateTimeUtils.isValidJalaliDate(1402, 12, 30))
    }

    @Test
    fun tehranJalaliFormatPadsWithAsciiDigitsUnderThePersianLocale() {
        val saved = Locale.getDefault()
        // The default locale is JVM-wide, so it is restored in finally so that later tests do not
        // run under "fa".
        Locale.setDefault(Locale("fa"))
        try {
            // Month, day, hour and minute are each padded to two digits: 1, 5, 9 and 7 become 01,
            // 05, 09 and 07. The digits are ASCII even though the default locale is Persian.
            assertEquals("1403-01-05 09:07", DateTimeUtils.toTehranJalaliFormat(1403, 1, 5, 9, 7))
        } finally {
            Locale.setDefault(saved)
        }
    }
}
