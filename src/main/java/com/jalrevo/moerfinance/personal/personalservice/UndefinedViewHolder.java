package com.jalrevo.moerfinance.personal.personalservice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrevo.core.R;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;

/**
 * An empty row for a service type the page does not know.
 */
public class UndefinedViewHolder extends BaseViewHolder {

    public UndefinedViewHolder(View itemView) {
        super(withContainer(itemView));
    }

    /** Gives a bare view the container the base holder fills. */
    private static View withContainer(View itemView) {
        if (itemView.findViewById(R.id.container) == null && itemView instanceof ViewGroup) {
            FrameLayout container = new FrameLayout(itemView.getContext());
            container.setId(R.id.container);
            ((ViewGroup) itemView).addView(container);
        }
        return itemView;
    }

    @Override
    public View createContentView() {
        return new View(getContext());
    }

    @Override
    public void bindData(String userId, PersonalServiceDetailInfo detailInfo) {
    }
}
