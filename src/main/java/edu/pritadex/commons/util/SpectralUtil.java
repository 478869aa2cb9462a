package edu.pritadex.commons.util;

import edu.pritadex.commons.fft.ComplexFft;
import edu.pritadex.commons.fft.FftUtil;

/**
 * <p>Spectral calculations.</p>
 */
public final class SpectralUtil {
    
    /**
     * Private reference to reusable plan for fftForward, if needed.
     */
    private static ComplexFft fftPlan = null;
    
    /**
     * Private reference to reusable windowing function cache, if needed.
     */
    private static float[] windowCache = null;

    /*
     * <p>Calculate digital instantaneous bit level from floating point amplitude.
     * Bit level is calculated on base-2 log scale, using 1.44 times
     * the natural log.</p>
     */
    public static final void computeBitLevels(
        float[] amplitude,
        float[] bitLow,
        float[] bitSlope,
        int num,
        int ndim,
        int[] level,
        int[] maxBit,
        int offsetLevels,
        boolean normalize) {
        // Arrays are trace-major: sample i of trace itrc sits at i + itrc * num. So amplitude and
        // level hold num * ndim values, and bitLow, bitSlope and maxBit hold ndim. Levels are
        // approximate base-2 logs and are at least 1; -1 marks samples below the null level.
        int i;
        int itrc;
        float eps = 1.0e-20f;
        float ampNull;
        float ampNorm;
        
        // loop over traces
        for (itrc = 0; itrc < ndim; ++itrc) {
            
            if (offsetLevels > 0) {
                // The null level is 2^(bitLow + offsetLevels * bitSlope); for bitLow 3, bitSlope
                // 0.5 and offsetLevels 4 that is 2^5 = 32.
                ampNull = (float)Math.pow(
                    2,
                    (bitLow[itrc] + offsetLevels * bitSlope[itrc]));
            }
            else {
                // use 0 as null level for 0 offset
                ampNull = 0.0f;
            }

            if (normalize) {
                // This is subtracted from each amplitude before the log, so levels count from
                // 2^bitLow rather than from zero.
                ampNorm = (float)Math.pow(2, bitLow[itrc]);
            }
            else {
                // do not normalize levels
                ampNorm = 0.0f;
            }

            // loop over samples
            for (i = 0; i < num; ++i) {

                if (amplitude[i + itrc * num] < ampNull) {
                    // assign -1 as level if amplitude is null
                    level[i + itrc * num] = -1;
                }
                else {
                    // assign bit level
                    // base 2 log is about 1.44 times natural log
                    float tmp = amplitude[i + itrc * num] - ampNorm;
                    // Clamping keeps the log argument positive; at eps the level truncates to -65
                    // and is raised to 1 below.
                    if (tmp < eps) {
                        tmp = eps;
                    }
                    // lowest level is 1
                    int ilevel = (int)(1.44f * Math.log(tmp) + 0.5);
                    // Valid levels start at 1 so they never collide with the -1 null marker.
                    if (ilevel <= 0) {
                        ilevel = 1;
                    }
                    level[i + itrc * num] = ilevel;
                }
            }

            // assign maxBit as level for zeroBit offset
            float tmp = ampNull - ampNorm;
            // maxBit is the level the null amplitude itself maps to, by the same formula; with
            // offsetLevels 0 and normalize set, 0 - ampNorm is negative and maxBit becomes 1.
            if (tmp < eps) {
                tmp = eps;
            }
            int ilevel = (int)(1.44f * Math.log(tmp) + 0.5);
            if (ilevel <= 0) {
                ilevel = 1;
            }
            maxBit[itrc] = ilevel;
        }
    }

    /**
     * Scale and shift bit code levels.
     * 
     * <ul>
     * <li>method = 0: base level from each trace's maxBit</li> 
     * <li>method = 1: same base level for all traces, from the minimum level</li>
     * <li>method = 2: same base level for all traces, from the maximum level</li>
     * <li>method = 3: no base adjustment</li></ul>
     * scaleFlag= 0: scaling factor = 1
     *            1: scaling factor = 1/2
     *            2: scaling factor = 1/3
     */
    public static final void scaleCodeLengths(
        int[] bits,
        int num,
        int ndim,
        int[] maxBit,
        int scaleFlag,
        int method,
        int[] scaledBit,
        int offsetLevels,
        int[] baseMaxBit) {

        // Levels are read from bits and written to scaledBit in the same trace-major layout, and
        // only the first range samples of each trace are written. Levels of 0 or below, including
        // the -1 null marker, map to 0; positive levels always map to at least 1. baseMaxBit
        // receives, per trace, the input level that maps to 1.
        int i;
        int itrc;
        int tmp;
        int range;
        int leftSample;

        // Out-of-range flags return before any output is written.
        if (scaleFlag < 0 || scaleFlag > 2) return;

        if (method < 0 || method > 3) return;

        // start offsetLevels from top of trace
        leftSample = 0;
        // With positive num the window is the first min(offsetLevels, num) samples; a negative
        // offsetLevels writes no scaledBit entries.
        range = offsetLevels;
        if (num <= 0) {
            leftSample = num - 1;
        }
        if (offsetLevels > num) {
            range = num - leftSample;
        }

        // base level per trace
        if (method == 0) {

            // each trace its own base level
            for (itrc = 0; itrc < ndim; itrc++) {

                baseMaxBit[itrc] = maxBit[itrc];
                // Subtracting maxBit - 1 maps a level equal to maxBit to 1; with maxBit 5 a level
                // 8 becomes 4, then 2 under 1/2 scaling ((4 + 1) / 2) and 2 under 1/3 scaling ((4
                // + 2) / 3).
                int base = (maxBit[itrc] - 1);

                for (i = 0; i < range; i++) {

                    // no base with level 0
                    tmp = bits[i + leftSample + itrc * num];
                    if (tmp <= 0) {
                        scaledBit[i + itrc * num] = 0;
                    }
                    else {
                        tmp = tmp - base;
                        // 1/2 scaling
                        if (scaleFlag == 1) {
                            // Adding divisor - 1 before integer division rounds positive values
                            // up, so scaled levels 1 and 2 both become 1.
                            tmp = (tmp + 1) / 2;
                        }
                        // 1/3 scaling
                        else if (scaleFlag == 2) {
                            tmp = (tmp + 2) / 3;
                        }
                        // Levels below the base end up at 0 or less and are raised to 1, so they
                        // stay distinct from null samples.
                        if (tmp <= 0) tmp = 1;
                        scaledBit[i + itrc * num] = tmp;
                    }
                }
            }

        }
        // same base level for all traces, taken from the minimum positive level
        else if (method == 1) {

            // base reference all traces
            int minBit = 30000;
            // 30000 is a sentinel above any expected level; if the window holds no positive level
            // it is stored in baseMaxBit and every scaled sample is 0.
            for (itrc = 0; itrc < ndim; itrc++) {
                for (i = leftSample; i < leftSample + range; i++) {
                    tmp = bits[i + itrc * num];
                    if (tmp > 0 && tmp < minBit) minBit = tmp;
                }
            }
            int base = (minBit - 1);

            // each trace same base level
            for (itrc = 0; itrc < ndim; itrc++) {
                baseMaxBit[itrc] = minBit;
                for (i = 0; i < range; i++) {
                    // no base with level 0
                    tmp = bits[i + leftSample + itrc * num];
                    if (tmp <= 0) {
                        scaledBit[i + itrc * num] = 0;
                    }
                    else {
                        tmp = tmp - base;
                        // 1/2 scaling
                        if (scaleFlag == 1) {
                            tmp = (tmp + 1) / 2;
                        }
                        // 1/3 scaling
                        else if (scaleFlag == 2) {
                            tmp = (tmp + 2) / 3;
                        }
                        if (tmp <= 0) tmp = 1;
                        scaledBit[i + itrc * num] = tmp;
                    }
                }
            }

        }
        // same base level for all valid traces
        // this is for scaling of code lengths so that maximum
        // code length corresponds to given maximum index
        else if (method == 2) {

            // code length reference
            int topBit = 0;
            // topBit is the largest level in the window; null markers never raise it since it
            // starts at 0.
            for (itrc = 0; itrc < ndim; itrc++) {
                for (i = leftSample; i < leftSample + range; i++) {
                    tmp = bits[i + itrc * num];
                    if (topBit < tmp) topBit = tmp;
                }
            }

            // same base level for all traces
            int base;
            if (scaleFlag == 0) {
                // The offsets 9, 18 and 27 make the top level scale to 9 for every scaleFlag: 9,
                // (18 + 1) / 2 and (27 + 2) / 3 all equal 9. If topBit is smaller, the base is 0
                // and the top scales below 9.
                base = topBit - 9;
                if (base < 0) base = 0;
            }
            else if (scaleFlag == 1) {
                base = topBit - 18;
                if (base < 0) base = 0;
            }
            else {
                base = topBit - 27;
                if (base < 0) base = 0;
            }
            for (itrc = 0; itrc < ndim; itrc++) {
                baseMaxBit[itrc] = base + 1;
                for (i = 0; i < range; i++) {
                    // no base with level 0
                    tmp = bits[i + leftSample + itrc * num];
                    if (tmp <= 0) {
                        scaledBit[i + itrc * num] = 0;
                    }
                    else {
                        tmp = tmp - base;
                        // 1/2 scaling
                        if (scaleFlag == 1) {
                            tmp = (tmp + 1) / 2;
                        }
                        // 1/3 scaling
                        else if (scaleFlag == 2) {
                            tmp = (tmp + 2) / 3;
                        }
                        if (tmp <= 0) tmp = 1;
                        scaledBit[i + itrc * num] = tmp;
                    }
                }
            }

        }
        // same scaling levels no base adjustment
        else {

            // each trace same base level
            for (itrc = 0; itrc < ndim; itrc++) {
                // Without a base shift, input level 1 maps to 1 for every scaleFlag.
                baseMaxBit[itrc] = 1;
                for (i = 0; i < range; i++) {
                    // no base with level 0
                    tmp = bits[i + leftSample + itrc * num];
                    if (tmp <= 0) {
                        scaledBit[i + itrc * num] = 0;
                    }
                    else {
                        // 1/2 scaling
                        if (scaleFlag == 1) {
                            tmp = (tmp + 1) / 2;
                        }
                        // 1/3 scaling
                        else if (scaleFlag == 2) {
                            tmp = (tmp + 2) / 3;
                        }
                        if (tmp <= 0) tmp = 1;
                        scaledBit[i + itrc * num] = tmp;
                    }
                }
            }
        }
    }

    /*
     * <p>Compute maximum and minimum digital levels in each array column
     * to the specified fixed range.</p>
     */
    public static final void computeColumnRanges(
        int[] bits,
        int num,
        int ndim,
        int offsetLevels,
        int[] maxBit,
        int[] minBit) {
        // start offsetLevels from top of trace
        int itrc;
        // Scans the first min(offsetLevels, num) samples of each trace for the highest and lowest
        // positive level; non-positive levels are ignored.
        int i;
        int range;
        int leftSample;

        leftSample = 0;
        range = offsetLevels;
        if (num <= 0) {
            leftSample = num - 1;
        }
        if (offsetLevels > num) {
            range = num;
        }

        for (itrc = 0; itrc < ndim; itrc++) {
            int hiBit = 0;
            // If a trace has no positive level, maxBit stays 0 and minBit 30000.
            int lowBit = 30000;
            for (i = leftSample; i < leftSample + range; i++) {
                int tmp = bits[i + itrc * num];
                if (tmp > 0) {
                    if (hiBit < tmp) hiBit = tmp;
                    if (lowBit > tmp) lowBit = tmp;
                }
            }
            // When all positive levels are equal, maxBit is stored one above them, so all 4 gives
            // minBit 4 and maxBit 5.
            maxBit[itrc] = hiBit;
            minBit[itrc] = lowBit;

            // fix for single value case
            if (lowBit == hiBit) maxBit[itrc] = hiBit + 1;
        }
    }

    /*
     * <p>Compute per-trace median log amplitude and quartile spread
     * over the trial window with the smallest median.</p>
     */
    public static final void fitLogRanges(
        float[] ampmax,
        int num,
        int ndim,
        float[] rangeFactor,
        float[] minFactor,
        float[] invStep) {

        // ampmax is trace-major with num samples per trace, while rangeFactor has one value per
        // sample shared by all traces. Windows of NBINS + 1 = 21 samples start at sample 1, 6, 11,
        // ... (1-based) and must end by sample num; num 40 gives starts 1, 6, 11 and 16. Per
        // trace, the window with the smallest median of 1.44 * ln(amplitude) wins.
        int i;
        int j;
        int k;
        int irange;
        int istep;
        int irank;
        int leftSample;
        int lastSample;
        int imedian;
        int iquart;
        int NBINS = 20;

        // NSMP maximum number of samples in rank
        int NSMP = 51;
        int minSmp = 7;
        float[] rangeMin = new float[NBINS];
        float[] rangeInv = new float[NBINS];
        int rangeLen;

        // rangeMin and rangeInv hold one slot per trace, so more than NBINS traces returns with
        // all outputs unset.
        if (ndim > NBINS) return;

        // for a set of trial ranges keep, per trace, the one
        // with the smallest median log amplitude

        // initialze output range factors
        for (i = 0; i < ndim; ++i) {
            // 1e10 lets the first usable window always win. If none is usable (num below 21, or
            // every window has a negative rangeFactor), the clamps below leave minFactor 100 and
            // invStep 1.
            minFactor[i] = 1.0e10f;
            invStep[i] = 1.0f;
        }

        // trial ranges
        istep = NBINS / 4;
        for (irange = 1; irange + NBINS <= num; irange += istep) {
            int badFlag = 0;

            // skip ranges with negative range factors
            for (i = irange; i <= irange + NBINS; ++i) {
                // Any negative rangeFactor among the 21 samples discards the whole window.
                if (rangeFactor[i - 1] < 0.0f) {
                    badFlag = 1;
                }
            }

            // skip if bad amplitude range
            if (badFlag != 0) continue;

            int lastRng = irange + NBINS;
            int temp = 0;

            float[] rank = new float[NSMP];
            rangeLen = lastRng - irange + 1;

            // check range
            if (rangeLen >= minSmp
                && rangeLen < NSMP
                && rangeLen <= num) {
                // find central tendency (median)
                leftSample = irange;
                if (leftSample <= 0) leftSample = 1;
                lastSample = lastRng;
                if (lastSample > num) {
                    lastSample = num;
                    leftSample = num - rangeLen + 1;
                }

                // initialize
                imedian = (rangeLen + 1) / 2;
                // For 21 samples the median is position 11 and the quartile position 6 (1-based)
                // of the descending sort, so rangeInv is the upper quartile minus the median and is
                // never negative.
                iquart = (rangeLen + 3) / 4;

                // loop over traces
                for (k = 0; k < ndim; ++k) {

                    irank = 0;

                    // assign elements to array
                    for (j = leftSample - 1; j < lastSample; ++j) {
                        irank = irank + 1;
                        // Amplitudes in a window are expected to be positive so the log is finite.
                        rank[irank - 1] =
                            1.44f * (float)Math.log(ampmax[j + k * num]);
                    }

                    // sort descending
                    float array;
                    for (i = 1; i <= rangeLen - 1; ++i) {
                        array = rank[i - 1];

                        float bigval = -1e10f;
                        for (j = i; j <= rangeLen; ++j) {
                            if (bigval < rank[j - 1]) {
                                bigval = rank[j - 1];
                                temp = j;
                            }
                        }
                        rank[i - 1] = bigval;
                        rank[temp - 1] = array;
                    }

                    // save median and quartile deviation
                    rangeMin[k] = rank[imedian - 1];
                    rangeInv[k] = rank[iquart - 1] - rank[imedian - 1];
                }
            }

            // save for optimal range
            for (i = 0; i < ndim; ++i) {
                // save minimum value
                if (rangeMin[i] < minFactor[i]) {
                    minFactor[i] = rangeMin[i];
                    invStep[i] = rangeInv[i];
                }
            }
        }

        // limit range to reasonable limits
        for (k = 0; k < ndim; ++k) {
            if (minFactor[k] < -10.0f) {
                minFactor[k] = -10.0f;
            }

            if (minFactor[k] > 100.0f) {
                minFactor[k] = 100.0f;
            }

            if (invStep[k] < 0.5f) {
                invStep[k] = 0.5f;
            }

            if (invStep[k] > 1.5f) {
                invStep[k] = 1.5f;
            }
        }
    }

    /**
     * <p>Creates the frequency scale for the power spectral axis.</p>
     */
    public static float[] createFrequencyAxis(
        int nx,
        int nfft,
        int badd,
        float duration) {

        // Returns nx frequencies fn * af, with af = (nfft / 2) / duration and nfft / 2 taken in
        // integer division. The bin index fn starts at 1, steps by 1 for 2 * badd steps, then
        // takes groups of badd steps at doubling widths. For badd 2 and nfft 64 (nlim 33) the
        // sequence is 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 33, ...; once a step would pass nlim
        // the index stops and later entries repeat. The widths follow the octave bands of
        // computeBandPowers when badd equals LOWRES.
        float[] ax = new float[nx];
        int ifac;
        int nu;
        int fn;
        int nr;
        int nlim;
        int i;
        int n;
        int l;
        float af;
        float e;

        nlim = nfft / 2 + 1;

        ifac = 1;
        n = nx;
        fn = 1;
        nu = (badd << 1) + 1;
        nr = nu;

        af = (float)(nfft / 2) / duration;
        for (l = 1; l <= n; ++l) {

            /* compute frequency */
            e = (float)(fn);
            ax[l - 1] = e * af;

            /* compute no. of fft points to include */
            if (nr == 1) {
                nr = badd;
                ifac = ifac << 1;
            }
            else {
                --nr;
            }

            if (fn + ifac <= nlim) {
                for (i = 1; i <= ifac; ++i) {
                    ++fn;
                }
            }
        }

        return ax;
    }

    /**
     * <p>Computes instantaneous octave band powers and total band power
     * by short-time Fourier transform.</p>
     */
    public static final void computeBandPowers(
        float[] amplitude,
        int numSamples,
        float[] bandPower,
        int numSamplesSub,
        int numOctave,
        float[] totalPower,
        int SPECDIFF,
        int NUMFFT,
        int LOWRES,
        float RANGEFLOOR,
        float HILIM,
        float LOWLIM,
        float shortTime) {
        
        // Windows of NUMFFT samples start every SPECDIFF samples, window i at i * SPECDIFF.
        // bandPower is band-major, with band j of window i at i + j * numSamplesSub. An invalid
        // NUMFFT or LOWRES returns with the outputs untouched.
        int ia;
        int ir;
        int iu;
        int kl;
        int i;
        int j;
        float maxamp;
        float minamp;
        float outAmp;

        float[] band = new float[NUMFFT];
        int nby2;
        int low;
        int num;
        float amp;
        float sum;
        float ave;
        float range;
        
        // check valid arguments
        if (NUMFFT != 32 && NUMFFT != 64 && NUMFFT != 128 && NUMFFT != 256 && NUMFFT != 512 && NUMFFT != 1024) return;
        if (LOWRES!=1 && LOWRES!=2) return;
    
        nby2 = NUMFFT / 2 + 1;
        num = 1 + (LOWRES << 1);

        // initialize FFT, again whenever the size changes
        if (fftPlan == null || fftPlan.length != NUMFFT) fftPlan = new ComplexFft(NUMFFT);
        if (windowCache == null || windowCache.length != NUMFFT) windowCache = FftUtil.hannWindow(NUMFFT);

        low = -SPECDIFF;
        // Windows may start up to SPECDIFF past the last full one. With numSamples 1000, SPECDIFF
        // 10 and NUMFFT 64 this is 946: the window at 940 runs to 1003 and repeats amplitude[999]
        // four times, and 950 onward is zeroed.
        int lastSample = numSamples + SPECDIFF - NUMFFT;
                    
        // loop over sub-samples
        for (i = 0; i < numSamplesSub; ++i) {
            
            low = low + SPECDIFF;
            if (low > lastSample) {
                
                // initialize sub-sample to 'zero' if out of range
                for (j = 0; j < numOctave; ++j) {
                    bandPower[i + j * numSamplesSub]=0.0f;
                }                                        
                // totalPower -1 marks a window with no spectrum, both here and for flat windows.
                totalPower[i] = -1.0f;
            }

            else {
                
                ir = low - 1;
                sum = 0.0f;
                maxamp = -1.0e10f;
                minamp = 1.0e10f;
                // past the end of the input the last amplitude is repeated
                amp = 0.0f;
                for (j=0;j<NUMFFT;++j) {
                    if (++ir < numSamples) {
                        // Amplitudes are taken in units of RANGEFLOOR.
                        amp = amplitude[ir]/RANGEFLOOR;                                  
                    }
                    if (maxamp < amp) {
                        maxamp = amp;
                    }
                    if (minamp > amp) {
                        minamp = amp;
                    }
                    band[j] = amp;
                    sum = sum + amp;
                }
                
                // screen for small range
                ave = sum/NUMFFT;
                range = maxamp-minamp;
                // The cast truncates, so a peak-to-peak range below 7 * RANGEFLOOR is skipped; 6.9
                // becomes 6 and is skipped, while 7.0 is kept.
                if ((long)(range) < 7) {
                    
                    // range too small: initialize sub-sample to 'zero'
                    for (j = 0; j < numOctave; ++j) {
                        bandPower[i + j * numSamplesSub]=0.0f;
                    }                                        
                    totalPower[i] = -1.0f;
                }
                    
                else {
                
                    // calculate instantaneous power by fourier transform
                    float[] spec = FftUtil.powerSpectrum(fftPlan, band, windowCache);
                    
                    // calculate octave band powers
                    ia = 1;
                    // Bands start after spec[0], which no octave band includes. With LOWRES 1 the
                    // bands hold 1, 1, 2, 4, 8, ... bins, and with LOWRES 2 they hold 1, 1, 1, 1,
                    // 2, 2, 4, 4, ... bins.
                    iu = 1;
                    kl = num;
                    for (ir = 0; ir < numOctave; ++ir) {
                        sum=0.0f;
                        if (kl == 1) {
                            kl = LOWRES;
                            iu = iu << 1;
                        }
                        else {
                            kl = kl - 1;
                        }
                        // A band that would reach past bin nby2 gets power 0, and so does every
                        // band after it.
                        if (ia + iu <= nby2) {
                            for (j = 1; j <= iu; ++j) {
                                ia++;
                                sum = sum + spec[ia - 1];
                            }
                        }
                        bandPower[i + ir * numSamplesSub] = sum * 2;
                    }
                    
                    // total power between the frequency limits
                    int ml = (int)(HILIM/shortTime);
                    int mu = (int)(LOWLIM/shortTime);
                    // The sum runs over spec[mu - 1] through spec[ml - 1], where ml comes from
                    // HILIM and mu from LOWLIM, each divided by shortTime and truncated. An ml
                    // outside 2..nby2 becomes nby2, and mu of 0 or less starts at spec[0]. If mu
                    // exceeds ml, the total is 0.
                    if (ml > nby2 || ml <=1) ml = nby2;
                    if (mu <= 0) mu = 1;
            
                    outAmp=0.0f;
                    for (j = mu - 1; j < ml; ++j) {
                        outAmp = outAmp + spec[j];
                    }
                    outAmp = outAmp*2.0f;
                    totalPower[i] = outAmp;
                }
            }
        }
    }
}
