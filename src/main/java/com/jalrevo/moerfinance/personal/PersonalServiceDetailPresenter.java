/*
 * Fetches a writer's service detail through the model, unwraps and parses the reply, and tells the
 * attached view which rows to show along with the parsed detail. Row types come from itemTypes,
 * which reads only whether each section object is present. Network and parse failures are only
 * logged, so the view hears nothing in those cases.
 */
package com.jalrevo.moerfinance.personal;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.personal.contract.IPersonalServicePresenter;
import com.jalrevo.moerfinance.personal.data.PersonalServiceModel;
import com.jalrevo.moerfinance.personal.model.PersonalServiceDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a writer's services and tells the page which rows to show: courses (0) and the monthly
 * packet (1) when the writer has them, the private studio (2, which checks itself) and Q&A (3)
 * when offered.
 */
class PersonalServiceDetailPresenter extends IPersonalServicePresenter {
    private static final String TAG = "PersonalServiceDetail";
    private final PersonalServiceModel model;
    /**
     * One parser per presenter, shared by every response this presenter handles.
     */
    private final NetworkParser parser = new NetworkParser();

    PersonalServiceDetailPresenter(PersonalServiceModel model) {
        this.model = model;
    }

    @Override
    public void loadServiceDetail(String userId) {
        model.fetchServiceDetail(userId).subscribe(new ResponseSubscriber<String>(this) {
            @Override
            public void onSuccess(String response) {
                try {
                    String data = parser.extractData(response);
                    // A reply without data still yields an empty info object, so the page gets a
                    // result: every section is null and only row 2 is shown.
                    PersonalServiceDetailInfo info = data == null ? new PersonalServiceDetailInfo()
                            : JsonUtils.fromJson(data, PersonalServiceDetailInfo.class);
                    // The response arrives asynchronously, so the view may already be gone;
                    // without it the result is dropped.
                    if (presenterView != null) {
                        presenterView.onServiceDetailLoaded(itemTypes(info), info);
                    }
                } catch (MoerException e) {
                    Logger.exception(TAG, "loadServiceDetail", e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadServiceDetail: " + e);
            }
        });
    }

    /**
     * Row types in a fixed ascending order, one per present section, with 2 always included; e.g.
     * no course but a packet and a Q&A gives [1, 2, 3], and an empty info gives [2].
     */
    static List<Integer> itemTypes(PersonalServiceDetailInfo info) {
        List<Integer> types = new ArrayList<>();
        if (info.getCourse() != null) {
            types.add(0);
        }
        if (info.getPacket() != null) {
            types.add(1);
        }
        types.add(2);
        if (info.getQa() != null) {
            types.add(3);
        }
        return types;
    }
}
