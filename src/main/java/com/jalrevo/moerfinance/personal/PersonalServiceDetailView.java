/*
 * Shows one user's service blocks in a RecyclerView whose rows are chosen by integer type codes.
 * The single request task from getTasks leads to runTask, which asks the presenter to load details
 * for userId. The presenter answers through onServiceDetailLoaded with the ordered list of type
 * codes and one detail info object. The adapter keeps the codes and maps each one to a view
 * holder. Every holder is bound with the same userId and detailInfo held on this view, so
 * detailInfo must be set before notifyDataSetChanged starts binding.
 */
package com.jalrevo.moerfinance.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrevo.lib.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshRecyclerView;
import com.jalrevo.moerfinance.personal.contract.IPersonalServicePresenter;
import com.jalrevo.moerfinance.personal.contract.IPersonalServiceView;
import com.jalrevo.moerfinance.personal.data.PersonalServiceModel;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;
import com.jalrevo.moerfinance.personal.personalservice.BaseViewHolder;
import com.jalrevo.moerfinance.personal.personalservice.MonthlyArticleViewHolder;
import com.jalrevo.moerfinance.personal.personalservice.PrimaryCourseViewHolder;
import com.jalrevo.moerfinance.personal.personalservice.PrivateStudioViewHolder;
import com.jalrevo.moerfinance.personal.personalservice.QuestionAndAnswerViewHolder;
import com.jalrevo.moerfinance.personal.personalservice.UndefinedViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PersonalServiceDetailView extends BaseViewGroup<IPersonalServicePresenter> implements IPersonalServiceView {

    // 作者名字，用来设置标题栏的名字
    private TextView authorNameView;
    // 详细信息
    private PersonalServiceDetailInfo detailInfo;
    // 每个模块对应的服务
    private PullToRefreshRecyclerView recyclerView;
    private ServiceAdapter adapter;
    // 用户ID
    private String userId;


    public PersonalServiceDetailView(Context context) {
        super(context);
    }


    @Override
    public void init() {
        // The presenter is built with a new model; runTask later calls loadServiceDetail on it.
        presenter = new PersonalServiceDetailPresenter(new PersonalServiceModel());
    }

    @Override
    public void onInit() {
        super.onInit();
        recyclerView = new PullToRefreshRecyclerView(getContext());
        adapter = new ServiceAdapter();
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off. Data loads once, through the request task.
        recyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.color11));
        // The list goes into the root view that the activity set through setRootView before
        // onAttach.
        getRootView().addView(recyclerView);
    }

    public void setPersonalId(String personalId) {
        // Stored as userId, which serves both as the load key in runTask and as the id passed to
        // every row's bindData.
        this.userId = personalId;
    }

    /**
     * There is a single request task. Its id must match the case handled in runTask.
     */
    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(268894221, 0));
        return items;
    }

    @Override
    public void runTask(int callbackId) {
        switch (callbackId) {
            // Same id as the task built in getTasks; any other callback id falls through and does
            // nothing.
            case 268894221:
                presenter.loadServiceDetail(userId);
                break;

        }
    }

    public void setAuthorNameView(TextView authorNameView) {
        this.authorNameView = authorNameView;
    }

    @Override
    public void onServiceDetailLoaded(List<Integer> list, PersonalServiceDetailInfo detailInfo) {
        // Stored before updateItemTypes, so the rows bound after notifyDataSetChanged already read
        // the new info.
        this.detailInfo = detailInfo;
        adapter.updateItemTypes(list);
        // Precondition: setAuthorNameView must have been called with a view before data arrives.
        authorNameView.setText(detailInfo.getAuthorName());
    }

    /**
     * Holds only the list of type codes. Item count and view types come from that list, and the
     * bound content comes from the enclosing view's userId and detailInfo fields.
     */
    class ServiceAdapter extends RecyclerView.Adapter {

        private List<Integer> itemTypes = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BaseViewHolder) holder, position);
        }

        public void updateItemTypes(List<Integer> itemTypes) {
            // The incoming list is copied into the adapter's own list, so later changes to the
            // caller's list do not reach it. Duplicate codes give duplicate rows of that block.
            this.itemTypes.clear();
            this.itemTypes.addAll(itemTypes);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return itemTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The stored code is the view type itself: for the list [0, 1, 3], position 2 gives
            // type 3 and so a QuestionAndAnswerViewHolder.
            return itemTypes.get(position);
        }

        public BaseViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every known type shares this container layout; BaseViewHolder then adds the type's
            // own content view into it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_container, parent, false);
            BaseViewHolder holder;
            switch (viewType) {
                case 1:
                    holder = new MonthlyArticleViewHolder(view);
                    break;
                case 0:
                    holder = new PrimaryCourseViewHolder(view);
                    break;
                case 2:
                    holder = new PrivateStudioViewHolder(view);
                    break;
                case 3:
                    holder = new QuestionAndAnswerViewHolder(view);
                    break;
                default:
                    // Any other code, for example 7, gets a holder built on a plain FrameLayout
                    // instead of the inflated container.
                    holder = new UndefinedViewHolder(new FrameLayout(getContext()));
                    break;
            }
            return holder;
        }

        public void bindViewHolder(BaseViewHolder holder, int position) {
            // The position is not used, because each holder picks its own part out of the shared
            // detailInfo.
            holder.bindData(userId, detailInfo);

        }
    }

}
