/*
 * Builds the knowledge of one project on construction. It first settles where the knowbase and tmp
 * directories live. It then loads the campaign, then the stations (followed by disabling invalid
 * stations), then the layer store, writing defaults to disk for each one that fails to load.
 * Campaign and station defaults are computed from the suite's trace provider; layer defaults are
 * four fixed models. storeAll writes back only the campaign and stations.
 */
package edu.pritadex.commons.model.knowledgebase;

import edu.pritadex.commons.model.layer.Layer;
import edu.pritadex.commons.model.layer.Layer.WaveType;
import edu.pritadex.commons.model.layer.LayerModel;
import edu.pritadex.commons.util.ProjectDirectories;
import edu.pritadex.commons.util.ProjectDirectories.ProjectMode;
import edu.pritadex.commons.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Knowledge set for a particular project: campaign, stations and layer models.
 */
public class KnowledgeSet {
    public final CampaignKnowledge campaign;
    public final StationsKnowledge stations;
    public final LayerStore layers;

    public final File knowbaseDir;
    public final File tmpDir;

    public KnowledgeSet(ProjectDirectories dirs) {
        final File projectDir = dirs.projectDir;

        File oldKnowbaseDir = new File(projectDir, "knowbase");
        File oldKnowbaseDirCaps = new File(projectDir, "Knowbase");
        File oldTmpDir = new File(projectDir, "tmp");
        File oldTmpDirCaps = new File(projectDir, "Tmp");

        // An existing directory is reused under either spelling; lowercase is checked first, so it
        // wins when both exist.
        if (oldKnowbaseDir.exists()) {
            knowbaseDir = new File(projectDir, "knowbase");
        } else if (oldKnowbaseDirCaps.exists()) {
            knowbaseDir = new File(projectDir, "Knowbase");
        } else if (dirs.mode == ProjectMode.RO
                && copyKnowbaseFrom(dirs)) {
            // knowbase was copied from the header directory
            knowbaseDir = new File(projectDir, "knowbase");
        } else {
            // Reached when neither spelling exists and no copy happened, so a lowercase directory
            // is created; mkdir's boolean result is not checked.
            knowbaseDir = new File(projectDir, "knowbase");
            knowbaseDir.mkdir();
        }

        // Same lowercase-then-capitalised lookup as for the knowbase, without a copy step.
        if (oldTmpDir.exists()) {
            tmpDir = new File(projectDir, "tmp");
        } else if (oldTmpDirCaps.exists()) {
            tmpDir = new File(projectDir, "Tmp");
        } else {
            tmpDir = new File(projectDir, "tmp");
            tmpDir.mkdir();
        }
        
        // Create and load the campaign knowledge base
        String campaignRelativeFilepath = new CampaignKnowledge().getRelativeFilename();
        // The file name comes from a throwaway unbound instance because getRelativeFilename is an
        // instance method.
        File campaignFile = new File(knowbaseDir.getAbsolutePath(), campaignRelativeFilepath);
        campaign = new CampaignKnowledge(campaignFile);
        
        // On failure load has already shown its dialog; defaults are then derived from the traces
        // and written to campaignFile.
        if (!campaign.load()) {
            campaign.createDefault();
            campaign.store();
        }
        
        // Create and load the stations knowledge base
        File stationsFile = new File(knowbaseDir, new StationsKnowledge().getRelativeFilename());
        stations = new StationsKnowledge(stationsFile);
        
        // Same load-or-default pattern as the campaign.
        if (!stations.load()) {
            stations.createDefault();
            stations.store();
        }
        
        // Disable all stations that are invalid
        stations.ensureActiveSnsValid();
        
        // Create layer store (and its directory if necessary)
        layers = new LayerStore(knowbaseDir);
        
        if (!layers.layerDir.exists()) {
            layers.layerDir.mkdir();
        }
        
        // When loading fails, four default models are added to the store and saved. The local list
        // named layers shadows the field, which is why the field is reached as this.layers. The
        // list is cleared after each model so it can be refilled for the next one.
        if (!layers.loadLayers()) {
            List<LayerModel> layermodels = new ArrayList<>();

            List<Layer> layers = new ArrayList<>();
            
            layers.add(new Layer(-1, 3, -1, WaveType.Unknown));
            layermodels.add(new LayerModel("halfspace", Math.sqrt(3), layers));
            layers.clear();
            
            layers.add(new Layer(3, 3, -1, WaveType.Unknown));
            layers.add(new Layer(-1, 6, -1, WaveType.Pg));
            layermodels.add(new LayerModel("1-layer", Math.sqrt(3), layers));
            layers.clear();
            
            layers.add(new Layer(20, 5.8, -1, WaveType.Pg));
            layers.add(new Layer(15, 6.5, -1, WaveType.Unknown));
            layers.add(new Layer(-1, 8.04, -1, WaveType.Pn));
            layermodels.add(new LayerModel("IASPEI", Math.sqrt(3), layers));
            layers.clear();
            
            layers.add(new Layer(5.5, 4.0, -1, WaveType.Unknown));
            layers.add(new Layer(6.5, 5.9, -1, WaveType.Pg));
            layers.add(new Layer(8.0, 6.2, -1, WaveType.Unknown));
            layers.add(new Layer(10.0, 7.0, -1, WaveType.Unknown));
            layers.add(new Layer(-1.0, 8, -1, WaveType.Pn));
            layermodels.add(new LayerModel("NorthernGermany 1.78", 1.78, layers));
            layers.clear();

            this.layers.layers.addAll(layermodels);
            this.layers.saveLayers(true);
        }
    }

    /**
     * Tries to copy the knowbase from the header directory into the project directory.
     *
     * @return true if the knowbase has been copied.
     */
    private static boolean copyKnowbaseFrom(ProjectDirectories kbdirs) {
        // Stays null when the header directory holds no knowbase entry.
        File sourceKbdir = null;

        // Search the header dir for a KB
        for (String dirName : kbdirs.headerDir.list()) {
            // Case-insensitive match on entry names, taking the first one found whatever its
            // capitalisation; the copy always lands in a lowercase knowbase directory.
            if (dirName.toLowerCase().equals("knowbase")) {
                sourceKbdir = new File(kbdirs.headerDir, dirName);
                break;
            }
        }
        if (sourceKbdir != null) {
            final File sourceDir = new File(sourceKbdir.getAbsolutePath());
            try {
                FileUtils.copyDirectory(sourceDir, new File(kbdirs.projectDir, "knowbase"));
                return true;
            } catch (IOException e) {
                AppLogger.logWarn(KnowledgeSet.class,
                    "Could not pull " + sourceDir.getName() + " from " + kbdirs.headerDir.getAbsolutePath());
                return false;
            }
        }

        return false;
    }
    
    /**
     * Layer models are not written here; only the campaign and stations files are rewritten.
     */
    public final void storeAll() {
        campaign.store();
        stations.store();
    }
}
