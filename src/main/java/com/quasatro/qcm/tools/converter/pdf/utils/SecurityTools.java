/*
 * Holds string helpers: a reversible noise scheme for strings kept in the code, interleaving of
 * two strings, sorting of a string's characters, and plain Base64 decoding. staticEncode
 * Base64-encodes its input and puts a noise character before each run of 1 to 9 characters, where
 * the noise gives the run's length. staticDecode reads those lengths back, skips the noise and
 * Base64-decodes what is left, so both methods depend on the same NOISE_INDEX_ALPHABETIC order.
 */
package com.quasatro.qcm.tools.converter.pdf.utils;

import android.util.Base64;

import androidx.recyclerview.widget.c_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import text.StringBuilders;

public class SecurityTools {

    static final String[] NOISE_INDEX_ALPHABETIC = new String[]{"Z,", "A", "B", "C", "D", "E", "F", "G", "H", "I"};


    public static String joinHashes(String s1, String s2) {
        return c_2.i(s1, s2);
    }

    public static String base64Decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP));
    }


    /**
     * Only the first two arguments are used. Null or none gives null, one argument is returned
     * unchanged, and a null among the first two returns the other. For example "abc" and "12345"
     * give a1b2c3 followed by the rest "45", so "a1b2c345".
     */
    public static String crossWordsEncryption(String... contents) {

        if (contents == null || contents.length == 0) {

            return null;
        }

        if (contents.length == 1)
            return contents[0];

        String s1 = contents[0];
        String s2 = contents[1];

        if (s1 == null || s2 == null)

            return s1 == null ? s2 : s1;


        char[] c1 = s1.toCharArray();
        char[] c2 = s2.toCharArray();


        String cross = "";

        for (int i = 0; i < c1.length; i++) {

            cross = StringBuilders.from(cross).append(c1[i]).toString();

            if (i < c2.length)
                cross = StringBuilders.from(cross).append(c2[i]).toString();

        }


        if (c2.length > c1.length) {
            cross = StringBuilders.from(cross).append(s2.substring(c1.length, c2.length)).toString();
        }


        return cross;
    }

    /**
     * Returns a value from min up to max minus one by drawing again until the draw is at least
     * min; max must be positive and min below max, or the call throws or never ends.
     */
    public static int randomInt(int min, int max) {
        Random random = new Random();
        int r = random.nextInt(max);

        while (r < min) {

            r = random.nextInt(max);
        }

        return r;
    }

    /**
     * Splits the text into one-character strings, sorts them in natural String order, then folds
     * them left to right from "" through joinHashes.
     */
    public static String sortHash(String source) {
        char[] chars = source.toCharArray();

        List<String> dechiffrage = new ArrayList<>();
        for (char aChar : chars) {
            dechiffrage.add(aChar + "");
        }

        return (String) dechiffrage.stream().sorted().reduce("", new HashMergeOperator());
    }

    public static String staticDecode(String source) {
        char[] chars = source.toCharArray();

        List<String> alphaNumeric = Arrays.asList(NOISE_INDEX_ALPHABETIC);

        int index = 0;

        int random = 0;

        String dechiffrage = "";

        // Example: "2QU3JD" has noise '2' at position 0, so the next noise is at 1+2=3; Q and U
        // are kept, then '3' at position 3 sets the next noise at 4+3=7, and J and D are kept,
        // leaving "QUJD" to Base64-decode.
        for (char aChar : chars) {
            if (index == random) {
                index++;

                String noise = chars[random] + "";

                // Digit noise is its own run length, while letter noise is looked up by its
                // position in NOISE_INDEX_ALPHABETIC.
                int strip = noise.matches("\\d") ? Integer.parseInt(noise) : alphaNumeric.indexOf(noise);

                // random is the position of the next noise character, counted over the encoded
                // text with the noise included.
                random = index + strip;


                continue;
            }

            index++;

            dechiffrage += aChar;

        }


        return new String(Base64.decode(dechiffrage, Base64.NO_WRAP));

    }

    public static String staticEncode(String source) {

        char[] chars = Base64.encodeToString(source.getBytes(), Base64.NO_WRAP).toCharArray();

        Random random = new Random();

        int index = 0;
        int randomIndex = 0;
        String chiffrage = "";

        for (char aChar : chars) {
            if (index == randomIndex) {

                // The encoder's index counts only Base64 characters, while the decoder also counts
                // the noise, and the two counts line up because each noise character comes right
                // before the run it measures.
                int r = SecurityTools.randomInt(1, 10);

                randomIndex = index + r;

                // A coin flip writes the run length either as a digit or as the matching letter,
                // so one input encodes differently on each call.
                if (random.nextBoolean()) {
                    // digit noise
                    chiffrage += r;

                } else {

                    // letter noise from NOISE_INDEX_ALPHABETIC
                    chiffrage = StringBuilders.from(chiffrage).append(NOISE_INDEX_ALPHABETIC[r]).toString();

                }
            }

            chiffrage += aChar;

            index++;
        }

        return chiffrage;
    }
}
