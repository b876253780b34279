/*
 * Encodes bytes to standard Base64 text (A–Z, a–z, 0–9, '+', '/') with '=' padding, and decodes
 * such text back to bytes. The static initializer fills a 64-entry encoding table and a reverse
 * lookup indexed by character code, and both directions read only these tables. Decoding requires
 * an input length that is a multiple of 4, and the String helpers convert with the platform
 * default charset.
 */
package com.rentabex;

public abstract class Base64 {

    private static final String LINE_SEPARATOR = System.getProperty( "line.separator");
    private static final char[] BASE64_CHARS = new char[64];
    /**
     * Indexed by character code 0–127. Characters outside the alphabet, including '=', map to -1,
     * which decode treats as illegal.
     */
    private static final byte[] DECODE_TABLE = new byte[128];

    static {
        char value = 'A';
        int i = 0;
        for ( value = 'A'; value <= 'Z'; value++) {
            BASE64_CHARS[ i++] = value;
        }
        for ( value = 'a'; value <= 'z'; value++) {
            BASE64_CHARS[ i++] = value;
        }
        for ( value = '0'; value <= '9'; value++) {
            BASE64_CHARS[ i++] = value;
        }
        BASE64_CHARS[ i++] = '+';
        BASE64_CHARS[ i++] = '/';

        // Every slot is set to -1 first, so that the next loop marks only the 64 alphabet
        // characters as valid.
        for ( i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[ i] = -1;
        }
        for ( i = 0; i < BASE64_CHARS.length; i++) {
            DECODE_TABLE[ BASE64_CHARS[ i]] = (byte) i;
        }
    }

    public static byte[] decode( String encoded) {
        return decode( encoded.toCharArray());
    }

    public static byte[] decode( char[] encoded) {
        return decode( encoded, 0, encoded.length);
    }

    public static byte[] decode( char[] encoded, int offset, int size) {
        // The length is checked before padding is stripped, so "TQ==" passes but "TQ" is rejected.
        if (size % 4 != 0) {
            throw new IllegalArgumentException( "Length of Base64 encoded input string is not a multiple of 4.");
        }
        while ( size > 0 && encoded[ offset + size - 1] == '=') {
            size--;
        }
        // Each character carries 6 bits, so the byte count is size*3/4 rounded down: "TQ" (2
        // chars) gives 1 byte and "TWE" gives 2.
        int outLength = ( size * 3) / 4;
        byte[] out = new byte[ outLength];

        int outIndex = 0;
        size += offset;
        int i = offset;
        while ( i < size) {
            char i0 = encoded[ i++];
            char i1 = encoded[ i++];
            // Characters missing from the last group are read as 'A' (value 0) so the bit
            // arithmetic works; the outLength checks below drop the bytes they would produce.
            char i2 = i < size ? encoded[ i++] : 'A';
            char i3 = i < size ? encoded[ i++] : 'A';

            // The lookup table has only 128 entries, so larger character codes are rejected before
            // indexing.
            if ( i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
                throw new IllegalArgumentException( "Illegal character in Base64 encoded data.");
            }
            byte b0 = DECODE_TABLE[ i0];
            byte b1 = DECODE_TABLE[ i1];
            byte b2 = DECODE_TABLE[ i2];
            byte b3 = DECODE_TABLE[ i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException( "Illegal character in Base64 encoded data.");
            }

            // Example "TWFu": T=19, W=22, F=5, u=46 give o0=(76|1)=77, o1=(96|1)=97 and
            // o2=(64|46)=110, the bytes of "Man".
            int o0 = ( b0 << 2) | ( b1 >>> 4);
            int o1 = ( ( b1 & 0xf) << 4) | ( b2 >>> 2);
            int o2 = ( ( b2 & 3) << 6) | b3;
            out[ outIndex++] = ( byte) o0;
            if (outIndex < outLength) {
                out[ outIndex++] = ( byte) o1;
            }
            if ( outIndex < outLength) {
                out[ outIndex++] = ( byte) o2;
            }
        }
        return out;
    }

    public static String decodeToString( String encoded) {
        return new String(decode( encoded));
    }

    public static char[] encode( byte[] binaryData) {
        return encode( binaryData, 0, binaryData.length);
    }

    public static char[] encode( byte[] binaryData, int offset, int size) {
        // Number of significant output characters; the remainder of the last group is '=' padding
        int encodedSize = ( size * 4 + 2) / 3;
        // The array is rounded up to whole 4-character groups, so 1 input byte still gets 4
        // characters: 2 significant ones and then "==".
        char[] encoded = new char[ ( ( size + 2) / 3) * 4];

        int outIndex = 0;
        size += offset;
        for ( int i = offset; i < size;) {
            int i0 = binaryData[ i++] & 0xff;
            // Bytes missing from the last group count as zero; the encodedSize checks below turn
            // the positions they fill into '='.
            int i1 = i < size ? binaryData[ i++] & 0xff : 0;
            int i2 = i < size ? binaryData[ i++] & 0xff : 0;

            int o0 = i0 >>> 2;
            int o1 = ( ( i0 & 3) << 4) | ( i1 >>> 4);
            int o2 = ( ( i1 & 0xf) << 2) | ( i2 >>> 6);
            int o3 = i2 & 0x3F;
            encoded[ outIndex++] = BASE64_CHARS[ o0];
            encoded[ outIndex++] = BASE64_CHARS[ o1];
            encoded[ outIndex] = outIndex < encodedSize ? BASE64_CHARS[ o2] : '=';
            outIndex++;
            encoded[ outIndex] = outIndex < encodedSize ? BASE64_CHARS[ o3] : '=';
            outIndex++;
        }
        return encoded;
    }

    public static String encodeToString( String unencoded) {
        return new String( encode( unencoded.getBytes()));
    }
}
