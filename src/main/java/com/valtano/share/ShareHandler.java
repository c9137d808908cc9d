package com.valtano.share;

import com.valtano.ThirdLoginCallback;

/**
 * Define the behavior about the third party share handler
 *
 */
interface ShareHandler {

    void shareImage(String imagePath, ThirdLoginCallback callback);

    void shareLink(String url, String title, String description, ThirdLoginCallback callback);

    void shareText(String text, ThirdLoginCallback callback);
}
