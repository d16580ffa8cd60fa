/*
 * Holds the parsed reply of the IP location service as plain getters and setters that mirror the
 * JSON nesting. Field names such as address_detail match the JSON keys. getCity walks from content
 * to address_detail to the city name, and returns null when either level is missing.
 */
package com.jk.module.base.module.pickercity.http;

/**
 * The answer of the IP location service: {"status":0,"address":"…","content":{"address":"…",
 * "address_detail":{"province":"…","city":"…"},"point":{"x":"…","y":"…"}}}.
 */
public class GetBaiduCityResponse {
    /**
     * The status is kept as sent. getCity does not check it, so callers decide what a non-zero
     * status means.
     */
    private int status;
    private String address;
    private Content content;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * The located city, or null when the service gave none.
     */
    public String getCity() {
        // Checking both levels lets a reply with no content or no address_detail return null
        // instead of throwing.
        if (content == null || content.getAddress_detail() == null) {
            return null;
        }
        return content.getAddress_detail().getCity();
    }

    public static class Content {
        private String address;
        /**
         * The underscore spelling matches the JSON key address_detail exactly.
         */
        private AddressDetail address_detail;
        private Point point;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public AddressDetail getAddress_detail() {
            return address_detail;
        }

        public void setAddress_detail(AddressDetail address_detail) {
            this.address_detail = address_detail;
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }

        public static class AddressDetail {
            private String province;
            private String city;

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }
        }

        public static class Point {
            /**
             * The coordinates arrive as strings, not numbers, and are kept that way.
             */
            private String x;
            private String y;

            public String getX() {
                return x;
            }

            public void setX(String x) {
                this.x = x;
            }

            public String getY() {
                return y;
            }

            public void setY(String y) {
                this.y = y;
            }
        }
    }
}
