package com.jalrevo.moerfinance.research.boardsecretarydiggold.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrevo.moerfinance.research.model.BoardSecretaryDigGoldInfo;
import com.jalrevo.research.R;

/**
 * Header of the board-secretary digest list: the service name and the "update" action, whose
 * clicks go to the listener given (the screen reloads the digest).
 */
public class SecretaryInfoAdapter {

    private final Context context;
    private final View.OnClickListener clickListener;
    private ViewGroup container;
    private View view;
    private TextView serviceNameView;

    public SecretaryInfoAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * The parent the header is laid out for; null for a list header.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void create() {
        view = LayoutInflater.from(context).inflate(R.layout.research_board_secretary_info, container, false);
        serviceNameView = view.findViewById(R.id.service_name);
        view.findViewById(R.id.update).setOnClickListener(clickListener);
    }

    public View getView() {
        return view;
    }

    public void setData(BoardSecretaryDigGoldInfo info) {
        serviceNameView.setText(info.getServiceName());
    }
}
