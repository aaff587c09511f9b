/*
 * A bar of three tab buttons that keeps exactly one selected and reports each change. onAttach
 * looks up the buttons and installs clickListener on all of them. Both clicks and selectTab go
 * through selectView, which clears the selected state of all three buttons and marks the chosen
 * one. It then maps the button's view id to a TAB_ constant and calls the listener with the new
 * and previous tab before storing the new one. Calls made before the buttons are looked up do
 * nothing.
 */
package com.jalrevo.moerfinance.preferencestock.briefing.performance;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.pay.R;

/**
 * 顶部标签指示器
 */
public class TopIndicator extends BaseViewGroup {
    /**
     * 左边标签
     */
    public final static int TAB_LEFT=1;

    /**
     * 右边标签
     */
    public final static int TAB_RIGHT=2;
    /**
     * 中间标签
     */
    public final static int TAB_MIDDLE=3;

    /**
     * Optional; while null, tab changes still update selection state but are not reported.
     */
    private OnTabSelectedListener listener;

    /**
     * 当前的选中tab
     */
    private int selectedTab=TAB_LEFT;

    /**
     * 标签按钮
     */
    private Button leftButton,rightButton,middleButton;
    /**
     * 当前选中的显示按钮
     */
    private View selectedView;

    public TopIndicator(Context context) {
        super(context);
    }

    /**
     * 切换为指定选中tab
     */
    public void selectTab(int tab){
        // Buttons are null until onInit or onAttach runs, so an earlier call is ignored.
        if(leftButton==null){
            return;
        }
        switch (tab){
            case TAB_LEFT:
                // Selecting the tab that is already shown is a no-op and fires no callback.
                if(!leftButton.equals(selectedView)){
                    selectView(leftButton);
                }
                break;
            case TAB_RIGHT:
                if(!rightButton.equals(selectedView)){
                    selectView(rightButton);
                }
                break;
            case TAB_MIDDLE:
                if(!middleButton.equals(selectedView)){
                    selectView(middleButton);
                }
                break;
        }
    }

    /**
     * Sets a click listener only on the left button; onAttach repeats the lookup and sets
     * listeners on all three buttons.
     */
    @Override
    public void onInit() {
        super.onInit();
        //初始化视图
        leftButton=(Button)getRootView().findViewById(R.id.left);
        rightButton=(Button)getRootView().findViewById(R.id.right);
        middleButton=(Button)getRootView().findViewById(R.id.middle);
        //设置点击监听
        leftButton.setOnClickListener(clickListener);

    }

    @Override
    public void onAttach() {
        super.onAttach();
        //初始化视图
        leftButton=(Button)getRootView().findViewById(R.id.left);
        rightButton=(Button)getRootView().findViewById(R.id.right);
        middleButton=(Button)getRootView().findViewById(R.id.middle);
        //设置点击监听
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        middleButton.setOnClickListener(clickListener);
    }

    /**
     * 设置标签
     */
    public void setLabels(String leftLabel, String rightLabel, String middleLabel) {
        if(leftButton==null){
            return;
        }
        if(leftLabel!=null){
            leftButton.setText(leftLabel);
        }
        if(rightLabel!=null){
            rightButton.setText(rightLabel);
        }
        if(middleLabel!=null){
            middleButton.setText(middleLabel);
        }
    }
    /**
     * 选中视图
     */
    private void selectView(View view){
        if(leftButton==null){
            return;
        }
        selectedView=view;
        leftButton.setSelected(false);
        rightButton.setSelected(false);
        middleButton.setSelected(false);
        selectedView.setSelected(true);
        // Stays 0 if the view's id matches none of the three buttons, and 0 is then passed to the
        // listener as the new tab.
        int currentTab=0;
        int id=view.getId();
        if(id==R.id.left){
            currentTab=TAB_LEFT;
        }else if(id==R.id.middle){
            currentTab=TAB_MIDDLE;
        }else if(id==R.id.right){
            currentTab=TAB_RIGHT;
        }
        // The listener sees the old selectedTab as prevSelected because the field is updated only
        // afterwards. For example, the first selectTab(TAB_LEFT) reports (1, 1), since selectedTab
        // starts at TAB_LEFT.
        if(listener!=null)listener.onTabSelected(selectedView,currentTab,selectedTab);

        selectedTab=currentTab;
    }

    /**
     * 设置监听器
     */
    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * tab监听器
     */
    public interface OnTabSelectedListener {
        void onTabSelected(View view, int selected, int prevSelected);
    }

    /**
     * 按钮点击监听器
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // A click on the button that is already selected is ignored.
           if(!v.equals(selectedView)){
               selectView(v);
           }
        }
    };

    @Override
    public int getLayoutId() {
        // Layout holding the left, right and middle buttons looked up in onAttach.
        return com.caibuluo.app.R.layout.briefing_top_indicator;
    }
}
