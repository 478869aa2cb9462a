package edu.pritadex.commons.model.tracefiles;

import edu.pritadex.commons.util.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Steim1 {

	/**
	 * Decodes Steim1 compressed data frames.
	 * @param encoded data to decode. Length must be a multiple of 64 bytes.
	 * @param reverseByteOrder If true, indicates that the encoded data is in
	 *        reverse byte order from this processor. All data is assumed to be in
	 *        the same byte order.
	 * @return the decoded and integrated ints
	 * @throws Exception when encoded.length is not multiple of 64
	 */
	private static List<Integer> decodeFrames(byte[] encoded, boolean reverseByteOrder) throws Exception {

		// An empty array gives an empty list.
		if (encoded.length % 64 != 0)
			throw new Exception("encoded data length is not multiple of 64 bytes (" + encoded.length + ")");

		List<Integer> r = new ArrayList<>();
		int nframes = encoded.length / 64;		// ( 4 bytes per word * 16 words per data frame)
		int k = 0, ni, ds, fdval = 0;
		
        for(int fi = 0; fi < nframes; fi++) {
            // Word 0 of each 64-byte frame holds sixteen 2-bit codes, one per word, read from the
            // top down: word i uses bits 31-2i and 30-2i.
            int fcode = Utility.toInt(encoded[fi<<6],encoded[(fi<<6)+1],encoded[(fi<<6)+2],encoded[(fi<<6)+3],reverseByteOrder);
            // This holds at most four values per word times 16 words.
            int[] frame = new int[16 * 4];
            for (int i = k = 0; i < 16; i++) {
                
                switch ((fcode >> (30 - (i<<1)))&3)
                {
                    case 0:
                        // Code 0 words are skipped, except words 0 to 2 of the first frame. Those
                        // break out to the whole-word read below, so the first frame's fd starts
                        // with them.
                        if ((fi == 0))
                            if (i < 3)
                                break;
                        continue;
                    case 1:
                        for (int j = 0; j < 4; j++)
                        {
                            // One value is stored per byte.
                            frame[k++] = Utility.toByte(encoded[(fi<<6)+(i<<2)+j]);
                        }
                        continue;
                    case 2:
                        for (int j = 0; j < 4; j+=2)
                        {
                            frame[k++] = Utility.toShort(encoded[(fi<<6)+(i<<2)+j],encoded[(fi<<6)+(i<<2)+j+1],reverseByteOrder);
                        }
                        continue;
                    // Code 3 falls through to the whole-word read.
                    case 3:
                        
                }
                frame[k++] = Utility.toInt(encoded[(fi<<6)+(i<<2)],
                        encoded[(fi<<6)+(i<<2)+1],encoded[(fi<<6)+(i<<2)+2],
                        encoded[(fi<<6)+(i<<2)+3],reverseByteOrder);
                continue;
            }
            
            int[] fd = new int[k];
            System.arraycopy(frame, 0, fd, 0, k);
            ni = 0;
            if (fi == 0)
            {
                // start with the forward integration constant minus the first difference
                fdval = fd[1] - fd[3];
                ni = 3;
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
	 * See {@link Steim1#decodeFrames(byte[], boolean)}
	 * @param encoded
	 * @param reverseByteOrder
	 * @return the decoded and integrated int data
	 * @throws Exception
	 */
	public static List<Integer> decode(byte[] encoded, boolean reverseByteOrder) throws Exception {
		return decodeFrames(encoded, reverseByteOrder);
	}
	
	/**
	 * For testing purpose
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		File f = new File("/home/share/data/Testsets/data/bfo_0521.bhz");
		InputStream is = new FileInputStream(f);

		byte[] rec = new byte[3968+64];
		List<Integer> samples = new ArrayList<>();
		// Each 4096-byte record has 64 bytes skipped, then 4032 bytes (63 frames) decoded on their
		// own, so integration restarts with every record.
		for(int k = 0; k <= f.length()-4096; k+=4096) {
			FileUtils2.skipFully(is, 64);
			int o = 0;
			while(o < rec.length) {
				int c;
				if((c = is.read(rec, o, rec.length-o)) < 0) {
					break;
				}
				o += c;
			}
			if(o < rec.length) {
				throw new IOException("Could not completely read file "+f.getName());
			}
			samples.addAll(Steim1.decodeFrames(rec,false));
		}

		is.close();

		System.out.println(samples.get(0)+" "+samples.get(samples.size()-1));
		System.out.println(64);
	}

}
