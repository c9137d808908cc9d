/*
 * Shows a success dialog after a device is added, with shake animations and three exits: open the
 * device's monitor screen, share the device, or tap the background to close. The constructor sets
 * the layout before init so that the views can be found. init reads the contact passed in, so it
 * must not be null.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.utils.IntentUtils;
import com.liveeye.R;

public class AddDeviceSuccessDialog extends Dialog {

	private Button bt_check;
	private LinearLayout ll_bg;
	private Button bt_share;
	private LinearLayout ll_device;
	private ImageView iv_camera;
	private Context context;
	private Contact contact;

	public AddDeviceSuccessDialog(Context context, Contact contact) {
		super(context, R.style.normaldialog);
		this.context = context;
		this.contact = contact;
		setContentView(R.layout.dialog_add_device_success);
		init();
		
	}

	public AddDeviceSuccessDialog(Context context, int theme) {
		super(context, theme);
	
	}

	private void init() {
		bt_check = (Button) findViewById(R.id.bt_check);
		ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		ll_device = (LinearLayout) findViewById(R.id.ll_device);
		bt_share = (Button) findViewById(R.id.bt_share);
		// Sharing is offered only when the contact's add type is 1; any other value hides the
		// button and takes no layout space.
		if(contact.getAddType() == 1){
			bt_share.setVisibility(View.VISIBLE);
		}else{
			bt_share.setVisibility(View.GONE);
		}
		bt_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddDeviceSuccessDialog.this.dismiss();
				// Prefers the contact held in the global list under the same real ID, so the next
				// screen gets the stored entry; when none is found, the passed-in contact is used.
				Contact con = FList.getInstance().isContact(contact.getRealContactID());
				if (con != null) {
					contact = con;
				}
				Intent intent = new Intent();
				IntentUtils.getInstance().changeMoniterIntent(context, contact, intent);
				intent.putExtra("contact", contact);
				intent.putExtra("connectType", 0);
				// The dialog's context need not be an Activity, and starting an activity from a
				// non-Activity context requires the new-task flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	
		Animation a = AnimationUtils.loadAnimation(context, R.anim.shake1);
		Animation b = AnimationUtils.loadAnimation(context, R.anim.shake2);
		ll_bg.startAnimation(a);
		iv_camera.startAnimation(b);
		// An empty listener makes this view clickable, so it consumes its own taps instead of
		// letting them reach the view behind it.
		ll_device.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		bt_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddDeviceSuccessDialog.this.dismiss();
				Intent intent = new Intent(context, ShareAndVisitorListActivity.class);
				intent.putExtra("contact", contact);
				context.startActivity(intent);
			}
		});
		
		ll_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddDeviceSuccessDialog.this.dismiss();
			}
		});
	}

}
