package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity;

import java.util.List;

/**
 * Server answer for the stock center, parsed with Gson from the whole response.
 */
public class IndexMoreEntity {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<IndexHsBean> index_hs;

        private List<IndexQhBean> index_qh;

        private List<IndexOtherBean> index_other;

        public List<IndexHsBean> getIndex_hs() {
            return index_hs;
        }

        public List<IndexQhBean> getIndex_qh() {
            return index_qh;
        }

        public List<IndexOtherBean> getIndex_other() {
            return index_other;
        }

        /**
         * One index of the lists: its name and code, its current point and its change.
         */
        public static class IndexBean {

            protected String index_name;

            protected String index_code;

            protected String current_point;

            protected String change_value;

            protected String change_rate;

            public String getIndex_name() {
                return index_name;
            }

            public String getIndex_code() {
                return index_code;
            }

            public String getCurrent_point() {
                return current_point;
            }

            public String getChange_value() {
                return change_value;
            }

            public String getChange_rate() {
                return change_rate;
            }
        }

        /**
         * An index of the Shanghai and Shenzhen list; the indices of the other lists are copied
         * into these to be shown in the same tiles.
         */
        public static class IndexHsBean extends IndexBean {

            public void setIndex_name(String index_name) {
                this.index_name = index_name;
            }

            public void setChange_value(String change_value) {
                this.change_value = change_value;
            }

            public void setCurrent_point(String current_point) {
                this.current_point = current_point;
            }

            public void setChange_rate(String change_rate) {
                this.change_rate = change_rate;
            }

            public void setIndex_code(String index_code) {
                this.index_code = index_code;
            }
        }

        public static class IndexOtherBean extends IndexBean {
        }

        public static class IndexQhBean extends IndexBean {
        }
    }
}
