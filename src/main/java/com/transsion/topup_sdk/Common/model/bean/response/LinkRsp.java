package com.transsion.topup_sdk.Common.model.bean.response;

import java.util.List;

/**
 * The link slots of a country: POS001 banners, POS002 link tabs and the POS003 ad.
 */
public class LinkRsp {
    private List<POS001Bean> POS001;
    private List<POS002Bean> POS002;
    private List<POS003Bean> POS003;

    public List<POS001Bean> getPOS001() {
        return POS001;
    }

    public List<POS002Bean> getPOS002() {
        return POS002;
    }

    public List<POS003Bean> getPOS003() {
        return POS003;
    }

    /**
     * A banner. imgUrl holds the image url from the server, or a drawable id for the placeholder
     * banner, so it is handed to Glide as an Object.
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
     * A link tab: its name, icon and the page it opens.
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

    /**
     * The ad under the goods: its image and the page it opens.
     */
    public static class POS003Bean {
        private String imgUrl;
        private String destination;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDestination() {
            return destination;
        }
    }
}
