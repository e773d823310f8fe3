package obnelin.neu.zoobiionline.mvp.bean;

/**
 * The Baidu web geocoder's reverse geocoding answer (JSON, geocoder v2): the formatted address
 * and its parts.
 */
public class BaiduMapAddressBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String formatted_address;
        private AddressComponentBean addressComponent;

        public String getFormatted_address() {
            return formatted_address;
        }

        public AddressComponentBean getAddressComponent() {
            return addressComponent;
        }

        /**
         * The address's parts; direction and distance place the point relative to the street.
         */
        public static class AddressComponentBean {

            private String country;
            private String province;
            private String city;
            private String district;
            private String street;
            private String street_number;
            private String direction;
            private String distance;

            public String getCountry() {
                return country;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public String getStreet() {
                return street;
            }

            public String getStreet_number() {
                return street_number;
            }

            public String getDirection() {
                return direction;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
