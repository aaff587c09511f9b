// Stand-in for MPAndroidChart (modified 2.2.x): the x axis with its labels (the chart's x values)
// and the label modulus (every n-th label drawn).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {

    protected List<String> mValues = new ArrayList<>();

    public int mLabelWidth = 1;

    public int mLabelHeight = 1;

    /** Space between labels, in characters. */
    private int mSpaceBetweenLabels = 4;

    /** Every n-th label is drawn; set from the zoom unless made custom by setLabelsToSkip. */
    public int mAxisLabelModulus = 1;

    private boolean mIsAxisModulusCustom = false;

    private boolean mAvoidFirstLastClipping = false;

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public XAxis() {
        super();
        mYOffset = Utils.convertDpToPixel(4.f);
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public void setSpaceBetweenLabels(int spaceCharacters) {
        mSpaceBetweenLabels = spaceCharacters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    /** Draws a label, then skips the given number of labels; fixes the modulus to count + 1. */
    public void setLabelsToSkip(int count) {
        if (count < 0) {
            count = 0;
        }
        mIsAxisModulusCustom = true;
        mAxisLabelModulus = count + 1;
    }

    /** Lets the chart compute the modulus from the zoom again. */
    public void resetLabelsToSkip() {
        mIsAxisModulusCustom = false;
    }

    public boolean isAxisModulusCustom() {
        return mIsAxisModulusCustom;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    public void setValues(List<String> values) {
        mValues = values == null ? new ArrayList<String>() : values;
    }

    public List<String> getValues() {
        return mValues;
    }

    @Override
    public String getLongestLabel() {
        String longest = "";
        for (String v : mValues) {
            if (v != null && longest.length() < v.length()) {
                longest = v;
            }
        }
        return longest;
    }
}
