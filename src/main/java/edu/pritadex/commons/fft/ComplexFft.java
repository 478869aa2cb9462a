package edu.pritadex.commons.fft;

/**
 * FFT Java-Klasse
 */
public class ComplexFft {

	// Eigenschaften
	/**
	 * Sinustabelle
	 */
	private float sinTable[] = null;
	/**
	 * Cosinustabelle
	 */
	private float cosTable[] = null;
	/**
	 * Expandierte FFT-Klasse
	 */
	private ComplexFft bluesteinComplexFft = null;
	/**
	 * Prueft ob Laenge eine 2er-Potenz ist
	 */
	private final boolean isPowerOfTwo;
	/**
	 * FFT length
	 */
	public final int length;

	/**
	 * Precomputes twiddles: len/2 tables for powers of two, otherwise len chirp tables plus a
	 * nested power-of-two FFT for Bluestein.
	 */
	public ComplexFft(final int len) {
		//len = N  = Staerke der Datei
		length = len; //length = N
		// Must come first because isPowerOfTwo(0) is true.
		if (len == 0)
			throw new IllegalArgumentException("FFT length 0 is illegal.");
		isPowerOfTwo = FftUtil.isPowerOfTwo(len);
		/*
		Wenn die Staerke eine Zweierpotenz ist, wird fuer N = len das Integer cosTable und sinTable aufgebaut.
		Solle len keine Zweierpotenz sein, wird eine Bluestein-FFT (Interne Faltung der Daten) berechnet.
		 */
		if (isPowerOfTwo) {
			this.cosTable = new float[len / 2]; //Reelle Werte der komplexen Eulerschen Funktion
			this.sinTable = new float[len / 2]; //Imaginaere Werte der komplexen Eulerschen Funktion

			for (int i = 0; i < len / 2; i++) { //CosTable, SinTable von 0 bis N/2
				cosTable[i] = (float) Math.cos(2 * Math.PI * i / len);
				sinTable[i] = (float) Math.sin(2 * Math.PI * i / len);
			}
		} else {
			/* Wenn len keine Zweierpotenz ist muss vorher auf die naechste Zweierpotenz abgebildet
			 * Abgebildet werden die komplexen Funktionen auf Winkel im Einheitskreis.
			 */
			if (len >= 0x20000000) {
				throw new IllegalArgumentException("Array too large");
			}

			// At least 2n-1, so circular convolution does not wrap: 1000 gives 512 << 2 = 2048.
			// The 2^29 limit keeps this at most 2^30.
			final int convLength = Integer.highestOneBit(len) << 2;
			cosTable = new float[len];
			sinTable = new float[len];
			for (int i = 0; i < len; i++) {
				// Reducing i² mod 2N keeps the angle small for float precision, and the long cast
				// avoids overflow from i = 46341 on. For N = 3, i = 2: 4 mod 6 = 4, angle 4π/3.
				int temp = (int) (((long) i * i) % (len * 2));
				cosTable[i] = (float) Math.cos(Math.PI * temp / len); //Bildung der Real- und Imaginaerwerte im Einheitskreis
				sinTable[i] = (float) Math.sin(Math.PI * temp / len);
			}
			// convLength is a power of two, so the nesting goes only one level.
			bluesteinComplexFft = new ComplexFft(convLength); //Erneuter Aufruf mit N = convLength
		}
	}

	/**
	 * Einstieg
	 *
	 * @param real Reelle Daten
	 * @param imag Imaginaere Daten
	 */
	public final void transform(float[] real, float[] imag) {	//Real = Array der reellen Eingangswerte ; Imag = Array der imaginaeren Eingangswerte

		// Arrays are transformed in place and must match length exactly.
		if (this.length != real.length || this.length != imag.length)
			throw new IllegalArgumentException("Mismatched lengths");
		/*
		Ist die Laenge der Daten eine Zweierpotenz N = 2^n, wird transformRadix2 verwendet.
		Bei allen anderen Werten von N wird die Bluestein-Methode aufgerufen.
		 */
		if (isPowerOfTwo)
			transformRadix2(real, imag);
		else
			calculateBluestein(real, imag);
	}

	/**
	 * Rueckwaertstransformation
	 *
	 * @param real Reelle Daten
	 * @param imag Imaginaere Daten
	 */
	public final void inverseTransform(float[] real, float[] imag) {
		// Vertauschen von Real- und Imaginaerteil ergibt die (unnormierte) Rueckwaertstransformation
		transform(imag, real);
	}

	/**
	 * 1D-FFT nach dem Cooley-Tukey-Algorithmus.
	 *
	 * @param real Reelle Daten
	 * @param imag Imaginaere Daten
	 */
	private void transformRadix2(float[] real, float[] imag) {
		int len = real.length; //Bestimmen der Staerke der Eingangsreihe
		if (len != imag.length)
			throw new IllegalArgumentException("Mismatched lengths");

		int log2N = 31 - Integer.numberOfLeadingZeros(len);
		int n = 1 << log2N;
		if (n != len)
			throw new IllegalArgumentException("Length is not a power of 2");

		// Bit reversal.
		for (int i = 0; i < len; i++) {
			// For N = 8, i = 1 (001) maps to 4 (100); j > i swaps each pair once.
			int j = Integer.reverse(i) >>> (32 - log2N);
			if (j > i) {
				float temp = real[i];
				real[i] = real[j];
				real[j] = temp;
				temp = imag[i];
				imag[i] = imag[j];
				imag[j] = temp;
			}
		}

		// Cooley-Tukey decimation-in-time radix-2 FFT
		for (int size = 2; size <= len; size *= 2) {
			int halfsize = size / 2;
			// Index k steps through angles 2πk/N, e.g. step 2 for size 4 when N = 8.
			int tablestep = len / size;
			for (int i = 0; i < len; i += size) {
				int k = 0;
				for (int j = i; j < i + halfsize; j++) {
					float es = sinTable[k];
					float ec = cosTable[k];
					// Multiplies by e^(-iθ), so the forward transform uses the negative exponent.
					float tpreal = real[j + halfsize] * ec + imag[j + halfsize] * es;
					float tpimag = -real[j + halfsize] * es + imag[j + halfsize] * ec;
					real[j + halfsize] = real[j] - tpreal;
					imag[j + halfsize] = imag[j] - tpimag;
					real[j] += tpreal;
					imag[j] += tpimag;
					k += tablestep;
				}
			}
			// Without this, size would double past 2^30 and overflow to negative, and the loop
			// would not end.
			if (size == len)
				break;
		}
	}

	/**
	 * FFT auf Grundlage der Bluestein-Methode
	 *
	 * @param real Reelle Eingangsdaten
	 * @param imag Imaginaere Eingangsdaten
	 */
	private void calculateBluestein(float[] real, float[] imag) { //Hier wird die Bluestein-Methode durchgefuehrt
		int n = real.length;
		if (n != imag.length)
			throw new IllegalArgumentException("Mismatched lengths");

		if (n >= 0x20000000) {
			throw new IllegalArgumentException("Array too large");
		}

		final int convLength = Integer.highestOneBit(n) << 2;

		float aRe[] = new float[convLength];
		float aIm[] = new float[convLength];
		for (int i = 0; i < n; i++) {
			// Multiplies the input by the conjugate chirp.
			float RealInput = cosTable[i];
			float ImagInput = sinTable[i];
			aRe[i] = real[i] * RealInput + imag[i] * ImagInput;
			aIm[i] = -real[i] * ImagInput + imag[i] * RealInput;
		}
		float bRe[] = new float[convLength];
		float bIm[] = new float[convLength];
		bRe[0] = cosTable[0];
		bIm[0] = sinTable[0];
		for (int i = 1; i < n; i++) {
			// Mirroring the chirp at convLength - i supplies the negative offsets the convolution
			// needs.
			bRe[i] = bRe[convLength - i] = cosTable[i];
			bIm[i] = bIm[convLength - i] = sinTable[i];
		}
		float abRe[] = new float[convLength];
		float abIm[] = new float[convLength];
		float tempReal, tempImag;

		// Zirkulare Faltung von a und b ueber die FFT der Laenge convLength
		this.bluesteinComplexFft.transform(aRe, aIm);
		this.bluesteinComplexFft.transform(bRe, bIm);

		for (int i = 0; i < convLength; i++) {
			tempReal = aRe[i] * bRe[i] - aIm[i] * bIm[i];
			tempImag = aRe[i] * bIm[i] + aIm[i] * bRe[i];
			aRe[i] = tempReal;
			aIm[i] = tempImag;
		}
		// Swapped arguments give the unnormalized inverse, hence the division by convLength.
		this.bluesteinComplexFft.transform(aIm, aRe);

		for (int i = 0; i < convLength; i++) {
			abRe[i] = aRe[i] / convLength;
			abIm[i] = aIm[i] / convLength;
		}
		for (int i = 0; i < n; i++) {
			float RealInput = cosTable[i];
			float ImagInput = sinTable[i];
			// The final conjugate chirp yields X_k.
			real[i] = abRe[i] * RealInput + abIm[i] * ImagInput;
			imag[i] = -abRe[i] * ImagInput + abIm[i] * RealInput;
		}
	}
}
