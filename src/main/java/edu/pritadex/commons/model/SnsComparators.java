/*
 * Two shared comparators order SNS objects by the x or y offset, in km, of the first non-null site
 * that getAllSitesCenterFirst returns. Both are built once, in the static initializer.
 */
package edu.pritadex.commons.model;

import java.util.Comparator;
import java.util.Objects;
import java.util.function.ToDoubleFunction;

public abstract class SnsComparators {
    public static Comparator<SNS> xOffsetOrder;
    public static Comparator<SNS> yOffsetOrder;

    // Offset of the first non-null site, NaN if there is none
    private static double getOffset(SNS sns, ToDoubleFunction<Site> offset) {
        return sns.getAllSitesCenterFirst()
                .stream()
                .filter(Objects::nonNull)
                .mapToDouble(offset)
                .findFirst()
                .orElse(Double.NaN);
    }

    static {
        // comparingDouble compares with Double.compare, so an SNS with no non-null site gets NaN
        // and sorts after every numeric offset.
        xOffsetOrder = Comparator.comparingDouble(sns -> {
            return SnsComparators.getOffset(sns, site -> {
                return site.getXOffsetKm();
            });
        });
        yOffsetOrder = Comparator.comparingDouble(sns -> {
            return SnsComparators.getOffset(sns, site -> {
                return site.getYOffsetKm();
            });
        });
    }
}
