/*
 * Decodes Steim2-compressed 64-byte frames into integer samples. Each frame's first word holds
 * sixteen 2-bit codes, one per word, that say how that word is packed. decodeWithStart unpacks
 * every word into a flat list of values, then adds each difference to a running sum that carries
 * over from frame to frame. In the first frame, three leading words are kept whole and skipped
 * when summing; the start of the sum comes from the caller or from those words.
 */
package edu.pritadex.commons.model.tracefiles;

import java.util.ArrayList;
import java.util.List;

public class Steim2 {

	/**
	 * Decodes Steim2 compressed data frames.
	 * @param encoded data to decode. Length must be a multiple of 64 bytes.
	 * @param reverseByteOrder If true, the encoded data is in reverse byte order
	 * @param head start value of the integration. If 0, it is taken from the first frame.
	 * @return the decoded and integrated ints
	 * @throws Exception when encoded.length is not multiple of 64
	 */
	private static List<Integer> decodeWithStart(byte[] encoded, boolean reverseByteOrder, int head) throws Exception {
		if (encoded.length % 64 != 0)
			throw new Exception("encoded data length is not multiple of 64 bytes (" + encoded.length + ")");

		List<Integer> r = new ArrayList<>();
		int nframes = encoded.length / 64; // ( 4 bytes per word * 16 words per data frame)
		int fdval = 0;

		for (int fi = 0; fi < nframes; fi++) {
			int ni, ds;
            int fcode = Utility.toInt(encoded[fi<<6],encoded[(fi<<6)+1],encoded[(fi<<6)+2],encoded[(fi<<6)+3],reverseByteOrder);
            int k = 0;
            int[] frame = new int[106]; // one word plus at most 7 samples in each of the 15 data words
            for (int i = 0; i < 16; i++) {

                // The code for word i sits in bits 31-2i and 30-2i of fcode; for example, word 1
                // is read from bits 29 and 28.
                switch ((fcode >> (30-(i<<1)))&3)
                {
                    case 0:
                        // Code 0 stores a whole word only in frame 0, and only for words 0 to 2,
                        // so fd[1] and fd[2] there hold those raw words; in later frames such
                        // words add nothing.
                        if ((fi == 0))
                            if (i < 3)
                                frame[k++] = Utility.toInt(encoded[(fi<<6)+(i<<2)],
                                        encoded[(fi<<6)+(i<<2)+1],encoded[(fi<<6)+(i<<2)+2],
                                        encoded[(fi<<6)+(i<<2)+3],reverseByteOrder);
                        break;
                    case 1:
                        for (int j = 0; j < 4; j++)
                        {
                            frame[k++] = Utility.toByte(encoded[(fi<<6)+(i<<2)+j]);
                        }
                        break;
                    case 2:

                        int val = Utility.toInt(encoded[(fi<<6)+(i<<2)],
                                encoded[(fi<<6)+(i<<2)+1],encoded[(fi<<6)+(i<<2)+2],
                                encoded[(fi<<6)+(i<<2)+3],reverseByteOrder);
                        // The top two bits pick how the remaining 30 bits are split. Shifting left
                        // and then arithmetically right sign-extends each field; for example,
                        // (val<<17)>>17 keeps the low 15 bits as a signed value. A top value of 0
                        // adds nothing.
                        switch (val >> 30 & 3)
                        {
                            case 1:
                                frame[k++] = (val<<2)>>2;
                                break;
                            case 2:
                                frame[k++] = (val<<2)>>17;
                                frame[k++] = (val<<17)>>17;
                                break;
                            case 3:
                                frame[k++] = (val<<2)>>22;
                                frame[k++] = (val<<12)>>22;
                                frame[k++] = (val<<22)>>22;
                                break;
                            default:
                        }
                        break;
                    case 3:
                        val = Utility.toInt(encoded[(fi<<6)+(i<<2)],
                                encoded[(fi<<6)+(i<<2)+1],encoded[(fi<<6)+(i<<2)+2],
                                encoded[(fi<<6)+(i<<2)+3],reverseByteOrder);
                        int lenbits = 0, startbit = 0, nvals = 0;
                        switch (val >> 30 & 3)
                        {
                            case 0:
                                startbit = 2;
                                nvals = 5;
                                lenbits = 6;
                                break;
                            case 1:
                                startbit = 2;
                                nvals = 6;
                                lenbits = 5;
                                break;
                            case 2:
                                startbit = 4;
                                nvals = 7;
                                lenbits = 4;
                                break;
                            default:
                                break;
                        }

                        if (nvals > 0)
                        {
                            for (int w = 0; w < nvals; w++)
                            {
                                // Each value is moved to the top of the int and shifted back down
                                // so that only lenbits remain, sign-extended. For seven 4-bit
                                // values, w=1 shifts left by 8 and right by 28, which gives bits
                                // 23 to 20. A top code of 3 leaves nvals at 0 and adds nothing.
                                frame[k++] = val << (startbit + w * lenbits) >> ((nvals - 1) * lenbits + startbit);
                            }
                        }
                        break;
                }
            }

            int[] fd = new int[k];
            System.arraycopy(frame, 0, fd, 0, k);
            ni = 0;
            // Only the first frame sets the start and skips its three whole words. With head 0 the
            // sum starts at fd[1] - fd[3], so the first sample equals fd[1]: fd[1]=100 and fd[3]=5
            // give 95, then 100, and a next difference of 3 gives 103. A nonzero head is added to
            // fd[3] instead.
            if (fi == 0)
            {
            	fdval = head;
                ni = 3;
                if (head == 0)
                    fdval = fd[1] - fd[3];
            }
            for (int m = ni; m < fd.length; m++) {
                ds = fd[m];
                fdval += ds;
                r.add(fdval);
            }
        }

		return r;
	}

	/**
	 * Passes head 0, so the start of the sum comes from the first frame's words.
	 */
	public static List<Integer> decode(byte[] encoded, boolean reverseByteOrder) throws Exception {
		return decodeWithStart(encoded, reverseByteOrder, 0);
	}

	public static void main(String[] args) throws Exception {
		byte[] d = new byte[64];
		List<Integer> sl = new ArrayList<>();
		for(int i = 0; i < 64; i++) {
			d[i] = 0;
		}
		d[0] = 1;
		d[1] = (byte)0xb0;
		System.out.println(d[1]);
		d[2] = (byte)0xff;
		d[3] = (byte)0xff;
		d[4] = 0;
		d[5] = 0;
		d[6] = 0;
		d[7] = 0;
		d[8] = 0;
		d[9] = 0;
		d[10] = 0;
		d[11] = 0;
		d[12] = 1;
		d[13] = 2;
		d[14] = 3;
		d[15] = 0;
		d[16] = 1;
		d[17] = 1;
		d[18] = 0;
		d[19] = 0;
		d[20] = 0;
		d[21] = 1;
		d[22] = 0;
		d[23] = 0;
		
		decodeWithStart(d, false, 17);
	}

}
