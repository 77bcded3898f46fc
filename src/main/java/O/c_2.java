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

import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.dvbsi.AppInfoTable;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public final class c_2 extends SimpleMetadataDecoder {
    public final int m;

    public c_2(int mode) {
        this.m = mode;
    }

    /**
     * Fields are read in a fixed order: two strings, two longs, then the array bytes from index b
     * up to c as the payload. A null string makes getClass() throw NullPointerException, so no
     * P.a_2 is built with a missing text.
     */
    public static EventMessage W(ParsableByteArray byteReader) {
        String firstText = byteReader.readNullTerminatedString();
        firstText.getClass();
        String secondText = byteReader.readNullTerminatedString();
        secondText.getClass();
        long firstValue = byteReader.readLong();
        long secondValue = byteReader.readLong();
        byte[] payload = Arrays.copyOfRange(byteReader.getData(), byteReader.getPosition(), byteReader.limit());
        return new EventMessage(firstText, secondText, firstValue, secondValue, payload);
    }

    /**
     * The get() in mode 0 advances the buffer position by one. Mode 0 returns null when that first
     * byte is not 't' or when no entry ends up with both texts.
     */
    @Override
    public final Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer byteBuffer) {
        switch (this.m) {
            case 0:
                // Only sections whose table id is 't' are parsed.
                if (byteBuffer.get() != 't') {
                    return null;
                }
                byte[] bytes = byteBuffer.array();
                int limit = byteBuffer.limit();
                ParsableBitArray bits = new ParsableBitArray(bytes, limit);
                bits.skipBits(12);
                int sectionLength = bits.readBits(12);
                int position = bits.getBytePosition() + sectionLength;
                // The entry loop stops four units before the section end, so the section's last
                // four units are never read as an entry.
                int end = position - 4;
                bits.skipBits(44);
                bits.skipBytes(bits.readBits(12));
                bits.skipBits(16);
                ArrayList arrayList = new ArrayList();
                while (bits.getBytePosition() < end) {
                    bits.skipBits(48);
                    int code = bits.readBits(8);
                    bits.skipBits(4);
                    int loopLength = bits.readBits(12);
                    // loopEnd bounds this entry's descriptors, so a descriptor run can't spill
                    // into the next entry's header.
                    int loopEnd = bits.getBytePosition() + loopLength;
                    String prefix = null;
                    String suffix = null;
                    while (bits.getBytePosition() < loopEnd) {
                        int tag = bits.readBits(8);
                        int length = bits.readBits(8);
                        int tagEnd = bits.getBytePosition() + length;
                        if (tag == 2) {
                            int kind = bits.readBits(16);
                            bits.skipBits(8);
                            if (kind == 3) {
                                // One kind-3 descriptor can hold several text records, and each
                                // one overwrites prefix, so only the last record is kept.
                                while (bits.getBytePosition() < tagEnd) {
                                    int textLength = bits.readBits(8);
                                    Charset charset = StandardCharsets.US_ASCII;
                                    byte[] textBytes = new byte[textLength];
                                    bits.readBytes(textBytes, 0, textLength);
                                    prefix = new String(textBytes, charset);
                                    int count = bits.readBits(8);
                                    for (int k = 0; k < count; k++) {
                                        bits.skipBytes(bits.readBits(8));
                                    }
                                }
                            }
                        } else if (tag == 21) {
                            Charset charset2 = StandardCharsets.US_ASCII;
                            byte[] textBytes2 = new byte[length];
                            bits.readBytes(textBytes2, 0, length);
                            suffix = new String(textBytes2, charset2);
                        }
                        // tagEnd and loopEnd come from bits.f() values but are multiplied by 8
                        // before they are passed here and below.
                        bits.setPosition(tagEnd * 8);
                    }
                    bits.setPosition(loopEnd * 8);
                    // An entry is kept only when both texts were found. For example, prefix "ab"
                    // and suffix "c" with code 5 give b_2(5, "abc").
                    if (prefix != null && suffix != null) {
                        String combined = prefix.concat(suffix);
                        arrayList.add(new AppInfoTable(code, combined));
                    }
                }
                if (arrayList.isEmpty()) {
                    return null;
                }
                return new Metadata(arrayList);
            // Every mode other than 0 takes this path, and it always returns a one-element F_2.
            default:
                return new Metadata(new Metadata.Entry[]{W(new ParsableByteArray(byteBuffer.array(), byteBuffer.limit()))});
        }
    }
}
