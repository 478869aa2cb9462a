/*
 * Finds a signal onset in a sampled trace. Its characteristic function combines each squared
 * sample with a weighted squared derivative, and its square is compared against the running mean
 * and spread measured on noise. The first trigger that lasts at least minlen samples becomes the
 * pick. Results are left in public fields: pickIndex, one-based, and pickCode, five characters
 * giving onset type E or I, 'P', polarity U or D, a quality digit 0 to 4, and a NUL character.
 */
package edu.pritadex.commons.util;

public final class PhasePicker {

	public int sampleLimit = 100;
	public String pickCode = "";
	public int pickIndex;

	public PhasePicker(float[] data, float sampleRate) {

		// Keeps the noise window inside the array; a trace of one sample or fewer stops here with
		// pickIndex 0 and pickCode "".
		if (sampleLimit >= data.length) sampleLimit = data.length - 1;

		if (sampleLimit <= 0) {
			AppLogger.logError(getClass(), "Not enough samples for automatic picking.");
			return;
		}

		int starttrig = sampleLimit;
		int startdet = sampleLimit;
		// At 100 Hz, minlen is 30 samples and detlen is 8.
		int minlen = (int) (0.3 * sampleRate); // Minimum trigger length in samples
		int detlen = (int) (0.08 * sampleRate); // Detrigger

		int sr = (int) sampleRate;

		char md_char[] = new char[5];
		int int_array_len = data.length - 1;

		float cfp = 0.0f;
		// Triggers are accepted only after twice the noise window, so the noise statistics have
		// settled.
		int trig_min = 2 * starttrig;
		int data_c[] = new int[int_array_len + 1];

		// find maximum absolute value for scaling factor
		float min;
		// Index 0 is skipped in every loop.
		float max1 = min = data[1];
		for (int i = 1; i <= int_array_len; i++) {
			if (data[i] > max1) max1 = data[i];
			if (data[i] < min) min = data[i];
		}

		float max_plus_dc = (Math.abs(max1) < Math.abs(min) ? Math.abs(min) : Math.abs(max1));

		// Scales samples to ±256 of the largest absolute value; a max of 2.0 and a sample of -1.0
		// give (int)(-127.5) = -127.
		for (int i = 1; i <= int_array_len; i++) data_c[i] = (int) ((256.0 * data[i] / (max_plus_dc) + 0.5));

		float meq = 0.0f;
		int ll = 0;
		float noise_old;
		float fxold = noise_old = data[1];
		float data_sum = noise_old;
		float quad = 0.0f;
		float in_sum = 0.0f;

		// statistics of the leading noise window
		for (int i = 2; i <= starttrig; i++) {
			float fx = data[i];
			float delta = (fx - noise_old) * sr;
			noise_old = fx;
			data_sum += noise_old;
			quad += fx * fx;
			in_sum += delta * delta;
		}

		float cf;
		// Starting spread estimate from the noise window; it falls back to 1 when the variance is
		// not positive.
		if ((starttrig * quad - data_sum * data_sum) / (starttrig * starttrig) > 0) cf = (float) (Math.sqrt(starttrig
				* quad - data_sum * data_sum) / (starttrig * starttrig));
		else cf = 1.0f;

		float e_sum = 0.0f;
		float quadder = 0.0f;
		int bno = 0;
		int c_trig = 0;
		for (int i = 0; i < md_char.length; i++) md_char[i] = ' ';
		float nn = quad / in_sum;
		int mx = 0;
		int m = 0;
		int dump = 0;
		int k = 0;
		int max_after = 0;
		int polarity = 0;
		for (int i = 0; i < md_char.length; i++) md_char[i] = ' ';
		int max = 0;
		int jj = 0;
		int pk;

		// Let's loop out the trigger

		while (true) {
			if (++jj <= int_array_len) {

				if (jj > int_array_len) {
					int mxq = (int) (Math.abs(data_c[jj]) + 0.5);
					if (mxq > mx) mx = mxq;
					continue;
				}

				float fx = data[jj];
				float delta = (fx - fxold) * sr;
				fxold = fx;
				float fx_sq = fx * fx;
				float delta_sq = delta * delta;
				quad += fx_sq;
				in_sum += delta_sq;
				// nn, the ratio of summed squared amplitudes to summed squared derivatives, brings
				// the derivative term to amplitude scale.
				float square = fx_sq + nn * delta_sq; // characteristic function
				float e = square * square;
				nn = quad / in_sum;

				// cfp is how many running spreads the current energy lies above the running mean.
				if (cf > 0) cfp = (e - meq) / cf; // one-sample confidence level

				int mxq = (int) (Math.abs(data_c[jj]) + 0.5);
				if (mxq > mx) mx = mxq;

				// max_after keeps the peak scaled amplitude for up to startdet samples after the
				// trigger.
				if (jj <= m) max_after = mx;

				if (cfp > 10.0f && jj > trig_min) { // New trigger detected
					if (dump == 0) {
						c_trig = jj; // Trigger
						dump = 1;
						m = c_trig + startdet;
						if (max == 0) max = mx;

						if (delta < 0) polarity = 1;
						if (delta > 0) polarity = -1;
					}
					ll = 0;
				} else if (dump != 0 && ++ll > detlen) { // Detriggering
					if (jj - c_trig - ll + dump >= minlen) {
						if (polarity < 0) md_char[2] = 'U';
						if (polarity > 0) md_char[2] = 'D';
						md_char[0] = 'E';
						md_char[1] = 'P';
						// Quality comes from the peak after the trigger over the peak at the
						// trigger: a ratio of 5 gives '2'.
						float qde = (float) max_after / max;
						md_char[3] = '4';
						if (qde > 1.5) md_char[3] = '3';
						if (qde > 4.0) md_char[3] = '2';
						if (qde > 6.0) md_char[3] = '1';
						if (qde > 8.0) md_char[3] = '0';

						// Quality 0 or 1 marks an impulsive onset, 'I'; otherwise it stays
						// emergent, 'E'.
						if (md_char[3] == '0' || md_char[3] == '1') md_char[0] = 'I';

						md_char[4] = 0;
						pk = c_trig;
						break;
					}
					c_trig = 0;
					dump = 0;
				}

				// Noise statistics update only below cfp 20 or before trig_min, so strong signal
				// does not inflate them.
				if (cfp < 20 || jj <= trig_min) {
					e_sum += e;
					quadder += e * e;
					float n = bno + 1;

					if ((n * quadder - e_sum * e_sum) / (n * n) >= 0) cf = (float) Math.sqrt((n * quadder - e_sum
							* e_sum) / (n * n));
					else cf = 1.0f;

					meq = e_sum / n;
					bno = (int) (n + 0.5);
				}
				continue;
			} // Back to loop

			// end of data: accept a trigger that is still running
			if (c_trig != 0 && jj - c_trig - ll + dump >= minlen) {
				k = c_trig;

				if (polarity < 0) md_char[2] = 'U';
				if (polarity > 0) md_char[2] = 'D';
				md_char[0] = 'E';
				md_char[1] = 'P';
				float qde = (float) max_after / max;
				md_char[3] = '4';
				if (qde > 1.5) md_char[3] = '3';
				if (qde > 4.0) md_char[3] = '2';
				if (qde > 6.0) md_char[3] = '1';
				if (qde > 8.0) md_char[3] = '0';

				if (md_char[3] == '0' || md_char[3] == '1') md_char[0] = 'I';

				md_char[4] = 0;
			}
			// k stays 0 without an accepted pick, so pickIndex becomes 1 and pickCode stays blank.
			pk = k;
			break;
		}

		this.pickIndex = pk;
		this.pickIndex++;

		this.pickCode = String.valueOf(md_char);
		return;
	}

}
