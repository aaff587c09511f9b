/*
 * Loads a camp's catalogue and shows it as one flat list, in which each section's title row is
 * followed by its lessons' rows. loadData fetches and parses the sections, showSections flattens
 * them into rows, and RowAdapter renders each row according to its type. A tap on a lesson row
 * goes through openArticle. Readable lessons open TutorialInfoActivity, while locked ones show the
 * purchase prompt, which leads to the camp's introduction page.
 */
package com.jalrevo.moerfinance.college.tutorial.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;
import com.jalrevo.moerfinance.college.tutorial.TutorialActions;
import com.jalrevo.moerfinance.college.tutorial.info.TutorialInfoActivity;
import com.jalrevo.moerfinance.college.tutorial.introduction.TutorialCampIntroductionActivity;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.tutorial.parser.TutorialParser;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.interfaces.tutorial.TutorialSection;

import java.util.ArrayList;

/**
 * The catalogue of a tutorial camp (extras "camp_id", and "tutorial_id" for the lesson being read):
 * its sections with their lessons. A readable lesson opens; a locked one offers the camp's purchase.
 */
public class TutorialListActivity extends BaseActivity {

    private static final String TAG = "TutorialListActivity";

    private String campId;
    /**
     * Key of the lesson currently being read; its row is drawn selected. May be null.
     */
    private String tutorialId;
    private ListView listView;
    /**
     * Holds TutorialSection and TutorialArticle objects mixed together in display order; list
     * positions index it directly.
     */
    private final ArrayList<Object> rows = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();

    @Override
    protected boolean parseIntentExtras() {
        campId = getIntent().getStringExtra("camp_id");
        tutorialId = getIntent().getStringExtra("tutorial_id");
        return !TextUtils.isEmpty(campId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tutorial_list;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText(com.jalrevo.pay.R.string.tutorial_article_catalog);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.tutorial_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match rows because the adapter counts rows. Taps on section title rows
                // do nothing.
                Object row = rows.get(position);
                if (row instanceof TutorialArticle) {
                    openArticle((TutorialArticle) row);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        TutorialParser.getInstance().requestSections(campId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // A MoerException from parsing goes to ExceptionHandler and leaves the
                    // previous rows on screen.
                    showSections(TutorialParser.getInstance().parseSections(response.result.toString()));
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                // A failed request is only logged; the list keeps whatever it showed.
                Logger.exception(TAG, "onFailure: " + error, e);
            }
        });
    }

    private void showSections(ArrayList<TutorialSection> sections) {
        // Rows are rebuilt from scratch on each load, so reloading never duplicates entries.
        rows.clear();
        // For section A with lessons a1 and a2, and section B with none, rows become [A, a1, a2,
        // B].
        for (TutorialSection section : sections) {
            rows.add(section);
            // A section with no article list still gets its title row.
            if (section.getArticles() != null) {
                rows.addAll(section.getArticles());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void openArticle(TutorialArticle article) {
        // A readable lesson opens directly by its key.
        if (article.isReadable()) {
            Intent intent = new Intent(getContext(), TutorialInfoActivity.class);
            intent.putExtra("tutorial_id", article.getKey());
            startActivity(intent);
        } else {
            // A locked lesson brings up the purchase prompt labelled "i understand" and "buy now".
            // Its positive button opens the introduction page for this camp id.
            TutorialActions.showPurchaseDialog(getContext(), article, new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public boolean onClick() {
                    Intent intent = new Intent(getContext(), TutorialCampIntroductionActivity.class);
                    intent.putExtra("camp_id", campId);
                    startActivity(intent);
                    return true;
                }
            }, com.jalrevo.pay.R.string.i_understand, com.jalrevo.pay.R.string.buy_now);
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row uses the same text-only layout; the row's type decides its text and
            // colour.
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tutorial_introduction_course_item, parent, false);
            Object row = rows.get(position);
            if (row instanceof TutorialSection) {
                view.setText(((TutorialSection) row).getTitle());
                view.setTextColor(getResources().getColor(com.jalrevo.lib.R.color.color2));
            } else {
                // Any row that is not a section is taken to be a lesson. This holds because
                // showSections is the only method that fills rows.
                TutorialArticle article = (TutorialArticle) row;
                String prefix = article.getCategory();
                // When a category is present it prefixes the tag with a space, so "Part 1" and
                // "Intro" become "Part 1 Intro"; without a category only the tag shows.
                view.setText(TextUtils.isEmpty(prefix) ? article.getTag() : prefix + " " + article.getTag());
                // Readable and locked lessons get different text colours.
                view.setTextColor(getResources().getColor(article.isReadable() ? com.jalrevo.lib.R.color.color7 : com.jalrevo.lib.R.color.color8));
                // Only the row whose key equals tutorialId is selected; a null key or a null
                // tutorialId selects none.
                view.setSelected(article.getKey() != null && article.getKey().equals(tutorialId));
            }
            return view;
        }
    }
}
