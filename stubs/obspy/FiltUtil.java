/*
 * Stand-in for FiltUtil (package obspy), which no registry serves here. It holds only the member
 * that LocalMagnitude calls, written from that caller; the filtering is handed on to the
 * Butterworth filter of iirj (uk.me.berndporr.iirj).
 */
package obspy;

import uk.me.berndporr.iirj.Butterworth;

public final class FiltUtil {

    private FiltUtil() {
    }

    /**
     * In place Butterworth high-pass of data[0..n), sampled every dt seconds, with the corner at
     * fc Hz and ns cascaded second-order sections (order 2 * ns): one causal forward pass, and a
     * backward pass as well when zeroPhase is set.
     */
    public static void spr_hp_fast_bworth(float[] data, int n, float dt, float fc, int ns, boolean zeroPhase) {
        highPass(data, n, dt, fc, ns, 0, 1);
        if (zeroPhase) {
            highPass(data, n, dt, fc, ns, n - 1, -1);
        }
    }

    private static void highPass(float[] data, int n, float dt, float fc, int ns, int start, int step) {
        Butterworth filter = new Butterworth();
        filter.highPass(2 * ns, 1.0 / dt, fc);
        for (int i = 0, k = start; i < n; i++, k += step) {
            data[k] = (float) filter.filter(data[k]);
        }
    }
}
