/*
 * Holds a fixed table of resampling modes: seven presets from 1000 Hz down to 10 Hz, then the
 * campaign-driven custom mode. Modes can be looked up by index or by nearest sampling rate.
 */
package edu.pritadex.commons.resamplingmodes;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class ResamplingPresets {
    public static final ResamplingMode[] PRESETS;

    static {
        PRESETS = new ResamplingMode[] {
                        new PresetResamplingMode("(Sonogram 4 - 200 Hz) for geotechnical engineering", 1000.0F, 125, 11, 7500L),
                        new PresetResamplingMode("(Sonogram 2 - 100 Hz) for close range seismicity", 500.0F, 125, 11, 15000L),
                        new PresetResamplingMode("(Sonogram 1 - 50 Hz) for local  seismicity", 250.0F, 125, 11, 30000L),
                        new PresetResamplingMode("(Sonogram 0.4 - 40 Hz) for local/regional seismicity", 100.0F, 120, 13, 72000L),
                        new PresetResamplingMode("(Sonogram 6s - 16 Hz) for regional seismicity", 40.0F, 120, 13, 180000L),
                        new PresetResamplingMode("(Sonogram 12s - 8 Hz) for regional/tele seismicity", 20.0F, 120, 13, 360000L),
                        new PresetResamplingMode("(Sonogram 24s - 4 Hz) for teleseismicity", 10.0F, 120, 13, 720000L),
                        new CustomResamplingMode()
        };
    }

    public static final ResamplingMode presetAt(int index) {
        // An out-of-range index falls back to the middle entry, 8 / 2 = 4, which is the 40 Hz
        // preset.
        if (index < 0 || index >= PRESETS.length) index = PRESETS.length / 2;
        return PRESETS[index];
    }

    public static final ResamplingMode nearestPreset(final float target) {
        // Sorting a clone keeps PRESETS in its own order for other callers.
        ResamplingMode[] presets = PRESETS.clone();
        List<ResamplingMode> presetsList = Arrays.asList(presets);
        // Ranks modes by relative distance from the target rate; List.sort is stable, so on equal
        // error the earlier entry wins. For 300 Hz the 250 Hz preset, off by 0.167, beats 500 Hz,
        // off by 0.667, unless the custom rate is closer.
        presetsList.sort(new Comparator<ResamplingMode>() {
            private float relativeError(ResamplingMode mode) {
                return Math.abs(mode.getMasterSamplingRate() - target) / Math.abs(target);
            }

            public final int compare(ResamplingMode l1, ResamplingMode l2)
            {
                return  Float.compare(relativeError(l1), relativeError(l2));
            }
        });
        return presetsList.get(0);
    }
}
