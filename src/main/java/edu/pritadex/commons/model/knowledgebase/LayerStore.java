package edu.pritadex.commons.model.knowledgebase;

import edu.pritadex.commons.model.layer.LayerModel;
import edu.pritadex.commons.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.regex.Pattern;

/**
 * Container class to store LayerModels<br>
 */
public final class LayerStore {

  /**Reference to the data directory*/
  final File layerDir;
  /**List of contained layer models*/
  public final ArrayList<LayerModel> layers = new ArrayList<LayerModel>(10);
  /**RegEx pattern for layer file name with prepended number*/
  private static final Pattern numberPrefixPattern = Pattern.compile("^(\\d+)_");

  /**Initializes the store by setting up the layer directory
   * @param kbBaseDir	base directory of the current knowledge base
   */
  protected LayerStore(File kbBaseDir) {
    this.layerDir = new File(kbBaseDir,"layer");
  }

  /**Loads the files from the layer directory and populates {@link #layers}
   * @return	true if layers are loaded, false if the directory did not exist or no layer was loaded
   */
  public final boolean loadLayers() {
    if (!layerDir.exists())
      return false;
    // Sorting by path keeps the numbered files in their saved order, because saveLayers pads the
    // prefix to two digits, so "02_a" sorts before "10_b". From "100_" on, plain string order no
    // longer follows the number.
    for (File layerFile : Arrays.stream(layerDir.listFiles()).sorted().toArray(File[]::new)) {
      // Hidden files are skipped so they never become layers.
      if (layerFile.getName().startsWith("."))
        continue;
      LayerModel layer;
      try {
        layer = LayerModel.load(layerFile.getAbsolutePath());
      } catch (NumberFormatException | IOException | ParseException e) {
        AppLogger.logWarnWithDialog(
            this.getClass(),
            "Error while reading LayerModel:\n" + layerFile.getPath() + "\n" + e.getMessage(),
            true
        );
        continue;
      }
      // A layer that loads but reports problems is still added after the warning. Only load
      // exceptions drop a file.
      if (!layer.isValid())
        AppLogger.logWarnWithDialog(
            this.getClass(),
            layer.file.getPath() + " contains errors:\n" + String.join("\n", layer.getProblems()),
            true
        );
      layers.add(layer);
    }
    // An existing directory with no loadable files also gives false.
    if (layers.isEmpty())
      return false;
    return true;
  }

  /**Writes all layer models to the layer directory of this knowledge base
   * @param always	is true ignores the dirty flag and saves all models
   */
  public final void saveLayers(boolean always) {
    LinkedList<LayerModel> newLayers = new LinkedList<>();
    int nextSortIndex = 0;
    for (LayerModel layer : layers) {
      // Layers without a file have not been saved yet.
      // Save these later when all the numbered ones are saved.
      if (layer.file == null) {
        newLayers.add(layer);
        continue;
      }
      try {
        // Write if the layer was edited or if saving is forced
        // The flag is cleared only after a successful save, so a failed layer is written again
        // by the next call.
        if (layer.dirty || always) {
          layer.save(layer.file.getPath());
          layer.setDirty(false);
        }
        // The next free index is one past the prefix of the last numbered file, e.g. "07_x" gives
        // 8. A file with no prefix just adds one. This relies on layers being in file order.
        final var matcher = numberPrefixPattern.matcher(layer.file.getName());
        if (matcher.find())
          nextSortIndex = Integer.parseInt(matcher.group(1)) + 1;
        else
          nextSortIndex++;
      } catch (IOException e) {
        AppLogger.logFatalWithDialog(
            this.getClass(),
            "Failed to store LayerModel to file (" + layer.file + ")",
            true
        );
      }
    }
    for (LayerModel layer : newLayers) {
      // New layers are numbered after all existing ones, e.g. index 8 gives "08_" plus the default
      // file name.
      String filename = String.format("%02d_%s", nextSortIndex, layer.defaultFileName());
      var file = new File(layerDir, filename);
      try {
        layer.setDirty(false);
        layer.save(file.getPath());
        // The file is set only after a successful save, so a layer whose save fails keeps no file
        // and is treated as new on the next call.
        layer.file = file;
        nextSortIndex++;
      } catch (IOException e) {
        AppLogger.logFatalWithCause(
            this.getClass(),
            "Failed to store LayerModel to file (" + file + ")",
            e
        );
      }
    }
  }

  /**Creates a new, empty LayerModel and adds it to the store*/
  public final void addNewLayer() {
    var model = new LayerModel();
    model.setDirty(true);
    // Make sure there is no two layers with the same name.
    while (this.contains(model.name))
      model.name = makeUniqueName(model.name);
    layers.add(model);
  }

  /**
   * Increments a trailing "(n)" or appends " (1)": "Layer" gives "Layer (1)", then "Layer (2)".
   * The text before the parenthesis, including its space, is kept.
   */
  private static String makeUniqueName(String name) {
    final var matcher = Pattern.compile("(.*)\\(([0-9]+)\\)$").matcher(name);
    if (matcher.find())
      return matcher.group(1) + "("+(Integer.parseInt(matcher.group(2))+1)+")";
    else
      return name + " (1)";
  }

  /**Tests if the store contains a LayerModel with the provided name
   * @param layerName	name of the LayerModel to test for
   * @return	true if a LayerModel with the provided name is present in the layer store
   */
  boolean contains(String layerName) {
    for (var layer : layers) {
      // Names are compared exactly and case-sensitively.
      if (layer.name.equals(layerName))
        return true;
    }
    return false;
  }

  /**Creates a copy of the LayerModel at the specified index in {@link #layers}, assigns a new
   * name with a running index and adds this duplicate to the list of layer.
   * @param index	index of the LayerModel to duplicate in {@link #layers}
   */
  public final void duplicateLayer(int index) {
    // An index outside the list is ignored without any message.
    if (index >= 0 && index < layers.size()) {
      var copy = layers.get(index).copy(false);
      copy.name = makeUniqueName(copy.name);
      // Make sure there is no two layers with the same name.
      while (this.contains(copy.name))
        copy.name = makeUniqueName(copy.name);
      copy.setDirty(true);
      layers.add(copy);
    }
  }
}
