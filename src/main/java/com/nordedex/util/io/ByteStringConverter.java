package com.nordedex.util.io;

import com.nordedex.util.Utility;

import java.io.UnsupportedEncodingException;

import org.apache.axis.encoding.Base64;
import org.apache.log4j.Logger;

/**
 * <p/>
 * This utility class provides methods that convert from String to Base64 encoded byte array and vice-versa
 */
public final class ByteStringConverter {
    /**
     * Every failure below is logged and also trips an assert, so with -ea enabled it throws
     * AssertionError instead of returning the fallback value.
     */
    private static Logger logger =
            Logger.getLogger(com.nordedex.util.io.ByteStringConverter.class);

    private ByteStringConverter() {
        /**
         * this is a utility class.
         */
    }

    /**
     * This method will convert the given String to a Base64 encoded byte array
     *
     * @param input : String type
     * @return : byte array
     */
    public static byte[] convertStringToByteArray(String input) {
        try {
            // The text is encoded as UTF-8 before Base64, so non-ASCII characters survive the
            // round trip. convertByteArrayToString decodes with UTF-8 to match.
            byte[] utf8Encoded = input.getBytes("UTF-8");
            String sBase64 = Base64.encode(utf8Encoded);
            // The result is the bytes of the Base64 text, not the UTF-8 bytes. For example, "A"
            // becomes the bytes of "QQ==".
            return sBase64.getBytes();
        } catch (UnsupportedEncodingException e) {
            final String uniqueMessage =
                    "FAIL: Exception in convertStringToByteArray : " +
                            "Converter can not encode string: " + input + " :";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            e);
            logger.error(errorMessage);
            assert false : errorMessage;
            // Empty input also yields an empty array, so callers cannot tell it apart from a
            // failure by the result alone.
            return new byte[0];
        }
    }

    /**
     * This method will convert the given Base64 encoded byte array to the String
     *
     * @param buffer : Base64 encoded byte array
     * @return : string type
     */
    public static String convertByteArrayToString(byte[] buffer) {
        try {
            String s = new String(buffer, "US-ASCII");
            byte[] buf = Base64.decode(s);
            return new String(buf, "UTF-8");
        } catch (Exception e) {
            final String uniqueMessage =
                    "FAIL: Exception in convertByteArrayToString : "
                            + "Converter can not decode buffer: " + buffer +
                            ": ";
            String errorMessage =
                    Utility.getErrorMessageWithStackTrace(uniqueMessage,
                            e);
            logger.error(errorMessage);
            assert false : errorMessage;
            return "";
        }
    }

}
