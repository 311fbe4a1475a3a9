package com.transsion.topup_sdk.Common.model.bean.response;

import java.util.List;

public class LinkRsp {
    private List<POS001Bean> POS001;
    private List<POS002Bean> POS002;
    private List<POS002Bean> POS003;

    public List<POS001Bean> getPOS001() {
        return POS001;
    }

    public List<POS002Bean> getPOS002() {
        return POS002;
    }

    public List<POS002Bean> getPOS003() {
        return POS003;
    }

    /**
     * A banner; imgUrl is the server's url or, for the placeholder, a drawable id (Glide takes both).
     */
    public static class POS001Bean {
        private Object imgUrl;
        private String destination;

        public Object getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(int imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getDestination() {
            return destination;
        }
    }

    /**
     * A link tab (POS002) or the ad (POS003, no name).
     */
    public static class POS002Bean {
        private String name;
        private String imgUrl;
        private String destination;

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDestination() {
            return destination;
        }
    }
}
