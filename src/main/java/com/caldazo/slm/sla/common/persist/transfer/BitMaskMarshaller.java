package com.caldazo.slm.sla.common.persist.transfer;

import java.util.BitSet;

/**
 * Utility class for marshalling between BitMasks and Strings of hex integers. Warning, the behaviour of
 * this service is to just truncate at the BitSet end point, meaning that the nearest length of 4 will be
 * used to create the mapping.
 * 
 * @see BitSet
 */
final class BitMaskMarshaller
{
    /**
     * Lower-case only; fromString accepts lower case only too, so the two stay symmetric.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
        'c', 'd', 'e', 'f'};

    public static final String toString(BitSet bs)
    {
        if (bs == null)
        {
            return null;
        }

        // length() is one past the highest set bit, so clear high bits are dropped; an empty
        // BitSet gives "".
        int numBits = bs.length();
        // Rounds up to whole hex digits, e.g. 10 bits gives 2 + 1 = 3 digits.
        int numHex = numBits / 4 + (numBits % 4 > 0 ? 1 : 0);

        char[] hex = new char[numHex];

        // Loop over each bit quad in BitSet.
        int hexValue = 0;
        for (int i = 0, j = 0; i < numBits; i++)
        {
            // Fill bit quad.
            if (bs.get(i))
            {
                // Bit j of the quad adds 2^j: 1, 2, 4, 8.
                hexValue += j > 0 ? 2 << (j - 1) : 1;
            }

            // When j reaches 4, we have a filled bit quad so write it out.
            if (++j == 4)
            {
                // Fills from the right end, so the lowest bits end up as the last character.
                hex[--numHex] = HEX_DIGITS[hexValue];

                hexValue = 0;
                j = 0;
            }
        }

        // Write out opening quad.
        if (hexValue > 0)
        {
            hex[--numHex] = HEX_DIGITS[hexValue];
        }

        return new String(hex);
    }

    /**
     * Returns a bitmask stuffed with the supplied hex String.
     */
    public static final BitSet fromString(String s)
    {
        if (s == null)
        {
            return null;
        }

        // May be smaller than BitSet.length if only 1 (non leading) bit
        // quads. This effectively trims any leading bit quads that were not
        // set.
        int numHex = s.length();
        // Each digit gives four bits, so leading '0' digits only add clear bits and do not change
        // BitSet.length().
        int numBits = numHex * 4;

        BitSet bs = new BitSet(numBits);
        boolean[] bits = null;

        // Loop over each character in the string from end to front.
        for (int i = numHex - 1, k = 0; i >= 0; i--)
        {
            // Get the bits.
            bits = toBits(s.charAt(i));

            // Loop over the 4 bits in the quad.
            for (int j = 3; j >= 0; j--)
            {
                // Set the k'th bit in the bitmask (where k starts at 0 and goes
                // right).
                if (bits[j])
                {
                    bs.set(k);
                }
                k++;
            }
        }

        return bs;
    }

    private static final boolean[] toBits(char hexDigit)
    {
        switch (hexDigit)
        {
            case '0':
                return HEX_BITS[0];
            case '1':
                return HEX_BITS[1];
            case '2':
                return HEX_BITS[2];
            case '3':
                return HEX_BITS[3];
            case '4':
                return HEX_BITS[4];
            case '5':
                return HEX_BITS[5];
            case '6':
                return HEX_BITS[6];
            case '7':
                return HEX_BITS[7];
            case '8':
                return HEX_BITS[8];
            case '9':
                return HEX_BITS[9];
            case 'a':
                return HEX_BITS[10];
            case 'b':
                return HEX_BITS[11];
            case 'c':
                return HEX_BITS[12];
            case 'd':
                return HEX_BITS[13];
            case 'e':
                return HEX_BITS[14];
            case 'f':
                return HEX_BITS[15];
            default:
                throw new IllegalArgumentException("Not a hex digit: " + hexDigit);
        }
    }

    // Map to ordered bitmask of 4 bits where j = 3 is leftmost bit.
    private static final boolean[][] HEX_BITS = new boolean[][] {{false, false, false, false}, // '0'
        {false, false, false, true}, // '1'
        {false, false, true, false}, // '2'
        {false, false, true, true}, // '3'
        {false, true, false, false}, // '4'
        {false, true, false, true}, // '5'
        {false, true, true, false}, // '6'
        {false, true, true, true}, // '7'
        {true, false, false, false}, // '8'
        {true, false, false, true}, // '9'
        {true, false, true, false}, // 'a'
        {true, false, true, true}, // 'b'
        {true, true, false, false}, // 'c'
        {true, true, false, true}, // 'd'
        {true, true, true, false}, // 'e'
        {true, true, true, true}, // 'f'
    };

    /**
     * Times roundtrip marshalling of a large bit mask (11^4 bits, every 3rd bit set) and checks the result.
     */
    public static void main(String[] args)
    {
        // Fill in bitmask.
        double maxD = Math.pow(11, 4);

        // 11^4 is 14641 bits, well within range; this guard only matters if the exponent is
        // changed.
        if (maxD > Integer.MAX_VALUE)
        {
            throw new Error("Too big!" + maxD);
        }

        int max = (int) maxD;
        BitSet bs = new BitSet(max);
        int bitsSet = 0;
        for (int i = 0; i < max; i++)
        {
            // Set every 3rd bit in bitmask.
            if (i % 3 == 0)
            {
                bitsSet++;
                bs.set(i);
            }
        }

        // For timing.
        long iterations = 10;
        long start = System.currentTimeMillis();

        // Buffers for data.
        String hex = null;
        BitSet fromHex = null;

        // Loop and do many roundtrip marshallings to hex and back again.
        for (int i = 0; i < iterations; i++)
        {
            hex = toString(bs);
            fromHex = fromString(hex);
        }

        // Total roundtrip time
        long elapsed = System.currentTimeMillis() - start;

        // Check that final marshall back is good.
        System.err.println("assert:  " + bs.equals(fromHex));

        // The result.
        System.err.println((elapsed / iterations) + "ms per roundtrip for bitset " + max + " bits wide "
            + "with " + bitsSet + " bits set (over " + iterations + " iterations).");
    }

    private BitMaskMarshaller()
    {
    }
}
