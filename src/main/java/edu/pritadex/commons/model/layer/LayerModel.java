package edu.pritadex.commons.model.layer;

import edu.pritadex.commons.util.AppLogger;
import edu.pritadex.commons.util.AppPaths;
import edu.pritadex.commons.util.ParameterMap;
import edu.pritadex.commons.util.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Simple and language-independent layer model made of {@link Layer}s.
 */
public class LayerModel {

	public String name = "default model";
	public String description = "";
	public File file = null;
	public boolean dirty = false;
	public LayerModel savedCopy = null;
	public double vp2vs = 1.75;
	public double zeroElevation = Double.NaN;
	public final List<Layer> layers = new ArrayList<>(10);
	private List<String> problems;

	public LayerModel() {
		// Every model starts with one default halfspace layer. load and copyFrom clear it before
		// adding their own layers.
		this.layers.add(new Layer()); // add a default layer
	}

	public LayerModel(String name, double vp2vs, List<Layer> layers) {
		this.name = name;
		this.vp2vs = vp2vs;
		// The given Layer objects are added as they are, so later changes to them show up in this
		// model.
		this.layers.addAll(layers);
		this.dirty = false;
		// This is set directly rather than through setDirty(false). The copy's own copyFrom marks
		// it dirty, which takes no further snapshot.
		this.savedCopy = copy(true);
	}

	public static LayerModel load(String fn) throws IOException, NumberFormatException, ParseException {
		LayerModel r = new LayerModel();
		ParameterMap params = new ParameterMap();
		BufferedReader br = new BufferedReader(new FileReader(fn));
		try {
			for (String line = br.readLine(); line != null; line = br.readLine()) {
				line = line.strip();
				if (line.startsWith("#") || line.isBlank())
					continue; // skip comments and empty lines
				if (!params.tryLoadLine(line)) {
					params.tryLoadLayerDescription(line);
				}
			}
			// layers added to params.entries
		} finally {
			br.close();
		}
		r.file = new File(fn);
		// Parse parameters
		final String model_name = params.lookup("name");
		final String model_description = params.lookup("description");
		final String vp2vs_str = params.lookup("vp2vs");
		final String elevation_str = params.lookup("zeroElevation");
		// mandatory
		if (model_name == null || model_name.isBlank())
			throw new ParseException("model 'NAME' field not set in " + fn, 0);
		r.name = model_name;
		// optional
		if (model_description != null && !model_description.isBlank())
			r.description = model_description;
		// vp2vs is not mandatory. Can be set to default.
		double vp2vs = 0;
		// A vp2vs below 1 is ignored and the default 1.75 stays. A value of exactly 1 is kept, but
		// hasVp2vs still treats it as unset.
		if (vp2vs_str != null && (vp2vs = Double.parseDouble(vp2vs_str)) >= 1)
			r.vp2vs = vp2vs;
		if (elevation_str != null) {
			r.zeroElevation = Double.parseDouble(elevation_str);
		}
		// Layers
		r.layers.clear();
		for (String[] sl : params.entries) {
			Layer l = Layer.parse(sl);
			r.layers.add(l);
		}
		// This also stores the saved snapshot used to detect edits.
		r.setDirty(false); // this is a fresh loaded model
		// An invalid model is still returned after the error is logged.
		if (!r.isValid())
			AppLogger.logErrorWithDialog(r.getClass(),
					"Invalid LayerModel:\n" + String.join("\n", r.getProblems()), true);
		return r;
	}

	@Override
	public String toString() {
		return String.format("%s, vp2vs=%.2f, %d layers", this.name, this.vp2vs, this.layers.size());
	}

	/**
	 * Validates the model with {@link LayerModel#validate()} if this has not been
	 * done before.
	 * 
	 * @return {@code true} if no problems were found
	 */
	public final boolean isValid() {
		// The problem list is cached. After editing layers or vp2vs, call validate() again,
		// because this method will not.
		if (this.problems == null)
			validate();
		return this.problems.size() == 0;
	}

	/**
	 * Always validate the layer model. Create a list of error messages with
	 * descriptions to all problems found. They can be retrieved with
	 * {@link #getProblems()}.
	 * 
	 */
	public final void validate() {
		this.problems = new LinkedList<>();
		boolean hasHalfspace = false;
		boolean hasLayerWithoutVs = false;
		double lastVp = -1;
		int lv = 0;
		int nrPnLayers = 0;
		int nrPgLayers = 0;

		if (this.layers.size() > 10)
			problems.add("layer number is greater than 10");
		for (Layer l : this.layers) {
			// check vp
			if (Double.isNaN(l.vp) || l.vp <= 0)
				problems.add(String.format("layer %d: vp must be larger than 0", lv));
			// lastVp starts at -1, so the first layer only has to pass the positivity check. Equal
			// vp in adjacent layers also counts as a problem.
			if (l.vp <= lastVp)
				problems.add(String.format("layer %d: vp must be increasing with depth", lv));
			lastVp = l.vp;
			// check vs
			if (l.hasVs()) {
				if (l.vs >= l.vp)
					problems.add(String.format("layer %d: vs >= vp", lv));
			} else {
				hasLayerWithoutVs = true;
			}
			// check wavetype counts
			switch (l.waveType) {
			case Pg:
				nrPgLayers++;
				break;
			case Pn:
				nrPnLayers++;
				break;
			default:
				break;
			}
			// check layers below halfspaces
			if (hasHalfspace)
				problems.add(String.format("layer %d: layer is below halfspace", lv));
			if (l.isHalfspace())
				hasHalfspace = true;
			lv++;
		}
		// flag if no halfspace in set
		if (!hasHalfspace)
			problems.add("Last layer is not halfspace");
		// when has vp2vs then vs is not needed anymore. It can be computed.
		if (!hasVp2vs() && hasLayerWithoutVs)
			problems.add("Must set global vp2vs>1 or set vS for each layer");
		if (nrPnLayers > 1)
			problems.add("Model contains more than one Pn layer");
		if (nrPgLayers > 1)
			problems.add("Model contains more than one Pg layer");
	}

	private boolean hasVp2vs() {
		return (this.vp2vs > 1 && !Double.isNaN(this.vp2vs));
	}

	/**
	 * Get a list of all errors found during validation that make the LayerModel
	 * invalid
	 * 
	 * @return the list of problems
	 */
	public final List<String> getProblems() {
		if (this.problems == null) {
			validate();
		}
		return this.problems;
	}

	/**
	 * Compute the depth of a layer starting at the model's zero elevation.
	 * 
	 * @param layer Layer outer index. Counting from 0.
	 * @return the elevation of the layer. Elevation is positive in above elevation
	 *         of 0
	 */
	public final double getLayerDepth(int layer) {
		// If zeroElevation is unset (NaN), the result is NaN too.
		return computeLayerDepth(layer, this.zeroElevation);
	}

	/**
	 * Compute the depth of a layer at given top layer elevation.
	 * 
	 * @param layer     Layer outer index. Counting from 0. If greater than number of
	 *                  layers then the bottom of the last layer is returned.
	 * @param topLayerE The elevation of top layer
	 * @return the elevation of the layer. Elevation is positive in above elevation
	 *         of 0
	 */
	public final double computeLayerDepth(int layer, double topLayerE) {
		/*
		 * simply sum up local thickness of all above layers
		 */
		double emin = topLayerE;
		int n = 0;
		for (Layer l : this.layers) {
			if (n == layer)
				return emin;
			// Only a negative thickness stops the sum here. Unlike isHalfspace, a zero-thickness
			// layer adds nothing and the walk goes on. Example: thicknesses 2, 3, -1 starting at
			// 0.5 give 0.5, -1.5 and -4.5 for layers 0 to 2, then negative infinity.
			if (l.thickness < 0)
				return Double.NEGATIVE_INFINITY; // set depth elavation of layers under halfspace to negative
													// infinity
			emin -= l.thickness;
			n++;
		}
		return emin;
	}

	/**
	 * Returns {@link #copy(boolean)} of this model including its file.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.copy(true);
	}

	/**
	 * This method makes a deep copy of a LayerModel. The copy is always dirty.
	 * 
	 * @param doSetDirty If true, the copy also refers to the file of this model.
	 * @return a copy of the current layer model
	 */
	public final LayerModel copy(boolean doSetDirty) {
		// The default layer added by this constructor is removed by copyFrom.
		LayerModel cpy = new LayerModel();
		cpy.copyFrom(this, doSetDirty);
		return cpy;
	}

	/**
	 * Copies all members and copies of all layers from another model and flags
	 * this model as dirty.
	 * 
	 * @param other      Another {@link LayerModel} instance to copy from.
	 * @param doSetDirty If true, also copy the file of the other model.
	 */
	public final void copyFrom(LayerModel other, boolean doSetDirty) {
		this.name = other.name;
		this.vp2vs = other.vp2vs;
		this.description = other.description;
		// The flag only decides whether the file reference is shared. The copy is marked dirty
		// either way.
		if (doSetDirty) {
			this.file = other.file;
		}
		this.zeroElevation = other.zeroElevation;
		this.layers.clear();
		for (Layer l : other.layers) {
			this.layers.add(l.copy());
		}
		// Marking dirty never snapshots, so the copy taken inside setDirty(false) does not
		// recurse.
		this.setDirty(true);
	}

	/**
	 * Saving leaves dirty and savedCopy unchanged.
	 */
	public final void save(String fname) throws IOException {
		LinkedList<String> sl = new LinkedList<>();
		sl.add("# created by HypoLine on " + TimeUtils.formatDateTime(new Date().getTime()));
		sl.add("name=" + this.name);
		// A vp2vs of 1 or below is left out, so load falls back to its default.
		if (this.vp2vs > 1) {
			sl.add(String.format("vp2vs=%.3f", this.vp2vs));
		}
		if (!this.description.isBlank()) {
			sl.add("description=" + this.description);
		}
		if (!Double.isNaN(this.zeroElevation)) {
			sl.add(String.format("zeroElevation=%.4f # km", this.zeroElevation));
		}
		sl.add("# Thickness [km], vP [km/s], (vS [km/s]), (Wavetype [pn|pg])");
		for (Layer l : this.layers) {
			sl.add(l.toShortString());
		}
		try (FileWriter pw = new FileWriter(fname)) {
			for (String l : sl) {
				pw.write(l + AppPaths.getLineSeparator());
			}
		}
	}

	public final String defaultFileName() {
		String r = this.name.strip();
		// Example: "My Model 1.0" becomes "My_Model_10.lml". A name with no kept characters gives
		// ".lml".
		r = r.replaceAll("[\\s]+", "_");
		r = r.replaceAll("[^A-Za-z0-9_]", "");
		return r + ".lml";
	}

	public final boolean hasZeroElevation() {
		return (!Double.isNaN(this.zeroElevation));
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (!dirty) {
			// The snapshot itself is marked dirty; only this model's flag is cleared.
			this.savedCopy = this.copy(true);
		}
	}

	/**
	 * Walk through all layers and set {@code wt} to layer number {@code n}. Set
	 * {@link Layer.WaveType#Unknown} for all other layers that had {@code wt}.
	 * 
	 * @param wt The waveType to set.
	 * @param n  The layer number whose wavetype should be set to {@code wt}.
	 * @return {@code true} if any layer was modified, {@code false} otherwise or
	 *         if {@code n} is greater than the number of layers.
	 */
	public final boolean setLayerWaveType(Layer.WaveType wt, int n) {
		// An n equal to the layer count passes this check. Then no layer receives wt, and every
		// layer holding it is reset to Unknown. A negative n behaves the same.
		if (n > this.layers.size())
			return false;
		boolean modified = false;
		for (int i = 0; i < this.layers.size(); i++) {
			Layer l = this.layers.get(i);
			if (i == n) {
				if (l.waveType != wt) {
					l.waveType = wt;
					modified = true;
				}
			} else {
				if (l.waveType == wt) {
					l.waveType = Layer.WaveType.Unknown;
					modified = true;
				}
			}
		}
		return modified;
	}
}
