package com.cydara;

public final class R {

    public static final class string {
        public static final int httpapp_name = 2131166383;
    }
}
