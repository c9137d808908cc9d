/*
 * Shows the name of the camera being shared and its invitation link, as text and as a QR code
 * sized by Utils.dip2px(this, 240). Both the result and the contact extras must be present,
 * because each is dereferenced at once, and a missing one throws a NullPointerException in
 * onCreate.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydara.entity.GetInviteCodeResult;
import com.google.zxing.WriterException;
import com.landalia.data.Contact;
import com.landalia.utils.EncodingHandler;
import com.landalia.utils.Utils;
import com.liveeye.R;

/**
 * Sharing a camera face to face: the invitation link as a QR code for the other phone to scan.
 */
public class FaceToFaceShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_share);
        // The invite result, produced by the screen that started this one, holds the link that is
        // both shown and encoded.
        GetInviteCodeResult result = (GetInviteCodeResult) getIntent().getSerializableExtra("result");
        Contact contact = (Contact) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.tx_name)).setText(contact.contactName);
        ((TextView) findViewById(R.id.tx_link)).setText(result.getShareLink());
        // Only an encoding failure is caught here; any other exception from building the image
        // still propagates.
        try {
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(EncodingHandler.createQRCode(result.getShareLink(),
                    Utils.dip2px(this, 240)));
        } catch (WriterException e) {
            // the link still shows as text
        }
        // Back only closes this screen; nothing is sent or saved.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 132;
    }
}
