/*
 * Holds shared constants as public static fields in nested classes: single bytes, one count limit,
 * and a block of integer ids built from one base. No field is final, so any code can overwrite one
 * and every later reader in the process sees the new value. The id fields are all computed once,
 * when SequenceIds is first initialized: idBase comes from the device uptime and each idOffsetN
 * adds its fixed N to it. As a result, all offsets in one run end in the same three digits, and
 * those digits change from run to run.
 */
package com.p2p.core.c;

import android.os.SystemClock;

/**
 * Only nested classes are declared here; MessageCodes itself has no fields or methods, so every
 * constant is reached as MessageCodes.Inner.field.
 */
public class MessageCodes
{
    // stores constants, grouped in nested classes

    // ------------------------------------------------------------------------------------------------------------------

    public static class ByteCodes
    {
        /**
         * Each name's number is the byte's decimal value, as in 0x05 = 5, 0x0F = 15 and 0x11 = 17.
         * All of them fit the signed byte range -128..127, so none turns negative when widened to
         * int.
         */
        public static byte code5 = 0x05;
        public static byte code6 = 0x06;
        public static byte code8 = 0x08;
        public static byte code9 = 0x09;
        public static byte code15 = 0x0F;
        /**
         * code17 is declared before code16, which has no effect, since neither value depends on
         * another field.
         */
        public static byte code17 = 0x11;
        public static byte code16 = 0x10;
        /**
         * Command byte of the garage-light frames ([1] after the 0xfa lead byte).
         */
        public static byte garageLight = 0x1A;
    }
    // ------------------------------------------------------------------------------------------------------------------

    public static class Limits
    {
        /**
         * Non-final, so an assignment anywhere changes this limit for every later reader in the
         * process.
         */
        public static int maxCount = 250;
    }
    // ------------------------------------------------------------------------------------------------------------------

    public static class SequenceIds
    {
        // base taken from the uptime, so the ids differ from run to run
        public static int idBase = (int) SystemClock.uptimeMillis() % 1000;
        /**
         * The cast binds before %, so the long uptime is narrowed to int first and then reduced;
         * Java's remainder keeps the sign of the dividend, so idBase lies in -999..999. Example:
         * uptime 123456 ms gives idBase 456, and this field then holds 1456.
         */
        public static int idOffset1000 = idBase + 1000;
        /**
         * Static initializers run in textual order, so idBase is already set when each offset
         * reads it; later writes to idBase leave every offset unchanged.
         */
        public static int idOffset2000 = idBase + 2000;
        public static int idOffset3000 = idBase + 3000;
        public static int idOffset4000 = idBase + 4000;
        /**
         * Each offset holds its own copy of the sum, so assigning one of them changes neither
         * idBase nor any other offset.
         */
        public static int idOffset5000 = idBase + 5000;
        public static int idOffset6000 = idBase + 6000;
        public static int idOffset7000 = idBase + 7000;
        public static int idOffset8000 = idBase + 8000;
        public static int idOffset9000 = idBase + 9000;
        public static int idOffset10000 = idBase + 10000;
        public static int idOffset11000 = idBase + 11000;
        public static int idOffset12000 = idBase + 12000;
        public static int idOffset13000 = idBase + 13000;
        public static int idOffset14000 = idBase + 14000;
        public static int idOffset15000 = idBase + 15000;
        public static int idOffset16000 = idBase + 16000;
        public static int idOffset17000 = idBase + 17000;
        public static int idOffset18000 = idBase + 18000;
        public static int idOffset19000 = idBase + 19000;
        public static int idOffset20000 = idBase + 20000;
        public static int idOffset21000 = idBase + 21000;
        public static int idOffset22000 = idBase + 22000;
        public static int idOffset23000 = idBase + 23000;
        public static int idOffset24000 = idBase + 24000;
        public static int idOffset25000 = idBase + 25000;
        public static int idOffset26000 = idBase + 26000;
        public static int idOffset27000 = idBase + 27000;
        public static int idOffset28000 = idBase + 28000;
        public static int idOffset29000 = idBase + 29000;
        /**
         * Neighbouring fields differ by exactly 1000, so the initial values of any two offsets
         * differ by a nonzero multiple of 1000 and never coincide.
         */
        public static int idOffset30000 = idBase + 30000;
        public static int idOffset31000 = idBase + 31000;
        public static int idOffset32000 = idBase + 32000;
        public static int idOffset33000 = idBase + 33000;
        public static int idOffset34000 = idBase + 34000;
        public static int idOffset35000 = idBase + 35000;
        public static int idOffset36000 = idBase + 36000;
        public static int idOffset37000 = idBase + 37000;
        public static int idOffset38000 = idBase + 38000;
        public static int idOffset39000 = idBase + 39000;
        public static int idOffset40000 = idBase + 40000;
        public static int idOffset41000 = idBase + 41000;
        public static int idOffset42000 = idBase + 42000;
        public static int idOffset43000 = idBase + 43000;
        public static int idOffset44000 = idBase + 44000;
        /**
         * The first run climbs in steps of 1000; this one is idBase + 45000, which is 44 steps
         * above idOffset1000.
         */
        public static int idOffset45000 = idBase + 45000;
        public static int idOffset46000 = idBase + 46000;
        public static int idOffset47000 = idBase + 47000;
        public static int idOffset48000 = idBase + 48000;
        public static int idOffset49000 = idBase + 49000;
        public static int idOffset50000 = idBase + 50000;
        public static int idOffset51000 = idBase + 51000;
        public static int idOffset52000 = idBase + 52000;
        public static int idOffset53000 = idBase + 53000;
        public static int idOffset54000 = idBase + 54000;
        public static int idOffset55000 = idBase + 55000;
        public static int idOffset56000 = idBase + 56000;
        public static int idOffset57000 = idBase + 57000;
        public static int idOffset58000 = idBase + 58000;
        public static int idOffset59000 = idBase + 59000;
        public static int idOffset60000 = idBase + 60000;
        public static int idOffset61000 = idBase + 61000;
        public static int idOffset62000 = idBase + 62000;
        public static int idOffset63000 = idBase + 63000;
        public static int idOffset64000 = idBase + 64000;
        public static int idOffset65000 = idBase + 65000;
        public static int idOffset66000 = idBase + 66000;
        public static int idOffset67000 = idBase + 67000;
        /**
         * The run stops here, and the next field jumps from 68000 to 101000, so no offset between
         * those two sums is declared.
         */
        public static int idOffset68000 = idBase + 68000;
        public static int idOffset101000 = idBase + 101000;
        public static int idOffset102000 = idBase + 102000;
        public static int idOffset103000 = idBase + 103000;
        public static int idOffset104000 = idBase + 104000;
        public static int idOffset105000 = idBase + 105000;
        public static int idOffset106000 = idBase + 106000;
        public static int idOffset107000 = idBase + 107000;
        public static int idOffset108000 = idBase + 108000;
        public static int idOffset109000 = idBase + 109000;
        public static int idOffset110000 = idBase + 110000;
        public static int idOffset111000 = idBase + 111000;
        public static int idOffset112000 = idBase + 112000;
        public static int idOffset113000 = idBase + 113000;
        public static int idOffset114000 = idBase + 114000;
        public static int idOffset115000 = idBase + 115000;
        public static int idOffset116000 = idBase + 116000;
        public static int idOffset117000 = idBase + 117000;
        public static int idOffset118000 = idBase + 118000;
        public static int idOffset119000 = idBase + 119000;
        public static int idOffset120000 = idBase + 120000;
        public static int idOffset121000 = idBase + 121000;
        public static int idOffset122000 = idBase + 122000;
        public static int idOffset123000 = idBase + 123000;
        public static int idOffset124000 = idBase + 124000;
        public static int idOffset125000 = idBase + 125000;
        public static int idOffset126000 = idBase + 126000;
        /**
         * Continuing the example with idBase 456, this field holds 127456; with idBase -5 it would
         * hold 126995, and every offset in that run would end in 995.
         */
        public static int idOffset127000 = idBase + 127000;
        public static int idOffset128000 = idBase + 128000;
        public static int idOffset129000 = idBase + 129000;
        public static int idOffset130000 = idBase + 130000;
        public static int idOffset131000 = idBase + 131000;
        public static int idOffset132000 = idBase + 132000;
        public static int idOffset133000 = idBase + 133000;
        public static int idOffset134000 = idBase + 134000;
        public static int idOffset135000 = idBase + 135000;
        public static int idOffset136000 = idBase + 136000;
        public static int idOffset137000 = idBase + 137000;
        public static int idOffset138000 = idBase + 138000;
        public static int idOffset139000 = idBase + 139000;
        public static int idOffset140000 = idBase + 140000;
        public static int idOffset141000 = idBase + 141000;
        public static int idOffset142000 = idBase + 142000;
        public static int idOffset143000 = idBase + 143000;
        public static int idOffset144000 = idBase + 144000;
        public static int idOffset145000 = idBase + 145000;
        public static int idOffset146000 = idBase + 146000;
        public static int idOffset147000 = idBase + 147000;
        public static int idOffset148000 = idBase + 148000;
        public static int idOffset149000 = idBase + 149000;
        public static int idOffset150000 = idBase + 150000;
        public static int idOffset151000 = idBase + 151000;
        public static int idOffset152000 = idBase + 152000;
        public static int idOffset153000 = idBase + 153000;
        public static int idOffset154000 = idBase + 154000;
        public static int idOffset155000 = idBase + 155000;
        public static int idOffset156000 = idBase + 156000;
        public static int idOffset157000 = idBase + 157000;
        public static int idOffset158000 = idBase + 158000;
        public static int idOffset159000 = idBase + 159000;
        public static int idOffset160000 = idBase + 160000;
        public static int idOffset161000 = idBase + 161000;
        public static int idOffset162000 = idBase + 162000;
        public static int idOffset163000 = idBase + 163000;
        public static int idOffset164000 = idBase + 164000;
        public static int idOffset165000 = idBase + 165000;
        public static int idOffset166000 = idBase + 166000;
        public static int idOffset167000 = idBase + 167000;
        public static int idOffset168000 = idBase + 168000;
        public static int idOffset169000 = idBase + 169000;
        public static int idOffset170000 = idBase + 170000;
        public static int idOffset171000 = idBase + 171000;
        public static int idOffset172000 = idBase + 172000;
        public static int idOffset173000 = idBase + 173000;
        public static int idOffset174000 = idBase + 174000;
        public static int idOffset175000 = idBase + 175000;
        public static int idOffset176000 = idBase + 176000;
        public static int idOffset177000 = idBase + 177000;
        public static int idOffset178000 = idBase + 178000;
        /**
         * The largest possible value is 179000 + 999 = 179999, and the smallest anywhere is 1000 -
         * 999 = 1, so every offset is positive and far below the int limit.
         */
        public static int idOffset179000 = idBase + 179000;
    }
    // ------------------------------------------------------------------------------------------------------------------

}
