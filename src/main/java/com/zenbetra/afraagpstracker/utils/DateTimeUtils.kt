/*
 * Converts dates between the Gregorian and Jalali calendars with integer day-count arithmetic,
 * validates Jalali dates and formats them for sending. getCurrentJalaliDate reads today's
 * device-local Gregorian date and runs it through gregorianToJalali. isValidJalaliDate relies on
 * getMaxDaysInJalaliMonth, which uses isJalaliLeapYear for the last month. The conversions hold no
 * state and return small data classes.
 */
package com.zenbetra.afraagpstracker.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateTimeUtils {

    private val apiFormatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale("fa", "IR"))

    fun toTehranJalaliFormat(
        jalaliYear: Int,
        jalaliMonth: Int,
        jalaliDay: Int,
        hour: Int,
        minute: Int
    ): String {
        // The en-US locale keeps the digits ASCII, and the fields are zero-padded but not
        // range-checked, so (1403, 1, 5, 9, 7) gives "1403-01-05 09:07".
        return String.format(
            Locale("en", "US"),
            "%04d-%02d-%02d %02d:%02d",
            jalaliYear, jalaliMonth, jalaliDay, hour, minute
        )
    }

    /**
     * Replaces underscores with spaces and trims the result.
     */
    fun parseApiTimestamp(timestamp: String): String {
        return try {
            timestamp.replace("_", " ").trim()
        } catch (e: Exception) {
            timestamp
        }
    }

    fun getCurrentJalaliDate(): Triple<Int, Int, Int> {
        val cal = Calendar.getInstance()
        val jalali = gregorianToJalali(
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DAY_OF_MONTH)
        )
        return Triple(jalali.year, jalali.month, jalali.day)
    }

    fun getCurrentTime(): Pair<Int, Int> {
        val cal = Calendar.getInstance()
        return Pair(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))
    }

    fun gregorianToJalali(gYear: Int, gMonth: Int, gDay: Int): JalaliDate {
        val gDaysInMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)

        var jYear: Int
        var jMonth: Int
        var jDay: Int

        // For years up to 1600 the epoch is 0 and the year-offset step below is skipped, so only
        // the day of the year enters the cycle arithmetic.
        val jEpochYear = if (gYear > 1600) {
            979
        } else {
            0
        }
        val gY = gYear - 1600

        // Calculate days
        var gDayNo = gDaysInMonth[gMonth - 1] + gDay

        if (gMonth <= 2) {
            gDayNo -= if (isGregorianLeapYear(gYear)) 1 else 0
        }

        if (gY > 0) {
            // The last term is this year's leap day: it undoes the February branch above in
            // January and February, and counts 29 February from March on.
            gDayNo += 365 * gY + ((gYear - 1597) / 4) - ((gYear - 1501) / 100) + ((gYear - 1201) / 400) - 80 +
                    (if (isGregorianLeapYear(gYear)) 1 else 0)
        }

        // Calculate components
        jYear = jEpochYear + 33 * (gDayNo / 12053)
        gDayNo %= 12053

        jYear += 4 * (gDayNo / 1461)
        gDayNo %= 1461

        // The first year of each four-year block keeps 366 day numbers, 0 to 365. Later days drop
        // one before dividing by 365, which gives the year offset and a zero-based day within that
        // year.
        if (gDayNo > 365) {
            jYear += ((gDayNo - 1) / 365)
            gDayNo = (gDayNo - 1) % 365
        }

        // Day numbers 0 to 185 fill six 31-day months and the rest fall in 30-day months, so 200
        // gives month 7, day 15.
        if (gDayNo < 186) {
            jMonth = 1 + (gDayNo / 31)
            jDay = 1 + (gDayNo % 31)
        } else {
            jMonth = 7 + ((gDayNo - 186) / 30)
            jDay = 1 + ((gDayNo - 186) % 30)
        }

        return JalaliDate(jYear, jMonth, jDay)
    }

    fun jalaliToGregorian(jYear: Int, jMonth: Int, jDay: Int): GregorianDate {
        // Jalali year counted from the same 979 epoch used in gregorianToJalali
        val jy = jYear - 979
        var days = (365 * jy) +
                ((jy / 33) * 8) +
                (((jy % 33) + 3) / 4) +
                78 +
                jDay +
                (if (jMonth < 7) ((jMonth - 1) * 31) else (((jMonth - 7) * 30) + 186))

        var gYear = 1600 + 400 * (days / 146097)
        days %= 146097

        // Whether the resulting Gregorian year may have a 29-day February
        var leap = true
        if (days >= 36525) {
            days--
            gYear += 100 * (days / 36524)
            days %= 36524
            if (days >= 365) {
                days++
            } else {
                leap = false
            }
        }

        gYear += 4 * (days / 1461)
        days %= 1461

        if (days >= 366) {
            days--
            gYear += days / 365
            days %= 365
            leap = false
        }

        // February gets 29 days only when the cycle arithmetic kept leap true and the resulting
        // year is also a Gregorian leap year.
        val gDaysInMonth = intArrayOf(
            0, 31, if (leap && isGregorianLeapYear(gYear)) 29 else 28,
            31, 30, 31, 30, 31, 31, 30, 31, 30, 31
        )

        var gMonth = 1
        var daysBefore = 0
        // days is zero-based here, and the loop walks whole months: 40 in a non-leap year passes
        // January's 31, stops in February and gives day 10.
        while (gMonth < 12 && days >= daysBefore + gDaysInMonth[gMonth]) {
            daysBefore += gDaysInMonth[gMonth]
            gMonth++
        }

        return GregorianDate(gYear, gMonth, days - daysBefore + 1)
    }

    private fun isGregorianLeapYear(year: Int): Boolean {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)
    }

    fun isJalaliLeapYear(year: Int): Boolean {
        // The 33-year cycle the two conversions count from 979: the first year of each 4-year block
        // is a leap year, and the cycle's 33rd year is not. For example, (1403 - 979) % 33 = 28, so
        // 1403 is a leap year; 1407 (32) is not, 1408 (0) is.
        val cycleYear = Math.floorMod(year - 979, 33)
        return cycleYear % 4 == 0 && cycleYear != 32
    }

    fun getMaxDaysInJalaliMonth(year: Int, month: Int): Int {
        return when (month) {
            in 1..6 -> 31
            in 7..11 -> 30
            // Only the last month depends on the year: 1407 has 29 days there, so
            // isValidJalaliDate(1407, 12, 30) is false.
            12 -> if (isJalaliLeapYear(year)) 30 else 29
            else -> 31
        }
    }

    fun isValidJalaliDate(year: Int, month: Int, day: Int): Boolean {
        // Months outside 1..12 must be rejected here because getMaxDaysInJalaliMonth would report
        // 31 days for them.
        if (month !in 1..12) return false
        if (day < 1) return false

        val maxDays = getMaxDaysInJalaliMonth(year, month)
        return day <= maxDays
    }

    data class JalaliDate(val year: Int, val month: Int, val day: Int)

    data class GregorianDate(val year: Int, val month: Int, val day: Int)
}
