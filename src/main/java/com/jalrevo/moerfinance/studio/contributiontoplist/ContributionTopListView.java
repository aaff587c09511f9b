/*
 * Shows one contribution ranking, weekly or total, for a studio group, with the top three users as
 * cards and the rest in a ListView. onAttach looks up the three podium containers and the list,
 * then requests the ranking from StudioManager. On success the response is parsed into
 * StudioManager, and its user list is handed to RankingAdapter.setData. setData splits the list by
 * position: the first three go into the shared topUsers field, which fillTopThree turns into
 * cards, and the remainder become the adapter's rows. Tapping a card or a row opens
 * UserDetailActivity for that user, and both show the send-out amount only when canSendOutMoney
 * allows it.
 */
package com.jalrevo.moerfinance.studio.contributiontoplist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.chat.ChatSession;
import com.jalrevo.moerfinance.core.exception.BaseException;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.data.ContributionUser;
import com.jalrevo.moerfinance.core.studio.data.StudioUser;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.user.UserDetailActivity;

import java.util.ArrayList;

/**
 * 周排行或者总榜
 */
public class ContributionTopListView extends BaseViewGroup {
    private final static String TAG = "ContributionTopList";

    private RankingAdapter rankingAdapter;

    private LinearLayout firstContainer;

    private LinearLayout secondContainer;

    private LinearLayout thirdContainer;

    private String groupId;

    private int type;//周排行还是总排行

    /**
     * type is sent to the server in string form. groupId selects both the ranking and the room
     * cache that canSendOutMoney checks.
     */
    public ContributionTopListView(Context context, int type, String groupId) {
        super(context);
        this.type = type;
        this.groupId = groupId;
    }

    /**
     * Needs the root view already inflated, because every findViewById here runs on
     * getRootView().
     */
    @Override
    public void onAttach() {
        super.onAttach();
        firstContainer = (LinearLayout) getRootView().findViewById(R.id.the_first);
        secondContainer = (LinearLayout) getRootView().findViewById(R.id.the_second);
        thirdContainer = (LinearLayout) getRootView().findViewById(R.id.the_third);

        ListView listView = (ListView) getRootView().findViewById(R.id.contribution_other_list);
        loadRanking();
        rankingAdapter = new RankingAdapter(getContext());
        listView.setAdapter(rankingAdapter);
        // A divider height of 0 removes the ListView's own row separators.
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(listItemClickListener);
    }

    private void loadRanking() {
        // The ranking type travels as a string; for example, TYPE_WEEK 1 is sent as "1".
        StudioManager.getInstance().getContributionTopList(groupId, String.valueOf(type), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    // Parsing stores the users inside StudioManager, and they are then read back
                    // with getContributionUsers. A MoerException from parsing goes to the global
                    // ExceptionHandler, and the adapter is left unchanged.
                    StudioManager.getInstance().parseContributionTopList(response.result.toString());
                    rankingAdapter.setData(StudioManager.getInstance().getContributionUsers());
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (BaseException) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                // A network failure is only logged; the view keeps whatever it showed before.
                Logger.exception(TAG, "onFailure: " + strMsg, e);
            }
        });
    }

    /**
     * Places at most three cards, each in the container chosen by its index. With two top users,
     * the first and second containers each get a card and the third stays empty.
     */
    private void fillTopThree() {
        if (topUsers != null) {
            for (int i = 0; i < Math.min(3, topUsers.size()); i++) {
                if (i == 0) {
                    firstContainer.addView(createTopItem(i));
                } else if (i == 1) {
                    secondContainer.addView(createTopItem(i));
                } else {
                    thirdContainer.addView(createTopItem(i));
                }
            }
        }
    }

    /**
     * Inflates one podium card for topUsers index i. The layout holds both a first-place and an
     * other-place variant, and this method hides the unused portrait and reveals the matching
     * container.
     */
    private View createTopItem(int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contribution_top_list, null);
        ContributionUser rankingUser = topUsers.get(i);
        RelativeLayout firstContainer = (RelativeLayout) view.findViewById(R.id.first_container);
        RelativeLayout otherContainer = (RelativeLayout) view.findViewById(R.id.other_container);
        ImageView firstUserPortrait = (ImageView) view.findViewById(R.id.the_first_user_portrait);
        ImageView otherUserPortrait = (ImageView) view.findViewById(R.id.other_user_portrait);
        ImageView otherRanking = (ImageView) view.findViewById(R.id.the_other_user_portrait);
        TextView name = (TextView) view.findViewById(R.id.the_first_name);
        View sendOutMoney = view.findViewById(R.id.send_out_money);
        sendOutMoney.setVisibility(canSendOutMoney() ? View.VISIBLE : View.GONE);
        TextView firstMoney = (TextView) view.findViewById(R.id.the_first_money);
        firstMoney.setText(rankingUser.getMoney());
        name.setText(rankingUser.getName());
        // Index 0 uses the first-place container and portrait. Indexes 1 and 2 use the other
        // container, with a second-place or third-place badge set as the background.
        if (i == 0) {
            otherUserPortrait.setVisibility(View.GONE);
            firstContainer.setVisibility(View.VISIBLE);
            ImageLoadUtils.displayDefault(rankingUser.getPortraitUrl(), firstUserPortrait);
        } else {
            firstUserPortrait.setVisibility(View.GONE);
            otherContainer.setVisibility(View.VISIBLE);
            ImageLoadUtils.displayDefault(rankingUser.getPortraitUrl(), otherUserPortrait);
            if (i == 1) {
                otherRanking.setBackgroundResource(R.drawable.fans_rankinglist_second);
            } else {
                otherRanking.setBackgroundResource(R.drawable.fans_rankinglist_third);
            }
        }
        // The index stored as the tag lets the shared click listener look the user up in topUsers.
        view.setTag(i);
        view.setOnClickListener(topUserClickListener);
        return view;
    }

    private View.OnClickListener topUserClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            // The tag is the topUsers index set in createTopItem; the user id is passed under the
            // "theId" extra.
            intent.putExtra("theId", topUsers.get((Integer) v.getTag()).getUserId());
            getContext().startActivity(intent);
        }
    };

    private final AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getContext(), UserDetailActivity.class);
            // position indexes the adapter's rankedUsers, so list row 0 is the fourth entry of the
            // fetched list.
            intent.putExtra("theId", rankingAdapter.getUser(position).getUserId());
            getContext().startActivity(intent);
        }
    };

    /**
     * Filled by RankingAdapter.appendUsers and read by fillTopThree, createTopItem and the card
     * click listener; entries 0 to 2 of the fetched list are stored here.
     */
    private ArrayList<ContributionUser> topUsers = new ArrayList<>();

    /**
     * Holds only the entries after the first three, so getCount is the size of rankedUsers.
     */
    class RankingAdapter extends BaseAdapter {
        private ArrayList<ContributionUser> rankedUsers = new ArrayList<>();

        private final LayoutInflater inflater;

        public RankingAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list keeps the current rows but still notifies the ListView. A non-null list
         * clears rankedUsers and refills it through appendUsers.
         */
        public void setData(ArrayList<ContributionUser> list) {
            if (list != null) {
                rankedUsers.clear();
                appendUsers(list);
            }
            notifyDataSetChanged();
        }

        /**
         * Splits the list by index. For a list of five users, indexes 0 to 2 go to topUsers and 3
         * to 4 go to rankedUsers, so getCount returns 2. The podium cards are built afterwards.
         */
        private void appendUsers(ArrayList<ContributionUser> list) {
            for (int i = 0; i < list.size(); i++) {
                if (i < 3) {
                    topUsers.add(list.get(i));
                } else {
                    rankedUsers.add(list.get(i));
                }
            }
            fillTopThree();
        }

        @Override
        public int getCount() {
            return rankedUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        public ContributionUser getUser(int position) {
            return rankedUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its stored ViewHolder when one is given, so findViewById runs
         * only once per inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            if (convertView == null) {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.contribution_top_item, null);

                holder.name = (TextView) view.findViewById(com.jalrevo.pay.R.id.name);
                holder.rankingNo = (TextView) view.findViewById(R.id.ranking_no);
                holder.money = (TextView) view.findViewById(R.id.money);
                holder.portrait = (ImageView) view.findViewById(R.id.user_portrait);
                holder.sendOutMoney = (LinearLayout) view.findViewById(R.id.send_out_money);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            bindRow(position, holder);
            return view;
        }

        private void bindRow(int position, ViewHolder holder) {
            ContributionUser rankingUser = getUser(position);
            // The rank number comes from each user's own getRanking value, not from the row
            // position.
            holder.rankingNo.setText(String.valueOf(rankingUser.getRanking()));
            holder.name.setText(rankingUser.getName());
            // canSendOutMoney is evaluated again for every bound row, and it reads the user
            // profile and the studio caches each time.
            holder.sendOutMoney.setVisibility(canSendOutMoney() ? View.VISIBLE : View.GONE);
            holder.money.setText(rankingUser.getMoney());
            ImageLoadUtils.displayDefault(rankingUser.getPortraitUrl(), holder.portrait);
        }
    }

    /**
     * 是否显示送出金额：当前用户在工作室中的角色为 "1"，且是聊天会话的主持人
     */
    private Boolean canSendOutMoney() {
        // Looks up the current user's id, finds that user in the group's room cache, and finds the
        // group's chat session. A user missing from the cache yields false before the role or host
        // is checked.
        String myId = UserManager.getInstance().getUserProfile().getId();
        StudioUser me = StudioManager.getInstance().getRoomCache(groupId).get(myId);
        ChatSession chatSession = StudioManager.getInstance().findChat(groupId);
        if (me == null) {
            return false;
        }
        // The null checks on chatSession and its host come before the id comparison, so a group
        // with no chat or no host yields false instead of failing.
        return "1".equals(me.getRole()) && chatSession != null && chatSession.getHost() != null && myId.equals(chatSession.getHost().getId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.contribution_top;
    }

    /**
     * Caches a row's child views; getView stores it as the row view's tag.
     */
    class ViewHolder {
        TextView rankingNo;
        TextView name;
        TextView money;
        ImageView portrait;
        LinearLayout sendOutMoney;
    }
}
