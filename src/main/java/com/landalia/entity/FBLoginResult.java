/*
 * Serializable holder for a Facebook profile: name, first and last name, and a picture nested as
 * picture, then data, then url, the same nesting the profile's JSON uses.
 */
package com.landalia.entity;

import java.io.Serializable;

/**
 * A Facebook user's profile, as the Graph API's "me" answer gives it, with the sign-in's token.
 */
public class FBLoginResult implements Serializable {
    private String name;
    private String first_name;
    private String last_name;
    private Picture picture;
    private String userId;
    private String token;

    public String getName() {
        return name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public Picture getPicture() {
        return picture;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * userId and token are the only fields this class sets through methods; the others change only
     * when the fields are filled directly.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Reaching the address takes getPicture().getData().getUrl(). Nothing here builds defaults, so
     * each step can be null.
     */
    public static class Picture implements Serializable {
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data implements Serializable {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * The Option of the cloud's third-party sign-in: 1 signs in, 2 binds to an account given with
     * its password, 3 makes a new account.
     */
    public static class FacebookLoginOptioner {
        /**
         * The options are strings, so compare them with equals, not ==.
         */
        public static final String OPTION_THIRD_LOGIN = "1";
        public static final String OPTION_THIRD_BIND = "2";
        public static final String OPTION_THIRD_REGIST = "3";
    }
}
