/*
 * Decodes a byte buffer into a list of metadata entries, with the format chosen by the mode fixed
 * at construction. Mode 0 reads a section through an M_2 reader over the buffer's backing array.
 * It walks a series of entries, each with an 8-bit code and a run of tagged descriptors, and joins
 * the text from a tag-2 descriptor of kind 3 with the text from a tag-21 descriptor into one b_2
 * entry. Every other mode hands the buffer to W, which reads two strings, two numbers and the
 * remaining bytes into a single P.a_2. The reader's position is the only state the parsing steps
 * share.
 */
package O;

import A.B_2;

import E.M_2;

import g.E_2;
import g.F_2;

import j.o_2;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

import r0.d_2;

public final class c_2 extends B_2 {
    public final int m;

    public c_2(int mode) {
        this.m = mode;
    }

    /**
     * Fields are read in a fixed order: two strings, two longs, then the array bytes from index b
     * up to c as the payload. A null string makes getClass() throw NullPointerException, so no
     * P.a_2 is built with a missing text.
     */
    public static P.a_2 W(o_2 byteReader) {
        String firstText = byteReader.o();
        firstText.getClass();
        String secondText = byteReader.o();
        secondText.getClass();
        long firstValue = byteReader.n();
        long secondValue = byteReader.n();
        byte[] payload = Arrays.copyOfRange(byteReader.a, byteReader.b, byteReader.c);
        return new P.a_2(firstText, secondText, firstValue, secondValue, payload);
    }

    /**
     * The get() in mode 0 advances the buffer position by one. Mode 0 returns null when that first
     * byte is not 't' or when no entry ends up with both texts.
     */
    @Override
    public final F_2 s(N.a_2 inputBuffer, ByteBuffer byteBuffer) {
        switch (this.m) {
            case 0:
                // Only sections whose table id is 't' are parsed.
                if (byteBuffer.get() != 't') {
                    return null;
                }
                byte[] bytes = byteBuffer.array();
                int limit = byteBuffer.limit();
                M_2 bits = new M_2(bytes, limit);
                bits.t(12);
                int sectionLength = bits.i(12);
                int position = bits.f() + sectionLength;
                // The entry loop stops four units before the section end, so the section's last
                // four units are never read as an entry.
                int end = position - 4;
                bits.t(44);
                bits.u(bits.i(12));
                bits.t(16);
                ArrayList arrayList = new ArrayList();
                while (bits.f() < end) {
                    bits.t(48);
                    int code = bits.i(8);
                    bits.t(4);
                    int loopLength = bits.i(12);
                    // loopEnd bounds this entry's descriptors, so a descriptor run can't spill
                    // into the next entry's header.
                    int loopEnd = bits.f() + loopLength;
                    String prefix = null;
                    String suffix = null;
                    while (bits.f() < loopEnd) {
                        int tag = bits.i(8);
                        int length = bits.i(8);
                        int tagEnd = bits.f() + length;
                        if (tag == 2) {
                            int kind = bits.i(16);
                            bits.t(8);
                            if (kind == 3) {
                                // One kind-3 descriptor can hold several text records, and each
                                // one overwrites prefix, so only the last record is kept.
                                while (bits.f() < tagEnd) {
                                    int textLength = bits.i(8);
                                    Charset charset = d_2.a;
                                    byte[] textBytes = new byte[textLength];
                                    bits.l(textBytes, textLength);
                                    prefix = new String(textBytes, charset);
                                    int count = bits.i(8);
                                    for (int k = 0; k < count; k++) {
                                        bits.u(bits.i(8));
                                    }
                                }
                            }
                        } else if (tag == 21) {
                            Charset charset2 = d_2.a;
                            byte[] textBytes2 = new byte[length];
                            bits.l(textBytes2, length);
                            suffix = new String(textBytes2, charset2);
                        }
                        // tagEnd and loopEnd come from bits.f() values but are multiplied by 8
                        // before they are passed here and below.
                        bits.q(tagEnd * 8);
                    }
                    bits.q(loopEnd * 8);
                    // An entry is kept only when both texts were found. For example, prefix "ab"
                    // and suffix "c" with code 5 give b_2(5, "abc").
                    if (prefix != null && suffix != null) {
                        String combined = prefix.concat(suffix);
                        arrayList.add(new b_2(code, combined));
                    }
                }
                if (arrayList.isEmpty()) {
                    return null;
                }
                return new F_2(arrayList);
            // Every mode other than 0 takes this path, and it always returns a one-element F_2.
            default:
                return new F_2(new E_2[]{W(new o_2(byteBuffer.array(), byteBuffer.limit()))});
        }
    }
}
