package edu.pritadex.commons.ui;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

import edu.pritadex.commons.util.AppLogger;

/**
 * The screen layout utility
 */
public final class ScreenLayout 
{
    /**
     * The singleton instance
     */
    private static ScreenLayout instance = null;

    /** 
     * The screen bounds
     */
    private final Rectangle screenBounds;

    /**
     * The flag to distinguish small screens from the normal ones.
     * Small screens are at most the "laptop size" in width or height.
     */
    public final boolean isSmallScreen;

    /**
     * Floating bounds
     */
    public final Rectangle floatingBounds;

    /**
     * left bounds
     */
    public final Rectangle leftBounds;

    /**
     * right bounds
     */
    public final Rectangle rightBounds;

    /**
     * bottom bounds
     */
    public final Rectangle bottomRightBounds;

    /**
     * main bounds
     */
    public final Rectangle mainBounds;
    
    /**
     * The app's floating dialog default size 
     */
    private static final Dimension FLOATING_SIZE = new Dimension(1500,900);
    
    /**
     * The main frame size used on small screens.
     */
    private static final Dimension SMALL_SCREEN_SIZE = new Dimension(1280,768);
    
    /**
     * The hard limit for "small" screens. e.g. less or equal to 1366x768 is considered as "small".
     */
    private static final Dimension LAPTOP_SIZE = new Dimension(1366,768);

    /**
     * Full-HD display
     */
    private static final Dimension FULL_HD_SIZE = new Dimension(1920,1080);

    /**
     * Returns an instance of this class
     * @return the one single instance
     */
    public static ScreenLayout getInstance()
    {
        // Created lazily on first call without locking, so the first call should come from a
        // single thread.
        if(ScreenLayout.instance == null) 
        {
            ScreenLayout.instance = new ScreenLayout();            
        } 
        
        return ScreenLayout.instance;
    }
    
    /**
     * The constructor. Intended for internal usage. Use getInstance().
     * @see #getInstance()
     */
    private ScreenLayout()
    {
        Rectangle screen = null;
        boolean isSmallScreen = false;
        try
        {
            // A throwaway frame supplies the default screen's configuration; without a display
            // this throws and the fallback below is used.
            GraphicsConfiguration gc = new JFrame("").getGraphicsConfiguration();
            Rectangle bounds = gc.getBounds();
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
            // The usable area excludes insets such as taskbars; width is capped, e.g. 2560 px with
            // no insets gives 1920.
            screen = new Rectangle(bounds.x + insets.left,
                                   bounds.y + insets.top,
                                   Math.min((bounds.width - insets.left - insets.right),FULL_HD_SIZE.width - insets.left),
                                   bounds.height - insets.top - insets.bottom);
            // Small if either raw dimension is at or below laptop size, so 1920x768 counts as
            // small.
            isSmallScreen = (bounds.width <= LAPTOP_SIZE.width) || (bounds.height <= LAPTOP_SIZE.height);
        }
        catch (Exception e)
        {
            // The fallback is laptop size at origin 0,0 with 32 px taken off the height.
            int width  = LAPTOP_SIZE.width;
            int height = LAPTOP_SIZE.height;
            AppLogger.logError(getClass(),String.format("Could not determine screen size. Use default values for small screens (%d/%d).",width,height));
            isSmallScreen = true;
            screen = new Rectangle(0,0,width,height-32);
        }
        
        this.screenBounds = screen;
        this.isSmallScreen = isSmallScreen;

        // Anchored to the right and top edges; on a screen narrower than 1500 px, x falls left of
        // the screen origin, e.g. 1366 gives -134.
        floatingBounds = new Rectangle((screenBounds.x + screenBounds.width) - FLOATING_SIZE.width,
                screenBounds.y,FLOATING_SIZE.width,FLOATING_SIZE.height);

        leftBounds = new Rectangle();
        // On normal screens the left column is 1440 px and the right one takes the rest, e.g. 1920
        // - 1440 = 480.
        leftBounds.width = isSmallScreen ? screenBounds.width : 1440;
        leftBounds.height = screenBounds.height;
        leftBounds.x = screenBounds.x;
        leftBounds.y = screenBounds.y;

        rightBounds = new Rectangle();
        // Small screens give 60% of the width to the right area, with integer division: 1366 gives
        // 819.
        rightBounds.width = isSmallScreen ? 6 * screenBounds.width / 10 : (screenBounds.width - 1440);
        rightBounds.height = screenBounds.height;
        rightBounds.x = screenBounds.x + (screenBounds.width - rightBounds.width);
        rightBounds.y = screenBounds.y;
        
        bottomRightBounds = new Rectangle();
        bottomRightBounds.width = isSmallScreen ? 6 * screenBounds.width / 10 : 864;
        // Fills the height left below the floating window, flush with the bottom-right corner,
        // e.g. 1040 - 900 = 140.
        bottomRightBounds.height = screenBounds.height - floatingBounds.height;
        bottomRightBounds.x = screenBounds.x + (screenBounds.width - bottomRightBounds.width);
        bottomRightBounds.y = screenBounds.y + (screenBounds.height - bottomRightBounds.height);

        mainBounds = new Rectangle();
        mainBounds.width =  (isSmallScreen ? SMALL_SCREEN_SIZE.width : screenBounds.width - 1440);
        // Keeps the 1280:768 aspect ratio, capped at screen height; width 1280 gives height 768.
        mainBounds.height = Math.min(screenBounds.height, mainBounds.width * SMALL_SCREEN_SIZE.height / SMALL_SCREEN_SIZE.width);
        // Shifts right by at most 1440 and never so far that the right edge leaves the screen,
        // e.g. 1366 - 1280 = 86.
        mainBounds.x = screenBounds.x + Math.min(1440,screenBounds.width - mainBounds.width);
        mainBounds.y = screenBounds.y;        
    }

    /**
     * Converts a given rectangle to a frame position.
     * 
     * @param aRectangle the rectangle
     * @return the frame position
     */
    public static AbstractConfiguration.FramePosition toFramePosition(final Rectangle aRectangle)
    {
        return new AbstractConfiguration.FramePosition(aRectangle.x,aRectangle.y);
    }
    
    /**
     * Converts a given rectangle to a frame size.
     * 
     * @param aRectangle the rectangle
     * @return the frame size
     */
    public static AbstractConfiguration.FrameSize toFrameSize(final Rectangle aRectangle)
    {
        return new AbstractConfiguration.FrameSize(aRectangle.width,aRectangle.height);
    }
}
