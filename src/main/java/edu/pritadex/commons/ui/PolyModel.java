/*
 * Holds one drawable outline: a path built with the even-odd winding rule, plus its color, stroke,
 * label, description, status and type. The public constructor starts the path at a point, and
 * lineTo then appends straight segments, so callers build the outline point by point in order.
 */
package edu.pritadex.commons.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public final class PolyModel {

    public GeneralPath path;
    public Color       color = Color.BLACK;

    public Stroke stroke = new BasicStroke(1);

    private Color backgroundColor = Color.WHITE;

    boolean visible  = true;
    boolean filled   = false;

    public String label;
    public String description;

    /**
     * Starts as NonExistant; nothing in this class changes it.
     */
    public ValidStatus status = ValidStatus.NonExistant;
    public PolyType    type   = PolyType.OTHER;

    public PolyModel(float x, float y, int npoints, String label, String description, PolyType type) {
        // npoints only presizes the path's storage. moveTo must come first because a GeneralPath
        // rejects lineTo without a current point.
        this(npoints);
        
        this.path.moveTo(x, y);
        this.label = label;
        this.description = description;
        this.type = type;
    }

    private PolyModel() {
        this(new GeneralPath(GeneralPath.WIND_EVEN_ODD));
    }

    private PolyModel(int npoints) {
        this(new GeneralPath(GeneralPath.WIND_EVEN_ODD , npoints));
    }

    private PolyModel(GeneralPath path) {
        this.path = path;
    }
    
    public final void lineTo(float x, float y) {
        this.path.lineTo(x, y);
    }

    public enum PolyType {
        PP_HYPERBOLA,
        SP_CIRCLE,
        OTHER
    }
    public enum ValidStatus{
        NonExistant,
        Valid,
        Outside,
        Invalid
    }

}
