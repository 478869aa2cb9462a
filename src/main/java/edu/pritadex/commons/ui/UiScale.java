package edu.pritadex.commons.ui;

/**
 * UI scale
 */
public abstract class UiScale
{
    /**
     * The integer UI scale
     */
    public static int scale = 1;
    
    /**
     * Applies the UI scale determined by the Java option sun.java2d.uiScale. The UI scale is converted to an
     * integer number (adding 0.9 and truncating) of at least 1.
     */
    public static void applyUiScale()
    {
        String strUiScale = System.getProperty("sun.java2d.uiScale");
        float uiScale;
        
        // A missing or unparsable property counts as scale 1.
        try {uiScale = Float.parseFloat(strUiScale);} catch(Exception e) {uiScale = 1;};
        
        // Rounds up unless the fraction is below 0.1: 1.25 gives 2, 2.0 stays 2, 1.05 gives 1.
        UiScale.scale=(int)(uiScale + 0.9);
        if(scale <= 0) UiScale.scale = 1;
        
        // The integer scale is written back; Java2D reads this property only when it initializes.
        System.setProperty("sun.java2d.uiScale", String.format("%d.0",scale));
        
    }
}
