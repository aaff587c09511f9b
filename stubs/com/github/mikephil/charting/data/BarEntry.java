// Stand-in for MPAndroidChart (modified 2.2.x): a bar value, optionally stacked; the fork's volume
// bars pass an Integer trend (1 up, -1 down, 0 flat) as data to pick the bar colour.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private float[] mVals;

    private float mNegativeSum;

    private float mPositiveSum;

    public BarEntry(float[] vals, int xIndex) {
        super(calcSum(vals), xIndex);
        this.mVals = vals;
        calcPosNegSum();
    }

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }

    @Override
    public BarEntry copy() {
        BarEntry copied = new BarEntry(getVal(), getXIndex(), getData());
        copied.setVals(mVals);
        return copied;
    }

    public float[] getVals() {
        return mVals;
    }

    public void setVals(float[] vals) {
        setVal(calcSum(vals));
        mVals = vals;
        calcPosNegSum();
    }

    public boolean isStacked() {
        return mVals != null;
    }

    public float getNegativeSum() {
        return mNegativeSum;
    }

    public float getPositiveSum() {
        return mPositiveSum;
    }

    private void calcPosNegSum() {
        if (mVals == null) {
            mNegativeSum = 0;
            mPositiveSum = 0;
            return;
        }
        float sumNeg = 0f;
        float sumPos = 0f;
        for (float f : mVals) {
            if (f <= 0f) {
                sumNeg += Math.abs(f);
            } else {
                sumPos += f;
            }
        }
        mNegativeSum = sumNeg;
        mPositiveSum = sumPos;
    }

    private static float calcSum(float[] vals) {
        if (vals == null) {
            return 0f;
        }
        float sum = 0f;
        for (float f : vals) {
            sum += f;
        }
        return sum;
    }
}
