/*
 * Takes the salon id from the intent and requests the salon detail through a Retrofit interface.
 * It turns the answer's data object into a SalonInfo kept in the inherited article field, then
 * binds the banner and welfare rows to it. The reserve button goes to ReservationActivity; all
 * other clicks are passed to the base class.
 */
package com.jalrevo.moerfinance.college.salon;

import android.content.Intent;
import android.view.View;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.college.BaseCollegeDetailActivity;
import com.jalrevo.moerfinance.college.salon.reservation.ReservationActivity;
import com.jalrevo.moerfinance.college.salon.subblock.TopBannerViewHolder;
import com.jalrevo.moerfinance.college.salon.subblock.WelfareViewHolder;
import com.jalrevo.moerfinance.core.college.SalonInfo;
import com.jalrevo.moerfinance.core.network.LazyAppApi;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

import org.json.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 沙龙详情: the salon's banner, who it suits and what to know before booking, and the button that
 * books a seat (extra {@code SALON_ID}; {@code PERIOD_ID} optional).
 *
 * Answer of {@code salon/detail.json?id=}: {@code {"success":true,"code":0,"msg":"","data":{SalonInfo}}}.
 */
public class SalonDetailActivity extends BaseCollegeDetailActivity {

    private static final String TAG = "SalonDetailActivity";

    private String salonId;
    private String periodId;

    @Override
    protected boolean parseIntentExtras() {
        salonId = getIntent().getStringExtra("SALON_ID");
        periodId = getIntent().getStringExtra("PERIOD_ID");
        // Only the salon id is required; a missing period id is allowed.
        return !StringUtils.isEmpty(salonId);
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_salon_detail;
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.onAttach();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, com.caibuluo.app.R.string.salon_detail_title, R.string.common_null, 0);
        titleBar.setClickListener(this);
        // The left view gets this activity as its click listener too, so its taps reach the base
        // class through onClick.
        findViewById(R.id.left).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        findViewById(com.caibuluo.app.R.id.reserve).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        new RequestBuilder().setObservable(getApi().getSalonDetail(salonId, periodId))
                .setCallback(new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        try {
                            // The body is read as a JSON string and only its data object is kept.
                            // An answer without data leaves the page unbound.
                            JSONObject data = new JSONObject(response.result.toString()).optJSONObject("data");
                            if (data != null) {
                                // Stored in the base class's article field, which bindSalon then
                                // reads.
                                article = JsonUtils.fromJson(data.toString(), SalonInfo.class);
                                bindSalon();
                            }
                        } catch (Exception e) {
                            Logger.exception(TAG, "parse: " + e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request is only logged; the page keeps its empty layout.
                        Logger.exception(TAG, "onFailure: " + msg, error);
                    }
                })
                .build()
                .execute();
    }

    private void bindSalon() {
        View content = findViewById(com.caibuluo.app.R.id.salon_content);
        // Both holders receive the same content view and the same article. In
        // BaseCollegeViewHolder, bind forwards to the bindData form that each holder overrides.
        new TopBannerViewHolder(this, content).bind(article);
        new WelfareViewHolder(this, content).bind(article);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.caibuluo.app.R.id.reserve) {
            Intent intent = new Intent(this, ReservationActivity.class);
            // Only the salon id is passed on; the period id stays on this page.
            intent.putExtra("SALON_ID", salonId);
            startActivity(intent);
        } else {
            // Title bar and back clicks are handled by the base class.
            super.onClick(v);
        }
    }

    @Override
    public void onCommentFinished() {
    }

    @Override
    public String getArticleSource() {
        return "61";
    }

    @Override
    public String getShareUrlPrefix() {
        return "https://www.course-site.example/salonDetail.htm?id=";
    }

    @Override
    public String getShareSubject() {
        return "13";
    }

    @Override
    public void onCommentSubmitted() {
    }

    /**
     * The Retrofit service is held in a LazyAppApi and read through getApi each time a request is
     * made.
     */
    private final LazyAppApi<SalonApi> api = new LazyAppApi<>(SalonApi.class, false);

    private SalonApi getApi() {
        return api.get();
    }

    public interface SalonApi {

        /**
         * Retrofit leaves out a query parameter whose value is null, so a missing period id sends
         * only the id.
         */
        @GET("salon/detail.json")
        Observable<String> getSalonDetail(@Query("id") String id, @Query("periodId") String periodId);
    }
}
