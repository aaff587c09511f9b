/*
 * Inflates the progress bar layout into a detached view with no parent, for the caller to attach.
 */
package com.jalrevo.moerfinance.framework.factory;

import android.view.LayoutInflater;
import android.view.View;

import com.caibuluo.app.R;

public class ProgressBarFactory {

    public static View createProgressBarView(LayoutInflater inflater, int w, int h) {
         return inflater.inflate(R.layout.progress_bar_view, null);
    }

}
