package edu.pritadex.commons.maptiles;

/**
 * Called from SwingWorker.done(), so it runs on the event dispatch thread.
 */
public interface TileListener {

    /** is called by TileLoaders after loading of a tile has finished */
    public void onTileLoaded();

}
